/*
 * Handles the alarm broadcast from AutoUpdatingService and decides whether a fetch is due. It
 * compares the time since the last successful fetch with the configured interval and starts an
 * AutoUpdateTask once that time has passed. A non-positive interval cancels the alarm instead.
 */
package com.milazo.android.matome_blog.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.milazo.android.matome_blog.App;

final class TimerReceiver extends BroadcastReceiver {

  final AutoUpdatingService service;

  TimerReceiver(AutoUpdatingService service) {
    this.service = service;
  }

  public final void onReceive(final Context context, final Intent intent) {
    String action = intent.getAction();
    if (App.debug) Log.d(AutoUpdatingService.TAG, "on receive : " + action);
    if (AutoUpdatingService.getTimerAction(context).equals(action) == false)
      return;

    Context app = service.getApplicationContext();
    long interval = App.getFetchInterval(app);
    long last = App.getLastFetchTime(app);
    // An interval of zero or less cancels the repeating alarm, so no further ticks arrive while
    // the service lives.
    if (interval <= 0) {
      AutoUpdatingService.stopAlarm(service);
    } else {
      app = service.getApplicationContext();
      long diff = System.currentTimeMillis() - last;
      if (App.debug)
        Log.d(AutoUpdatingService.TAG, "load. condition [" + interval
            + ">0 and " + diff + ">=" + interval + "]");
      // Both times are in milliseconds. With a 3,600,000 ms interval and a fetch 40 minutes ago,
      // diff is 2,400,000 and nothing runs; a later 30-minute tick past the hour starts the fetch.
      // The fetch time is set only on success, so a failed fetch is tried again on the next tick.
      if (diff >= interval && interval > 0) {
        if (App.debug) Log.d(AutoUpdatingService.TAG, "load. start!");
        AutoUpdateTask fetch = new AutoUpdateTask(service);
        fetch.execute(new Void[0]);
      }
    }
  }

}
