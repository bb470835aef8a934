/*
 * Settings screen with four buttons wired to one shared SettingActivityClickListener, plus a
 * version label read from the package info. It offers dialogs for the cache mode and for clearing
 * favourites, a contact mail draft and the recommendation page in the in-app browser. The dialog
 * listeners it creates are each handed this activity. On resume, the favourites button is disabled
 * when no article is marked as a favourite.
 */
package com.milazo.android.matome_blog.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.ResourceIds;
import com.milazo.android.matome_blog.model.ArticleDao;

/**
 * 設定を行うアクティビティ.
 */
public class SettingActivity
	extends BaseActivity
{
	/**
	 * Built from MainActivity's class name with a Setting suffix, so these logs appear under that
	 * tag.
	 */
	final static String	LOG_TAG		= MainActivity.class.getName() + "Setting";
	Button				cacheButton;
	Button				favoriteButton;
	Button				contactButton;
	Button				recommendButton;
	int					cacheMode; //モードを保持しておく、ダイアログクリック時使う
	/**
	 * Checked-item indices into ResourceIds.cacheModeItems, used by showCacheModeDialog.
	 */
	private final int	modeOff		= 1;
	private final int	modeOn	= 0;
	//ボタンのリスナー
	private View.OnClickListener	clickListener	= new SettingActivityClickListener(this);

	/**
	 * 問い合わせメールの作成画面を開く.
	 */
	static void sendContactMail(final SettingActivity activity)
	{
		// The recipient is the mail_to string resource parsed as a URI; the subject is
		// mail_subject formatted with the app name as its argument.
		final Uri uri = Uri.parse(activity.getString(R.string.mail_to));
		final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT,
			String.format(activity.getString(R.string.mail_subject), activity.getString(R.string.app_name)));
		// NEW_TASK makes the mail app start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * @see com.milazo.android.matome_blog.activity.BaseActivity#getAdContainer()
	 */
	@Override
	public final ViewGroup getAdContainer()
	{
		return null;
	}

	/**
	 * 本文キャッシュダイアログの表示.
	 */
	public final void showCacheModeDialog()
	{
		//モードを取得
		final long interval = App.getFetchInterval(this);
		this.cacheMode = modeOff;
		// A positive fetch interval checks item 0 (modeOn). Zero or a negative interval checks
		// item 1 (modeOff).
		if (interval > 0)
		{
			this.cacheMode = modeOn;
		}
		//ダイアログ表示
		new AlertDialog.Builder(SettingActivity.this)
			.setTitle(R.string.dialog_title_preference_refresh_interval)
			.setSingleChoiceItems(ResourceIds.cacheModeItems, this.cacheMode, new AutoUpdateIntervalListener(this))
			.setPositiveButton(R.string.close, new AutoUpdateConfirmListener(this)).show();
	}

	/**
	 * キャッシュ削除の確認ダイアログを表示する.
	 */
	public final void showClearFavoritesDialog()
	{
		// The yes button goes to ClearFavoritesListener with this activity; cancel has a null
		// listener, so it only closes the dialog.
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.dialog_title_clear_cache)
			.setMessage(R.string.dialog_message_favorite)
			.setCancelable(true)
			.setNeutralButton(R.string.cancel, null) //キャンセルは何もしない
			.setPositiveButton(R.string.yes, new ClearFavoritesListener(this)).show();
	}

	/**
	 * おすすめページを開く.<br/>
	 * アプリ内のブラウザで表示する.
	 */
	public final void openRecommendPage()
	{
		final Intent intent = new Intent(this, SimpleWebBrowserActivity.class);
		intent.putExtra("URL_STR", this.getString(R.string.url_recomend));
		this.startActivity(intent);
		if (App.debug)
		{
			Log.d(LOG_TAG, "Show:Recomend Page");
		}
	}

	/**
	 * アクティビティスタート.<br/>
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		//親クラス
		super.onCreate(savedInstanceState);
		//レイアウトを指定
		this.setContentView(R.layout.setting);
		if (App.debug)
		{
			Log.d(LOG_TAG, "START:onCreate");
		}
		//********************************
		this.cacheButton = (Button) this.findViewById(R.id.cache_button);
		this.favoriteButton = (Button) this.findViewById(R.id.favorite_button);
		this.contactButton = (Button) this.findViewById(R.id.contact_button);
		this.recommendButton = (Button) this.findViewById(R.id.recommend_button);
		//*********************************
		this.cacheButton.setOnClickListener(this.clickListener);
		this.favoriteButton.setOnClickListener(this.clickListener);
		this.contactButton.setOnClickListener(this.clickListener);
		this.recommendButton.setOnClickListener(this.clickListener);
		//*********************************
		//バージョン表示
		try
		{
			// Flags 0 asks for no extra package details, since only versionName is used; a lookup
			// failure is just printed, and the label keeps its layout text.
			final PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			final TextView versionText = (TextView) this.findViewById(R.id.version_text);
			versionText.setText("version " + pinfo.versionName);
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		if (App.debug)
		{
			Log.d(LOG_TAG, "END:onCreate");
		}
	}

	/**
	 * 画面再開時のコールバック.<br/>
	 * 
	 * お気に入りが無ければお気に入りボタンを無効にする.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Counts articles whose is_favorite column equals Y.
		final int count = ArticleDao.countRows(this, "is_favorite = ?", new String[] { "Y" });
		// A count of zero or fewer disables the button; a positive count leaves its state as it
		// was.
		if (count <= 0)
		{
			this.favoriteButton.setEnabled(false);
		}
	}
}
