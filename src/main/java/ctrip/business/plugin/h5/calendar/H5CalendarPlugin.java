/*
 * Bridges a hybrid web page to native calendar features: methods called from JavaScript add,
 * update, remove and look up device calendar events, fetch holiday data for abroad cities, and
 * open or refresh a date-picker screen. The event operations first request calendar read and write
 * permission. They then post their work to mHandler, where CtripCalendarEventHelper carries it
 * out, and the JSON result goes back through the page's callback tag. showCalendar turns the
 * page's JSON arguments into a CtripCalendarModel and stores a generated calendar id against the
 * callback tag in calendarCallbacks. When the picker later posts a single or interval selection
 * event on the event bus, the matching handler removes that entry and sends the chosen dates back
 * to the page. The object registers on the event bus when it is constructed and unregisters in
 * onActivityDestroyed, so selection events reach it only between those two points.
 */
package ctrip.business.plugin.h5.calendar;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.collection.ArrayMap;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.view.h5.interfaces.H5CalendarEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.ui.ctcalendar.CtripCalendarEventHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.model.CalendarLocateInfo;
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
 * Each public method begins with a PatchProxy check: when the check reports isSupported, the
 * method returns the proxied result and its own body does not run.
 */
@ProguardKeep
@SuppressLint({"NewApi"})
public class H5CalendarPlugin extends H5Plugin implements H5CalendarEventListener {
    public static final String CALENDARCONFIRMSELECTED_TAG = "CalendarConfirmSelected";
    public static final String FIRST_DATEPICKED_TAG = "CalendarFirstDatePicked";
    public static final String SECOND_DATEPICKED_TAG = "CalendarSecondDatePicked";
    public static ChangeQuickRedirect changeQuickRedirect;
    // Created by initHelper from mContext; every event add, update, remove and exist call, and
    // every error payload built from getJSONObjectResult, goes through this helper.
    public CtripCalendarEventHelper ctripCalendarEventHelper;
    // Log tag passed to LogUtil.e in every error path of the event operations.
    public String TAG = "Calendar_a";
    // Maps a generated calendar id to the H5 callback tag that should receive the selection
    // result. An entry is added by parseCtripCalendarModel and removed by the first selection
    // event carrying that id, so each picker answers its page at most once.
    private ArrayMap<String, String> calendarCallbacks = new ArrayMap<>();

    // Every constructor ends in initHelper, so the event helper exists and the bus registration is
    // made whichever constructor is used.
    public H5CalendarPlugin() {
        initHelper();
    }

    // JavaScript entry point that reports whether a matching event exists; the real lookup runs in
    // the H5URLCommand overload, and only after calendar permission is granted.
    @JavascriptInterface
    public void isCalendarEventExist(String paramString) {
        if (PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 41476, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(paramString);
        // Also stored in the inherited urlCommand field; the final local copy is the one the
        // permission callbacks capture.
        final H5URLCommand h5URLCommand = urlCommand = new H5URLCommand(paramString);
        // With no hosting activity, no permission request is made and the page gets no callback at
        // all.
        if (this.h5Activity != null) {
            CTPermissionHelper.requestPermissions(this.h5Activity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                    if (!PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 41496, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        // Success needs WRITE_CALENDAR to appear with a grantResult of 0; a
                        // granted READ_CALENDAR alone does not count. For example, results [READ
                        // granted, WRITE denied] fall through the loop to the denial callback.
                        if (permissions != null && permissions.length > 0 && permissionResults != null && permissionResults.length > 0) {
                            for (int i = 0; i < permissions.length; i++) {
                                if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && permissionResults[i].grantResult == 0) {
                                    H5CalendarPlugin.this.isCalendarEventExist(h5URLCommand);
                                    return;
                                }
                            }
                        }
                        // Denial, or an empty or missing result array, answers the page with the
                        // fixed message that begins with (-201).
                        H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                    }
                }

                @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                    if (!PatchProxy.proxy(new Object[]{message, permissions, permissionResults}, this, changeQuickRedirect, false, 41497, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        // A permission error answers with the same (-201) message as a denial, so
                        // the page cannot tell the two apart; the message is logged only here.
                        H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                        LogUtil.e(H5CalendarPlugin.this.TAG, "request permission error:" + message);
                    }
                }
            });
        }
    }

    public H5CalendarPlugin(H5WebView h5WebView) {
        super(h5WebView);
        initHelper();
    }

    // Runs after permission is granted; the work is posted to mHandler rather than done on the
    // caller's thread.
    public void isCalendarEventExist(final H5URLCommand h5URLCommand) {
        if (!PatchProxy.proxy(new Object[]{h5URLCommand}, this, changeQuickRedirect, false, 41484, new Class[]{H5URLCommand.class}).isSupported) {
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41489, new Class[0]).isSupported) {
                        try {
                            // When the command has no arguments the runnable ends silently and the
                            // page gets no callback.
                            JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                            if (argumentsDict != null) {
                                JSONObject optJSONObject = argumentsDict.optJSONObject("event");
                                // The arguments must hold an "event" object; without it the page
                                // gets a result with code 0 and "Invalid arguments!".
                                if (optJSONObject == null) {
                                    H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!"));
                                    return;
                                }
                                // Missing fields fall back to an empty title and start and end
                                // times of 0, which are passed to the helper unchanged.
                                JSONObject isCalendarEventExist = H5CalendarPlugin.this.ctripCalendarEventHelper.isCalendarEventExist(optJSONObject.optString("title", ""), optJSONObject.optLong("start", 0), optJSONObject.optLong("end", 0));
                                H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), isCalendarEventExist);
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from the helper is logged and answered
                            // with code 0 and "Server error!", so the page always hears back once
                            // arguments exist.
                            LogUtil.e(H5CalendarPlugin.this.TAG, "isCalendarEventExist", e);
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Server error!"));
                        }
                    }
                }
            });
        }
    }

    public H5CalendarPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
        initHelper();
    }

    private void initHelper() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41466, new Class[0]).isSupported) {
            // The helper is built from mContext as it stands when the constructor runs.
            this.ctripCalendarEventHelper = new CtripCalendarEventHelper(this.mContext);
            // Registration is needed for the two onCalendarChooseEvent subscribers to receive
            // picker results; onActivityDestroyed undoes it.
            CtripEventBus.register(this);
        }
    }

    // Builds the picker model from the page's raw command string and records the callback id. It
    // returns null with no callback when there are no arguments, and null with an "illegal
    // parameters" callback when the typed parse fails.
    private CtripCalendarModel parseCtripCalendarModel(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41469, new Class[]{String.class});
        if (proxy.isSupported) {
            return (CtripCalendarModel) proxy.result;
        }
        // Arguments are read twice: calendarParams gives typed values, while the raw argumentsDict
        // and configuration JSON are used with has() to tell whether a key was sent at all.
        H5URLCommand h5URLCommand = new H5URLCommand(str);
        JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
        if (argumentsDict == null) {
            return null;
        }
        String argumentsJson = argumentsDict.toString();
        if (TextUtils.isEmpty(argumentsJson)) {
            callBackToH5(h5URLCommand.getCallbackTagName(), "illegal parameters");
            return null;
        }
        // The same parameter class as the React Native calendar module is reused, so both callers
        // accept the same JSON shape.
        NativeCalendarModule.CalendarParams calendarParams = ReactNativeJson.parse(argumentsJson, NativeCalendarModule.CalendarParams.class);
        if (calendarParams == null) {
            callBackToH5(h5URLCommand.getCallbackTagName(), "illegal parameters");
            return null;
        }
        CtripCalendarModel.CalendarSelectExchangeModelBuilder calendarSelectExchangeModelBuilder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);
        calendarSelectExchangeModelBuilder.setInvokFromPlatform(CalendarInvokFromPlatform.HYBRID);
        NativeCalendarModule.Configuration configuration = calendarParams.configuration;
        // The raw configuration JSON is read only when the typed configuration parsed; otherwise
        // every configuration option below is skipped.
        JSONObject optJSONObject = configuration != null ? argumentsDict.optJSONObject("configuration") : null;
        boolean useCNTimeZone = false;
        try {
            // The time-zone flag has to be known before any date string is converted, because each
            // transDateStrToCalendar call takes it. A malformed value falls back to false.
            if (optJSONObject != null && optJSONObject.has("useCNTimeZone")) {
                useCNTimeZone = optJSONObject.getBoolean("useCNTimeZone");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            useCNTimeZone = false;
        }
        calendarSelectExchangeModelBuilder.setGMT08(useCNTimeZone);
        // Optional bounds: when startDate or endDate is absent, the builder keeps whatever minimum
        // or maximum it already had.
        if (argumentsDict.has("startDate")) {
            calendarSelectExchangeModelBuilder.setmMinDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.startDate, useCNTimeZone));
        }
        if (argumentsDict.has("endDate")) {
            calendarSelectExchangeModelBuilder.setmMaxDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.endDate, useCNTimeZone));
        }
        String colorType = "";
        if (argumentsDict.has("currentDate")) {
            calendarSelectExchangeModelBuilder.setCurrentDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.currentDate, useCNTimeZone));
        } else {
            // With no currentDate, the current epoch milliseconds are passed as a decimal string
            // through the same converter as the page's own dates.
            calendarSelectExchangeModelBuilder.setCurrentDate(CalendarPluginTask.transDateStrToCalendar("" + System.currentTimeMillis(), useCNTimeZone));
        }
        if (argumentsDict.has("selectedDate")) {
            calendarSelectExchangeModelBuilder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.selectedDate, useCNTimeZone));
        }
        // Runs after selectedDate, so a non-empty selectedDates list replaces it. One entry sets
        // the start and clears the return date; two or more use only the first two, so
        // ["a","b","c"] yields start a and return b. An empty or null list changes nothing.
        if (argumentsDict.has("selectedDates")) {
            List<String> list = calendarParams.selectedDates;
            if (list != null && list.size() > 0) {
                if (list.size() == 1) {
                    calendarSelectExchangeModelBuilder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(list.get(0), useCNTimeZone));
                    calendarSelectExchangeModelBuilder.setmReturnSelectedDate(null);
                }
                if (list.size() >= 2) {
                    calendarSelectExchangeModelBuilder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(list.get(0), useCNTimeZone));
                    calendarSelectExchangeModelBuilder.setmReturnSelectedDate(CalendarPluginTask.transDateStrToCalendar(list.get(1), useCNTimeZone));
                }
            }
        }
        if (argumentsDict.has("firstSubTitlesForDates")) {
            calendarSelectExchangeModelBuilder.setFirstSubTitlesForDates(calendarParams.firstSubTitlesForDates);
        }
        if (argumentsDict.has("firstSubTitlesColorForDates")) {
            calendarSelectExchangeModelBuilder.setFirstSubTitlesColorForDates(calendarParams.firstSubTitlesColorForDates);
        }
        // Untyped cast: the dayConfig map is passed to the builder as a raw Map.
        if (argumentsDict.has("dayConfig")) {
            calendarSelectExchangeModelBuilder.setDayConfig((Map) calendarParams.dayConfig);
        }
        if (argumentsDict.has("isOpenView")) {
            calendarSelectExchangeModelBuilder.setIsOpenViewCalendar(calendarParams.isOpenView);
        } else {
            calendarSelectExchangeModelBuilder.setIsOpenViewCalendar(false);
        }
        // The singular key wins: when both leftTip and leftTips are sent, leftTips is ignored; the
        // right side follows the same rule.
        if (argumentsDict.has("leftTip")) {
            calendarSelectExchangeModelBuilder.setLeftTips(calendarParams.leftTip);
        } else if (argumentsDict.has("leftTips")) {
            calendarSelectExchangeModelBuilder.setLeftTips(calendarParams.leftTips);
        }
        if (argumentsDict.has("leftLabel")) {
            calendarSelectExchangeModelBuilder.setLeftLabel(calendarParams.leftLabel);
        }
        if (argumentsDict.has("rightTip")) {
            calendarSelectExchangeModelBuilder.setRightTips(calendarParams.rightTip);
        } else if (argumentsDict.has("rightTips")) {
            calendarSelectExchangeModelBuilder.setRightTips(calendarParams.rightTips);
        }
        if (argumentsDict.has("rightLabel")) {
            calendarSelectExchangeModelBuilder.setRightLabel(calendarParams.rightLabel);
        }
        // The month count includes both end months: when the helper returns a difference of 2
        // between the minimum and maximum dates, 3 months are shown.
        calendarSelectExchangeModelBuilder.setnTotalMonth(DateUtil.getCalenderMonthDuration(calendarSelectExchangeModelBuilder.mMinDate, calendarSelectExchangeModelBuilder.mMaxDate) + 1);
        // Both defaults apply when no configuration was sent: single selection and an empty
        // colorType, which later picks theme 0.
        String selectType = "single";
        // Each option below is applied only when its key is present in the raw configuration JSON,
        // so an absent key leaves the builder's own default in place.
        if (optJSONObject != null && configuration != null) {
            if (optJSONObject.has("title")) {
                calendarSelectExchangeModelBuilder.setmTitleText(configuration.title);
            }
            if (optJSONObject.has("subTitle")) {
                calendarSelectExchangeModelBuilder.setSubTitleText(configuration.subTitle);
            }
            if (optJSONObject.has("isInland")) {
                calendarSelectExchangeModelBuilder.setIsInland(configuration.isInland);
            }
            if (optJSONObject.has("showFestivalFilter")) {
                calendarSelectExchangeModelBuilder.setShowHolidayBar(configuration.showFestivalFilter);
            }
            if (optJSONObject.has("showToday")) {
                calendarSelectExchangeModelBuilder.setShowToday(configuration.showToday);
            }
            if (optJSONObject.has("showTomorrow")) {
                calendarSelectExchangeModelBuilder.setShowTomorrow(configuration.showTomorrow);
            }
            if (optJSONObject.has("showAfterTomorrow")) {
                calendarSelectExchangeModelBuilder.setShowAfterTomorrow(configuration.showAfterTomorrow);
            }
            // Unlike the plain flags, the vacation icon is set only when the value is both present
            // and non-null.
            if (optJSONObject.has("showHolidayInfo")) {
                Boolean showHolidayInfo = configuration.showHolidayInfo;
                if (showHolidayInfo != null) {
                    calendarSelectExchangeModelBuilder.setShowVacationIcon(showHolidayInfo);
                }
            }
            if (optJSONObject.has("dateColors")) {
                calendarSelectExchangeModelBuilder.setDateColors(configuration.dateColors);
            }
            if (optJSONObject.has("tipsMessage")) {
                calendarSelectExchangeModelBuilder.setTipsMessage(configuration.tipsMessage);
            }
            // A selectType key sent as JSON null becomes null here and later falls to the
            // single-date picker.
            selectType = optJSONObject.has("selectType") ? configuration.selectType : "single";
            if (optJSONObject.has("colorType")) {
                colorType = configuration.colorType;
            }
            Boolean chooseSameDay;
            // One value drives both the interval and the single-day same-day flags; a missing or
            // null chooseSameDay sets both to false.
            if (optJSONObject.has("chooseSameDay") && (chooseSameDay = configuration.chooseSameDay) != null) {
                calendarSelectExchangeModelBuilder.setCanChooseSameDayForInterval(chooseSameDay);
                calendarSelectExchangeModelBuilder.setbCanChooseSameDay(configuration.chooseSameDay);
            } else {
                calendarSelectExchangeModelBuilder.setCanChooseSameDayForInterval(false);
                calendarSelectExchangeModelBuilder.setbCanChooseSameDay(false);
            }
            // Any tipsColorType sets theme -1, and only "orange" (any case) also highlights the
            // tips message.
            if (optJSONObject.has("tipsColorType")) {
                String tipsColorType = configuration.tipsColorType;
                calendarSelectExchangeModelBuilder.setCalendarTheme(-1);
                if ("orange".equalsIgnoreCase(tipsColorType)) {
                    calendarSelectExchangeModelBuilder.highLightTipsMessage();
                }
            }
            if (optJSONObject.has("showDaysSubTitle")) {
                calendarSelectExchangeModelBuilder.setIsFourLines(configuration.showDaysSubTitle);
            }
            // These two are written straight to builder fields instead of through setters.
            if (optJSONObject.has("subTitleColorType")) {
                calendarSelectExchangeModelBuilder.mSubTitleColorType = configuration.subTitleColorType;
            }
            if (optJSONObject.has("reverse")) {
                calendarSelectExchangeModelBuilder.mIsDefaultDisable = configuration.reverse;
            }
            // Only "blue" and "orange" (any case) are recognised for the icon and theme colour
            // types; any other value leaves the builder unchanged.
            if (optJSONObject.has("tipsIconType") && "blue".equalsIgnoreCase(configuration.tipsIconType)) {
                calendarSelectExchangeModelBuilder.setTipsIconType(1);
            }
            if (optJSONObject.has("themeColorType") && "orange".equalsIgnoreCase(configuration.themeColorType)) {
                calendarSelectExchangeModelBuilder.setThemeColorType(1);
            }
            if (optJSONObject.has("isUnScrollToDayAfterReload")) {
                calendarSelectExchangeModelBuilder.setIsUnScrollToDayAfterReload(configuration.isUnScrollToDayAfterReload);
            }
            if (optJSONObject.has("isUnSelectedClose")) {
                calendarSelectExchangeModelBuilder.setIsUnSelectedClose(configuration.isUnSelectedClose);
            }
            if (optJSONObject.has("isUnChangeSelectedState")) {
                calendarSelectExchangeModelBuilder.setIsUnChangeSelectedState(configuration.isUnChangeSelectedState);
            }
            if (optJSONObject.has("toastMessage")) {
                calendarSelectExchangeModelBuilder.setToastMessage(configuration.toastMessage);
            }
            if (optJSONObject.has("bottomConfirmText")) {
                calendarSelectExchangeModelBuilder.setBottomConfirmText(configuration.bottomConfirmText);
            }
            // Exact, case-sensitive matching: "Single" or any unknown value leaves the confirm
            // type untouched.
            if (optJSONObject.has("confirmSelectedType")) {
                if ("single".equals(configuration.confirmSelectedType)) {
                    calendarSelectExchangeModelBuilder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.SINGLE);
                } else if ("double".equals(configuration.confirmSelectedType)) {
                    calendarSelectExchangeModelBuilder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE);
                } else if ("both".equals(configuration.confirmSelectedType)) {
                    calendarSelectExchangeModelBuilder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH);
                }
            }
            if (optJSONObject.has("bottomInfo")) {
                calendarSelectExchangeModelBuilder.setBottomInfo(configuration.bottomInfo);
            }
            if (optJSONObject.has("bottomInfoUrl")) {
                calendarSelectExchangeModelBuilder.setBottomInfoUrl(configuration.bottomInfoUrl);
            }
            if (optJSONObject.has("floatingTopPrecent")) {
                calendarSelectExchangeModelBuilder.setFloatingTopPrecent(configuration.floatingTopPrecent);
            }
            if (optJSONObject.has("tipsAlignmentType")) {
                calendarSelectExchangeModelBuilder.setTipsAlignmentType(configuration.tipsAlignmentType);
            }
            if (optJSONObject.has("footerTips")) {
                calendarSelectExchangeModelBuilder.setFooterTips(configuration.footerTips);
            }
            if (optJSONObject.has("confirmTopInfo")) {
                calendarSelectExchangeModelBuilder.setConfirmTopInfo(configuration.confirmTopInfo);
            }
            if (optJSONObject.has("leftSelectedLabel")) {
                calendarSelectExchangeModelBuilder.setLeftSelectedLabel(configuration.leftSelectedLabel);
            }
            if (optJSONObject.has("rightSelectedLabel")) {
                calendarSelectExchangeModelBuilder.setRightSelectedLabel(configuration.rightSelectedLabel);
            }
            if (optJSONObject.has("someSelectedLabel")) {
                calendarSelectExchangeModelBuilder.setSomeSelectedLabel(configuration.someSelectedLabel);
            }
            // From here on, options are applied when the typed value is non-null rather than when
            // the key is present, so a key sent as JSON null is skipped.
            Boolean isSlidingSelection = configuration.isSlidingSelection;
            if (isSlidingSelection != null) {
                calendarSelectExchangeModelBuilder.setIsSlidingSelection(isSlidingSelection);
            }
            Double dismissDelayTime = configuration.dismissDelayTime;
            // The cast truncates after scaling, so 1.25 becomes 1250 and 0.0004 becomes 0.
            if (dismissDelayTime != null) {
                // seconds to milliseconds
                calendarSelectExchangeModelBuilder.setDismissDelayTime((int) (dismissDelayTime.doubleValue() * 1000.0d));
            }
            Boolean isSecondCanReselect = configuration.isSecondCanReselect;
            if (isSecondCanReselect != null) {
                calendarSelectExchangeModelBuilder.setSecondCanReselect(isSecondCanReselect);
            }
            // The anchor date is parsed by DateUtil without the useCNTimeZone flag used for the
            // other dates.
            String anchorDate = configuration.anchorDate;
            if (anchorDate != null) {
                calendarSelectExchangeModelBuilder.setAnchorDate(DateUtil.getCalendarByDateStr(anchorDate));
            }
            Boolean isLocalFestival = configuration.isLocalFestival;
            if (isLocalFestival != null) {
                calendarSelectExchangeModelBuilder.setIsLocalFestival(isLocalFestival);
            }
            CalendarLocateInfo calendarLocateInfo = configuration.locateInfo;
            if (calendarLocateInfo != null) {
                calendarSelectExchangeModelBuilder.setLocateInfo(calendarLocateInfo);
            }
            String selectDisableDayTips = configuration.selectDisableDayTips;
            if (selectDisableDayTips != null) {
                calendarSelectExchangeModelBuilder.setSelectDisableDayTips(selectDisableDayTips);
            }
            Boolean showWithoutAnimation = configuration.showWithoutAnimation;
            if (showWithoutAnimation != null) {
                calendarSelectExchangeModelBuilder.setShowWithoutAnimation(showWithoutAnimation);
            }
            Boolean isBackIconArrow = configuration.isBackIconArrow;
            if (isBackIconArrow != null) {
                calendarSelectExchangeModelBuilder.setBackIconArrow(isBackIconArrow);
            }
        }
        // This theme call comes after the configuration block, so it decides the theme the model
        // is built with: "holiday" in any case gives 1, anything else, including the empty
        // default, gives 0.
        if ("holiday".equalsIgnoreCase(colorType)) {
            calendarSelectExchangeModelBuilder.setCalendarTheme(1);
        } else {
            calendarSelectExchangeModelBuilder.setCalendarTheme(0);
        }
        // "multiple" or "double" in any case selects the interval picker; every other value,
        // including null, selects the single-date picker, and the matching selection event type
        // follows from this choice.
        if (!"multiple".equalsIgnoreCase(selectType) && !"double".equalsIgnoreCase(selectType)) {
            calendarSelectExchangeModelBuilder.setCalendarFragment(CRNSingleCanlendarFragment.class);
        } else {
            calendarSelectExchangeModelBuilder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
        }
        // Marks the model as opened from a web view.
        calendarSelectExchangeModelBuilder.setFromH5View(true);
        // The id is unique only per millisecond: two models built in the same millisecond share
        // it, and the later put replaces the earlier callback tag.
        String calendarId = "CRNCalendar_show_" + System.currentTimeMillis();
        calendarSelectExchangeModelBuilder.setId(calendarId);
        // The id travels inside the model and comes back as mEventId on the selection event, which
        // is how the subscribers find this callback tag.
        this.calendarCallbacks.put(calendarId, h5URLCommand.getCallbackTagName());
        return calendarSelectExchangeModelBuilder.creat();
    }

    // Converts a picked Calendar for the page's result according to the model's GMT+8 flag.
    private Calendar transCalendar(Calendar calendar, CtripCalendarModel ctripCalendarModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendar, ctripCalendarModel}, this, changeQuickRedirect, false, 41471, new Class[]{Calendar.class, CtripCalendarModel.class});
        if (proxy.isSupported) {
            return (Calendar) proxy.result;
        }
        // Outside the CN time zone only the date is kept, at local midnight
        if (!(ctripCalendarModel.isGMT08() == null || ctripCalendarModel.isGMT08().booleanValue())) {
            Calendar instance = Calendar.getInstance();
            // Calendar field codes 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so only the picked
            // date is copied into a fresh instance in the device time zone.
            instance.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
            return instance;
        }
        // A null or true GMT+8 flag returns the picked Calendar object itself, unchanged.
        return calendar;
    }

    // Parses the page's JSON into a holiday request and answers asynchronously through the holiday
    // utility's callback.
    @JavascriptInterface
    public void abroadHolidaysRequest(final String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41480, new Class[]{String.class}).isSupported) {
            CtripHolidayUtil.requestAbroadCityHoliday((CtripHolidayUtil.CityHolidayRequestModel) ReactNativeJson.parse(str, CtripHolidayUtil.CityHolidayRequestModel.class), new CtripHolidayUtil.OnAbroadCityHolidayCallBack() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.base.ui.ctcalendar.CtripHolidayUtil.OnAbroadCityHolidayCallBack
                public void onResult(Map<String, CtripHolidayUtil.CityHolidayCell> map) {
                    if (!PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 41498, new Class[]{Map.class}).isSupported) {
                        JSONObject result = new JSONObject();
                        JSONObject holidaysJson = new JSONObject();
                        // Result shape: isSuccess 1 plus a holidays object keyed like the input
                        // map, each value holding name and isStart.
                        for (String key : map.keySet()) {
                            try {
                                JSONObject holidayJson = new JSONObject();
                                // An entry that throws, for example because its cell is null, is
                                // skipped and leaves the others in place.
                                CtripHolidayUtil.CityHolidayCell cityHolidayCell = map.get(key);
                                holidayJson.put("name", cityHolidayCell.name);
                                holidayJson.put("isStart", cityHolidayCell.isStart);
                                holidaysJson.put(key, holidayJson);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            result.put("isSuccess", 1);
                            result.put("holidays", holidaysJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The callback tag is parsed again from the original string, because the
                        // request model does not carry it.
                        H5CalendarPlugin.this.callBackToH5(new H5URLCommand(str).getCallbackTagName(), result);
                    }
                }

                // Failure answers with only isSuccess 0 and no holidays object.
                @Override // ctrip.base.ui.ctcalendar.CtripHolidayUtil.OnAbroadCityHolidayCallBack
                public void onErro() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41499, new Class[0]).isSupported) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("isSuccess", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        H5CalendarPlugin.this.callBackToH5(new H5URLCommand(str).getCallbackTagName(), result);
                    }
                }
            });
        }
    }

    // Listener method run once write permission is granted; it is also the step addCalendarEvent's
    // permission callback calls.
    @Override
    public void addCalendarAfterPermission(final H5URLCommand h5URLCommand) {
        if (!PatchProxy.proxy(new Object[]{h5URLCommand}, this, changeQuickRedirect, false, 41481, new Class[]{H5URLCommand.class}).isSupported) {
            // Same flow as the lookup: no arguments means no callback, a missing event object
            // gives "Invalid arguments!", and an exception gives "Server error!".
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41500, new Class[0]).isSupported) {
                        try {
                            JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                            if (argumentsDict != null) {
                                JSONObject optJSONObject = argumentsDict.optJSONObject("event");
                                if (optJSONObject == null) {
                                    H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!"));
                                    return;
                                }
                                // Defaults for absent fields: empty title, description and
                                // location, times of 0, no alarm and a 10-minute reminder.
                                JSONObject addEvent = H5CalendarPlugin.this.ctripCalendarEventHelper.addEvent(optJSONObject.optString("title", ""), optJSONObject.optString("desc", ""), optJSONObject.optString("location", ""), optJSONObject.optLong("start", 0), optJSONObject.optLong("end", 0), optJSONObject.optBoolean("hasAlarm", false), optJSONObject.optInt("remindMinutes", 10));
                                H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), addEvent);
                            }
                        } catch (Exception e) {
                            LogUtil.e(H5CalendarPlugin.this.TAG, "addCalendarEvent", e);
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Server error!"));
                        }
                    }
                }
            });
        }
    }

    // JavaScript entry point for adding an event; it follows the same permission path as the
    // lookup and continues in addCalendarAfterPermission.
    @JavascriptInterface
    public void addCalendarEvent(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41473, new Class[]{String.class}).isSupported) {
            writeLog(str);
            final H5URLCommand h5URLCommand = urlCommand = new H5URLCommand(str);
            if (this.h5Activity != null) {
                CTPermissionHelper.requestPermissions(this.h5Activity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        if (!PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 41490, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            if (permissions != null && permissions.length > 0 && permissionResults != null && permissionResults.length > 0) {
                                for (int i = 0; i < permissions.length; i++) {
                                    // As in the lookup, only a granted WRITE_CALENDAR lets the add
                                    // go ahead.
                                    if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && permissionResults[i].grantResult == 0) {
                                        H5CalendarPlugin.this.addCalendarAfterPermission(h5URLCommand);
                                        return;
                                    }
                                }
                            }
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                        }
                    }

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        if (!PatchProxy.proxy(new Object[]{message, permissions, permissionResults}, this, changeQuickRedirect, false, 41491, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                            LogUtil.e(H5CalendarPlugin.this.TAG, "request permission error:" + message);
                        }
                    }
                });
            }
        }
    }

    // Registering with the web view lets it route calendar-event callbacks to this plugin.
    @Override
    public void init(H5WebView h5WebView) {
        if (!PatchProxy.proxy(new Object[]{h5WebView}, this, changeQuickRedirect, false, 41465, new Class[]{H5WebView.class}).isSupported) {
            h5WebView.setCalendarEventListener(this);
        }
    }

    // Unregistering here stops picker results from reaching this object after its activity is
    // gone; calendarCallbacks is not cleared.
    @Override
    public void onActivityDestroyed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41467, new Class[0]).isSupported) {
            CtripEventBus.unregister(this);
        }
    }

    // Receives interval-picker results on the main thread and answers the page that opened that
    // picker.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent onCalendarIntervalSelectEvent) {
        if (!PatchProxy.proxy(new Object[]{onCalendarIntervalSelectEvent}, this, changeQuickRedirect, false, 41472, new Class[]{CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent.class}).isSupported) {
            // remove both looks up and consumes the entry, so a result whose id is unknown, or
            // already answered, is dropped.
            String callbackTagName = this.calendarCallbacks.remove(onCalendarIntervalSelectEvent.mEventId);
            if (!TextUtils.isEmpty(callbackTagName)) {
                HashMap hashMap = new HashMap();
                // The "date" value is null when neither end was picked; otherwise it is a
                // two-element list in which a missing end is 0.0.
                if (onCalendarIntervalSelectEvent.mLeftCalendar == null && onCalendarIntervalSelectEvent.mRightCalendar == null) {
                    hashMap.put("date", null);
                } else {
                    ArrayList arrayList = new ArrayList();
                    if (onCalendarIntervalSelectEvent.mLeftCalendar == null) {
                        arrayList.add(Double.valueOf(0.0d));
                    } else {
                        // Milliseconds are sent as doubles after the time-zone conversion, for
                        // example [1700000000000.0, 0.0] when only the left date was picked.
                        arrayList.add(Double.valueOf((double) (transCalendar(onCalendarIntervalSelectEvent.mLeftCalendar, onCalendarIntervalSelectEvent.ctripCalendarModel).getTimeInMillis() * 1.0d)));
                    }
                    if (onCalendarIntervalSelectEvent.mRightCalendar == null) {
                        arrayList.add(Double.valueOf(0.0d));
                    } else {
                        arrayList.add(Double.valueOf((double) (transCalendar(onCalendarIntervalSelectEvent.mRightCalendar, onCalendarIntervalSelectEvent.ctripCalendarModel).getTimeInMillis() * 1.0d)));
                    }
                    hashMap.put("date", arrayList);
                }
                // The yyyyMMdd strings are built from the raw calendars, without the conversion
                // used for "date".
                ArrayList dateStrings = new ArrayList();
                dateStrings.add(CtripCalendarUtil.calendar2yyyyMMdd(onCalendarIntervalSelectEvent.mLeftCalendar));
                dateStrings.add(CtripCalendarUtil.calendar2yyyyMMdd(onCalendarIntervalSelectEvent.mRightCalendar));
                hashMap.put("dateString", dateStrings);
                // Missing holiday names become empty strings, so the list always has two entries,
                // left then right.
                ArrayList holidayNames = new ArrayList();
                String leftHolidayName = onCalendarIntervalSelectEvent.mLeftHolidayName;
                if (leftHolidayName == null) {
                    leftHolidayName = "";
                }
                holidayNames.add(leftHolidayName);
                String rightHolidayName = onCalendarIntervalSelectEvent.mRightHolidayName;
                if (rightHolidayName == null) {
                    rightHolidayName = "";
                }
                holidayNames.add(rightHolidayName);
                hashMap.put("holidayName", holidayNames);
                callBackToH5(callbackTagName, hashMap);
            }
        }
    }

    // Removal step run after permission; it follows the same error handling as the add and lookup
    // steps.
    public void removeCalendarAfterPermission(final H5URLCommand h5URLCommand) {
        if (!PatchProxy.proxy(new Object[]{h5URLCommand}, this, changeQuickRedirect, false, 41483, new Class[]{H5URLCommand.class}).isSupported) {
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41502, new Class[0]).isSupported) {
                        try {
                            JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                            if (argumentsDict != null) {
                                JSONObject optJSONObject = argumentsDict.optJSONObject("event");
                                if (optJSONObject == null) {
                                    H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!"));
                                    return;
                                }
                                // An event is identified by title, start and end, with "" and 0
                                // used when those fields are missing.
                                JSONObject removeEvent = H5CalendarPlugin.this.ctripCalendarEventHelper.removeEvent(optJSONObject.optString("title", ""), optJSONObject.optLong("start", 0), optJSONObject.optLong("end", 0));
                                H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), removeEvent);
                            }
                        } catch (Exception e) {
                            LogUtil.e(H5CalendarPlugin.this.TAG, "removeCalendarEvent", e);
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Server error!"));
                        }
                    }
                }
            });
        }
    }

    // JavaScript entry point for removing an event; it continues in removeCalendarAfterPermission
    // only when WRITE_CALENDAR is granted.
    @JavascriptInterface
    public void removeCalendarEvent(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41475, new Class[]{String.class}).isSupported) {
            writeLog(str);
            final H5URLCommand h5URLCommand = urlCommand = new H5URLCommand(str);
            if (this.h5Activity != null) {
                CTPermissionHelper.requestPermissions(this.h5Activity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        if (!PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 41494, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            if (permissions != null && permissions.length > 0 && permissionResults != null && permissionResults.length > 0) {
                                for (int i = 0; i < permissions.length; i++) {
                                    if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && permissionResults[i].grantResult == 0) {
                                        H5CalendarPlugin.this.removeCalendarAfterPermission(h5URLCommand);
                                        return;
                                    }
                                }
                            }
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                        }
                    }

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        if (!PatchProxy.proxy(new Object[]{message, permissions, permissionResults}, this, changeQuickRedirect, false, 41495, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                            LogUtil.e(H5CalendarPlugin.this.TAG, "request permission error:" + message);
                        }
                    }
                });
            }
        }
    }

    // Opens the picker; parsing and navigation are posted to mHandler together so they run in that
    // order.
    @JavascriptInterface
    public void showCalendar(final String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41468, new Class[]{String.class}).isSupported) {
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41488, new Class[0]).isSupported) {
                        // The raw configuration string is traced with the flag set to false before
                        // it is parsed.
                        H5CalendarPlugin.logIntParams(str, false);
                        // A null model means the arguments were missing or invalid;
                        // parseCtripCalendarModel has already sent any callback, and nothing is
                        // opened.
                        CtripCalendarModel parseCtripCalendarModel = H5CalendarPlugin.this.parseCtripCalendarModel(str);
                        if (parseCtripCalendarModel != null) {
                            CtripCalendarManager.goCalendar(H5CalendarPlugin.this.h5Activity, parseCtripCalendarModel);
                        }
                    }
                }
            });
        }
    }

    // Forwards the parsed tips model to event-bus subscribers as is, with no null check.
    @JavascriptInterface
    public void showSelectTips(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41477, new Class[]{String.class}).isSupported) {
            CtripEventBus.post((CtripCalendarSelectTipsModel) ReactNativeJson.parse(str, CtripCalendarSelectTipsModel.class));
        }
    }

    // Update step run after permission, with the same defaults as the add: a 10-minute reminder
    // and no alarm.
    public void updateCalendarAfterPermission(final H5URLCommand h5URLCommand) {
        if (!PatchProxy.proxy(new Object[]{h5URLCommand}, this, changeQuickRedirect, false, 41482, new Class[]{H5URLCommand.class}).isSupported) {
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41501, new Class[0]).isSupported) {
                        try {
                            JSONObject argumentsDict = h5URLCommand.getArgumentsDict();
                            if (argumentsDict != null) {
                                JSONObject optJSONObject = argumentsDict.optJSONObject("event");
                                if (optJSONObject == null) {
                                    H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!"));
                                    return;
                                }
                                // The helper receives the same seven fields as addEvent.
                                JSONObject updateEvent = H5CalendarPlugin.this.ctripCalendarEventHelper.updateEvent(optJSONObject.optString("title", ""), optJSONObject.optString("desc", ""), optJSONObject.optString("location", ""), optJSONObject.optLong("start", 0), optJSONObject.optLong("end", 0), optJSONObject.optBoolean("hasAlarm", false), optJSONObject.optInt("remindMinutes", 10));
                                H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), updateEvent);
                            }
                        } catch (Exception e) {
                            LogUtil.e(H5CalendarPlugin.this.TAG, "updateCalendarEvent", e);
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), H5CalendarPlugin.this.ctripCalendarEventHelper.getJSONObjectResult(0, "Server error!"));
                        }
                    }
                }
            });
        }
    }

    // JavaScript entry point for updating an event, gated on WRITE_CALENDAR in the same way as add
    // and remove.
    @JavascriptInterface
    public void updateCalendarEvent(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41474, new Class[]{String.class}).isSupported) {
            writeLog(str);
            final H5URLCommand h5URLCommand = urlCommand = new H5URLCommand(str);
            if (this.h5Activity != null) {
                CTPermissionHelper.requestPermissions(this.h5Activity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, true, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        if (!PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 41492, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            if (permissions != null && permissions.length > 0 && permissionResults != null && permissionResults.length > 0) {
                                for (int i = 0; i < permissions.length; i++) {
                                    if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i]) && permissionResults[i].grantResult == 0) {
                                        H5CalendarPlugin.this.updateCalendarAfterPermission(h5URLCommand);
                                        return;
                                    }
                                }
                            }
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                        }
                    }

                    @Override // ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback
                    public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        if (!PatchProxy.proxy(new Object[]{message, permissions, permissionResults}, this, changeQuickRedirect, false, 41493, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            H5CalendarPlugin.this.callBackToH5(h5URLCommand.getCallbackTagName(), "(-201)\u672a\u6388\u6743", null);
                            LogUtil.e(H5CalendarPlugin.this.TAG, "request permission error:" + message);
                        }
                    }
                });
            }
        }
    }

    // Forwards new confirm-top info to the interval picker over the event bus; input that fails to
    // parse is dropped without a callback.
    @JavascriptInterface
    public void updateConfirmTopInfo(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41479, new Class[]{String.class}).isSupported) {
            CRNIntervalCanlendarFragment.ConfirmTopInfoEvent confirmTopInfoEvent = (CRNIntervalCanlendarFragment.ConfirmTopInfoEvent) ReactNativeJson.parse(str, CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class);
            if (confirmTopInfoEvent != null) {
                CtripEventBus.post(confirmTopInfoEvent);
            }
        }
    }

    // Traces the raw configuration string; the flag only chooses between the crn and hybrid trace
    // keys.
    public static void logIntParams(String str, boolean z) {
        if (!PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 41485, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            HashMap hashMap = new HashMap();
            hashMap.put("configuration", str);
            UBTLogUtil.logTrace(z ? "o_platform_calendar_crn" : "o_platform_calendar_hybrid", hashMap);
        }
    }

    // Same as logIntParams, but under the reload trace keys, and used when the picker is
    // refreshed.
    public static void logReloadParams(String str, boolean z) {
        if (!PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 41486, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            HashMap hashMap = new HashMap();
            hashMap.put("configuration", str);
            UBTLogUtil.logTrace(z ? "o_platform_calendar_reload_crn" : "o_platform_calendar_reload_hybrid", hashMap);
        }
    }

    // Receives single-picker results on the main thread and answers the page whose calendar id
    // matches.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent onCalendarSingleSelectEvent) {
        if (!PatchProxy.proxy(new Object[]{onCalendarSingleSelectEvent}, this, changeQuickRedirect, false, 41470, new Class[]{CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent.class}).isSupported) {
            // Consuming the entry means a repeated or foreign event id produces no second
            // callback.
            String callbackTagName = this.calendarCallbacks.remove(onCalendarSingleSelectEvent.mEventId);
            if (!TextUtils.isEmpty(callbackTagName)) {
                HashMap hashMap = new HashMap();
                // No selection is sent as the integer 0; a selection is sent as long milliseconds
                // after the time-zone conversion.
                if (onCalendarSingleSelectEvent.mResultCalendar == null) {
                    hashMap.put("date", 0);
                } else {
                    hashMap.put("date", Long.valueOf(transCalendar(onCalendarSingleSelectEvent.mResultCalendar, onCalendarSingleSelectEvent.ctripCalendarModel).getTimeInMillis()));
                }
                // The date string comes from the raw picked calendar, without the conversion
                // applied to "date".
                hashMap.put("dateString", CtripCalendarUtil.calendar2yyyyMMdd(onCalendarSingleSelectEvent.mResultCalendar));
                // holidayName is added only when non-empty, so the page should treat it as
                // optional.
                if (!StringUtil.emptyOrNull(onCalendarSingleSelectEvent.holidayName)) {
                    hashMap.put("holidayName", onCalendarSingleSelectEvent.holidayName);
                }
                callBackToH5(callbackTagName, hashMap);
            }
        }
    }

    // Rebuilds the model from new parameters and posts it on the event bus instead of opening a
    // new screen.
    @JavascriptInterface
    public void refreshCalendarWithParas(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41478, new Class[]{String.class}).isSupported) {
            // Unlike showCalendar, this runs directly on the calling thread with no post to
            // mHandler.
            logReloadParams(str, false);
            // Parsing stores a fresh calendar id and callback tag, so the refreshed model is
            // answered through its new id.
            CtripCalendarModel parseCtripCalendarModel = parseCtripCalendarModel(str);
            if (parseCtripCalendarModel != null) {
                CtripEventBus.post(parseCtripCalendarModel);
            }
        }
    }
}
