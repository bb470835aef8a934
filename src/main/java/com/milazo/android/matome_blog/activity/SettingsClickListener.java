/*
 * Opens SettingActivity from MainActivity when the view it is attached to is clicked.
 */
package com.milazo.android.matome_blog.activity;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener
{
	final MainActivity		activity;

	SettingsClickListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		final Intent i = new Intent(this.activity, SettingActivity.class);
		this.activity.startActivity(i);
	}
}
