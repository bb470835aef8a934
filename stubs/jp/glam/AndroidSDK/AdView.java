// Stand-in for GlamMedia's AdView (ad SDK, not included). reloadAd() requests an ad: there is no
// ad server, so the delegate is told at once that the load failed.
package jp.glam.AndroidSDK;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdDelegateInterface delegate;

	public AdView(Context context) {
		super(context);
	}

	public void setDelegate(AdDelegateInterface delegate) {
		this.delegate = delegate;
	}

	public void setAfid(String afid) {
	}

	public void reloadAd() {
		if (delegate != null)
			delegate.onFailLoad(this);
	}
}
