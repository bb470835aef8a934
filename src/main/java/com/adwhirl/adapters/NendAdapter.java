/*
 * Shows an ad SDK view whose ration key packs two values. handle splits the key on ':' and builds
 * the view from the integer second part and the first part, then posts it to the layout and
 * schedules the next rotation without waiting for a load callback. A malformed key makes the
 * layout roll over instead.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;

import net.nend.android.NendAdView;

public class NendAdapter extends AdWhirlAdapter {

	private NendAdView nendView;

	public NendAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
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
				return;
			}
			// key format is "<apiKey>:<spotId>"
			String parts[] = ration.key.split(":");
			// For example, "abc:123" gives spot 123 with api key "abc", while "abc" or "a:b:c"
			// rolls over.
			if (parts.length != 2) {
				adWhirlLayout.rollover();
				return;
			}
			nendView = new NendAdView(activity, Integer.valueOf(parts[1]).intValue(), parts[0]);
		}
		catch (Exception e) {
			adWhirlLayout.rollover();
			return;
		}

		adWhirlLayout.adWhirlManager.resetRollover();
		adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, nendView));
		adWhirlLayout.rotateThreadedDelayed();
	}

	protected void log(String msg) {
		Log.d("AdWhirl SDK", "NendAdapter " + msg);
	}

	public void willDestroy() {
		log("will get destroyed");
		if (nendView != null) {
			nendView = null;
		}
	}
}
