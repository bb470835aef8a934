/*
 * Custom view that tiles one bitmap along a single axis: in the default horizontal mode it scales
 * the bitmap to the view's height and repeats it across the width, and in vertical mode it scales
 * to the width and repeats it down. The resource and mode come from the unprefixed repeat_image
 * and repeat_mode XML attributes, so both constructors need a non-null AttributeSet. The bitmap is
 * decoded on first draw and recycled on detach, so a view attached again decodes it anew.
 */
package com.milazo.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class RepeatImageView extends View {
	private static final String TAG = RepeatImageView.class.getName();
	private static boolean DEBUG = false;

	/**
	 * Only the string vertical switches modes; any other or missing repeat_mode value keeps
	 * horizontal.
	 */
	private String mode = "horizontal";
	private int mResId;
	private Bitmap mBmp = null;
	private Context context;

	public RepeatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// A missing attribute gives -1, which decodes to no bitmap, so onDraw falls back to the
		// icon.
		this.mResId = attrs.getAttributeResourceValue(null, "repeat_image", -1);
		setMode(attrs.getAttributeValue(null, "repeat_mode"));
	}

	public RepeatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.mResId = attrs.getAttributeResourceValue(null, "repeat_image", -1);
		setMode(attrs.getAttributeValue(null, "repeat_mode"));
	}

	private void setMode(String modeValue) {
		if (DEBUG) Log.d(TAG, "mode Value=" + modeValue);
		if ("vertical".equals(modeValue)) {
			this.mode = "vertical";
		}
		if (DEBUG) Log.d(TAG, "mMode=" + this.mode);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBmp != null) {
			mBmp.recycle();
			mBmp = null;
			if (DEBUG) Log.d(TAG, "Bitmap Recycle");
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (DEBUG) Log.d(TAG, "START:onDraw");
		if (mBmp == null) {
			try{
				mBmp = BitmapFactory.decodeResource(getResources(), mResId);
			}catch(Exception e){
				if (DEBUG) Log.d(TAG, "error mResID=" + mResId);
			}
			if (DEBUG) Log.d(TAG, "mBmp==null mResID=" + mResId);
			// If the resource cannot be decoded, the app icon is drawn instead, whatever kind of
			// drawable it is.
			if (mBmp == null){
				Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
				// Drawn into a new bitmap, so recycling on detach never recycles the icon's own bitmap.
				mBmp = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				icon.setBounds(0, 0, mBmp.getWidth(), mBmp.getHeight());
				icon.draw(new Canvas(mBmp));
				if (DEBUG) Log.d(TAG, "mBmp==null mResID=" + mResId + " mBmp=icon"); 
			}
		}

		int viewWidth = this.getMeasuredWidth();
		int viewHeight = this.getMeasuredHeight();
		if (DEBUG) Log.d(TAG, "View Width=" + viewWidth + " View Height=" + viewHeight);

		int bmpWidth = mBmp.getWidth();
		int bmpHeight = mBmp.getHeight();
		if (DEBUG) Log.d(TAG, "Bitmap Width=" + bmpWidth + " Bitmap Height=" + bmpHeight);
	
		if ("horizontal".equals(this.mode)) {//横方向に繰り返す
			if (DEBUG) Log.d(TAG, "MODE_HORIZONTAL");
			// The scale makes the tile exactly as tall as the view; e.g. height 120 turns a 50 x
			// 40 bitmap into 150 x 120.
			float scale = (float)viewHeight/(float)bmpHeight;
			int scaledWidth = (int)(bmpWidth * scale);
			int scaledHeight = (int)(bmpHeight * scale);
			if (DEBUG) Log.d(TAG, "scale=" + scale + "scaled Bitmap Width=" + scaledWidth + "scaled Bitmap Hight" + scaledHeight);
	
			// Tiles are aligned so that one sits centered with its left edge at offset; since the
			// loop adds one width before drawing, the first tile lands at offset % width - width,
			// or at 0 when offset is a multiple of the width.
			int offset = (viewWidth - scaledWidth) / 2;
			int start_x = (offset % scaledWidth) - scaledWidth;

			if (DEBUG) Log.d(TAG, "offset="+offset+" start_x=" + start_x);

			if (start_x == -scaledWidth) {
				start_x = -scaledWidth;
			} else {
				start_x = start_x - scaledWidth;
			}
			

			if (DEBUG) Log.d(TAG, "Left=" + start_x + " Top=" + 0 + " Right=" + -1
				+ " Bottom=" + scaledHeight);
	
			int left = start_x;
			int top = 0;
			int right = -1;
			// Worked case: width 500 and tile 120 give offset 190, start -170 and tiles at -50,
			// 70, 190, 310 and 430, stopping once a right edge passes 500; the 190..310 tile is
			// centered.
			while (right < viewWidth) {
				left = left + scaledWidth;
				right = left + scaledWidth;
				Rect tileRect = new Rect(left, top, right, scaledHeight); 
				if (DEBUG) Log.d(TAG, "rect=" + tileRect.toString());
				BitmapDrawable img = new BitmapDrawable(mBmp);
				img.setBounds(tileRect);
				img.draw(canvas);
			}
		} else if ("vertical".equals(this.mode)) {//縦方向に繰り返す
			if (DEBUG) Log.d(TAG, "MODE_VERTICAL");
			// Same steps with the axes swapped: tiles span from x 0 to the scaled width and are
			// stacked from a centered one.
			float scale = (float)viewWidth/(float)bmpWidth;
			int scaledWidth = (int)(bmpWidth * scale);
			int scaledHeight = (int)(bmpHeight * scale);
			if (DEBUG) Log.d(TAG, "scale=" + scale + "scaled Bitmap Width=" + scaledWidth + "scaled Bitmap Hight" + scaledHeight);

			int offset = (viewHeight - scaledHeight) / 2;
			int start_y = (offset % scaledHeight) - scaledHeight;

			if (DEBUG) Log.d(TAG, "offset="+offset+" start_y=" + start_y);

			if (start_y == -scaledHeight) {
				start_y = -scaledHeight;
			} else {
				start_y = start_y - scaledHeight;
			}

			if (DEBUG) Log.d(TAG, "Left=" + 0 + " Top=" + start_y + " Right=" + scaledWidth
					+ " Bottom=" + -1);

			int left = 0;
			int top = start_y;
			int bottom = -1;
			while (bottom < viewHeight) {
				top = top + scaledHeight;
				bottom = top + scaledHeight;
				Rect tileRect = new Rect(left, top, scaledWidth, bottom ); 
				if (DEBUG) Log.d(TAG, "rect=" + tileRect.toString());
				BitmapDrawable img = new BitmapDrawable(mBmp);
				img.setBounds(tileRect);
				img.draw(canvas);
			}
		}
		if (DEBUG) Log.d(TAG, "END:onDraw");
	}
	
}
