/*
 * Activity that only shows a confirmation dialog when created. The yes and cancel buttons hand
 * this activity to StopServicePositiveListener and StopServiceNegativeListener, which handle the
 * choice.
 */
package com.milazo.android.matome_blog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

/**
 * サービスを停止するかを確認するアクティビティ.
 */
public class StopServiceActivity
	extends Activity
{
	final static String	LOG_TAG		= StopServiceActivity.class.getName();
	private Boolean		dismissed	= false;

	/**
	 * ダイアログを表示する単純アクティビティ.<br/>
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		if (App.debug)
		{
			Log.d(LOG_TAG, "START:onCreate");
		}
		//親クラス
		super.onCreate(savedInstanceState);
		// The dialog is shown without a content view of its own, and setCancelable(false) stops
		// back from closing it, so one of the two buttons must be pressed.
		if (App.debug)
		{
			Log.d(LOG_TAG, "START:showDialog");
		}
		//ダイアログを表示する為のビルダ.
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.dialog_stop_service)
			.setMessage(R.string.dialog_stop_service_message)
			.setCancelable(false)
			.setPositiveButton(R.string.yes, new StopServicePositiveListener(this))
			.setNegativeButton(R.string.cancel, new StopServiceNegativeListener(this)).show();
		if (App.debug)
		{
			Log.d(LOG_TAG, "END:showDialog");
		}
		if (App.debug)
		{
			Log.d(LOG_TAG, "END:onCreate");
		}
	}
}
