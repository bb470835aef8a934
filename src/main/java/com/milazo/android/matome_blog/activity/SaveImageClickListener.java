/*
 * Positive-button handler of the long-press dialog. It opens the cached file for cacheKey, passes
 * the stream and key to App.saveImage, and shows a toast only when that returns true.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.milazo.android.common.util.ToastHelper;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 画像をSDカードに保存する.
 */
final class SaveImageClickListener
	implements DialogInterface.OnClickListener
{
	final PictureActivity	activity;

	SaveImageClickListener(final PictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		InputStream in = null;
		try
		{
			final File file = App.getLargePictureCache(this.activity).getFile(this.activity.cacheKey);
			in = new FileInputStream(file);
			// A false result shows nothing apart from the debug log.
			final boolean saved = App.saveImage(this.activity, in, this.activity.cacheKey);
			if (saved)
			{
				ToastHelper.makeText(this.activity, R.string.msg_image_saved, Toast.LENGTH_SHORT).show();
			}
			if (App.debug)
			{
				Log.d(PictureActivity.LOG_TAG, "save " + this.activity.cacheKey + "return " + saved);
			}
			in.close();
		}
		catch (final Exception e)
		{
			// Any failure, such as a missing cache file making FileInputStream throw, ends here
			// with no message; only closing the stream is attempted.
			try
			{
				in.close();
			}
			catch (final Exception ignored)
			{
			}
		}
	}
}
