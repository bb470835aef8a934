/*
 * Connects an ad SDK view to the AdWhirl layout through delegate callbacks. handle creates a fresh
 * view, sets this adapter as its delegate and the ration key as its afid, then reloads it; the
 * result comes back through the delegate methods. A finished load posts the view and schedules the
 * next rotation, while a failed load or a disappearance clears the delegate and rolls the layout
 * over. The appear, start-load and custom-definition callbacks do nothing.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;

import jp.glam.AndroidSDK.AdDelegateInterface;
import jp.glam.AndroidSDK.AdView;

import org.json.JSONObject;

public class GlamMediaAdapter extends AdWhirlAdapter implements AdDelegateInterface {

	private AdView glamView;

	public GlamMediaAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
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

		glamView = new AdView(activity);
		// The delegate is set before reloadAd so that the outcome of this load reaches the
		// adapter.
		glamView.setDelegate(this);
		glamView.setAfid(ration.key);
		glamView.reloadAd();
	}

	@Override
	public void onAppear(AdView adView) {
	}

	@Override
	public void onDisappear(AdView adView) {
		log("ad empty");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout != null) {
			// Acts on the glamView field rather than the adView argument. Clearing the delegate
			// first keeps this view from reporting again once the layout has moved on.
			glamView.setDelegate(null);
			adWhirlLayout.rollover();
		}
	}

	@Override
	public void onFailLoad(AdView adView) {
		log("failure (" + adView + ")");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout != null) {
			glamView.setDelegate(null);
			adWhirlLayout.rollover();
		}
	}

	@Override
	public void onFinishLoad(AdView adView) {
		log("success");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if (adWhirlLayout != null) {
			adWhirlLayout.adWhirlManager.resetRollover();
			adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, glamView));
			adWhirlLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void onReceiveCustomDefinition(AdView adView, JSONObject definition) {
	}

	@Override
	public void onStartLoad(AdView adView) {
	}

	protected void log(String msg) {
		Log.d("AdWhirl SDK", "GlamMediaAdapter " + msg);
	}

	public void willDestroy() {
		log("will get destroyed");
		if (glamView != null) {
			glamView = null;
		}
	}

}
