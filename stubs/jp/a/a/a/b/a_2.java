// Stand-in for Jlisting's (obfuscated) ad view (ad SDK, not included). a(listener) sets the
// listener, a() requests an ad: there is no ad server, so the listener is told at once that none
// could be had. b() releases the view.
package jp.a.a.a.b;

import android.content.Context;
import android.view.View;

public class a_2 extends View {
	private jp.ads.util.a_2 listener;

	public a_2(Context context, String name, String key) {
		super(context);
	}

	public void a(jp.ads.util.a_2 listener) {
		this.listener = listener;
	}

	public void a() {
		if (listener != null)
			listener.onFailedToReceiveAdJl("no ad server");
	}

	public void b() {
		listener = null;
	}
}
