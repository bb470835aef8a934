/*
 * Dialog button listener that only dismisses the dialog it is attached to; PictureActivity gives
 * it to the cancel button of its long-press save dialog.
 */
package com.milazo.android.matome_blog.activity;

import android.content.DialogInterface;

/**
 * ダイアログを閉じるだけ.
 */
final class DismissDialogListener
	implements DialogInterface.OnClickListener
{
	final PictureActivity	activity;

	DismissDialogListener(final PictureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
