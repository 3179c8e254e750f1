package ctrip.base.ui.ctcalendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.calendar.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.util.LogUtil;

/**
 * Page that hosts a calendar fragment opened by CtripCalendarManager. The intent extras carry the
 * exchange model whose extra bundle holds the CtripCalendarModel ("key_CtripCalendarModel"); the
 * model names the fragment class, and the fragment gets the same extras as its arguments. A
 * calendar opened as a view ("key_calendar_open_type") slides down when it closes.
 */
public class CalendarSelectActivity extends CtripBaseActivity {
    private static final String TAG_CALENDAR_FRAGMENT = "CalendarSelectActivity_calendar";

    private boolean mIsOpenCalendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras == null) {
            LogUtil.e("CalendarSelectActivity", "no extras");
            finish();
            return;
        }
        mIsOpenCalendarView = extras.getBoolean("key_calendar_open_type", false);
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag(TAG_CALENDAR_FRAGMENT) != null) {
            // The fragment manager restores the calendar fragment itself.
            return;
        }
        CtripCalendarModel calendarModel = null;
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = extras.getParcelable(CtripBaseFragment.CTRIP_BUSSINESS_EXCHANGEMODEL);
        if (builder != null) {
            CtripBussinessExchangeModel exchangeModel = builder.create();
            if (exchangeModel != null && exchangeModel.getExtraBundle() != null) {
                calendarModel = (CtripCalendarModel) exchangeModel.getExtraBundle().getSerializable("key_CtripCalendarModel");
            }
        }
        Class<?> fragmentClass = calendarModel != null ? calendarModel.getCalendarFragment() : null;
        if (fragmentClass == null || !Fragment.class.isAssignableFrom(fragmentClass)) {
            LogUtil.e("CalendarSelectActivity", "no calendar fragment class");
            finish();
            return;
        }
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        fragment.setArguments(extras);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, TAG_CALENDAR_FRAGMENT);
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsOpenCalendarView) {
            overridePendingTransition(0, R.anim.common_calendar_push_down_out);
        }
    }
}
