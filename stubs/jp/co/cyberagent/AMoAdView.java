// Stand-in for AMoAd's AMoAdView (ad SDK, not included). a(sid) sets the key, a(listener) the
// listener, a() requests an ad: there is no ad server, so the listener is told at once that none
// could be had.
package jp.co.cyberagent;

import android.content.Context;
import android.view.View;

public class AMoAdView extends View {
	private a_2 listener;

	public AMoAdView(Context context) {
		super(context);
	}

	public void a(String sid) {
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a() {
		if (listener != null)
			listener.didFailToReceiveAdWithError();
	}
}
