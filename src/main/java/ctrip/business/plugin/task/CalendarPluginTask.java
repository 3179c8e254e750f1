/*
 * Turns the calendar parameters carried by NativeCalendarModule into a calendar model and drives
 * the native calendar screen from it. showCalendar calls parseCtripCalendarModel, which converts
 * date strings through transDateStrToCalendar, swaps in per-tab settings and then applies the
 * configuration through buildConfiguration before creating the model, which is then handed to the
 * calendar manager on the UI thread. Later updates, tips, refreshes and dismissal are not passed
 * to the screen directly but posted as objects on the event bus. Each static method first offers
 * the call to PatchProxy with the shared changeQuickRedirect field and returns early when that
 * call reports it is handled.
 */
package ctrip.business.plugin.task;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.business.plugin.CalendarInvokFromPlatform;
import ctrip.business.plugin.crn.calendar.CRNIntervalCanlendarFragment;
import ctrip.business.plugin.crn.calendar.CRNMultipleCalendarFragment;
import ctrip.business.plugin.crn.calendar.CRNSingleCanlendarFragment;
import ctrip.business.plugin.crn.calendar.NativeCalendarModule;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProguardKeep
public class CalendarPluginTask {

    /**
     * Shared redirect handed to every PatchProxy.proxy call in this class; when isSupported comes
     * back true the method returns the proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Copies the configuration onto the builder field by field; nullable boxed options are only
     * applied when present, so the builder's own defaults stay in place otherwise. Order matters:
     * the calendar theme set from colorType is overwritten to -1 whenever tipsColorType is given,
     * and a "multiple" selectType clears selected dates parsed earlier.
     */
    private static void buildConfiguration(CtripCalendarModel.CalendarSelectExchangeModelBuilder builder, NativeCalendarModule.Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{builder, configuration}, null, changeQuickRedirect, true, 41558, new Class[]{CtripCalendarModel.CalendarSelectExchangeModelBuilder.class, NativeCalendarModule.Configuration.class}).isSupported) {
            return;
        }
        builder.setBizType(configuration.businessCode);
        builder.setmTitleText(configuration.title);
        builder.setSubTitleText(configuration.subTitle);
        builder.setShowToday(configuration.showToday);
        builder.setShowTomorrow(configuration.showTomorrow);
        builder.setShowAfterTomorrow(configuration.showAfterTomorrow);
        if (configuration.showHolidayInfo != null)
            builder.setShowVacationIcon(configuration.showHolidayInfo);
        if (configuration.dateColors != null)
            builder.setDateColors(configuration.dateColors);
        if (configuration.tipsMessage != null)
            builder.setTipsMessage(configuration.tipsMessage);
        // Case-insensitive "holiday" selects theme 1; any other value, including null, selects
        // theme 0.
        if ("holiday".equalsIgnoreCase(configuration.colorType)) {
            builder.setCalendarTheme(1);
        } else {
            builder.setCalendarTheme(0);
        }
        // The same flag feeds both the interval and the single-day setting; a missing value forces
        // both to false rather than leaving builder defaults.
        if (configuration.chooseSameDay != null) {
            builder.setCanChooseSameDayForInterval(configuration.chooseSameDay);
            builder.setbCanChooseSameDay(configuration.chooseSameDay);
        } else {
            builder.setCanChooseSameDayForInterval(false);
            builder.setbCanChooseSameDay(false);
        }
        // Any non-null tipsColorType replaces the theme chosen above with -1, and only "orange"
        // additionally highlights the tips message.
        if(configuration.tipsColorType != null){
            builder.setCalendarTheme(-1);
            if("orange".equalsIgnoreCase(configuration.tipsColorType)){
                builder.highLightTipsMessage();
            }
        }
        builder.setIsFourLines(configuration.showDaysSubTitle);
        builder.mSubTitleColorType = configuration.subTitleColorType;
        //是否为反选（默认可选）
        builder.mIsDefaultDisable = configuration.reverse;
        // Only "blue" and "orange" change these two settings; other values leave the builder
        // untouched.
        if ("blue".equalsIgnoreCase(configuration.tipsIconType)) {
            builder.setTipsIconType(1);
        }
        if ("orange".equalsIgnoreCase(configuration.themeColorType)) {
            builder.setThemeColorType(1);
        }
        builder.setIsUnScrollToDayAfterReload(configuration.isUnScrollToDayAfterReload);
        builder.setIsUnSelectedClose(configuration.isUnSelectedClose);
        builder.setIsUnChangeSelectedState(configuration.isUnChangeSelectedState);
        if(configuration.toastMessage != null)
        builder.setToastMessage(configuration.toastMessage);

        //底部文案

        if (configuration.bottomConfirmText != null) {
            builder.setBottomConfirmText(configuration.bottomConfirmText);
        }
        // Unlike most string options here, these comparisons are case-sensitive, and an
        // unrecognised value leaves the builder's enum unchanged.
        if (configuration.confirmSelectedType != null) {
            if ("single".equals(configuration.confirmSelectedType)) {
                //单选
                builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.SINGLE);
            } else if ("double".equals(configuration.confirmSelectedType)) {
                //双选
                builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE);
            } else if ("both".equals(configuration.confirmSelectedType)) {
                //单双切换
                builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH);
            }

        }

        if (configuration.bottomInfo != null) {
            builder.setBottomInfo(configuration.bottomInfo);

        }

        if (configuration.bottomInfoUrl != null) {
            builder.setBottomInfoUrl(configuration.bottomInfoUrl);

        }

        builder.setFloatingTopPrecent(configuration.floatingTopPrecent);
        builder.setTipsAlignmentType(configuration.tipsAlignmentType);
        if (configuration.footerTips != null) {
            builder.setFooterTips(configuration.footerTips);

        }
        if(configuration.confirmTopInfo != null){
            builder.setConfirmTopInfo(configuration.confirmTopInfo);
        }
        if(configuration.leftSelectedLabel != null){
            builder.setLeftSelectedLabel(configuration.leftSelectedLabel);
        }
        if(configuration.rightSelectedLabel != null){
            builder.setRightSelectedLabel(configuration.rightSelectedLabel);
        }
        if(configuration.someSelectedLabel != null){
            builder.setSomeSelectedLabel(configuration.someSelectedLabel);
        }
        if(configuration.isSlidingSelection != null){
            builder.setIsSlidingSelection(configuration.isSlidingSelection);
        }
        if(configuration.dismissDelayTime != null){
            // The value is scaled by 1000 and truncated to int, so 1.5 becomes 1500 and 0.0004
            // becomes 0.
            builder.setDismissDelayTime((int)(configuration.dismissDelayTime * 1000));
        }
        if(configuration.isSecondCanReselect != null){
            builder.setSecondCanReselect(configuration.isSecondCanReselect);
        }
        if(configuration.timeSelectConfig != null){
            builder.setCalendarTimeSelectConfig(configuration.timeSelectConfig);
        }
        if(configuration.anchorDate != null){
            // The anchor date is parsed directly by DateUtil, without the timezone flag that
            // transDateStrToCalendar uses for the other dates.
            builder.setAnchorDate(DateUtil.getCalendarByDateStr(configuration.anchorDate));
        }
        String type = configuration.selectType;
        // "double" picks the interval fragment and "multiple" the multi-select one, both
        // case-insensitive; anything else, including null, falls back to the single-date fragment.
        if ("double".equalsIgnoreCase(type)) {
            // 间夜日历
            builder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
        } else if("multiple".equalsIgnoreCase(type)) {
            builder.setCalendarFragment(CRNMultipleCalendarFragment.class);
            // Multi-select starts with no preselected dates, so both dates set from the params in
            // parseCtripCalendarModel are discarded here.
            builder.setmSelectedDate(null);
            builder.setmReturnSelectedDate(null);
        } else {
            builder.setCalendarFragment(CRNSingleCanlendarFragment.class);
        }


        if(configuration.isLocalFestival != null){
            builder.setIsLocalFestival(configuration.isLocalFestival);
        }

        if(configuration.locateInfo != null){
            builder.setLocateInfo(configuration.locateInfo);
        }

        if(configuration.selectDisableDayTips != null){
            builder.setSelectDisableDayTips(configuration.selectDisableDayTips);
        }

        if(configuration.showWithoutAnimation != null) {
            builder.setShowWithoutAnimation(configuration.showWithoutAnimation);
        }

        if (configuration.isBackIconArrow != null) {
            builder.setBackIconArrow(configuration.isBackIconArrow);
        }

        if (configuration.calendarContainerId != null) {
            builder.setCalendarContainerId(configuration.calendarContainerId);
        }
        // 确认按钮上方提示语
        if (configuration.confirmDescribeConfig != null) {
            builder.setConfirmDescribeConfig(configuration.confirmDescribeConfig);
        }

        if (configuration.topTabConfig != null) {
            builder.setTopTabConfig(configuration.topTabConfig);
        }
    }


    /**
     * Returns null, not an empty list, for a null or empty input; entries whose conversion yields
     * null are dropped, so the result can be shorter than the input.
     */
    public static ArrayList<Calendar> transToCalendarList(List<String> dateStrList, boolean isGMT08) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dateStrList, new Byte(isGMT08 ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 41568, new Class[]{List.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (ArrayList) proxy.result;
        } else if (dateStrList == null || dateStrList.size() == 0) {
            return null;
        } else {
            ArrayList<Calendar> calendarResultList = new ArrayList<Calendar>();
            for (String s : dateStrList) {
                Calendar d = transDateStrToCalendar(s, isGMT08);
                if (d != null) {
                    calendarResultList.add(d);
                }
            }
            return calendarResultList;
        }
    }


    /**
     * Exactly eight characters is treated as a formatted date string for DateUtil; anything else
     * is read as a numeric timestamp handed to RNUtils with the timezone flag.
     */
    public static Calendar transDateStrToCalendar(String dateStr, boolean isGMT08) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dateStr, new Byte(isGMT08 ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 41567, new Class[]{String.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        }
        if (dateStr != null && dateStr.length() == 8) {
            return DateUtil.getCalendarByDateStr(dateStr);
        } else {
            long dateTime = 0;
            // A null or non-numeric string makes parseLong throw; the exception is swallowed and
            // dateTime stays 0, so such input still yields the calendar RNUtils builds for 0.
            try {
                dateTime = Long.parseLong(dateStr);
            } catch (Exception e) {
            }
            return RNUtils.getCalendar(dateTime, isGMT08);
        }
    }

    /**
     * Only when the model explicitly reports false for isGMT08 is a new calendar built in the
     * default zone with the same year, month and day at 00:00:00; a null model or null flag
     * returns the same instance unchanged.
     */
    public static Calendar transCalendar(Calendar c, CtripCalendarModel model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c, model}, null, changeQuickRedirect, true, 41569, new Class[]{Calendar.class, CtripCalendarModel.class});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        }
        if (model != null && model.isGMT08() != null && model.isGMT08() == false) {
            Calendar transC = Calendar.getInstance();
            // set leaves the millisecond field from getInstance as it was, so only hours, minutes
            // and seconds are zeroed.
            transC.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            return transC;
        }
        return c;
    }

    /**
     * Maps a theme name case-insensitively: "orange" gives 1, "AlizarinRed" gives 2, and every
     * other value, null included, gives 0.
     */
    public static int transToNativeThemeColorType(String colorType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{colorType}, null, changeQuickRedirect, true, 41570, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        if ("orange".equalsIgnoreCase(colorType)) {
            return 1;
        }
        if ("AlizarinRed".equalsIgnoreCase(colorType)) {
            return 2;
        }
        return 0; //"Default"
    }

    /**
     * calendarParams must be non-null, since its fields are read without a check. selectIndex is
     * only used when topTabNames is non-empty, and then it must be a valid index into any
     * non-empty per-tab configuration or day-config list.
     */
    public static CtripCalendarModel parseCtripCalendarModel(NativeCalendarModule.CalendarParams calendarParams, int selectIndex) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendarParams, new Integer(selectIndex)}, null, changeQuickRedirect, true, 41557, new Class[]{NativeCalendarModule.CalendarParams.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (CtripCalendarModel) proxy.result;
        }
        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(0x3004);
        NativeCalendarModule.Configuration config = calendarParams.configuration;
        Map originalDayConfig = calendarParams.dayConfig;

        // The flag is true only when a top-level configuration exists and useCNTimeZone is
        // explicitly true; it is computed before any per-tab configuration replaces config, so tab
        // settings never change it.
        boolean isGMT08 = config != null && config.useCNTimeZone != null ? config.useCNTimeZone : false;
        builder.setGMT08(isGMT08);
        builder.setIsOpenViewCalendar(true);

        if (calendarParams.startDate != null)
            builder.setmMinDate(transDateStrToCalendar(calendarParams.startDate, isGMT08));
        if (calendarParams.endDate != null)
            builder.setmMaxDate(transDateStrToCalendar(calendarParams.endDate, isGMT08));
        if (calendarParams.currentDate != null)
            builder.setCurrentDate(transDateStrToCalendar(calendarParams.currentDate, isGMT08));
        if (calendarParams.selectedDate != null)
            builder.setmSelectedDate(transDateStrToCalendar(calendarParams.selectedDate, isGMT08));

        // selectedDates overrides selectedDate: one entry sets the start and clears the return
        // date, two or more use the first two, and later entries are ignored.
        if (calendarParams.selectedDates != null) {
            List<String> selectDateList = calendarParams.selectedDates;
            if (selectDateList != null && selectDateList.size() > 0) {
                if (selectDateList.size() == 1) {//只有一个日期时mSelectedDate为入住日期，离店日期置空
                    builder.setmSelectedDate(transDateStrToCalendar(selectDateList.get(0), isGMT08));
                    builder.setmReturnSelectedDate(null);
                }
                if (selectDateList.size() >= 2) {//入离酒店日期不同,mSelectedDate为入住日期
                    builder.setmSelectedDate(transDateStrToCalendar(selectDateList.get(0), isGMT08));
                    builder.setmReturnSelectedDate(transDateStrToCalendar(selectDateList.get(1), isGMT08));
                }
            }
        }

        //按照最大最小值计算总月份数
        if (builder.mMinDate != null && builder.mMaxDate != null) {
            int calenderMonthDuration = DateUtil.getCalenderMonthDuration(builder.mMinDate, builder.mMaxDate);
            builder.setnTotalMonth(calenderMonthDuration + 1);//当前月也要加一
        }

        List<String> topTabNames = calendarParams.topTabNames;
        // Tab names switch the source of configuration and day config to the entries at
        // selectIndex; without tab names the top-level values are kept.
        if (topTabNames != null && topTabNames.size() > 0) {
            builder.setTopTabNames(new ArrayList<Object>(calendarParams.topTabNames));
            if (calendarParams.configurationForTabs != null && calendarParams.configurationForTabs.size() > 0) {
                config = calendarParams.configurationForTabs.get(selectIndex);
            }
            if (calendarParams.dayConfigForTabs != null && calendarParams.dayConfigForTabs.size() > 0) {
                originalDayConfig = calendarParams.dayConfigForTabs.get(selectIndex);
            }
        }

        if (originalDayConfig != null)
            builder.setDayConfig(originalDayConfig);
        if (config != null) {
            // Runs after the dates are set, so configuration choices such as multi-select can
            // clear them.
            buildConfiguration(builder, config);
        }

        return builder.creat();
    }

    /**
     * Always builds the model for the first tab, tags it with the calling platform and versionId,
     * and opens the calendar on the main thread, posting to the UI thread when called from
     * elsewhere.
     */
    public static void showCalendar(final Activity activity, NativeCalendarModule.CalendarParams calendarParams, String versionId, CalendarInvokFromPlatform invokFromPlatform) {
        if (PatchProxy.proxy(new Object[]{activity, calendarParams, versionId, invokFromPlatform}, null, changeQuickRedirect, true, 41556, new Class[]{Activity.class, NativeCalendarModule.CalendarParams.class, String.class, CalendarInvokFromPlatform.class}).isSupported) {
            return;
        }

        final CtripCalendarModel model = parseCtripCalendarModel(calendarParams, 0);

        if (model != null && model.getBuilder() != null) {
            model.getBuilder().setInvokFromPlatform(invokFromPlatform);
            model.getBuilder().setId(versionId);
        }

        if (ThreadUtils.isMainThread()) {
            CtripCalendarManager.goCalendar(activity, model);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CtripCalendarManager.goCalendar(activity, model);
                }
            });
        }

    }

    public static void dismissCalendar() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41564, new Class[0]).isSupported) {
            return;
        }
        // Closing is done by broadcasting a dismiss event; whichever calendar screen has
        // subscribed to it handles the dismissal.
        CtripEventBus.post(new CRNIntervalCanlendarFragment.DismissCalendarModelEvent());
    }

    /**
     * This and the following update methods post the given object on the event bus, so the
     * subscribers registered for that object's type receive it; null arguments are silently
     * ignored.
     */
    public static void updateTimeSelectInfo(CalendarTimeSelectConfig timeSelectConfig) {
        if (PatchProxy.proxy(new Object[]{timeSelectConfig}, null, changeQuickRedirect, true, 41562, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        if (timeSelectConfig != null) {
            CtripEventBus.post(timeSelectConfig);
        }
    }

    public static void updateConfirmDescribeInfo(CalendarConfirmDescribeConfig confirmDescribeConfig) {
        if (PatchProxy.proxy(new Object[]{confirmDescribeConfig}, null, changeQuickRedirect, true, 41563, new Class[]{CalendarConfirmDescribeConfig.class}).isSupported) {
            return;
        }
        if (confirmDescribeConfig != null) {
            CtripEventBus.post(confirmDescribeConfig);
        }
    }

    public static void updateConfirmTopInfo(CRNIntervalCanlendarFragment.ConfirmTopInfoEvent confirmTopInfo) {
        if (PatchProxy.proxy(new Object[]{confirmTopInfo}, null, changeQuickRedirect, true, 41561, new Class[]{CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class}).isSupported) {
            return;
        }
        if(confirmTopInfo != null){
            CtripEventBus.post(confirmTopInfo);
        }

    }


    /**
     * A whole new model is posted as the refresh event; a null model posts nothing.
     */
    public static void refreshCalendarWithParas(CtripCalendarModel model) {
        if (PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 41559, new Class[]{CtripCalendarModel.class}).isSupported) {
            return;
        }
        if (model != null)
            CtripEventBus.post(model);
    }

    public static void showSelectTips(CtripCalendarSelectTipsModel tipsModel) {
        if (PatchProxy.proxy(new Object[]{tipsModel}, null, changeQuickRedirect, true, 41560, new Class[]{CtripCalendarSelectTipsModel.class}).isSupported) {
            return;
        }
        if (tipsModel != null) {
            CtripEventBus.post(tipsModel);
        }
    }

    /**
     * Records a metric with value 0 whose payload is the raw parameter string and the platform
     * name, which is null when no platform is given.
     */
    public static void logInitCalendarParams(String calendarParams, CalendarInvokFromPlatform operFrom) {
        if (PatchProxy.proxy(new Object[]{calendarParams, operFrom}, null, changeQuickRedirect, true, 41565, new Class[]{String.class, CalendarInvokFromPlatform.class}).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("configuration", calendarParams);
        map.put("platformName", operFrom != null ? operFrom.getName() : null);
        UBTLogUtil.logMetric("o_platform_calendar_plugin_init_param", 0.0f, map);
    }

    /**
     * Same payload as logInitCalendarParams, sent under the reload metric name so the two kinds of
     * call can be told apart.
     */
    public static void logReloadCalendarParams(String calendarParams, CalendarInvokFromPlatform operFrom) {
        if (PatchProxy.proxy(new Object[]{calendarParams, operFrom}, null, changeQuickRedirect, true, 41566, new Class[]{String.class, CalendarInvokFromPlatform.class}).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("configuration", calendarParams);
        map.put("platformName", operFrom != null ? operFrom.getName() : null);
        UBTLogUtil.logMetric("o_platform_calendar_plugin_reload_param", 0.0f, map);
    }
}
