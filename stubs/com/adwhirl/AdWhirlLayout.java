// Stand-in for AdWhirl's AdWhirlLayout (ad mediation SDK, not rebuilt). There is no AdWhirl config
// server, so the layout has no rations: it starts no adapter on its own, never calls
// adWhirlGeneric() (AdWhirl calls it only for "generic" rations), and rollover() with no next
// network ends in rotateThreadedDelayed(), which has no refresh interval to schedule. An adapter
// started by hand shows its view through ViewAdRunnable; tests see a rollover by overriding
// rollover() in a subclass.
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class AdWhirlLayout extends RelativeLayout {
	public final WeakReference<Activity> activityReference;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public AdWhirlManager adWhirlManager = new AdWhirlManager();
	private AdWhirlInterface adWhirlInterface;
	private int maxWidth;
	private int maxHeight;

	/**
	 * The activity is the only argument. No SDK key is taken and no config is fetched, whereas
	 * AdWhirl's layout takes a key and fetches its config to start rotating ads.
	 */
	public AdWhirlLayout(Activity activity) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
	}

	public void setMaxWidth(int width) {
		maxWidth = width;
	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}

	public void setAdWhirlInterface(AdWhirlInterface i) {
		adWhirlInterface = i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth)
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Goes to the next ration; there is none, so it only waits for the next rotation. */
	public void rollover() {
		rotateThreadedDelayed();
	}

	/** Would schedule the next rotation after the config's refresh interval; there is no config. */
	public void rotateThreadedDelayed() {
	}

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	/** Replaces whatever the layout shows with the adapter's view. */
	public static class ViewAdRunnable implements Runnable {
		private final AdWhirlLayout layout;
		private final View view;

		public ViewAdRunnable(AdWhirlLayout layout, View view) {
			this.layout = layout;
			this.view = view;
		}

		public void run() {
			layout.removeAllViews();
			layout.addView(view);
		}
	}
}
