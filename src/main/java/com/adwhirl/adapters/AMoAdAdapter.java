/*
 * Adapts an ad SDK view to the AdWhirl layout. handle builds a fresh view with the ration key and
 * passes this adapter to it, and the three callbacks then either post the view for display or make
 * the layout roll over. The shared viewCnt flag ties these callbacks to the request started by the
 * latest handle call.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;

import jp.co.cyberagent.AMoAdView;
import jp.co.cyberagent.a_2;

public class AMoAdAdapter extends AdWhirlAdapter implements a_2 {

  /**
   * Set to 1 by handle and back to 0 by the first callback that acts, so a second callback for the
   * same request does nothing.
   */
  private int viewCnt;
	private AMoAdView amoadView;

	public AMoAdAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void didFailToReceiveAdWithError() {
		log("failure");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		// Only the first outcome of the current request counts; for example, a failure reported
		// after a success is ignored.
		if (adWhirlLayout != null && viewCnt == 1) {
      viewCnt = 0;
			amoadView.a((a_2)null);
			adWhirlLayout.rollover();
		}
	}

	@Override
	public void didReceiveAd() {
		log("success");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		// On success the rollover state is reset, the view goes to the layout through its handler,
		// and only then is the next rotation scheduled.
		if (adWhirlLayout != null && viewCnt == 1) {
      viewCnt = 0;
			adWhirlLayout.adWhirlManager.resetRollover();
			adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, amoadView));
			adWhirlLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void didReceiveEmptyAd() {
		log("ad empty");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout != null && viewCnt == 1) {
      viewCnt = 0;
			amoadView.a((a_2)null);
			adWhirlLayout.rollover();
		}
	}

	@Override
	public void handle() {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}
		Activity activity = adWhirlLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		// Armed before the request starts, so a callback that fires during or soon after a() still
		// finds the flag set.
		viewCnt = 1;
		// Each call replaces the field, so the callbacks always act on the most recent view.
		amoadView = new AMoAdView(activity);
		amoadView.a(ration.key);
		amoadView.a(this);
		amoadView.a();
	}

	protected void log(String msg) {
		Log.d("AdWhirl SDK", "AMoAdAdapter " + msg);
	}

	public void willDestroy() {
		log("will get destroyed");
		if (amoadView != null) {
			amoadView = null;
		}
	}

}
