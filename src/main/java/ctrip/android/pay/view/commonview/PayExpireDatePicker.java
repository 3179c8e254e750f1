package ctrip.android.pay.view.commonview;

import android.content.Context;

import java.util.Calendar;

import ctrip.android.basebusiness.ui.picker.CtripDatePicker;

/**
 * Date picker for a bank card's expiry date: the years run from this year to
 * {@link #YEARS_AHEAD} years on, since a card in use has not expired yet.
 */
public class PayExpireDatePicker extends CtripDatePicker {

    /** How many years after this one a card's expiry may lie. */
    public static final int YEARS_AHEAD = 30;

    public PayExpireDatePicker(Context context) {
        super(context);
    }

    @Override
    public void init(int year, int monthOfYear, int dayOfMonth, OnCtripDateChangedListener callBack, boolean hasDay) {
        super.init(year, monthOfYear, dayOfMonth, callBack, hasDay);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int current = Math.min(Math.max(year, thisYear), thisYear + YEARS_AHEAD);
        setYearRange(current, thisYear, thisYear + YEARS_AHEAD);
    }
}
