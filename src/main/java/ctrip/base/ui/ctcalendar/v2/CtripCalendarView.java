/*
 * Hosts one scrolling calendar inside a FrameLayout and feeds it options. setOptions must come
 * first: it checks whether the start or end month changed and rebuilds the shared
 * CtripCalendarViewData only then. It also stores the cloned options, creates the horizontal or
 * vertical child on first use, passes everything to it and logs the call once. refreshConfigs
 * later merges day and month-title configs into the stored options and re-applies them on the UI
 * thread without a month change. A view marked as CRN also posts a manual measure and layout pass
 * on every layout request.
 */
package ctrip.base.ui.ctcalendar.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.v2.model.CalendarUpdateConfig;
import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;
import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.horizontal.HorizontalCalendarView;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.vertical.VerticalCalendarView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

public class CtripCalendarView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;

    private CtripCalendarOptions mCalendarOptions;

    /**
     * Month data shared with the child view; it is rebuilt only when the start or end month
     * changes and is otherwise reused across setOptions calls.
     */
    private CtripCalendarViewData ctripCalendarViewData = new CtripCalendarViewData();

    /**
     * Created once, by the style of the first stored options; later options with another style
     * still go to the same child.
     */
    private CalendarScrollBaseView calendarBaseView;

    public static final String TAG = "CtripCalendarView";

    /**
     * Set only through the two-argument setOptions; copied into every DiffConfig and gates the
     * extra pass in requestLayout.
     */
    private boolean isCRNView;

    public CtripCalendarView(Context context) {
        this(context, null);
    }

    public CtripCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Records the CRN flag before delegating, so the DiffConfig built in setOptions already
     * carries it.
     */
    public void setOptions(CtripCalendarOptions calendarOptions, boolean isCRNView) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendarOptions, isCRNView ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 31360, new Class[]{CtripCalendarOptions.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return;
        }
        this.isCRNView = isCRNView;
        setOptions(calendarOptions);
    }

    public void setOptions(CtripCalendarOptions calendarOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendarOptions}, this, changeQuickRedirect, false, 31361, new Class[]{CtripCalendarOptions.class});
        if (proxy.isSupported) {
            return;
        }
        // Null options are dropped with only an error log, and the current calendar stays as it
        // was.
        if (calendarOptions == null) {
            LogUtil.e(TAG, "calendarOptions is null, will get default options");
            return;
        }
        DiffConfig diffConfig = new DiffConfig();
        diffConfig.isCRNView = isCRNView;
        // true marks a full options update, while refreshConfigs sends false.
        diffConfig.isFromGlobalRefresh = true;

        // On the first call there are no previous options, so the view data is always built and
        // isMonthChange is not set here.
        if (mCalendarOptions != null) {
            boolean isSameStart = CtripCalendarUtil.calendarsIsSameMonth(mCalendarOptions.getStartCalendar(), calendarOptions.getStartCalendar());
            boolean isSameEnd = CtripCalendarUtil.calendarsIsSameMonth(mCalendarOptions.getEndCalendar(), calendarOptions.getEndCalendar());
            // Only year and month of start and end are compared: moving the start from the 3rd to
            // the 20th of the same month keeps the old view data and sends isMonthChange false.
            if (isSameStart && isSameEnd) {
                diffConfig.isMonthChange = false;
            } else {
                diffConfig.isMonthChange = true;
                ctripCalendarViewData.initCalendarViewData(calendarOptions.getStartCalendar(), calendarOptions.getEndCalendar());
            }
        } else {
            ctripCalendarViewData.initCalendarViewData(calendarOptions.getStartCalendar(), calendarOptions.getEndCalendar());
        }
        try {
            // The view keeps the result of cloneOptions rather than the caller's object. If
            // cloning throws, the previous options remain, or null on the first call, and
            // updateView then does nothing.
            mCalendarOptions = calendarOptions.cloneOptions();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        updateView(diffConfig);
        // Logs with the stored options, which are the previous ones if cloning threw.
        onCallCalendarLog(mCalendarOptions);
    }

    /**
     * Wraps the two maps in a CalendarUpdateConfig; either may be null to leave that part
     * unchanged.
     */
    public void refreshConfigs(Map<String, DayConfig> dayConfigs, Map<String, MonthSubTitleModel> monthTitleConfigs) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dayConfigs, monthTitleConfigs}, this, changeQuickRedirect, false, 31363, new Class[]{Map.class, Map.class});
        if (proxy.isSupported) {
            return;
        }
        CalendarUpdateConfig calendarUpdateConfig = new CalendarUpdateConfig();
        calendarUpdateConfig.monthConfig = monthTitleConfigs;
        calendarUpdateConfig.dayConfig = dayConfigs;
        refreshConfigs(calendarUpdateConfig);
    }

    public void refreshConfigs(CalendarUpdateConfig calendarUpdateConfig) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendarUpdateConfig}, this, changeQuickRedirect, false, 31364, new Class[]{CalendarUpdateConfig.class});
        // Does nothing until setOptions has created the child view and stored options.
        if (proxy.isSupported || mCalendarOptions == null || calendarBaseView == null || calendarUpdateConfig == null) {
            return;
        }
        if (calendarUpdateConfig.dayConfig != null) {
            mCalendarOptions.setDayConfigs(calendarUpdateConfig.dayConfig);
        }
        if (calendarUpdateConfig.monthConfig != null) {
            mCalendarOptions.setMonthTitleConfigs(calendarUpdateConfig.monthConfig);
        }
        // The options change on the calling thread, while setConfigs runs on the UI thread and
        // reads the merged options.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31368, new Class[0]).isSupported) {
                    return;
                }
                DiffConfig config = new DiffConfig();
                config.isCRNView = isCRNView;
                config.isFromGlobalRefresh = false;
                // The month range is unchanged, so the child keeps its month data and only day and
                // title configs change.
                config.isMonthChange = false;
                calendarBaseView.setConfigs(mCalendarOptions, config, ctripCalendarViewData);
            }
        });


    }

    private void init(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31359, new Class[]{Context.class});

        if (proxy.isSupported) {
            return;
        }

        this.context = context;
        // Runs once per view at construction, before any options arrive.
        CtripHolidayUtil.getInstance().initHolidayInfo(true);
    }

    /**
     * Keeps the call logs to one report per view instance, on the first setOptions with non-null
     * options.
     */
    private boolean hasCall = false;

    /**
     * 通用日历埋点
     */
    private void onCallCalendarLog(CtripCalendarOptions mCalendarOptions) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mCalendarOptions}, this, changeQuickRedirect, false, 31367, new Class[]{CtripCalendarOptions.class});

        if (proxy.isSupported) {
            return;
        }

        if (!hasCall) {
            // Both traces carry the same map from getEmbedLogBase.
            Map<String, Object> paramMap = CtripCalendarUtil.getEmbedLogBase(mCalendarOptions);
            UBTLogUtil.logTrace("o_platform_calendar_call", paramMap);
            UBTLogUtil.logTrace("o_bbz_calendar_call_pv", paramMap);

        }
        hasCall = true;
    }

    private void updateView(DiffConfig diffConfig) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{diffConfig}, this, changeQuickRedirect, false, 31362, new Class[]{DiffConfig.class});

        if (proxy.isSupported) {
            return;
        }

        if (mCalendarOptions == null) {
            return;
        }

        LogUtil.e(TAG, "getCalendarStyle " + mCalendarOptions.getCalendarStyle());
        // Only HORIZONTAL gets the horizontal child; every other style falls to the vertical one.
        switch (mCalendarOptions.getCalendarStyle()) {
            case HORIZONTAL:
                LogUtil.e(TAG, "HORIZONTAL");
                if (calendarBaseView == null) {
                    calendarBaseView = new HorizontalCalendarView(context);
                    addView(calendarBaseView);
                }
                calendarBaseView.setConfigs(mCalendarOptions, diffConfig, ctripCalendarViewData);
                break;
            default:
                LogUtil.e(TAG, "VERTICAL");
                if (calendarBaseView == null) {
                    calendarBaseView = new VerticalCalendarView(context);
                    addView(calendarBaseView);
                }
                calendarBaseView.setConfigs(mCalendarOptions, diffConfig, ctripCalendarViewData);
                break;
        }

    }

    /**
     * Measures the view with EXACTLY specs of its current width and height and lays it out at its
     * current position, so children are laid out again without a parent layout pass.
     */
    private final Runnable measureAndLayout = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31369, new Class[0]).isSupported) {
                return;
            }

            int w = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            if (w > 0 && h > 0) {
                measure(w, h);
                layout(getLeft(), getTop(), getWidth() + getLeft(),
                        getHeight() + getTop());
            }
        }
    };

    @Override
    public void requestLayout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31366, new Class[0]);
        if (proxy.isSupported) {
            return;
        }

        super.requestLayout();

        // For CRN views the pass is posted after the normal request and runs later from the view's
        // message queue.
        if (isCRNView) {
            post(measureAndLayout);
        }
    }

    public void showSelectTips(ViewCalendarSelectTipsModel viewCalendarSelectTipsModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewCalendarSelectTipsModel}, this, changeQuickRedirect, false, 31365, new Class[]{ViewCalendarSelectTipsModel.class});

        if (proxy.isSupported) {
            return;
        }

        // setOptions must have created the child first; this view is passed as the host for the
        // tips.
        calendarBaseView.showSelectTips(viewCalendarSelectTipsModel, this);
    }
}
