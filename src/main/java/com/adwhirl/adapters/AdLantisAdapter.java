/*
 * Shows an ad SDK banner without waiting for any load callback. handle builds the view with the
 * ration key and, unless setup throws, posts it to the layout at once and schedules the next
 * rotation. Any exception during setup makes the layout roll over instead.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;

import jp.Adlantis.Android.AdlantisView;

public class AdLantisAdapter extends AdWhirlAdapter {

	private AdlantisView adlantisView;

	public AdLantisAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void handle() {
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout == null) {
			return;
		}

		try {
			Activity activity = adWhirlLayout.activityReference.get();
			if (activity == null) {
				// Returning here also skips the display steps below the try block.
				return;
			}
			adlantisView = new AdlantisView(activity);
			adlantisView.a(ration.key);
		}
		catch (Exception e) {
			adWhirlLayout.rollover();
			return;
		}

		// Reached only when setup finished, so success is assumed.
		adWhirlLayout.adWhirlManager.resetRollover();
		adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, adlantisView));
		adWhirlLayout.rotateThreadedDelayed();
	}

	protected void log(String msg) {
		Log.d("AdWhirl SDK", "AdLantisAdapter " + msg);
	}

	public void willDestroy() {
		log("will get destroyed");
		if (adlantisView != null) {
			adlantisView = null;
		}
	}
}
