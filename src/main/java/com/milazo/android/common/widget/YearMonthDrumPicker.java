package com.milazo.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Year and month drums side by side. The month is 1-12; both start at the current month. */
public class YearMonthDrumPicker extends LinearLayout {
	static final int MIN_YEAR = 2000;

	final NumberPicker yearPicker;
	final NumberPicker monthPicker;

	public YearMonthDrumPicker(Context context) {
		this(context, null);
	}

	public YearMonthDrumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar now = Calendar.getInstance();
		yearPicker = new NumberPicker(context);
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(now.get(Calendar.YEAR));
		yearPicker.setValue(now.get(Calendar.YEAR));
		monthPicker = new NumberPicker(context);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(now.get(Calendar.MONTH) + 1);
		addView(yearPicker);
		addView(monthPicker);
	}

	public int getYear() {
		return yearPicker.getValue();
	}

	/** 1 = January. */
	public int getMonth() {
		return monthPicker.getValue();
	}
}
