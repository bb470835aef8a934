/*
 * Connects an ad SDK view to the AdWhirl layout through listener callbacks. handle builds the view
 * from the activity and the ration's name and key, passes this adapter to it and starts it. An
 * empty setting or any exception during setup rolls the layout over at once. A received ad posts
 * the view and schedules the next rotation, and a failure rolls over.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;

import jp.ads.util.a_2;

public class JlistingAdapter extends AdWhirlAdapter implements a_2{

	private jp.a.a.a.b.a_2 jlview;

	public JlistingAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void handle() {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}
		Activity activity;

		try {
			activity = adWhirlLayout.activityReference.get();
			if (activity == null) {
				return;
			}

			// The constructor needs both name and key, so if either is missing the ration counts
			// as failed. For example, key "" rolls over without creating a view.
			if(ration.name == null || ration.name.equals("") || ration.key == null || ration.key.equals("")){
				adWhirlLayout.rollover();
				return;
			}
			jlview = new jp.a.a.a.b.a_2(activity, ration.name, ration.key);
			jlview.a(this);
			jlview.a();
		}
		catch (Exception e){
			adWhirlLayout.rollover();
		}
	}

	protected void log(String msg) {
		Log.d("AdWhirl SDK", "JlistingAdapter " + msg);
	}

	@Override
	public void willDestroy() {
		log("will get destroyed");
		// Only views that were actually created get b() called before the reference is dropped.
		if (jlview != null) {
	        jlview.b();
			jlview = null;
		}
	}

	public void onFailedToReceiveAdJl(String err) {
		log("failure (" + err + ")");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout != null) {
			jlview.a(null);
			adWhirlLayout.rollover();
		}
	}

	@Override
	public void onReceiveAdJl() {
		log("success");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout != null) {
			adWhirlLayout.adWhirlManager.resetRollover();
			adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, jlview));
			adWhirlLayout.rotateThreadedDelayed();
		}
	}

}
