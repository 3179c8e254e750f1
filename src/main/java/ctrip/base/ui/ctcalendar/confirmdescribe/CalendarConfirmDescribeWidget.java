/*
 * Builds the bottom panel of a date-range calendar: two date slots (start and end), each with a
 * weekday line, an optional flexible-date list, and a confirm button. The host sets texts through
 * setConfig and the current picks through setSelectedDate. setSelectedDate repaints the slots,
 * recolours the button and records a selection status. A confirm click reads that status. If a
 * date is missing, it asks the listener to show a configured toast; otherwise it passes on the
 * currently selected flexible-date model. In every case it logs a trace built from the listener's
 * base log map.
 */
package ctrip.base.ui.ctcalendar.confirmdescribe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.CalendarUtils;
import ctrip.base.ui.ctcalendar.flexible.CalendarFlexibleDateListView;
import ctrip.base.ui.ctcalendar.flexible.CalendarFlexibleDateListViewEventListener;
import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;
import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleSearchConfig;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日历确认和描述部分的组件
 */
public class CalendarConfirmDescribeWidget extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private FrameLayout mCustomContainer1;
    private TextView mFromDateTv;
    private TextView mToDateTv;
    private TextView mFromDateDescribeTv;
    private TextView mToDateDescribeTv;
    private TextView mConfirmBtn;
    private CalendarFlexibleDateListView mFlexibleDateListView;
    /**
     * Shown in the start slot while no start date is picked. setConfig can replace it, but the new
     * text appears only on the next setSelectedDate call.
     */
    private String mFromDatePlaceHolder = "开始日期";
    private String mToDatePlaceHolder = "结束日期";
    /**
     * Texts handed to the listener's toast when confirm is pressed with no dates, or with only a
     * start date. They stay null unless setConfig supplies them.
     */
    public String mEmptySelectedConfirmToast;
    public String mNotEnoughSelectedConfirmToast;

    /**
     * When true, a non-null date leaves its slot untouched, so text placed there by setConfig
     * stays. Placeholders for null dates are still written.
     */
    private boolean mIgnoreDefaultText;

    /**
     * Null until the first setSelectedDate call. A confirm click in that state falls into the
     * complete-selection branch.
     */
    private DataSelectStatus mCurrentDataSelectStatus;
    private CalendarConfirmDescribeEventListener mEventListener;

    public CalendarConfirmDescribeWidget(@NonNull Context context) {
        this(context, null);
    }

    public CalendarConfirmDescribeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarConfirmDescribeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The end date alone does not count. date1 null with date2 set gives EmptySelected; date1 set
     * with date2 null gives NotEnoughSelected; only both set enables the button.
     */
    public void setSelectedDate(Calendar date1, Calendar date2) {
        if (PatchProxy.proxy(new Object[]{date1, date2}, this, changeQuickRedirect, false, 31198, new Class[]{Calendar.class, Calendar.class}).isSupported) {
            return;
        }
        //开始和结束是否完整
        setDateTvDisplay(date1, mFromDateTv, mFromDateDescribeTv, mFromDatePlaceHolder);
        setDateTvDisplay(date2, mToDateTv, mToDateDescribeTv, mToDatePlaceHolder);

        if (date1 != null && date2 != null) {
            mConfirmBtn.setBackground(createConfirmBg(true));
            mCurrentDataSelectStatus = DataSelectStatus.CompleteSelected;
        } else {
            mConfirmBtn.setBackground(createConfirmBg(false));
            if (date1 != null) {
                mCurrentDataSelectStatus = DataSelectStatus.NotEnoughSelected;
            } else {
                mCurrentDataSelectStatus = DataSelectStatus.EmptySelected;
            }
        }
    }

    private void setDateTvDisplay(Calendar calendar, TextView dateTv, TextView dateDescribeTv, String placeHolder) {
        if (PatchProxy.proxy(new Object[]{calendar, dateTv, dateDescribeTv, placeHolder}, this, changeQuickRedirect, false, 31199, new Class[]{Calendar.class, TextView.class, TextView.class, String.class}).isSupported) {
            return;
        }
        // The flag is read up front but only matters when a date is given.
        boolean ignoreDefaultText = ignoreDefaultText(calendar);
        // A chosen date shows as MMdd in dark text with its weekday line visible. An empty slot
        // shows the placeholder in blue and hides the weekday line.
        if (calendar != null) {
            if (ignoreDefaultText) return;
            dateTv.setText(CalendarUtils.calendarToDisplayMMdd(calendar));
            dateTv.setTextColor(Color.parseColor("#111111"));
            dateDescribeTv.setText(CalendarUtils.calendarToWeekName(calendar));
            dateDescribeTv.setVisibility(View.VISIBLE);
        } else {
            dateTv.setText(placeHolder);
            dateTv.setTextColor(Color.parseColor("#006FF6"));
            dateDescribeTv.setVisibility(View.GONE);
        }
    }

    /**
     * The date argument is not consulted; the result is the stored setting alone.
     */
    private boolean ignoreDefaultText(Calendar date) {
        return mIgnoreDefaultText;
    }

    /**
     * A null argument keeps the current setting, so setConfig can pass an absent value through
     * without changing it.
     */
    public void setIgnoreDefaultTextIfNotNull(Boolean ignoreDefaultText) {
        if (PatchProxy.proxy(new Object[]{ignoreDefaultText}, this, changeQuickRedirect, false, 31195, new Class[]{Boolean.class}).isSupported) {
            return;
        }
        if (ignoreDefaultText != null) {
            mIgnoreDefaultText = ignoreDefaultText;
        }
    }

    public void setConfig(CalendarConfirmDescribeConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31196, new Class[]{CalendarConfirmDescribeConfig.class}).isSupported) {
            return;
        }
        // Each field is applied only when it is non-null, so a partial config leaves the rest as
        // it was.
        if (config == null) return;
        setIgnoreDefaultTextIfNotNull(config.getIgnoreDefaultText());
        // The start text is set without a colour change, while the end text also switches to the
        // dark colour.
        if (config.getFromDate() != null) {
            mFromDateTv.setText(config.getFromDate());
        }
        if (config.getToDate() != null) {
            mToDateTv.setTextColor(Color.parseColor("#111111"));
            mToDateTv.setText(config.getToDate());
        }
        if (config.getFromDateDescribe() != null) {
            mFromDateDescribeTv.setVisibility(View.VISIBLE);
            // Describe strings are parsed as HTML and make their line visible. A later
            // setSelectedDate with a null date for that slot hides the line again.
            mFromDateDescribeTv.setText(Html.fromHtml(config.getFromDateDescribe()));
        }
        if (config.getToDateDescribe() != null) {
            mToDateDescribeTv.setVisibility(View.VISIBLE);
            mToDateDescribeTv.setText(Html.fromHtml(config.getToDateDescribe()));
        }
        if (config.getConfirmText() != null) {
            mConfirmBtn.setText(config.getConfirmText());
        }
        // Placeholders are only stored here. They reach the screen when setSelectedDate next runs
        // with a null date.
        if (config.getFromDatePlaceHolder() != null) {
            mFromDatePlaceHolder = config.getFromDatePlaceHolder();
        }
        if (config.getToDatePlaceHolder() != null) {
            mToDatePlaceHolder = config.getToDatePlaceHolder();
        }

        if (config.getEmptySelectedConfirmToast() != null) {
            mEmptySelectedConfirmToast = config.getEmptySelectedConfirmToast();
        }
        if (config.getNotEnoughSelectedConfirmToast() != null) {
            mNotEnoughSelectedConfirmToast = config.getNotEnoughSelectedConfirmToast();
        }

        // A null flexible config leaves any existing list and its models as they were.
        setFlexibleConfig(config.getFlexibleSearchConfig());

    }

    private void setFlexibleConfig(CalendarFlexibleSearchConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31197, new Class[]{CalendarFlexibleSearchConfig.class}).isSupported) {
            return;
        }
        if (config == null) return;
        // The list view is created and added to mCustomContainer1 only once, with a 12 dp top
        // margin; later configs just replace its models.
        if (mFlexibleDateListView == null) {
            mFlexibleDateListView = new CalendarFlexibleDateListView(getContext());
            // The listener reads mEventListener at event time, so a listener set after this point
            // still receives flexible-date picks and supplies the log fields.
            mFlexibleDateListView.setCalendarFlexibleDateListViewEventListener(new CalendarFlexibleDateListViewEventListener() {

                @Override
                public Map<String, Object> getBaseLogMap() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31205, new Class[0]);
                    if (result.isSupported) {
                        return (Map<String, Object>) result.result;
                    }
                    return CalendarConfirmDescribeWidget.this.getBaseLogMap();
                }

                @Override
                public void onFlexibleDateSelect(CalendarFlexibleDateModel model) {
                    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 31206, new Class[]{CalendarFlexibleDateModel.class}).isSupported) {
                        return;
                    }
                    if (mEventListener != null) {
                        mEventListener.onFlexibleDateSelect(model);
                    }
                }
            });
            FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DeviceUtil.getPixelFromDip(12);
            mCustomContainer1.addView(mFlexibleDateListView, layoutParams);
        }
        mFlexibleDateListView.setFlexibleDateModels(config);

    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31194, new Class[0]).isSupported) {
            return;
        }
        // Inflating with attachToRoot true places the layout under this FrameLayout. The child
        // views are then looked up from it. The button starts with the grey disabled background
        // until setSelectedDate gets both dates.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_confirm_describe_widget, this, true);
        mCustomContainer1 = view.findViewById(R.id.confirm_describe_custom_container1);
        mFromDateTv = view.findViewById(R.id.confirm_describe_from_date_tv);
        mToDateTv = view.findViewById(R.id.confirm_describe_to_date_tv);
        mFromDateDescribeTv = view.findViewById(R.id.confirm_describe_from_date_describe_tv);
        mToDateDescribeTv = view.findViewById(R.id.confirm_describe_to_date_describe_tv);
        mConfirmBtn = view.findViewById(R.id.calendar_confirm_btn_tv);
        mConfirmBtn.setBackground(createConfirmBg(false));
        mConfirmBtn.setOnClickListener(this);
        CalendarTextUtil.setTextBold(mFromDateTv);
        CalendarTextUtil.setTextBold(mToDateTv);
        CalendarTextUtil.setTextBold(mFromDateDescribeTv);
        CalendarTextUtil.setTextBold(mToDateDescribeTv);
    }

    /**
     * Builds a new drawable on each call: 6 dp rounded corners, filled blue when enabled and light
     * grey when not.
     */
    private GradientDrawable createConfirmBg(boolean isEnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{isEnable ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 31203, new Class[]{boolean.class});
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }
        GradientDrawable confirmBg = new GradientDrawable();
        confirmBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        confirmBg.setCornerRadius(DeviceUtil.getPixelFromDip(6));
        confirmBg.setColor(Color.parseColor(isEnable ? "#0066F6" : "#d6d6d6"));
        return confirmBg;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31200, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v == mConfirmBtn) {
            handleConfirmBtnClick();
        }
    }

    private void handleConfirmBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31201, new Class[0]).isSupported) {
            return;
        }
        // toastString stays null unless a toast was actually sent, so the logged toast field is
        // empty in the confirm branch or when no listener is set.
        String toastString = null;
        if (mCurrentDataSelectStatus == DataSelectStatus.EmptySelected) {
            if (mEventListener != null) {
                toastString = mEmptySelectedConfirmToast;
                mEventListener.showCalendarToast(toastString);
            }
        } else if (mCurrentDataSelectStatus == DataSelectStatus.NotEnoughSelected) {
            if (mEventListener != null) {
                toastString = mNotEnoughSelectedConfirmToast;
                mEventListener.showCalendarToast(toastString);
            }
        } else {
            // Passes null when no flexible config has ever been applied, because the list view is
            // then never created.
            if (mEventListener != null) {
                mEventListener.onConfirmDescribeConfirmBtnClick((mFlexibleDateListView != null) ? mFlexibleDateListView.getCurrentSelectedModel() : null);
            }
        }
        // The trace is logged for every click, even when there is no listener. The disable field
        // is 0 only for CompleteSelected, so a null status logs 1.
        Map<String, Object> logMap = getBaseLogMap();
        logMap.put("display", mConfirmBtn.getText().toString());
        logMap.put("disable", mCurrentDataSelectStatus == DataSelectStatus.CompleteSelected ? 0 : 1);
        logMap.put("toast", toastString == null ? "" : toastString);
        UBTLogUtil.logTrace("c_platform_calendar_tab_confirm", logMap);
    }

    public void setCalendarConfirmDescribeEventListener(CalendarConfirmDescribeEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Returns a new HashMap filled with the listener's entries, so keys added for the trace go
     * into this copy and not into the listener's map.
     */
    private Map<String, Object> getBaseLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31202, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (mEventListener != null && mEventListener.getBaseLogMap() != null)
            resultMap.putAll(mEventListener.getBaseLogMap());
        return resultMap;
    }

    /**
     * Set by setSelectedDate and read on a confirm click to choose between sending a toast and
     * calling the confirm callback.
     */
    public enum DataSelectStatus {
        EmptySelected,
        NotEnoughSelected,
        CompleteSelected;
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
