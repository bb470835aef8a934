/*
 * Launch screen that starts a StartUpTask each time it resumes and keeps a Handler for delayed
 * work. Back press cancels the task and clears every handler callback before the normal back
 * behaviour. Pausing dismisses the progress dialog when one exists. releaseStartTask clears the
 * task reference, and dismissProgress closes the dialog when one exists.
 */
package com.milazo.android.matome_blog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

/**
 * アプリが起動した時に動作するアクティビティ.
 */
public class StartUpActivity
	extends Activity
{
	static final String	LOG_TAG			= StartUpActivity.class.getName();
	ProgressDialog		progressDialog;
	Handler				handler			= null;
	/**
	 * Reference to the current startup task so back press can cancel it; null when none is held.
	 */
	AsyncTask			startTask	= null;

	/**
	 * 起動処理タスクへの参照を解放する.
	 */
	static void releaseStartTask(final StartUpActivity activity)
	{
		activity.startTask = null;
	}

	/**
	 * OVERRIDE.<br/>
	 * タスクとハンドラの処理を明示的に停止させる.
	 */
	@Override
	public void onBackPressed()
	{
		if (this.startTask != null)
		{
			// cancel(false) does not interrupt doInBackground; AsyncTask then calls onCancelled
			// instead of onPostExecute.
			this.startTask.cancel(false);
		}
		if (this.handler != null)
		{
			// A null token removes every pending callback and message on this handler.
			this.handler.removeCallbacksAndMessages(null);
		}
		super.onBackPressed();
	}

	/**
	 * onCreate.<br/>
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		//親クラス
		super.onCreate(savedInstanceState);
		//コンテントビュー
		this.setContentView(R.layout.startup);
		//デバッグ時のみバージョンを表示
		if (App.debug)
		{
			// The version label is made visible only when App.debug is set; a failed lookup leaves
			// its text unchanged.
			final TextView versionText = (TextView) this.findViewById(R.id.startup_version);
			versionText.setVisibility(View.VISIBLE);
			//文字列埋め込み
			try
			{
				final Context context = this.getApplicationContext();
				final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionText.setText("ver" + pinfo.versionName + " " + "(debug mode)");
			}
			catch (final PackageManager.NameNotFoundException e)
			{
				//ignore
			}
		}
		//なんでも屋ハンドラ
		this.handler = new Handler();
	}

	/**
	 * 裏に回った時に進捗ダイアログを閉じる.<br/>
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		if (this.progressDialog != null)
		{
			// The same null-checked dismissal as dismissProgress, run on every pause before
			// super.onPause.
			this.progressDialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * 進捗ダイアログを閉じる.
	 */
	void dismissProgress()
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}
	}

	/**
	 * onResume.<br/>
	 * 起動処理を開始する.
	 */
	@Override
	public void onResume()
	{
		//親クラス
		super.onResume();
		//処理を開始
		this.startTask = new StartUpTask(this);
		// A new StartUpTask is created and started on every resume, so returning to this screen
		// runs startup again.
		this.startTask.execute();
	}
}
