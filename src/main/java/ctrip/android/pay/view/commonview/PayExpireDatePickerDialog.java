/*
 * Builds a date picker dialog that replaces the parent's picker with a PayExpireDatePicker. The
 * four-argument constructor gives a year-and-month picker with day 0 and the day column hidden.
 * The five-argument constructor shows days.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;

import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;
import ctrip.android.pay.R;

public class PayExpireDatePickerDialog extends CtripDatePickerDialog {
	public PayExpireDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		this(context, R.style.CtripDialog, callBack, year, monthOfYear, dayOfMonth, true);
	}

	public PayExpireDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear) {
		this(context, R.style.CtripDialog, callBack, year, monthOfYear, 0, false);
	}

	public PayExpireDatePickerDialog(Context context, int theme, OnCtripDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean isShowDay) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth, isShowDay);
		// Replaces the picker built by the superclass, then initialises it with this dialog as the
		// date-change listener.
		mDatePicker = new PayExpireDatePicker(getContext());
		setView(mDatePicker);

		mDatePicker.init(year, monthOfYear, dayOfMonth, this, isShowDay);
	}
}
