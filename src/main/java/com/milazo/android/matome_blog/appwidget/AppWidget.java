/*
 * Home-screen widget that cycles through up to 20 recent article titles, with thumbnails and a
 * 24-hour unread count, changing every 7 seconds while the screen is on. All state is static and
 * shared across broadcasts. onReceive initializes on the first broadcast that is not a delete or
 * disable: it loads articles, draws, registers ScreenStateReceiver and starts a repeating alarm.
 * The alarm's TIMER broadcasts call refreshArticles and then updateWidget. Screen on and off
 * broadcasts forwarded by ScreenStateReceiver start and stop the alarm. A click opens MainActivity
 * on the article currently shown.
 */
package com.milazo.android.matome_blog.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.MainActivity;
import com.milazo.android.matome_blog.model.ArticleDao;

import java.io.File;

public class AppWidget extends AppWidgetProvider
{
	static final String						TAG				= AppWidget.class.getName();

	/**
	 * Custom actions are prefixed with the app package. The provider sends them to itself with
	 * explicit intents and matches them with equals in onReceive.
	 */
	public static final String				TIMER_ACTION	= App.getAppPackage() + ".TIMER";
	public static final String				CLICK_ACTION	= App.getAppPackage() + ".CLICK";
	public static final String				SCREEN_ON_ACTION= App.getAppPackage() + ".SCREEN_ON";
	public static final String				SCREEN_OFF_ACTION= App.getAppPackage() + ".SCREEN_OFF";
	public static final String				CONFIG_CHANGED_ACTION= App.getAppPackage() + ".CONFIG_CHANGED";

	/**
	 * Column order matters: refreshArticles reads index 0 as the article id and index 1 as the
	 * title.
	 */
	private static final String[]			COLUMNS			= new String[] { "article_id", "title", "date_str" };

	private static ComponentName			componentName	= null;

	/**
	 * Index of the item currently displayed; updateWidget advances it before drawing.
	 */
	private static int						itemIndex;
	private static ArticleItem[]			items;
	/**
	 * Set by initialize and cleared by shutdown. TIMER ticks only redraw while it is true, and any
	 * other broadcast re-initializes while it is false.
	 */
	private static boolean					initialized		= false;
	private static int						unreadCount;

	/**
	 * A single shared instance, so that unregisterReceiver in initialize and shutdown targets the
	 * same object that was registered.
	 */
	private static final BroadcastReceiver	screenReceiver	= new ScreenStateReceiver();

	private static final ComponentName getComponentName(final Context context)
	{
		if (componentName == null)
			componentName = new ComponentName(context, AppWidget.class);

		return componentName;
	}

	/**
	 * Reloads only when forced, when nothing is loaded, or when the last item is showing, so the
	 * list is re-queried once per full cycle. For example, with 20 items, once item 19 is shown,
	 * the next tick reloads, and updateWidget moves the index from -1 to 0.
	 */
	private static void refreshArticles(final Context context, final boolean force)
	{
		if (App.debug)
			Log.d(TAG, "detectDBdat " + items + ", " + itemIndex);

		if (force || items == null || itemIndex == items.length - 1)
		{
			final Context appContext = context.getApplicationContext();

			itemIndex = -1; // updateWidget advances first, so the first item shows next
			items = null;

			final Cursor cursor = ArticleDao.queryArticles(	appContext, COLUMNS, "is_recent <> ? ", new String[] { "N" },
															"date_int DESC");

			// The items field was already cleared, so a null cursor makes updateWidget show the
			// placeholder text.
			if (cursor == null)
				return;

			final int count = cursor.getCount();

			if (count > 0 && cursor.moveToFirst())
			{
				int maxCount;

				// Caps the list at the 20 newest rows, since the query orders by date_int
				// descending.
				if (count > 20)
					maxCount = 20;
				else
					maxCount = count;

				items = new ArticleItem[maxCount];

				for (int i = 0; i < maxCount; i++)
				{
					items[i] = new ArticleItem();
					items[i].articleId = cursor.getString(0);
					items[i].title = cursor.getString(1);
					cursor.moveToNext();
				}

				cursor.close();
			}
			else
			{
				// With no rows, items stays null and unreadCount keeps its previous value.
				cursor.close();
				return;
			}

			// Counts recent articles that are not in history and are newer than 24 hours, where
			// date_int is compared with the current epoch seconds minus 86400.
			unreadCount = ArticleDao.countRows(	context, "is_recent <> ? AND is_history <> ? AND date_int > ?",
												new String[] { "N", "Y",
														String.valueOf((System.currentTimeMillis() / 1000) - 24 * 60 * 60) });

			if (App.debug)
				Log.d(TAG, "################ no read articles count = " + unreadCount);
		}
	}

	private static boolean isScreenOn(final Context context)
	{
		final PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/**
	 * Uses RTC, which does not wake the device, with the first fire 7000 ms from now and every
	 * 7000 ms after that. The PendingIntent matches the one from stopAlarm (same component, action
	 * and request code 0), so a later start replaces the alarm rather than adding one.
	 */
	private static synchronized void startAlarm(final Context context)
	{
		if (App.debug)
			Log.d(TAG, "Start Alarm !!!!!!!!!!!!!!!!!!!!!!!");

		final Context appContext = context.getApplicationContext();
		final Intent alarmIntent = new Intent(context, AppWidget.class);
		alarmIntent.setAction(TIMER_ACTION);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(	appContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 7000, 7000, pendingIntent);
	}

	private static synchronized void stopAlarm(final Context context)
	{
		if (App.debug)
			Log.d(TAG, "Stop Alarm !!!!!!!!!!!!!!!!!!!!!!!");

		final Context appContext = context.getApplicationContext();
		final Intent alarmIntent = new Intent(context, AppWidget.class);
		alarmIntent.setAction(TIMER_ACTION);
		// FLAG_NO_CREATE only looks up the PendingIntent that startAlarm registered and never
		// creates a new one.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(	appContext, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);
		final AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private static void updateWidget(final Context context)
	{
		if (App.debug)
			Log.d(TAG, "setupView : " + itemIndex);

		final RemoteViews rviews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
		Bitmap thumbBitmap = null;

		if (items != null)
		{
			// Wraps around the end of the list, e.g. with 20 items the index moves from 19 to 0.
			itemIndex = (itemIndex + 1) % items.length;
			// Carriage returns and line feeds become spaces, so the title renders on a single
			// line.
			final String titleStr = items[itemIndex].title.replace('\r', ' ').replace('\n', ' ');
			rviews.setTextViewText(R.id.widgetTitle, titleStr);

			if (unreadCount > 0)
			{
				rviews.setViewVisibility(R.id.widgetUnreadCount, View.VISIBLE);

				// Counts above 99 are shown as "99+".
				if (unreadCount > 99)
					rviews.setTextViewText(R.id.widgetUnreadCount, "99+");
				else
					rviews.setTextViewText(R.id.widgetUnreadCount, String.valueOf(unreadCount));
			}
			else
				rviews.setViewVisibility(R.id.widgetUnreadCount, View.GONE);

			// The thumbnail cache is keyed by article id; the view is hidden when the file is
			// missing or cannot be decoded.
			final File thumbFile = App.getThumbnailCache(context).getCacheFile(items[itemIndex].articleId);

			if (thumbFile != null && thumbFile.exists() == true)
			{
				thumbBitmap = BitmapFactory.decodeFile(thumbFile.getPath());

				if (thumbBitmap != null)
				{
					rviews.setImageViewBitmap(R.id.widgetThumbnail, thumbBitmap);
					rviews.setViewVisibility(R.id.widgetThumbnail, View.VISIBLE);
				}
				else
				{
					rviews.setViewVisibility(R.id.widgetThumbnail, View.GONE);
				}
			}
			else
				rviews.setViewVisibility(R.id.widgetThumbnail, View.GONE);
		}
		else
		{
			// A fixed placeholder title shown while no articles are loaded.
			rviews.setTextViewText(R.id.widgetTitle, "準備中…");
			rviews.setViewVisibility(R.id.widgetUnreadCount, View.GONE);
			rviews.setViewVisibility(R.id.widgetThumbnail, View.GONE);
		}

		{
			final Intent clickIntent = new Intent(context, AppWidget.class);
			clickIntent.setAction(CLICK_ACTION);
			// Request code 1 keeps this PendingIntent apart from the timer's, which uses code 0.
			final PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rviews.setOnClickPendingIntent(R.id.widgetContent, clickPendingIntent);
		}

		try
		{
			final AppWidgetManager displayWidgetMgr = AppWidgetManager.getInstance(context.getApplicationContext());
			// Pushes the same views to every instance of this provider through its ComponentName.
			displayWidgetMgr.updateAppWidget(getComponentName(context), rviews);
		}
		catch (final Exception e)
		{
			if (App.debug)
				Log.d(TAG, Log.getStackTraceString(e));
		}

		// Recycled only after updateAppWidget has been called with the views that hold it.
		if (thumbBitmap != null)
			thumbBitmap.recycle();
	}

	/**
	 * Clears state, force-loads articles and draws at once. It then re-registers the screen
	 * receiver and starts the alarm only if the screen is on; otherwise the next screen-on
	 * broadcast starts it.
	 */
	private static void initialize(final Context context)
	{
		if (App.debug)
			Log.d(TAG, "init !!!!!!!!!!!!!!!!!!!!!!!");

		initialized = true;

		itemIndex = 0;
		items = null;
		unreadCount = 0;

		refreshArticles(context, true);
		updateWidget(context);

		final Context appContext = context.getApplicationContext();

		try
		{
			// Unregisters first so that a repeat initialize does not register twice; the exception
			// raised when the receiver was not registered is ignored.
			appContext.unregisterReceiver(screenReceiver);
		}
		catch (final Exception e)
		{
		}
		appContext.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		appContext.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		if (isScreenOn(context) == true)
			startAlarm(context);
	}

	/**
	 * Stops the alarm and the screen receiver and clears initialized, so the next qualifying
	 * broadcast runs initialize again. Loaded items are kept.
	 */
	private static void shutdown(final Context context)
	{
		stopAlarm(context);

		final Context appContext = context.getApplicationContext();

		try
		{
			appContext.unregisterReceiver(screenReceiver);
		}
		catch (final Exception e)
		{
		}

		initialized = false;
	}

	@Override
	public final void onDisabled(final Context context)
	{
		shutdown(context);

		super.onDisabled(context);
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// AppWidgetProvider's onReceive dispatches the standard widget broadcasts, such as update
		// and disabled, to onUpdate and onDisabled before the custom handling below.
		super.onReceive(context, intent);

		final String action = intent.getAction();

		if (action != null && action.length() > 0)
		{
			if (App.debug)
				Log.d(TAG, "onReceive:" + action);

			// If no widget instances remain, shutdown stops the alarm; otherwise the tick advances
			// the display only if initialized is set.
			if (TIMER_ACTION.equals(action))
			{
				final Context appContext = context.getApplicationContext();
				final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
				boolean exists = false;

				if (appWidgetManager != null)
				{
					final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(appContext));

					if (appWidgetIds != null)
					{
						final int aliveCount = appWidgetIds.length;

						if (aliveCount > 0)
						{
							if (App.debug)
								Log.d(TAG, "alive count = " + aliveCount);

							exists = true;
						}
					}
				}

				if (exists == false)
				{
					shutdown(context);
				}
				else if (initialized == true)
				{
					refreshArticles(context, false);
					updateWidget(context);
				}
			}
			else if (	initialized == false && !action.endsWith("APPWIDGET_DELETED")
						&& !action.endsWith("APPWIDGET_DISABLED"))
			{
				initialize(context);
			}

			if (CLICK_ACTION.equals(action))
			{
				final Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (items != null)
				{
					try
					{
						// Wrapped so that a failure to read the current item still opens
						// MainActivity, just without the article extra.
						i.putExtra("appwidget_intent_extra_article_id", items[itemIndex].articleId);
					}
					catch (final Exception e)
					{
					}
				}

				// Starts MainActivity by sending a PendingIntent from the receiver;
				// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity.
				final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

				try
				{
					pendingIntent.send();
				}
				catch (final Exception e)
				{
				}
			}
			else if (SCREEN_ON_ACTION.equals(action))
			{
				// Titles cycle only while the screen is on, because the alarm runs between screen
				// on and screen off.
				startAlarm(context);
			}
			else if (SCREEN_OFF_ACTION.equals(action))
			{
				stopAlarm(context);
			}
			else if (CONFIG_CHANGED_ACTION.equals(action))
			{
				if (App.debug)
					Log.d(TAG, "config changed");

				// Forces a reload and draws at once, rather than waiting for the next tick.
				refreshArticles(context, true);
				updateWidget(context);
			}
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		if (App.debug)
			Log.d(TAG, "onUpdate");

		// Does nothing while the screen is off. Otherwise it reloads without force, which is only
		// when the list is empty or at its last item, and then redraws.
		if (isScreenOn(context) == true)
		{
			refreshArticles(context, false);
			updateWidget(context);
		}
	}
}
