/*
 * Forwards the system's screen-on and screen-off broadcasts to AppWidget as its SCREEN_ON_ACTION
 * and SCREEN_OFF_ACTION, which start and stop the widget's cycling alarm. Any other action is
 * ignored.
 */
package com.milazo.android.matome_blog.appwidget;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();

		final Intent newIntent = new Intent(context, AppWidget.class);
		if (Intent.ACTION_SCREEN_ON.equals(action))
			newIntent.setAction(AppWidget.SCREEN_ON_ACTION);
		else if (Intent.ACTION_SCREEN_OFF.equals(action))
			newIntent.setAction(AppWidget.SCREEN_OFF_ACTION);
		else
			return;

		// Delivers the forwarded action by sending a broadcast PendingIntent to the widget
		// provider; a failure to send is ignored.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		try
		{
			pendingIntent.send();
		}
		catch (final Exception e)
		{
		}
	}
}
