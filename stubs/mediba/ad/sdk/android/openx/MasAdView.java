// Stand-in for mediba ad's MasAdView (ad SDK, not included). a(sid) sets the key, a(listener) the
// listener, a() requests an ad: there is no ad server, so the listener is told at once that none
// could be had.
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.view.View;

public class MasAdView extends View {
	private b listener;

	public MasAdView(Context context) {
		super(context);
	}

	public void a(String sid) {
	}

	public void a(b listener) {
		this.listener = listener;
	}

	public void a() {
		if (listener != null)
			listener.onFailedToReceiveAd();
	}
}
