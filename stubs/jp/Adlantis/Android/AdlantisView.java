// Stand-in for Adlantis' AdlantisView (ad SDK, not included). There is no ad server, so the view
// stays empty; the adapter shows it without waiting for a load result. a(id) sets the publisher id.
package jp.Adlantis.Android;

import android.content.Context;
import android.view.View;

public class AdlantisView extends View {
	public AdlantisView(Context context) {
		super(context);
	}

	public void a(String publisherId) {
	}
}
