// Stand-in for nend's NendAdView (ad SDK, not included). There is no ad server, so the view stays
// empty; the adapter shows it without waiting for a load result.
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdView extends View {
	/**
	 * This stub ignores spotId and apiKey, unlike nend's view, which uses them to name the ad spot
	 * it requests ads for.
	 */
	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}
}
