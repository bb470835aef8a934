/*
 * Connects an ad SDK view to the AdWhirl layout through an anonymous b listener created in handle.
 * handle builds a fresh view with the ration key, passes it the listener and then calls a(). A
 * received ad posts the view and schedules the next rotation, and a failure rolls the layout over.
 * The refreshed-ad callbacks are left empty.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;

import mediba.ad.sdk.android.openx.MasAdView;
import mediba.ad.sdk.android.openx.b;

public class MedibaAdAdapter extends AdWhirlAdapter {
	/**
	 * The listener reads this field, so it always works on the view that the latest handle call
	 * created.
	 */
	MasAdView masAdView = null;

	public MedibaAdAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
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

		masAdView = new MasAdView(activity);
		masAdView.a(ration.key);
		masAdView.a(new b() {

			@Override
			public void onFailedToReceiveAd() {
				log("failure");
				// The layout reference is read again when the callback runs instead of reusing
				// handle's local, and nothing happens if it is null.
				AdWhirlLayout adWhirlLayout = adWhirlLayoutReference
						.get();
				if (adWhirlLayout != null) {
					masAdView.a((b) null);
					adWhirlLayout.rollover();
				}
			}

			// Left empty, so a refresh that fails neither rolls over nor changes the rotation.
			@Override
			public void onFailedToReceiveRefreshedAd() {
			}

			@Override
			public void onReceiveAd() {
				log("success");
				AdWhirlLayout adWhirlLayout = adWhirlLayoutReference
						.get();
				if (adWhirlLayout != null) {
					adWhirlLayout.adWhirlManager.resetRollover();
					adWhirlLayout.handler.post(new ViewAdRunnable(
							adWhirlLayout, masAdView));
					adWhirlLayout.rotateThreadedDelayed();
				}
			}

			@Override
			public void onReceiveRefreshedAd() {
			}
		});
		masAdView.a();
	}

	protected void log(String msg) {
		Log.d("AdWhirl SDK", "MedibaAdAdapter " + msg);
	}

	public void willDestroy() {
		log("will get destroyed");
		if (masAdView != null) {
			masAdView = null;
		}
	}

}
