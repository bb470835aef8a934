/*
 * Service that keeps a repeating 30-minute alarm alive while it exists. In onCreate it registers a
 * TimerReceiver for a package-specific action and starts the alarm. onDestroy cancels the alarm
 * and unregisters the receiver. The alarm only broadcasts; the receiver decides whether a fetch is
 * due. Because the receiver is registered at runtime, ticks have effect only while this service is
 * alive.
 */
package com.milazo.android.matome_blog.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.util.Log;

import com.milazo.android.matome_blog.App;

public class AutoUpdatingService extends Service {

  static final String TAG = AutoUpdatingService.class.getName();

  private final BroadcastReceiver timerReceiver = new TimerReceiver(this);

  static String getTimerAction(Context context) {
    ApplicationInfo application = context.getApplicationInfo();
    // For package "a.b" this yields "a.b.AutoUpdatingService.TIMER_ACTION", which keeps the
    // broadcast apart from other apps' alarms.
    StringBuilder sb = new StringBuilder(String.valueOf(application.packageName));
    sb.append(".");
    sb.append(AutoUpdatingService.class.getSimpleName());
    sb.append(".TIMER_ACTION");
    return sb.toString();
  }

  private static synchronized void startAlarm(Context context) {
    if (App.debug) Log.d(TAG, "startAlarm (interval = 1800)");
    Context app = context.getApplicationContext();
    final Intent timerIntent = new Intent();
    timerIntent.setAction(getTimerAction(app));
    // Request code 0 and this same action make stopAlarm build an equal PendingIntent, which
    // AlarmManager.cancel needs in order to find the alarm.
    final PendingIntent operation = PendingIntent.getBroadcast(app, 0, timerIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // The first tick fires immediately, then every 1000 × 60 × 30 = 1,800,000 ms. RTC alarms do
    // not wake a sleeping device.
    am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1000 * 60 * 30, operation);
  }

  static synchronized void stopAlarm(Context context) {
    if (App.debug) Log.d(TAG, "stopAlarm");
    Context app = context.getApplicationContext();
    final Intent timerIntent = new Intent();
    timerIntent.setAction(getTimerAction(app));
    final PendingIntent operation = PendingIntent.getBroadcast(app, 0, timerIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    am.cancel(operation);
  }

  @Override
  public IBinder onBind(Intent intent) {
    if (App.debug) Log.i(TAG, "onBind");
    return null;
  }

  @Override
  public void onCreate() {
    if (App.debug) Log.d(TAG, "onCreate");
    Context app = getApplicationContext();
    // Registered on the application context, which is why onDestroy must unregister on that same
    // context.
    app.registerReceiver(timerReceiver, new IntentFilter(getTimerAction(app)));
    startAlarm(this);
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    if (App.debug) Log.d(TAG, "onDestroy");
    // The alarm is cancelled before the receiver goes, so no tick is left pointing at a receiver
    // that no longer exists.
    stopAlarm(this);
    Context app = getApplicationContext();
    app.unregisterReceiver(timerReceiver);
    super.onDestroy();
  }

}
