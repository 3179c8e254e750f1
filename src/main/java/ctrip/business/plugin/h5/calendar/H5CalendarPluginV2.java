/*
 * Connects a hybrid web page to the native calendar picker and to the device calendar. JavaScript
 * calls arrive as command strings through the @JavascriptInterface methods. The show and refresh
 * calls turn the string into a calendar model with the model parser below, which also records the
 * page's callback tag in calendarCallbacks under a generated id. The picker's selections come back
 * as event-bus events to the two onCalendarChooseEvent handlers, which look up and remove that tag
 * and answer the page. The event calls request calendar permissions first, then do the read or
 * write on mHandler and report through callBackToH5.
 */
package ctrip.business.plugin.h5.calendar;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.collection.ArrayMap;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5CalendarEventListener;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.base.ui.ctcalendar.CtripCalendarEventHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.business.plugin.CalendarInvokFromPlatform;
import ctrip.business.plugin.crn.calendar.CRNIntervalCanlendarFragment;
import ctrip.business.plugin.crn.calendar.CRNSingleCanlendarFragment;
import ctrip.business.plugin.crn.calendar.NativeCalendarModule;
import ctrip.business.plugin.task.CalendarPluginTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5日历插件
 */
@SuppressLint("NewApi")
@ProguardKeep
public class H5CalendarPluginV2 extends H5Plugin implements H5CalendarEventListener {

    public static final String FIRST_DATEPICKED_TAG = "CalendarFirstDatePicked";
    public static final String SECOND_DATEPICKED_TAG = "CalendarSecondDatePicked";
    public static final String CALENDARCONFIRMSELECTED_TAG = "CalendarConfirmSelected";
    /**
     * Static redirect passed to every PatchProxy guard in this class, including the guards in its
     * anonymous callbacks, which resolve to this same field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built once in initHelper and shared by all four device-calendar operations, both for the
     * calendar work itself and for building the JSON result objects sent back to the page.
     */
    public CtripCalendarEventHelper ctripCalendarEventHelper;
    /**
     * Used as the log tag and also as the plugin name passed to permissionIsGranted by each
     * JavaScript entry point.
     */
    public String TAG = "Calendar_a";

    /**
     * Maps a picker id created during model parsing to the page's callback tag. An entry is added
     * on every parse, including each refresh, and removed when the matching selection event
     * arrives, so a tag is answered at most once per id.
     */
    private ArrayMap<String, String> calendarCallbacks = new ArrayMap<>();

    /**
     * Hooks this plugin into the web view as its calendar event listener, so the view can call
     * back into the *AfterPermission methods here.
     */
    @Override
    public void init(H5WebView webView) {
        // Each method opens with this PatchProxy guard: when isSupported is true a patch has
        // handled the call, and the method returns (or returns the patched result) without running
        // its own body.
        if (PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 41503, new Class[]{H5WebView.class}).isSupported) {
            return;
        }
        webView.setCalendarEventListener(this);
    }

    /**
     * Construction runs initHelper, so the helper exists and the event-bus registration is live
     * before init is ever called.
     */
    public H5CalendarPluginV2() {
        initHelper();
    }

    private void initHelper() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41504, new Class[0]).isSupported) {
            return;
        }
        // The helper receives mContext as it is at construction time; later changes to mContext
        // are not seen by this helper.
        ctripCalendarEventHelper = new CtripCalendarEventHelper(mContext);
        // Registration is what lets the @Subscribe handlers receive picker selections; it must be
        // balanced by the unregister in onActivityDestroyed, otherwise the bus keeps this plugin
        // alive.
        CtripEventBus.register(this);
    }

    @Override
    public void onActivityDestroyed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41505, new Class[0]).isSupported) {
            return;
        }
        // After this, selection events are no longer delivered here, so pending entries in
        // calendarCallbacks get no answer.
        CtripEventBus.unregister(this);
    }

    /**
     * Records the raw show-calendar parameters as a trace; isCRN only chooses between two trace
     * keys, and the payload is the string unchanged under "configuration". The static guard passes
     * null as its target and true as its static flag.
     */
    public static void logIntParams(String params, boolean isCRN) {
        if (PatchProxy.proxy(new Object[]{params, new Byte(isCRN ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 41523, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("configuration", params);
        UBTLogUtil.logTrace(isCRN ? "o_platform_calendar_crn" : "o_platform_calendar_hybrid", data);
    }

    /**
     * Same as logIntParams but for reload parameters, using separate reload trace keys.
     */
    public static void logReloadParams(String params, boolean isCRN) {
        if (PatchProxy.proxy(new Object[]{params, new Byte(isCRN ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 41524, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("configuration", params);
        UBTLogUtil.logTrace(isCRN ? "o_platform_calendar_reload_crn" : "o_platform_calendar_reload_hybrid", data);
    }


    /**
     * Returns null with no callback when the command has no arguments, and null with an "illegal
     * parameters" callback when they cannot be parsed. Values come from the typed CalendarParams,
     * but presence is tested on the raw JSON with has(), so a key that is present but null still
     * reaches its setter. The last step registers the callback tag under a new id.
     */
    private CtripCalendarModel parseCtripCalendarModel(String dataString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41507, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CtripCalendarModel) proxyResult.result;
        }

        H5URLCommand commond = new H5URLCommand(dataString);
        JSONObject argumentsDict = commond.getArgumentsDict();
        // A missing argument object ends here silently; the page gets no callback for this case.
        if (argumentsDict == null) {
            return null;
        }
        String json = argumentsDict.toString();
        if (TextUtils.isEmpty(json)) {
            callBackToH5(commond.getCallbackTagName(), "illegal parameters");
            return null;
        }

        // Typed parse of the same JSON; the typed object supplies the values read below, and
        // argumentsDict decides which of them are applied.
        final NativeCalendarModule.CalendarParams calendarParams = ReactNativeJson.parse(json, NativeCalendarModule.CalendarParams.class);
        if (calendarParams == null) {
            callBackToH5(commond.getCallbackTagName(), "illegal parameters");
            return null;
        }

        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);
        builder.setInvokFromPlatform(CalendarInvokFromPlatform.HYBRID);

        // The raw configuration object is only taken when the typed config exists, so every
        // configuration branch below needs both to be non-null.
        final NativeCalendarModule.Configuration config = calendarParams.configuration;
        JSONObject configuration = null;
        if (config != null) {
            configuration = argumentsDict.optJSONObject("configuration");
        }

        boolean isGMT08 = false;
        // getBoolean throws for a value it cannot read as a boolean; the exception is printed and
        // isGMT08 stays false. The flag then governs every date conversion that follows.
        try {
            if ((configuration != null) && configuration.has("useCNTimeZone")) {
                isGMT08 = configuration.getBoolean("useCNTimeZone");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setGMT08(isGMT08);

        // The minimum and maximum dates are only set when given; the month count below is computed
        // from whatever the builder holds.
        if (argumentsDict.has("startDate")) {
            builder.setmMinDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.startDate, isGMT08));
        }
        if (argumentsDict.has("endDate")) {
            builder.setmMaxDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.endDate, isGMT08));
        }

        // Without a currentDate the current time is passed in as a decimal string of epoch
        // milliseconds, for example "1700000000000", through the same converter as the other
        // dates.
        if (argumentsDict.has("currentDate")) {
            builder.setCurrentDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.currentDate, isGMT08));
        } else {
            builder.setCurrentDate(CalendarPluginTask.transDateStrToCalendar(System.currentTimeMillis() + "", isGMT08));
        }

        if (argumentsDict.has("selectedDate")) {
            builder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.selectedDate, isGMT08));

        }
        // selectedDates overrides selectedDate. One entry sets the outbound date and clears the
        // return date; two or more use the first two and ignore the rest. An empty or null list
        // leaves any selectedDate from above in place.
        if (argumentsDict.has("selectedDates")) {
            List<String> selectedDates = calendarParams.selectedDates;
            if (selectedDates != null && selectedDates.size() > 0) {
                if (selectedDates.size() == 1) {
                    builder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(selectedDates.get(0), isGMT08));
                    builder.setmReturnSelectedDate(null);
                }
                if (selectedDates.size() >= 2) {
                    builder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(selectedDates.get(0), isGMT08));
                    builder.setmReturnSelectedDate(CalendarPluginTask.transDateStrToCalendar(selectedDates.get(1), isGMT08));
                }
            }
        }
        if (argumentsDict.has("firstSubTitlesForDates")) {
            builder.setFirstSubTitlesForDates(calendarParams.firstSubTitlesForDates);
        }
        if (argumentsDict.has("firstSubTitlesColorForDates")) {
            builder.setFirstSubTitlesColorForDates(calendarParams.firstSubTitlesColorForDates);
        }
        // The typed dayConfig is cast to a raw Map before being handed to the builder.
        if (argumentsDict.has("dayConfig")) {
            builder.setDayConfig((Map) calendarParams.dayConfig);
        }

        // isOpenView is forced to false when absent, so an earlier model's value is never carried
        // over.
        if (argumentsDict.has("isOpenView")) {
            builder.setIsOpenViewCalendar(calendarParams.isOpenView);
        } else {
            builder.setIsOpenViewCalendar(false);
        }

        // The singular key wins: when both leftTip and leftTips are sent, leftTips is ignored. The
        // right tips below follow the same rule.
        if (argumentsDict.has("leftTip")) {
            builder.setLeftTips(calendarParams.leftTip);
        } else if (argumentsDict.has("leftTips")) {
            builder.setLeftTips(calendarParams.leftTips);
        }
        if (argumentsDict.has("leftLabel")) {
            builder.setLeftLabel(calendarParams.leftLabel);
        }
        if (argumentsDict.has("rightTip")) {
            builder.setRightTips(calendarParams.rightTip);
        } else if (argumentsDict.has("rightTips")) {
            builder.setRightTips(calendarParams.rightTips);
        }

        if (argumentsDict.has("rightLabel")) {
            builder.setRightLabel(calendarParams.rightLabel);
        }

        // The month count adds one so both end months are shown; a duration of 3 gives 4 months,
        // and min and max in the same month give a duration of 0 and thus 1 month.
        int monthDuration = DateUtil.getCalenderMonthDuration(builder.mMinDate, builder.mMaxDate);
        builder.setnTotalMonth(monthDuration + 1);

        // These defaults survive when there is no configuration, giving theme 0 and the
        // single-date picker below.
        String colorType = "";
        String selectType = "single";
        if (configuration != null && config != null) {
            if (configuration.has("title")) {
                builder.setmTitleText(config.title);
            }
            if (configuration.has("subTitle")) {
                builder.setSubTitleText(config.subTitle);
            }
            if (configuration.has("isInland")) {
                builder.setIsInland(config.isInland);
            }
            if (configuration.has("showFestivalFilter")) {
                builder.setShowHolidayBar(config.showFestivalFilter);
            }
            if (configuration.has("showToday")) {
                builder.setShowToday(config.showToday);
            }

            if (configuration.has("showTomorrow")) {
                builder.setShowTomorrow(config.showTomorrow);
            }
            if (configuration.has("showAfterTomorrow")) {
                builder.setShowAfterTomorrow(config.showAfterTomorrow);
            }
            // The null check keeps a present-but-null showHolidayInfo from being unboxed into the
            // setter.
            if (configuration.has("showHolidayInfo") && config.showHolidayInfo != null) {
                builder.setShowVacationIcon(config.showHolidayInfo);
            }
            if (configuration.has("dateColors")) {
                builder.setDateColors(config.dateColors);
            }
            if (configuration.has("tipsMessage")) {
                builder.setTipsMessage(config.tipsMessage);
            }
            if (configuration.has("selectType")) {
                selectType = config.selectType;
            }
            if (configuration.has("colorType")) {
                colorType = config.colorType;
            }

            // One key drives both same-day flags; when it is absent or null, both flags are set to
            // false rather than left at the builder default.
            if (configuration.has("chooseSameDay") && config.chooseSameDay != null) {
                builder.setCanChooseSameDayForInterval(config.chooseSameDay);
                builder.setbCanChooseSameDay(config.chooseSameDay);
            } else {
                builder.setCanChooseSameDayForInterval(false);
                builder.setbCanChooseSameDay(false);

            }

            if (configuration.has("tipsColorType")) {
                String tipsColorType = config.tipsColorType;
                builder.setCalendarTheme(-1);
                // Only "orange", in any letter case, highlights the tips message; any other value
                // does nothing further in this branch.
                if ("orange".equalsIgnoreCase(tipsColorType)) {
                    builder.highLightTipsMessage();
                }
            }

            if (configuration.has("showDaysSubTitle")) {
                builder.setIsFourLines(config.showDaysSubTitle);
            }
            if (configuration.has("subTitleColorType")) {
                // This and the next setting write builder fields directly instead of going through
                // setters.
                builder.mSubTitleColorType = config.subTitleColorType;
            }

            if (configuration.has("reverse")) {
                builder.mIsDefaultDisable = config.reverse;
            }

            // Only "blue" (any case) maps to icon type 1; other values leave the builder default.
            if (configuration.has("tipsIconType")) {
                if ("blue".equalsIgnoreCase(config.tipsIconType))
                    builder.setTipsIconType(1);
            }

            // Only "orange" (any case) maps to theme color type 1; other values leave the default.
            if (configuration.has("themeColorType")) {
                if ("orange".equalsIgnoreCase(config.themeColorType))
                    builder.setThemeColorType(1);
            }

            if (configuration.has("isUnScrollToDayAfterReload")) {
                builder.setIsUnScrollToDayAfterReload(config.isUnScrollToDayAfterReload);
            }

            if (configuration.has("isUnSelectedClose")) {
                builder.setIsUnSelectedClose(config.isUnSelectedClose);
            }

            if (configuration.has("isUnChangeSelectedState")) {
                builder.setIsUnChangeSelectedState(config.isUnChangeSelectedState);
            }

            if (configuration.has("toastMessage")) {
                builder.setToastMessage(config.toastMessage);
            }
            if (configuration.has("bottomConfirmText")) {
                builder.setBottomConfirmText(config.bottomConfirmText);
            }

            // Matching here is case-sensitive, unlike the color keys; a value other than "single",
            // "double" or "both" leaves the confirm type unset.
            if (configuration.has("confirmSelectedType")) {
                if ("single".equals(config.confirmSelectedType)) {
                    builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.SINGLE);
                } else if ("double".equals(config.confirmSelectedType)) {
                    builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE);
                } else if ("both".equals(config.confirmSelectedType)) {
                    builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH);
                }
            }

            if (configuration.has("bottomInfo")) {
                builder.setBottomInfo(config.bottomInfo);
            }
            if (configuration.has("bottomInfoUrl")) {
                builder.setBottomInfoUrl(config.bottomInfoUrl);
            }
            if (configuration.has("floatingTopPrecent")) {
                builder.setFloatingTopPrecent(config.floatingTopPrecent);
            }
            if (configuration.has("tipsAlignmentType")) {
                builder.setTipsAlignmentType(config.tipsAlignmentType);
            }
            if (configuration.has("footerTips")) {
                builder.setFooterTips(config.footerTips);
            }
            if (configuration.has("confirmTopInfo")) {
                builder.setConfirmTopInfo(config.confirmTopInfo);
            }
            if (configuration.has("leftSelectedLabel")) {
                builder.setLeftSelectedLabel(config.leftSelectedLabel);
            }
            if (configuration.has("rightSelectedLabel")) {
                builder.setRightSelectedLabel(config.rightSelectedLabel);
            }
            if (configuration.has("someSelectedLabel")) {
                builder.setSomeSelectedLabel(config.someSelectedLabel);
            }
            // From here on, presence is judged by non-null typed fields, not by has(), so an
            // explicit JSON null is skipped.
            if (config.isSlidingSelection != null) {
                builder.setIsSlidingSelection(config.isSlidingSelection);
            }
            if (config.dismissDelayTime != null) {
                // The delay arrives in seconds and is stored in milliseconds; 1.5 gives 1500, and
                // the int cast drops any part below a millisecond, so 0.0005 gives 0.
                builder.setDismissDelayTime((int) (config.dismissDelayTime * 1000));
            }
            if (config.isSecondCanReselect != null) {
                builder.setSecondCanReselect(config.isSecondCanReselect);
            }
            if (config.anchorDate != null) {
                // The anchor date is parsed by DateUtil directly and does not take the
                // useCNTimeZone flag into account.
                builder.setAnchorDate(DateUtil.getCalendarByDateStr(config.anchorDate));
            }
            if (config.isLocalFestival != null) {
                builder.setIsLocalFestival(config.isLocalFestival);
            }
            if (config.locateInfo != null) {
                builder.setLocateInfo(config.locateInfo);
            }
            if (config.selectDisableDayTips != null) {
                builder.setSelectDisableDayTips(config.selectDisableDayTips);
            }
            if (config.showWithoutAnimation != null) {
                builder.setShowWithoutAnimation(config.showWithoutAnimation);
            }
            if (config.isBackIconArrow != null) {
                builder.setBackIconArrow(config.isBackIconArrow);
            }
        }

        // The theme is set here, after the configuration block, so this value replaces any theme
        // set inside that block: "holiday" (any case) gives 1, everything else gives 0.
        if ("holiday".equalsIgnoreCase(colorType)) {
            builder.setCalendarTheme(1);
        } else {
            builder.setCalendarTheme(0);
        }

        // "multiple" or "double" (any case) open the range picker; any other select type,
        // including the default, opens the single-date picker.
        if ("multiple".equalsIgnoreCase(selectType) || "double".equalsIgnoreCase(selectType)) {
            builder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
        } else {
            builder.setCalendarFragment(CRNSingleCanlendarFragment.class);
        }

        //设置hybrid调用
        builder.setFromH5View(true);

        // The id is the current time in milliseconds, so two parses within the same millisecond
        // share an id, and the second put replaces the first callback tag.
        final String TAG = "CRNCalendar_show_" + System.currentTimeMillis();
        builder.setId(TAG);
        // The same id goes into the model and into calendarCallbacks; the selection handlers use
        // the event's id to find this tag again.
        calendarCallbacks.put(TAG, commond.getCallbackTagName());
        return builder.creat();
    }

    /**
     * Rebuilds the date only when the model reports isGMT08 as exactly false; a null or true flag
     * returns the input Calendar as it is. The rebuilt Calendar uses the default zone with the
     * same year, month and day at 00:00:00.
     */
    private Calendar transCalendar(Calendar calendar, CtripCalendarModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendar, model}, this, changeQuickRedirect, false, 41509, new Class[]{Calendar.class, CtripCalendarModel.class});
        if (proxyResult.isSupported) {
            return (Calendar) proxyResult.result;
        }

        boolean isGMT08 = model.isGMT08() != null && !model.isGMT08() ? true : false;
        if (isGMT08) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            return calendar1;
        }
        return calendar;
    }


    /**
     * Handles a single-date selection. Removing the mapping makes each id answer once, and events
     * whose id was never registered here are dropped. "date" is 0 for no selection, otherwise the
     * converted time in milliseconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41508, new Class[]{CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent.class}).isSupported) {
            return;
        }
        String tag = calendarCallbacks.remove(event.mEventId);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (event.mResultCalendar == null) {
            data.put("date", 0);
        } else {
            Calendar temp = transCalendar(event.mResultCalendar, event.ctripCalendarModel);
            data.put("date", temp.getTimeInMillis());
        }
        // dateString is formatted from the original Calendar, not from the value rebuilt by
        // transCalendar.
        data.put("dateString", CtripCalendarUtil.calendar2yyyyMMdd(event.mResultCalendar));
        if (!StringUtil.emptyOrNull(event.holidayName)) {
            data.put("holidayName", event.holidayName);
        }
        callBackToH5(tag, data);
    }

    /**
     * Handles a range selection. When both ends are missing "date" is null. Otherwise it is a
     * two-element list of doubles, with 0.0 in place of a missing end; a left date with no right
     * date gives [leftMillis, 0.0].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41510, new Class[]{CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent.class}).isSupported) {
            return;
        }
        String tag = calendarCallbacks.remove(event.mEventId);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (event.mLeftCalendar == null && event.mRightCalendar == null) {
            data.put("date", null);
        } else {
            List<Double> list = new ArrayList<>();
            if (event.mLeftCalendar == null) {
                list.add(0 * 1.0D);
            } else {
                Calendar temp = transCalendar(event.mLeftCalendar, event.ctripCalendarModel);
                list.add(temp.getTimeInMillis() * 1.0D);
            }
            if (event.mRightCalendar == null) {
                list.add(0 * 1.0D);
            } else {
                Calendar temp = transCalendar(event.mRightCalendar, event.ctripCalendarModel);
                list.add(temp.getTimeInMillis() * 1.0D);
            }
            data.put("date", list);
        }

        // Both lists always have two slots, left then right, even when one end is missing; missing
        // holiday names become empty strings.
        List<String> dateStringList = new ArrayList<>();
        dateStringList.add(CtripCalendarUtil.calendar2yyyyMMdd(event.mLeftCalendar));
        dateStringList.add(CtripCalendarUtil.calendar2yyyyMMdd(event.mRightCalendar));
        data.put("dateString", dateStringList);

        List<String> holidayNameList = new ArrayList<>();
        holidayNameList.add(event.mLeftHolidayName == null ? "" : event.mLeftHolidayName);
        holidayNameList.add(event.mRightHolidayName == null ? "" : event.mRightHolidayName);
        data.put("holidayName", holidayNameList);

        callBackToH5(tag, data);
    }

    /**
     * 检查日历中是否存在某个日程
     */
    @JavascriptInterface
    public void isCalendarEventExist(final String dataString) {
        // Entry point for the existence check. It returns silently when the plugin is not
        // permitted or when there is no parent activity. Otherwise it requests read and write
        // calendar permissions and runs the check only after write access is confirmed.
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41514, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "isCalendarEventExist")) {
            return;
        }
        writeLog(dataString);
        final H5URLCommand commond = new H5URLCommand(dataString);
        // Kept on the plugin as the current command; each of the four calendar entry points
        // overwrites it.
        this.urlCommand = commond;

        if (this.parentActivity == null)
            return;
        // The callback decides the outcome: a granted WRITE_CALENDAR result runs the check, and
        // every other path answers with the -201 unauthorized result.
        CTPermissionHelper.requestPermissions(this.parentActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {

            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41534, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // Only the write permission is examined, matched case-insensitively by
                        // name; the read permission's result does not affect the decision.
                        if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            isCalendarEventExist(commond);
                            return;
                        }
                    }
                }
                // This call to the result builder passes three more arguments than the other entry
                // points' denial results do.
                callBackToH5(commond.getCallbackTagName(), ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权", "false", false, false));
            }

            @Override
            public void onPermissionsError(String message, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                if (PatchProxy.proxy(new Object[]{message, permission, permissionResult}, this, changeQuickRedirect, false, 41535, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                callBackToH5(commond.getCallbackTagName(), ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权", "false", false, false));
                LogUtil.e(TAG, "request permission error:" + message);
            }
        });
    }

    /**
     * Runs the existence check on mHandler. A command without arguments ends silently. A missing
     * "event" object answers -203 "Invalid arguments!", and any exception answers -203 "Server
     * error!".
     */
    public void isCalendarEventExist(final H5URLCommand commond) {
        if (PatchProxy.proxy(new Object[]{commond}, this, changeQuickRedirect, false, 41522, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41527, new Class[0]).isSupported) {
                    return;
                }
                try {
                    JSONObject dict = commond.getArgumentsDict();
                    if (dict == null) {
                        return;
                    }
                    JSONObject eventDict = dict.optJSONObject("event");
                    if (eventDict == null) {
                        JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-203)参数错误", "Invalid arguments!");
                        callBackToH5(commond.getCallbackTagName(), jsonObject);
                        return;
                    }
                    // Missing fields default to an empty title and 0 for start and end; the
                    // helper's lookup uses these three values.
                    String title = eventDict.optString("title", "");
                    long start = eventDict.optLong("start", 0);
                    long end = eventDict.optLong("end", 0);
                    JSONObject result = ctripCalendarEventHelper.isCalendarEventExist(title, start, end);
                    callBackToH5(commond.getCallbackTagName(), result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "isCalendarEventExist", e);
                    JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-203)参数错误", "Server error!");
                    callBackToH5(commond.getCallbackTagName(), jsonObject);
                }
            }
        });
    }

    /**
     * 添加日历事件
     */
    @JavascriptInterface
    public void addCalendarEvent(final String dataString) {
        // Entry point for adding an event, with the same gating as the existence check; only a
        // granted WRITE_CALENDAR result leads to addCalendarAfterPermission.
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41511, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "addCalendarEvent")) {
            return;
        }
        writeLog(dataString);
        final H5URLCommand commond = new H5URLCommand(dataString);
        this.urlCommand = commond;

        if (this.parentActivity == null)
            return;
        CTPermissionHelper.requestPermissions(this.parentActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {

            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41528, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            // The return after scheduling the add keeps the denial callback below
                            // from also being sent.
                            addCalendarAfterPermission(commond);
                            return;
                        }
                    }
                }
                // Denials here carry only the -201 message, built with the two-argument form of
                // the result builder.
                JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权");
                callBackToH5(commond.getCallbackTagName(), jsonObject);

            }

            @Override
            public void onPermissionsError(String message, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                if (PatchProxy.proxy(new Object[]{message, permission, permissionResult}, this, changeQuickRedirect, false, 41529, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权");
                callBackToH5(commond.getCallbackTagName(), jsonObject);
                LogUtil.e(TAG, "request permission error:" + message);
            }
        });
    }

    /**
     * Performs the add on mHandler; it overrides a listener method, so it is also reachable from
     * the web view as well as from the permission callback above.
     */
    @Override
    public void addCalendarAfterPermission(final H5URLCommand commond) {
        if (PatchProxy.proxy(new Object[]{commond}, this, changeQuickRedirect, false, 41519, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41538, new Class[0]).isSupported) {
                    return;
                }
                try {
                    JSONObject dict = commond.getArgumentsDict();
                    if (dict == null) {
                        return;
                    }
                    JSONObject eventDict = dict.optJSONObject("event");
                    if (eventDict == null) {
                        // Unlike the existence check, this message has no -203 prefix.
                        JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!");
                        callBackToH5(commond.getCallbackTagName(), jsonObject);
                        return;
                    }
                    String title = eventDict.optString("title", "");
                    String desc = eventDict.optString("desc", "");
                    String location = eventDict.optString("location", "");
                    long start = eventDict.optLong("start", 0);
                    long end = eventDict.optLong("end", 0);
                    // Reminders are off unless "hasAlarm" is true; remindMinutes defaults to 10
                    // when absent.
                    boolean isNeedRemind = eventDict.optBoolean("hasAlarm", false);
                    int remindMinutes = eventDict.optInt("remindMinutes", 10);
                    JSONObject result = ctripCalendarEventHelper.addEvent(title, desc, location, start, end, isNeedRemind, remindMinutes);
                    callBackToH5(commond.getCallbackTagName(), result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "addCalendarEvent", e);
                    // Exceptions from argument reading or from the helper's add both end here with
                    // the -203 "Server error!" result.
                    JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-203)参数错误", "Server error!");
                    callBackToH5(commond.getCallbackTagName(), jsonObject);
                }

            }
        });
    }

    /**
     * 修改日历事件
     */
    @JavascriptInterface
    public void updateCalendarEvent(final String dataString) {
        // Entry point for updating an event; gating and denial answers match addCalendarEvent, and
        // a granted WRITE_CALENDAR result leads to updateCalendarAfterPermission.
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41512, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "updateCalendarEvent")) {
            return;
        }
        writeLog(dataString);
        final H5URLCommand commond = new H5URLCommand(dataString);
        this.urlCommand = commond;

        if (this.parentActivity == null)
            return;
        CTPermissionHelper.requestPermissions(this.parentActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {

            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41530, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            updateCalendarAfterPermission(commond);
                            return;
                        }
                    }
                }
                JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权");
                callBackToH5(commond.getCallbackTagName(), jsonObject);
            }

            @Override
            public void onPermissionsError(String message, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                if (PatchProxy.proxy(new Object[]{message, permission, permissionResult}, this, changeQuickRedirect, false, 41531, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权");
                callBackToH5(commond.getCallbackTagName(), jsonObject);
                LogUtil.e(TAG, "request permission error:" + message);
            }
        });
    }

    /**
     * Performs the update on mHandler, reading the same fields and defaults as the add. The
     * helper's updateEvent takes no event id, so the event is identified only through these
     * values.
     */
    public void updateCalendarAfterPermission(final H5URLCommand commond) {
        if (PatchProxy.proxy(new Object[]{commond}, this, changeQuickRedirect, false, 41520, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41539, new Class[0]).isSupported) {
                    return;
                }
                try {
                    JSONObject dict = commond.getArgumentsDict();
                    if (dict == null) {
                        return;
                    }
                    JSONObject eventDict = dict.optJSONObject("event");
                    if (eventDict == null) {
                        JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!");
                        callBackToH5(commond.getCallbackTagName(), jsonObject);
                        return;
                    }
                    String title = eventDict.optString("title", "");
                    String desc = eventDict.optString("desc", "");
                    String location = eventDict.optString("location", "");
                    long start = eventDict.optLong("start", 0);
                    long end = eventDict.optLong("end", 0);
                    boolean isNeedRemind = eventDict.optBoolean("hasAlarm", false);
                    int remindMinutes = eventDict.optInt("remindMinutes", 10);
                    JSONObject result = ctripCalendarEventHelper.updateEvent(title, desc, location, start, end, isNeedRemind, remindMinutes);
                    callBackToH5(commond.getCallbackTagName(), result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "updateCalendarEvent", e);
                    JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-203)参数错误", "Server error!");
                    callBackToH5(commond.getCallbackTagName(), jsonObject);
                }
            }
        });
    }

    /**
     * 删除日历中的事件
     */
    @JavascriptInterface
    public void removeCalendarEvent(final String dataString) {
        // Entry point for removing an event; gating and denial answers match the other calendar
        // calls, ending in removeCalendarAfterPermission.
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41513, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "removeCalendarEvent")) {
            return;
        }
        writeLog(dataString);
        final H5URLCommand commond = new H5URLCommand(dataString);
        this.urlCommand = commond;

        if (this.parentActivity == null)
            return;
        CTPermissionHelper.requestPermissions(this.parentActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {

            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41532, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            removeCalendarAfterPermission(commond);
                            return;
                        }
                    }
                }
                JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权");
                callBackToH5(commond.getCallbackTagName(), jsonObject);

            }

            @Override
            public void onPermissionsError(String message, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                if (PatchProxy.proxy(new Object[]{message, permission, permissionResult}, this, changeQuickRedirect, false, 41533, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "(-201)未授权");
                callBackToH5(commond.getCallbackTagName(), jsonObject);
                LogUtil.e(TAG, "request permission error:" + message);
            }
        });
    }

    /**
     * Performs the removal on mHandler using only title, start and end, each defaulting to empty
     * or 0.
     */
    public void removeCalendarAfterPermission(final H5URLCommand commond) {
        if (PatchProxy.proxy(new Object[]{commond}, this, changeQuickRedirect, false, 41521, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41540, new Class[0]).isSupported) {
                    return;
                }
                try {
                    JSONObject dict = commond.getArgumentsDict();
                    if (dict == null) {
                        return;
                    }
                    JSONObject eventDict = dict.optJSONObject("event");
                    if (eventDict == null) {
                        JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!");
                        callBackToH5(commond.getCallbackTagName(), jsonObject);
                        return;
                    }
                    String title = eventDict.optString("title", "");
                    long start = eventDict.optLong("start", 0);
                    long end = eventDict.optLong("end", 0);
                    JSONObject result = ctripCalendarEventHelper.removeEvent(title, start, end);
                    callBackToH5(commond.getCallbackTagName(), result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "removeCalendarEvent", e);
                    // The failure answer here is plain "Server error!" with no -203 code, unlike
                    // the other three operations.
                    JSONObject jsonObject = ctripCalendarEventHelper.getJSONObjectResult(0, "Server error!");
                    callBackToH5(commond.getCallbackTagName(), jsonObject);
                }
            }
        });
    }

    /**
     * Logs and parses on mHandler, then opens the picker from parentActivity. When parsing returns
     * null nothing is shown; the parse has already answered the page where it could.
     */
    @JavascriptInterface
    public void showCalendar(final String dataString) {
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41506, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "showCalendar")) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41526, new Class[0]).isSupported) {
                    return;
                }
                logIntParams(dataString, false);
                CtripCalendarModel ctripCalendarModel = parseCtripCalendarModel(dataString);
                if (ctripCalendarModel != null) {
                    CtripCalendarManager.goCalendar(parentActivity, ctripCalendarModel);
                }
            }
        });

    }

    /**
     * Unlike showCalendar, this parses on the calling thread. A successful parse is posted as an
     * event for an open picker to take. Each refresh registers another callback id in
     * calendarCallbacks.
     */
    @JavascriptInterface
    public void refreshCalendarWithParas(final String dataString) {
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41516, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "refreshCalendarWithParas")) {
            return;
        }
        logReloadParams(dataString, false);
        CtripCalendarModel ctripCalendarModel = parseCtripCalendarModel(dataString);
        if (ctripCalendarModel != null) {
            CtripEventBus.post(ctripCalendarModel);
        }
    }

    /**
     * Parses the tips model and posts it on the event bus without checking the parse result.
     */
    @JavascriptInterface
    public void showSelectTips(final String json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 41515, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "showSelectTips")) {
            return;
        }
        CtripCalendarSelectTipsModel model = ReactNativeJson.parse(json, CtripCalendarSelectTipsModel.class);
        CtripEventBus.post(model);
    }

    /**
     * Posts the confirm-top-info event only when the JSON parses; otherwise the call does nothing
     * and sends no answer.
     */
    @JavascriptInterface
    public void updateConfirmTopInfo(final String json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 41517, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "updateConfirmTopInfo")) {
            return;
        }
        CRNIntervalCanlendarFragment.ConfirmTopInfoEvent confirmTopInfoEvent = ReactNativeJson.parse(json, CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class);
        if (confirmTopInfoEvent != null) {
            CtripEventBus.post(confirmTopInfoEvent);
        }
    }

    /**
     * Requests holidays for a city and answers asynchronously. The callback tag is recovered by
     * re-parsing dataString in each callback. Errors answer {"isSuccess":0}.
     */
    @JavascriptInterface
    public void abroadHolidaysRequest(final String dataString) {
        if (PatchProxy.proxy(new Object[]{dataString}, this, changeQuickRedirect, false, 41518, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "abroadHolidaysRequest")) {
            return;
        }
        CtripHolidayUtil.CityHolidayRequestModel model = ReactNativeJson.parse(dataString, CtripHolidayUtil.CityHolidayRequestModel.class);
        CtripHolidayUtil.requestAbroadCityHoliday(model, new CtripHolidayUtil.OnAbroadCityHolidayCallBack() {
            @Override
            public void onErro() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41537, new Class[0]).isSupported) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("isSuccess", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                H5URLCommand command = new H5URLCommand(dataString);
                callBackToH5(command.getCallbackTagName(), result);
            }

            @Override
            public void onResult(Map<String, CtripHolidayUtil.CityHolidayCell> cell) {
                if (PatchProxy.proxy(new Object[]{cell}, this, changeQuickRedirect, false, 41536, new Class[]{Map.class}).isSupported) {
                    return;
                }
                JSONObject result = new JSONObject();
                JSONObject dateMap = new JSONObject();
                for (String key : cell.keySet()) {
                    try {
                        JSONObject temp = new JSONObject();
                        CtripHolidayUtil.CityHolidayCell holidayCell = cell.get(key);
                        temp.put("name", holidayCell.name);
                        temp.put("isStart", holidayCell.isStart);
                        dateMap.put(key, temp);
                    } catch (Exception e) {
                    }
                }
                try {
                    result.put("isSuccess", 1);
                    result.put("holidays", dateMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                H5URLCommand command = new H5URLCommand(dataString);
                callBackToH5(command.getCallbackTagName(), result);
            }
        });
    }
}
