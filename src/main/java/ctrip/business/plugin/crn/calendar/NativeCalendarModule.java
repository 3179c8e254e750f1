/*
 * Connects the React Native "Calendar" module to the native date picker and to device calendar
 * events. showCalendar and refreshCalendarWithParas store the raw payload and its CalendarParams
 * form, and parseCtripCalendarModel turns both into a CtripCalendarModel. showCalendar opens the
 * picker and also files the JS callback under a generated event id. The picker fragments post
 * selection and tab events on CtripEventBus, and the @Subscribe handlers use that id to find and
 * answer the callback, rebuild the model for a new tab, and then clear the shared state. The
 * device-event methods first request READ_CALENDAR and WRITE_CALENDAR and go on only when
 * WRITE_CALENDAR is granted, while the remaining methods convert the payload and post it on the
 * bus or hand it to a helper.
 */
package ctrip.business.plugin.crn.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.facebook.fbreact.specs.NativeCalendarSpec;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.CTPermissionHelper.PermissionResult;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.ui.ctcalendar.CtripCalendarEventHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.model.CalendarLocateInfo;
import ctrip.base.ui.ctcalendar.model.CalendarTopTabConfig;
import ctrip.base.ui.ctcalendar.model.ConfirmTopInfoModel;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;
import ctrip.business.plugin.CalendarInvokFromPlatform;
import ctrip.business.plugin.h5.calendar.H5CalendarPlugin;
import ctrip.business.plugin.task.CalendarCoverActionTask;
import ctrip.business.plugin.task.CalendarPluginTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@ReactModule(name = NativeCalendarModule.NAME)
public class NativeCalendarModule extends NativeCalendarSpec {

    /**
     * Static hook handed to the PatchProxy.proxy guard at the top of most methods; when the guard
     * reports isSupported, the method returns early (or returns proxy.result) and its own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String NAME = "Calendar";
    /**
     * POJO form of the latest showCalendar or refresh payload; tab switches parse it again, and
     * resetGlobalParams clears it after a selection.
     */
    private CalendarParams calendarParams;
    /**
     * Raw form of the same payload, kept because parsing uses hasKey on it to tell which fields
     * the caller actually sent; the POJO's primitive fields read false or 0 whether or not they
     * were sent.
     */
    private ReadableMap globalParams;
    /**
     * JS callbacks keyed by the event id made in showCalendar; the selection handlers remove an
     * entry before invoking it, so a second event with the same id finds nothing.
     */
    private ArrayMap<String, Callback> calendarCallbacks = new ArrayMap<>();
    /**
     * -1 means no tab switch since the last reset; results include currentTabIndex only when it is
     * not -1.
     */
    private int currentTabIndex = -1;
    /**
     * Set as a side effect of parseCtripCalendarModel; the tab handlers rebuild the model only
     * while it is non-null.
     */
    private List<Map<String, CalendarDayConfig>> dayConfigForTabs;

    /**
     * Display options for one calendar, taken from "configuration" or from one entry of
     * "configurationForTabs"; parsing copies the primitive and most String fields only when the
     * raw map has the key, and copies the boxed or object fields near the end of the block
     * whenever they are non-null.
     */
    @ProguardKeep
    public static class Configuration implements Serializable {
        public String businessCode;
        public boolean isInland;
        /**
         * Parsing does not read this field; the time-zone flag comes from the raw "useCNTimeZone"
         * key.
         */
        public boolean isGMT08;
        public String subTitle;
        public String title;
        public boolean showFestivalFilter;
        public boolean showToday;
        public boolean showTomorrow;
        public boolean showAfterTomorrow;
        public String calendarType;
        public Map<String, String> dateColors;
        public String tipsMessage;
        /**
         * Read at the end of parsing: "double" selects the interval fragment and "multiple" the
         * multiple fragment, both compared ignoring case; any other value, or a missing key,
         * selects the single fragment.
         */
        public String selectType;
        /**
         * "holiday" (case ignored) selects calendar theme 1, and every other value selects theme
         * 0.
         */
        public String colorType;
        /**
         * Boxed so that a null can be told apart; when the key is missing or the value is null,
         * both same-day flags are set to false.
         */
        public Boolean chooseSameDay;
        /**
         * Only "orange" (case ignored) has a lasting effect, turning on the highlighted tips
         * message.
         */
        public String tipsColorType;
        public boolean showDaysSubTitle;
        public String subTitleColorType;
        public String tipsIconType;
        public String themeColorType;
        public boolean isUnScrollToDayAfterReload;
        public boolean isUnSelectedClose;
        public boolean isUnChangeSelectedState;
        /**
         * Copied straight into builder.mIsDefaultDisable when the key is present.
         */
        public boolean reverse;
        public String toastMessage;
        public String bottomConfirmText;
        /**
         * Matched case-sensitively against "single", "double" and "both"; any other value leaves
         * the builder's default in place.
         */
        public String confirmSelectedType;
        public String bottomInfo;
        public String bottomInfoUrl;
        public Map<String, MonthSubTitleModel> hMonthConfig;
        public Boolean isSlidingSelection;
        /**
         * Multiplied by 1000 and truncated to int, so 0.25 becomes 250 and 1.5 becomes 1500.
         */
        public Double dismissDelayTime;
        public int floatingTopPrecent;
        /**
         * Parsing reads this key from the raw map, not from this field, and the result decides
         * isGMT08 for every date conversion that uses it.
         */
        public Boolean useCNTimeZone;
        public int tipsAlignmentType;
        public String footerTips;
        public ConfirmTopInfoModel confirmTopInfo;
        public CalendarTimeSelectConfig timeSelectConfig;
        public Boolean showHolidayInfo;
        public String leftSelectedLabel;
        public String rightSelectedLabel;
        public String someSelectedLabel;
        /**
         * Converted with DateUtil.getCalendarByDateStr, so unlike the other dates it does not use
         * the isGMT08 flag.
         */
        public String anchorDate;
        public Boolean isLocalFestival;
        public Boolean isSecondCanReselect;
        public CalendarLocateInfo locateInfo;
        public String selectDisableDayTips;
        public Boolean showWithoutAnimation;
        public Boolean isBackIconArrow;
        public String calendarContainerId;
        public CalendarConfirmDescribeConfig confirmDescribeConfig;
        public CalendarTopTabConfig topTabConfig;
    }

    /**
     * The whole payload of showCalendar or refreshCalendarWithParas, converted by ReactNativeJson;
     * every field is applied only when the raw payload has the matching key.
     */
    @ProguardKeep
    public static class CalendarParams implements Serializable {
        public Configuration configuration;
        public Map<String, CalendarDayConfig> dayConfig;
        /**
         * Indexed by tab position and used only when topTabNames is non-null; the raw
         * "configurationForTabs" array is read at the same index so the hasKey checks match this
         * entry.
         */
        public List<Configuration> configurationForTabs;
        public List<Map<String, CalendarDayConfig>> dayConfigForTabs;
        /**
         * A missing key forces the open-view flag to false, so the builder default is never used.
         */
        public boolean isOpenView;
        public String startDate;
        public String endDate;
        /**
         * When the key is missing, the current time in milliseconds is passed as a string to the
         * same converter.
         */
        public String currentDate;
        public String selectedDate;
        /**
         * One entry sets only the start date; two or more set start and return from the first two,
         * so ["a","b","c"] gives a to b and ignores c; in multiple mode the whole list is
         * converted.
         */
        public List<String> selectedDates;
        public List<String> topTabNames;
        public String leftLabel;
        /**
         * leftTip wins when the payload has both leftTip and leftTips; rightTip and rightTips
         * follow the same rule.
         */
        public String leftTip;
        public String leftTips;
        public String rightLabel;
        public String rightTip;
        public String rightTips;
        public Map<String, String> firstSubTitlesForDates;
        public Map<String, String> firstSubTitlesColorForDates;
    }

    /**
     * Settings for a single date cell; whole maps of these go to the builder through setDayConfig,
     * keyed exactly as the caller sent them.
     */
    @ProguardKeep
    public static class CalendarDayConfig implements Serializable {
        public String showDayText;
        public String title;
        public String titleColorType;
        public String subTitle;
        public String subTitleColorType;
        public String firstLineText;
        public boolean highligtTitle;
        public boolean disable;
        public boolean allowSelectDisable;
        public int dayDefaultColorType;
        public boolean infoIconType;
    }

    /**
     * Shared by add, update, remove and exists; remove and exists read only title, start and end.
     */
    @ProguardKeep
    public static class AddCalendarEventParams {
        public String title;
        public String desc;
        public String location;
        public long start;
        public long end;
        public boolean hasAlarm;
        /**
         * The field starts at 10, and addEvent and updateEvent pass it on as it is.
         */
        public int remindMinutes = 10;
    }

    //event listener

    @Subscribe
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41256, new Class[]{CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent.class}).isSupported) {
            return;
        }
        Callback callback = calendarCallbacks.remove(event.mEventId);
        if (callback != null) {
            WritableNativeMap params = new WritableNativeMap();
            if (event.mResultCalendar == null) {
                // 0 stands for no date, so JS always receives a number under "date".
                params.putDouble("date", 0);
            } else {
                params.putDouble("date", CalendarPluginTask.transCalendar(event.mResultCalendar, event.ctripCalendarModel).getTimeInMillis());
            }
            // The yyyyMMdd string is built even when no date was chosen, so the helper receives
            // null in that case.
            params.putString("dateString", CtripCalendarUtil.calendar2yyyyMMdd(event.mResultCalendar));
            if (currentTabIndex != -1) {
                params.putInt("currentTabIndex", currentTabIndex);
            }
            if (!StringUtil.emptyOrNull(event.holidayName)) {
                params.putString("holidayName", event.holidayName);
            }
            // The success map goes first and the result map second, so the JS callback receives
            // both as arguments.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), params);
        }
        // Runs whether or not a callback matched, so any single selection clears the stored params
        // and tab state.
        resetGlobalParams();
    }

    @Subscribe
    public void onTabSelectedEvent(CRNSingleCanlendarFragment.OnCalendarTabSelectedEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41257, new Class[]{CRNSingleCanlendarFragment.OnCalendarTabSelectedEvent.class}).isSupported) {
            return;
        }
        // Tab payloads without dayConfigForTabs leave this field null, so for them tab switches
        // never refresh the fragment.
        if (dayConfigForTabs != null) {
            CRNSingleCanlendarFragment fragment = event.fragment;
            if (fragment != null) {
                int index = event.selectedIndex;
                if (index != -1) {
                    // Stored before rebuilding so that the later selection result reports this
                    // tab; the id is passed as null because the callback is already registered
                    // under the first id.
                    currentTabIndex = index;
                    CtripCalendarModel model = parseCtripCalendarModel(calendarParams, globalParams, index, null);
                    fragment.refreshTab(model);
                }
            }
        }
    }

    @Subscribe
    public void onTabSelectedEvent(CRNIntervalCanlendarFragment.OnCalendarTabSelectedEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41258, new Class[]{CRNIntervalCanlendarFragment.OnCalendarTabSelectedEvent.class}).isSupported) {
            return;
        }
        if (dayConfigForTabs != null) {
            CRNIntervalCanlendarFragment fragment = event.fragment;
            if (fragment != null) {
                int index = event.selectedIndex;
                if (index != -1) {
                    currentTabIndex = index;
                    CtripCalendarModel model = parseCtripCalendarModel(calendarParams, globalParams, index, null);
                    fragment.refreshTab(model);
                }
            }
        }
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41259, new Class[]{CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent.class}).isSupported) {
            return;
        }
        Callback callback = calendarCallbacks.remove(event.mEventId);
        if (callback != null) {
            WritableNativeMap params = new WritableNativeMap();
            if (event.mLeftCalendar == null && event.mRightCalendar == null) {
                params.putArray("date", null);
            } else {
                WritableArray array = new WritableNativeArray();
                if (event.mLeftCalendar == null) {
                    array.pushDouble(0);
                } else {
                    array.pushDouble(CalendarPluginTask.transCalendar(event.mLeftCalendar, event.ctripCalendarModel).getTimeInMillis());
                }
                if (event.mRightCalendar == null) {
                    array.pushDouble(0);
                } else {
                    array.pushDouble(CalendarPluginTask.transCalendar(event.mRightCalendar, event.ctripCalendarModel).getTimeInMillis());
                }
                params.putArray("date", array);
            }
            // Always two entries, left then right, each formatted by calendar2yyyyMMdd, which may
            // receive null.
            WritableNativeArray stringArray = new WritableNativeArray();
            stringArray.pushString(CtripCalendarUtil.calendar2yyyyMMdd(event.mLeftCalendar));
            stringArray.pushString(CtripCalendarUtil.calendar2yyyyMMdd(event.mRightCalendar));
            params.putArray("dateString", stringArray);
            if (currentTabIndex != -1) {
                params.putInt("currentTabIndex", currentTabIndex);
            }
            // Always two strings, with a null holiday name replaced by an empty string so the
            // array keeps its left/right positions.
            WritableArray holidayArray = new WritableNativeArray();
            String leftDate = event.mLeftHolidayName;
            if (leftDate == null) {
                leftDate = "";
            }
            String rightDate = event.mRightHolidayName;
            if (rightDate == null) {
                rightDate = "";
            }
            holidayArray.pushString(leftDate);
            holidayArray.pushString(rightDate);
            params.putArray("holidayName", holidayArray);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), params);
        }
        // As in the single handler, state is cleared even when no callback matched the event id.
        resetGlobalParams();
    }

    public NativeCalendarModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is what lets the @Subscribe handlers receive fragment events;
        // onCatalystInstanceDestroy undoes it.
        CtripEventBus.register(this);
    }

    @Override
    public void abroadHolidaysRequest(ReadableMap data, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41254, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CtripHolidayUtil.requestAbroadCityHoliday(ReactNativeJson.convertToPOJO(data, CtripHolidayUtil.CityHolidayRequestModel.class), new CtripHolidayUtil.OnAbroadCityHolidayCallBack() {
            @Override
            public void onResult(Map<String, CtripHolidayUtil.CityHolidayCell> holidayMap) {
                if (PatchProxy.proxy(new Object[]{holidayMap}, this, changeQuickRedirect, false, 41277, new Class[]{Map.class}).isSupported) {
                    return;
                }
                WritableNativeMap map = new WritableNativeMap();
                WritableMap holidayMapMap = Arguments.createMap();
                // Builds holidays as {key: {name, isStart}}, one entry per key the helper
                // returned.
                for (String key : holidayMap.keySet()) {
                    WritableMap cellMap = Arguments.createMap();
                    CtripHolidayUtil.CityHolidayCell cell = holidayMap.get(key);
                    cellMap.putString("name", cell.name);
                    cellMap.putInt("isStart", cell.isStart);
                    holidayMapMap.putMap(key, cellMap);
                }
                map.putInt("isSuccess", 1);
                map.putMap("holidays", holidayMapMap);
                // isSuccess 1 goes together with the holidays map.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), map);
            }

            @Override
            public void onErro() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41278, new Class[0]).isSupported) {
                    return;
                }
                // On error JS still receives the success map as the first argument, so it has to
                // read isSuccess (0 here) to detect the failure.
                WritableNativeMap map = new WritableNativeMap();
                map.putInt("isSuccess", 0);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), map);
            }
        });
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Builds the picker model. isGMT08 is fixed before any date is converted, the min and max
     * dates are set before totalMonth is derived from them, and selectType and colorType are only
     * gathered until the end, where they choose the theme and the fragment class.
     */
    private CtripCalendarModel parseCtripCalendarModel(CalendarParams calendarParams, ReadableMap data, int index, String id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendarParams, data, new Integer(index), id}, this, changeQuickRedirect, false, 41247, new Class[]{CalendarParams.class, ReadableMap.class, int.class, String.class});
        if (proxy.isSupported) {
            return (CtripCalendarModel) proxy.result;
        }
        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);
        builder.setInvokFromPlatform(CalendarInvokFromPlatform.CRN);
        // Defaults for the no-tab case; when topTabNames is present these are replaced by the
        // entries at index.
        Configuration configuration = calendarParams.configuration;
        Map dataConfig = calendarParams.dayConfig;
        ReadableArray dataArray = null;
        ReadableMap map = null;
        // Side effect on the module field, which turns the tab-selection handlers on; a payload
        // without the key leaves the earlier value in place.
        if (calendarParams.dayConfigForTabs != null) {
            dayConfigForTabs = calendarParams.dayConfigForTabs;
        }
        // Tab mode: index must be a valid position in configurationForTabs, dayConfigForTabs and
        // the raw array.
        if (calendarParams.topTabNames != null) {
            // When tab names are present but configurationForTabs is not, map stays null and the
            // whole configuration block below is skipped.
            if (calendarParams.configurationForTabs != null) {
                configuration = calendarParams.configurationForTabs.get(index);
                dataArray = data.getArray("configurationForTabs");
                map = dataArray.getMap(index);
            }
            if (calendarParams.dayConfigForTabs != null) {
                dataConfig = calendarParams.dayConfigForTabs.get(index);
            }
            // Passes a new ArrayList holding the tab names to the builder.
            builder.setTopTabNames(new ArrayList<>(calendarParams.topTabNames));
        } else {
            // Without the raw "configuration" key, map is null and the configuration block is
            // skipped even if the POJO holds a configuration.
            map = data.getMap("configuration");
        }
        if (dataConfig != null) {
            builder.setDayConfig(dataConfig);
        }
        // False unless the raw configuration map has useCNTimeZone set to true; every later
        // transDateStrToCalendar call uses this value.
        boolean isGMT08 = false;
        if (map != null && map.hasKey("useCNTimeZone")) {
            isGMT08 = map.getBoolean("useCNTimeZone");
        }
        builder.setGMT08(isGMT08);
        // Presence is tested on the raw map, so a key the caller sent is applied as converted, and
        // a missing key leaves the builder default.
        if (data.hasKey("startDate")) {
            builder.setmMinDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.startDate, isGMT08));
        }
        if (data.hasKey("endDate")) {
            builder.setmMaxDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.endDate, isGMT08));
        }
        String colorType = "";
        String selectType = "single";
        if (data.hasKey("currentDate")) {
            builder.setCurrentDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.currentDate, isGMT08));
        } else {
            builder.setCurrentDate(CalendarPluginTask.transDateStrToCalendar(System.currentTimeMillis() + "", isGMT08));
        }
        // Only showCalendar supplies an id; refreshes and tab rebuilds pass null and leave the
        // builder's id unset.
        if (id != null) {
            builder.setId(id);
        }
        if (data.hasKey("selectedDate")) {
            builder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(calendarParams.selectedDate, isGMT08));
        }
        // Checked after selectedDate, so a non-empty selectedDates overrides it; a single entry
        // also clears the return date, and an empty list changes nothing.
        if (data.hasKey("selectedDates")) {
            List<String> dates = calendarParams.selectedDates;
            if (dates != null && dates.size() > 0) {
                if (dates.size() == 1) { //传的是单日期，走单日期
                    builder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(dates.get(0), isGMT08));
                    builder.setmReturnSelectedDate(null);
                }
                if (dates.size() >= 2) { //传的是区间日期，走区间日期
                    builder.setmSelectedDate(CalendarPluginTask.transDateStrToCalendar(dates.get(0), isGMT08));
                    builder.setmReturnSelectedDate(CalendarPluginTask.transDateStrToCalendar(dates.get(1), isGMT08));
                }
            }
        }
        if (data.hasKey("firstSubTitlesForDates")) {
            builder.setFirstSubTitlesForDates(calendarParams.firstSubTitlesForDates);
        }
        if (data.hasKey("firstSubTitlesColorForDates")) {
            builder.setFirstSubTitlesColorForDates(calendarParams.firstSubTitlesColorForDates);
        }
        // A missing isOpenView key sets the flag to false explicitly.
        if (data.hasKey("isOpenView")) {
            builder.setIsOpenViewCalendar(calendarParams.isOpenView);
        } else {
            builder.setIsOpenViewCalendar(false);
        }
        if (data.hasKey("leftTip")) {
            builder.setLeftTips(calendarParams.leftTip);
        } else if (data.hasKey("leftTips")) {
            builder.setLeftTips(calendarParams.leftTips);
        }
        if (data.hasKey("leftLabel")) {
            builder.setLeftLabel(calendarParams.leftLabel);
        }
        if (data.hasKey("rightTip")) {
            builder.setRightTips(calendarParams.rightTip);
        } else if (data.hasKey("rightTips")) {
            builder.setRightTips(calendarParams.rightTips);
        }
        if (data.hasKey("rightLabel")) {
            builder.setRightLabel(calendarParams.rightLabel);
        }
        // With min and max dates already set, a month difference of 2 from DateUtil gives
        // totalMonth 3, because the +1 counts both end months.
        int totalMonth = DateUtil.getCalenderMonthDuration(builder.mMinDate, builder.mMaxDate) + 1;
        builder.setnTotalMonth(totalMonth);

        // Needs both the POJO entry and its raw map. Each primitive field is copied only when its
        // key is present, because the POJO cannot show an unsent boolean or int apart from false
        // or 0.
        if (configuration != null && map != null) {
            if (map.hasKey("businessCode")) { //业务类型
                builder.setBizType(configuration.businessCode);
            }
            if (map.hasKey("title")) { //配置日历的title
                builder.setmTitleText(configuration.title);
            }
            if (map.hasKey("subTitle")) {
                builder.setSubTitleText(configuration.subTitle);
            }
            if (map.hasKey("isInland")) { //是否境内
                builder.setIsInland(configuration.isInland);
            }
            if (map.hasKey("showFestivalFilter")) { //是否展示节假日筛选
                builder.setShowHolidayBar(configuration.showFestivalFilter);
            }
            if (map.hasKey("showToday")) { //是否展示今天
                builder.setShowToday(configuration.showToday);
            }
            if (map.hasKey("showTomorrow")) {
                builder.setShowTomorrow(configuration.showTomorrow);
            }
            if (map.hasKey("showAfterTomorrow")) {
                builder.setShowAfterTomorrow(configuration.showAfterTomorrow);
            }
            if (map.hasKey("showHolidayInfo")) { //是否展示假日信息
                Boolean flag = configuration.showHolidayInfo;
                if (flag != null) {
                    builder.setShowVacationIcon(flag);
                }
            }
            if (map.hasKey("dateColors")) { //特定日期显示特定颜色信息
                builder.setDateColors(configuration.dateColors);
            }
            if (map.hasKey("tipsMessage")) { //提示信息
                builder.setTipsMessage(configuration.tipsMessage);
            }
            // Only recorded here; the fragment class is chosen after this block ends.
            if (map.hasKey("selectType")) { //single 单选 multiple 多选 double 双选
                selectType = configuration.selectType;
            }
            if (map.hasKey("colorType")) { //日历样式类型
                colorType = configuration.colorType;
            }
            // One value feeds both the interval and the single-day flag; a present key with a null
            // value also takes the false branch.
            if (map.hasKey("chooseSameDay") && configuration.chooseSameDay != null) { //是否可以选中同一天
                Boolean chooseSameDay = configuration.chooseSameDay;
                builder.setCanChooseSameDayForInterval(chooseSameDay);
                builder.setbCanChooseSameDay(configuration.chooseSameDay);
            } else {
                builder.setCanChooseSameDayForInterval(false);
                builder.setbCanChooseSameDay(false);
            }
            // The theme set here is replaced by the colorType step after this block, so only the
            // orange highlight lasts.
            if (map.hasKey("tipsColorType")) {
                String tipsType = configuration.tipsColorType;
                builder.setCalendarTheme(-1);
                if ("orange".equalsIgnoreCase(tipsType)) {
                    builder.highLightTipsMessage();
                }
            }
            if (map.hasKey("showDaysSubTitle")) { //是否显示日历副标题
                builder.setIsFourLines(configuration.showDaysSubTitle);
            }
            if (map.hasKey("subTitleColorType")) { //副标题颜色类型
                builder.mSubTitleColorType = configuration.subTitleColorType;
            }
            if (map.hasKey("reverse")) { //是否默认禁用日期
                builder.mIsDefaultDisable = configuration.reverse;
            }
            // Only "blue" (case ignored) sets icon type 1; other values leave the builder default.
            if (map.hasKey("tipsIconType") && "blue".equalsIgnoreCase(configuration.tipsIconType)) { //蓝色提示图标
                builder.setTipsIconType(1);
            }
            // Only "orange" (case ignored) sets theme color type 1.
            if (map.hasKey("themeColorType") && "orange".equalsIgnoreCase(configuration.themeColorType)) { //切换主题色
                builder.setThemeColorType(1);
            }
            if (map.hasKey("isUnScrollToDayAfterReload")) {
                builder.setIsUnScrollToDayAfterReload(configuration.isUnScrollToDayAfterReload);
            }
            if (map.hasKey("isUnSelectedClose")) {
                builder.setIsUnSelectedClose(configuration.isUnSelectedClose);
            }
            if (map.hasKey("isUnChangeSelectedState")) {
                builder.setIsUnChangeSelectedState(configuration.isUnChangeSelectedState);
            }
            if (map.hasKey("toastMessage")) {
                builder.setToastMessage(configuration.toastMessage);
            }
            if (map.hasKey("bottomConfirmText")) {
                builder.setBottomConfirmText(configuration.bottomConfirmText);
            }
            if (map.hasKey("confirmSelectedType")) {
                // The string compares are case-sensitive, unlike selectType and colorType.
                if ("single".equals(configuration.confirmSelectedType)) {
                    builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.SINGLE);
                } else if ("double".equals(configuration.confirmSelectedType)) {
                    builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE);
                } else if ("both".equals(configuration.confirmSelectedType)) {
                    builder.setConfirmSelectedTypeEnum(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH);
                }
            }
            if (map.hasKey("bottomInfo")) {
                builder.setBottomInfo(configuration.bottomInfo);
            }
            if (map.hasKey("bottomInfoUrl")) {
                builder.setBottomInfoUrl(configuration.bottomInfoUrl);
            }
            if (map.hasKey("floatingTopPrecent")) {
                builder.setFloatingTopPrecent(configuration.floatingTopPrecent);
            }
            if (map.hasKey("tipsAlignmentType")) {
                builder.setTipsAlignmentType(configuration.tipsAlignmentType);
            }
            if (map.hasKey("footerTips")) {
                builder.setFooterTips(configuration.footerTips);
            }
            if (map.hasKey("confirmTopInfo")) {
                builder.setConfirmTopInfo(configuration.confirmTopInfo);
            }
            if (map.hasKey("leftSelectedLabel")) {
                builder.setLeftSelectedLabel(configuration.leftSelectedLabel);
            }
            if (map.hasKey("rightSelectedLabel")) {
                builder.setRightSelectedLabel(configuration.rightSelectedLabel);
            }
            if (map.hasKey("someSelectedLabel")) {
                builder.setSomeSelectedLabel(configuration.someSelectedLabel);
            }
            // From here to the end of the block, fields are applied whenever they are non-null,
            // with no hasKey check.
            Boolean slidingSelection = configuration.isSlidingSelection;
            if (slidingSelection != null) {
                builder.setIsSlidingSelection(slidingSelection);
            }
            Double dismissDelayTime = configuration.dismissDelayTime;
            if (dismissDelayTime != null) {
                // Seconds-to-milliseconds step: a cast after the multiply, so 0.25 becomes 250.
                builder.setDismissDelayTime((int) (dismissDelayTime * 1000));
            }
            Boolean secondCanReselect = configuration.isSecondCanReselect;
            if (secondCanReselect != null) {
                builder.setSecondCanReselect(secondCanReselect);
            }
            CalendarTimeSelectConfig timeSelectConfig = configuration.timeSelectConfig;
            if (timeSelectConfig != null) {
                builder.setCalendarTimeSelectConfig(timeSelectConfig);
            }
            String anchorDate = configuration.anchorDate;
            if (anchorDate != null) {
                // anchorDate is parsed by DateUtil.getCalendarByDateStr, so isGMT08 has no effect
                // on it.
                builder.setAnchorDate(DateUtil.getCalendarByDateStr(anchorDate));
            }
            Boolean isLocalFestival = configuration.isLocalFestival;
            if (isLocalFestival != null) {
                builder.setIsLocalFestival(isLocalFestival);
            }
            CalendarLocateInfo locateInfo = configuration.locateInfo;
            if (locateInfo != null) {
                builder.setLocateInfo(locateInfo);
            }
            String disableTips = configuration.selectDisableDayTips;
            if (disableTips != null) {
                builder.setSelectDisableDayTips(disableTips);
            }
            Boolean showWithoutAnimation = configuration.showWithoutAnimation;
            if (showWithoutAnimation != null) {
                builder.setShowWithoutAnimation(showWithoutAnimation);
            }
            Boolean isBackIconArrow = configuration.isBackIconArrow;
            if (isBackIconArrow != null) {
                builder.setBackIconArrow(isBackIconArrow);
            }
            String containerId = configuration.calendarContainerId;
            if (containerId != null) {
                builder.setCalendarContainerId(containerId);
            }
            CalendarConfirmDescribeConfig confirmDescribeConfig = configuration.confirmDescribeConfig;
            if (confirmDescribeConfig != null) {
                builder.setConfirmDescribeConfig(confirmDescribeConfig);
            }
            CalendarTopTabConfig topTabConfig = configuration.topTabConfig;
            if (topTabConfig != null) {
                builder.setTopTabConfig(topTabConfig);
            }
        }
        // Runs after any theme set inside the configuration block, so the theme always ends up as
        // 1 for "holiday" and 0 otherwise.
        if ("holiday".equalsIgnoreCase(colorType)) {
            builder.setCalendarTheme(1);
        } else {
            builder.setCalendarTheme(0);
        }
        // With no selectType key, selectType stays "single" and the single fragment is used.
        if ("double".equalsIgnoreCase(selectType)) {
            builder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
        } else if ("multiple".equalsIgnoreCase(selectType)) {
            builder.setCalendarFragment(CRNMultipleCalendarFragment.class);
            // Multiple mode drops the single start and return dates and converts all of
            // selectedDates instead, which can be null when the key was not sent.
            builder.setmSelectedDate(null);
            builder.setmReturnSelectedDate(null);
            builder.setSelectedDates(CalendarPluginTask.transToCalendarList(calendarParams.selectedDates, isGMT08));
        } else {
            builder.setCalendarFragment(CRNSingleCanlendarFragment.class);
        }
        // The model's fragment class tells CtripCalendarManager which picker to show.
        return builder.creat();
    }

    @Override
    public void removeEvent(ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41241, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // request permission
        final String[] mPermissions = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        CTPermissionHelper.requestPermissions(getCurrentActivity(), mPermissions, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41273, new Class[]{String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                boolean flag = false;
                // Matches each result by permission name, so the grant order does not matter;
                // results is read at the same index as permissions, and only WRITE_CALENDAR
                // decides the outcome.
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])
                                && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    // The activity is read again when the permission callback arrives, not taken
                    // from the time of the request.
                    removeEventDirect(getCurrentActivity(), params, callback);
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                }
            }

            @Override
            public void onPermissionsError(String errorCode, String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{errorCode, permissions, results}, this, changeQuickRedirect, false, 41274, new Class[]{String.class, String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                // The error code goes only to the log; JS receives the same denial message as for
                // a refused permission.
                LogUtil.e("NativeCalendarModule", "requestPermissionsByFragment error. " + errorCode);
            }
        });
    }

    /**
     * Finds the event by title, start and end; the helper's JSON is passed back after the success
     * map, so the outcome of the remove is read from that JSON.
     */
    private void removeEventDirect(Activity activity, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, this, changeQuickRedirect, false, 41242, new Class[]{Activity.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        AddCalendarEventParams eventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        CtripCalendarEventHelper eventHelper = new CtripCalendarEventHelper(activity);
        JSONObject jsonObjectResult = eventHelper.removeEvent(eventParams.title, eventParams.start, eventParams.end);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObjectResult));
    }

    @Override
    public void isEventExist(ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41243, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // request permission
        final String[] mPermissions = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        CTPermissionHelper.requestPermissions(getCurrentActivity(), mPermissions, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41275, new Class[]{String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                boolean flag = false;
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])
                                && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    isEventExistedDirect(getCurrentActivity(), params, callback);
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                }
            }

            @Override
            public void onPermissionsError(String errorCode, String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{errorCode, permissions, results}, this, changeQuickRedirect, false, 41276, new Class[]{String.class, String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                LogUtil.e("NativeCalendarModule", "requestPermissionsByFragment error. " + errorCode);
            }
        });
    }

    /**
     * Checks by title, start and end, returning the helper's JSON as a map after the success map.
     */
    private void isEventExistedDirect(Activity activity, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, this, changeQuickRedirect, false, 41244, new Class[]{Activity.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        AddCalendarEventParams eventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        CtripCalendarEventHelper eventHelper = new CtripCalendarEventHelper(activity);
        JSONObject jsonObjectResult = eventHelper.isCalendarEventExist(eventParams.title, eventParams.start, eventParams.end);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObjectResult));
    }

    @Override
    public void addEvent(ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41237, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // request permission
        final String[] mPermissions = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        CTPermissionHelper.requestPermissions(getCurrentActivity(), mPermissions, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41269, new Class[]{String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                boolean flag = false;
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])
                                && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    addEventDirect(getCurrentActivity(), params, callback);
                } else {
                    callback.invoke(CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                }
            }

            @Override
            public void onPermissionsError(String errorCode, String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{errorCode, permissions, results}, this, changeQuickRedirect, false, 41270, new Class[]{String.class, String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                callback.invoke(CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                LogUtil.e("NativeCalendarModule", "requestPermissionsByFragment error. " + errorCode);
            }
        });
    }

    /**
     * Passes every AddCalendarEventParams field to the helper, including hasAlarm and
     * remindMinutes.
     */
    private void addEventDirect(Activity activity, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, this, changeQuickRedirect, false, 41238, new Class[]{Activity.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        AddCalendarEventParams eventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        CtripCalendarEventHelper eventHelper = new CtripCalendarEventHelper(activity);
        JSONObject jsonObjectResult = eventHelper.addEvent(eventParams.title, eventParams.desc, eventParams.location,
                eventParams.start, eventParams.end, eventParams.hasAlarm, eventParams.remindMinutes);
        callback.invoke(CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObjectResult));
    }

    @Override
    public void updateEvent(ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41239, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        H5CalendarPlugin plugin = new H5CalendarPlugin();
        plugin.updateCalendarEvent("");
        // request permission
        final String[] mPermissions = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        CTPermissionHelper.requestPermissions(getCurrentActivity(), mPermissions, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 41271, new Class[]{String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                boolean flag = false;
                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])
                                && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    updateEventDirect(getCurrentActivity(), params, callback);
                } else {
                    callback.invoke(CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                }
            }

            @Override
            public void onPermissionsError(String errorCode, String[] permissions, PermissionResult[] results) {
                if (PatchProxy.proxy(new Object[]{errorCode, permissions, results}, this, changeQuickRedirect, false, 41272, new Class[]{String.class, String[].class, PermissionResult[].class}).isSupported) {
                    return;
                }
                callback.invoke(CRNPluginManager.buildFailedMap(-1, "Permissions Denied"));
                LogUtil.e("NativeCalendarModule", "requestPermissionsByFragment error. " + errorCode);
            }
        });
    }

    /**
     * Sends the same field set as addEventDirect to the helper's updateEvent.
     */
    private void updateEventDirect(Activity activity, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, this, changeQuickRedirect, false, 41240, new Class[]{Activity.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        AddCalendarEventParams eventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        CtripCalendarEventHelper eventHelper = new CtripCalendarEventHelper(activity);
        JSONObject jsonObjectResult = eventHelper.updateEvent(eventParams.title, eventParams.desc, eventParams.location,
                eventParams.start, eventParams.end, eventParams.hasAlarm, eventParams.remindMinutes);
        callback.invoke(CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonObjectResult));
    }

    @Override
    public void coverCalendarPageAction(ReadableMap data, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41255, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CalendarCoverActionTask.CalendarCoverParams calendarCoverParams = ReactNativeJson.convertToPOJO(data, CalendarCoverActionTask.CalendarCoverParams.class);
        CalendarCoverActionTask.coverCalendarPageAction(calendarCoverParams, new CalendarCoverActionTask.OnCalendarCoverActionListener() {
            @Override
            public void onResult(JSONObject resultObject) {
                if (PatchProxy.proxy(new Object[]{resultObject}, this, changeQuickRedirect, false, 41279, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(resultObject));
            }
        });
    }

    @Override
    public void refreshCalendarWithParas(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41248, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        H5CalendarPlugin.logReloadParams(getRealDataStr(data), true);
        // Assigned before the null check, so the raw map stays stored even when conversion fails.
        globalParams = data;
        calendarParams = ReactNativeJson.convertToPOJO(data, CalendarParams.class);
        if (calendarParams == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Parameters is illegal!"));
            return;
        }
        // Rebuilt at tab 0 with no id; currentTabIndex is left as it was, and the parse step may
        // replace dayConfigForTabs.
        CtripCalendarModel model = parseCtripCalendarModel(calendarParams, data, 0, null);
        if (model != null) {
            CtripEventBus.post(model);
        }
    }

    @Override
    public void showCalendar(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41245, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        H5CalendarPlugin.logIntParams(getRealDataStr(data), true);
        globalParams = data;
        calendarParams = ReactNativeJson.convertToPOJO(data, CalendarParams.class);
        if (calendarParams == null) {
            callback.invoke(CRNPluginManager.buildFailedMap(-1, "Parameters is illegal!"));
            // The close event is sent on every early exit so that JS waiting on the calendar hears
            // it closed.
            CRNIntervalCanlendarFragment.sendCalendarCloseEventForCalendarJS();
            return;
        }
        String mEventId = null;
        if (callback != null) {
            // The id is the prefix plus the current time in milliseconds, and it goes into the
            // model through parseCtripCalendarModel.
            mEventId = "CRNCalendar_show_" + System.currentTimeMillis();
            calendarCallbacks.put(mEventId, callback);
        }
        CtripCalendarModel model = parseCtripCalendarModel(calendarParams, data, 0, mEventId);
        // The model and the callback entry are set up before this check, so without an activity
        // the callback is answered with a failure here.
        if (getCurrentActivity() == null) {
            if (callback != null) {
                callback.invoke(CRNPluginManager.buildFailedMap(-1, "currentActivity is null!"));
            }
            CRNIntervalCanlendarFragment.sendCalendarCloseEventForCalendarJS();
        } else {
            CtripCalendarManager.goCalendar(getCurrentActivity(), model);
        }
    }

    /**
     * Called after every selection event; with dayConfigForTabs null, later tab events are ignored
     * until the next show or refresh.
     */
    private void resetGlobalParams() {
        globalParams = null;
        calendarParams = null;
        currentTabIndex = -1;
        dayConfigForTabs = null;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41260, new Class[0]).isSupported) {
            return;
        }
        super.onCatalystInstanceDestroy();
        CtripEventBus.unregister(this);
    }

    @Override
    public void showSelectTips(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41249, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CtripCalendarSelectTipsModel tipsModel = ReactNativeJson.convertToPOJO(data, CtripCalendarSelectTipsModel.class);
        CtripEventBus.post(tipsModel);
    }

    @Override
    public void updateConfirmTopInfo(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41250, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CRNIntervalCanlendarFragment.ConfirmTopInfoEvent confirmTopInfoEvent = ReactNativeJson.convertToPOJO(data, CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class);
        if (confirmTopInfoEvent != null) {
            CtripEventBus.post(confirmTopInfoEvent);
        }
    }

    @Override
    public void updateTimeSelectInfo(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41251, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CalendarTimeSelectConfig mTimeSelectConfig = ReactNativeJson.convertToPOJO(data, CalendarTimeSelectConfig.class);
        if (mTimeSelectConfig != null) {
            CtripEventBus.post(mTimeSelectConfig);
        }
    }

    @Override
    public void updateConfirmDescribeInfo(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41252, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CalendarConfirmDescribeConfig confirmDescribeConfig = ReactNativeJson.convertToPOJO(data, CalendarConfirmDescribeConfig.class);
        CalendarPluginTask.updateConfirmDescribeInfo(confirmDescribeConfig);
    }

    @Override
    public void dismissCalendar(ReadableMap data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 41253, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CtripEventBus.post(new CRNIntervalCanlendarFragment.DismissCalendarModelEvent());
    }

    /**
     * Produces the payload text for the log calls; any exception from toString, including one from
     * a null map, returns an empty string so show and refresh go on.
     */
    private String getRealDataStr(ReadableMap data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 41246, new Class[]{ReadableMap.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            return data.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
