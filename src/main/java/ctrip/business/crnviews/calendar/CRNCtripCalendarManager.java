/*
 * Exposes a native calendar view to React Native under the component name CRNCalendarView.
 * createViewInstance builds the view, the crnParamData prop turns a JavaScript parameter map into
 * calendar options, and two commands either refresh day and month configs or forward channel data.
 * On the prop path, the map is converted to NativeCalendarModule.CalendarParams.
 * parseCtripCalendarBuilder then copies each field whose key is present into a
 * CtripCalendarOptions.Builder and attaches listeners that send selection, height, month and
 * scroll events back through the UIManagerModule event dispatcher, keyed by the view id. The
 * isGMT08 flag read from the configuration controls both how incoming date strings are parsed and
 * how selected dates become millisecond timestamps. Most methods first ask PatchProxy.proxy
 * whether to return its result instead of running their own body.
 */
package ctrip.business.crnviews.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.CtripWeekViewBase;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarView;
import ctrip.base.ui.ctcalendar.v2.callback.CtripCalendarOnMonthSelectedListener;
import ctrip.base.ui.ctcalendar.v2.callback.CtripCalendarPagerHightChangeListener;
import ctrip.base.ui.ctcalendar.v2.callback.OnViewCalendarDoubleSelectedListener;
import ctrip.base.ui.ctcalendar.v2.callback.OnViewCalendarScrollListener;
import ctrip.base.ui.ctcalendar.v2.callback.OnViewCalendarSingleSelectedListener;
import ctrip.base.ui.ctcalendar.v2.model.CalendarUpdateConfig;
import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;
import ctrip.base.ui.ctcalendar.v2.model.OnCalendarScrolledModel;
import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectedModel;
import ctrip.business.crnviews.calendar.events.OnCalendarActioEvent;
import ctrip.business.crnviews.calendar.events.OnDidSelectedDateEvent;
import ctrip.business.crnviews.calendar.events.OnGetCurrentViewHeightEvent;
import ctrip.business.plugin.crn.calendar.NativeCalendarModule;
import ctrip.business.plugin.task.CalendarPluginTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.UBTLogUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: CRN日历组件
 */
@ReactModule(name = CRNCtripCalendarManager.NAME)
@ProguardKeep
public class CRNCtripCalendarManager extends SimpleViewManager {
    /**
     * 组件的名称
     */
    public static final String NAME="CRNCalendarView";

    /**
     * Command ids exposed by getCommandsMap and matched by the switch in receiveCommand.
     */
    private static final int REFRESH_SOME_CONFIGS=1;
    private static final int CHANNEL_DATA=2;
    /**
     * Values placed under the type key by getActionCallbackMap, so the single onActionCallback
     * event can tell scroll, first-date and month notifications apart.
     */
    private static final String ACTION_NAME_ONSCROLLED="onScrolled";
    private static final String ACTION_NAME_SELECTED_FIRSTDATE="onDidSelectedFirstDate";
    private static final String ACTION_NAME_SELECTED_MONTH="didSelectedMonth";

    /**
     * Static hook read by the PatchProxy.proxy calls at the top of the methods here. When the
     * returned result reports isSupported, that method returns early, using the supplied result
     * where it returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 直接通过props指定方法
     */
    @ReactProp(name = "crnParamData")
    public void setCrnParamData(CtripCalendarView view,ReadableMap readableMap){
        if (PatchProxy.proxy(new Object[]{view, readableMap}, this, changeQuickRedirect, false, 38066, new Class[]{CtripCalendarView.class, ReadableMap.class}).isSupported) {
            return;
        }
        // The raw map is traced before the null check, so an absent prop is still logged with an
        // empty configuration string.
        Map<String, String> commonTrace = new HashMap<>();
        commonTrace.put("configuration", readableMap == null ? "" : readableMap.toString());
        UBTLogUtil.logTrace("o_platform_calendar_crn_view", commonTrace);
        if (readableMap == null) {
            return;
        }
        // The POJO supplies typed values, while the readableMap itself is still passed on so that
        // key presence can be tested separately.
        NativeCalendarModule.CalendarParams paramsData = ReactNativeJson.convertToPOJO(readableMap, NativeCalendarModule.CalendarParams.class);
        if (paramsData == null) {
            return;
        }
        // A null builder, which parseCtripCalendarBuilder returns when topTabNames is present,
        // leaves the view's current options untouched.
        CtripCalendarOptions.Builder optionsBuilder = parseCtripCalendarBuilder(paramsData,readableMap,view);
        if (optionsBuilder != null) {
            view.setOptions(optionsBuilder.build(),true);
        }
    }

    /**
     * 创建视图
     * */
    @Override
    public View createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 38078, new Class[]{ThemedReactContext.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Delegates to createCalendarView, which builds the view with this ThemedReactContext; the
        // listeners later cast the view's context back to that type to reach the event dispatcher.
        return createCalendarView(reactContext);
    }

    /**
     * 暴露客户端方法，客户端方便调用
     */
    @Override
    public Map<String,Integer> getCommandsMap(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38072, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Maps the JavaScript command names to the ids handled in receiveCommand:
        // refreshSomeConfigs is 1 and channelData is 2.
        Map<String,Integer> map=new HashMap<>();
        map.put("refreshSomeConfigs", REFRESH_SOME_CONFIGS);
        map.put("channelData",CHANNEL_DATA);
        return map;
    }


    /**
     * 转交给CtripCalendarView的命令处理
     */
    @Override
    public void receiveCommand(@NonNull View view, int commandId, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(commandId), args}, this, changeQuickRedirect, false, 38077, new Class[]{View.class, Integer.TYPE, ReadableArray.class}).isSupported) {
            return;
        }
        // The cast selects the typed overload below and relies on the view having been made by
        // createCalendarView.
        receiveCommand((CtripCalendarView)view, commandId, args);
    }

    /**
     * 处理从客户端RN发送过来的数据
     * */
    public void receiveCommand (@NonNull CtripCalendarView view, int commandType,
                                     @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(commandType), args}, this, changeQuickRedirect, false, 38071, new Class[]{CtripCalendarView.class, Integer.TYPE, ReadableArray.class}).isSupported) {
            return;
        }
        // The base ViewManager handling runs before the calendar-specific switch.
        super.receiveCommand(view, commandType, args);
        switch (commandType){
            case REFRESH_SOME_CONFIGS:
                // Only the first argument is read; a null or empty argument array makes the
                // command a no-op.
                if (args==null||args.size()==0){
                    return;
                }
                ReadableMap readableMap=args.getMap(0);
                Map<String, String> commonTrace = new HashMap<>();
                commonTrace.put("configuration", readableMap == null ? "" : readableMap.toString());
                // Unlike the prop path, this path records a metric with value 0 instead of a
                // trace, and it also does so before the null check.
                UBTLogUtil.logMetric("o_platform_calendar_crn_view_someconfig",0f,commonTrace);
                if (readableMap == null) {
                    return;
                }
                // Only dayConfig and hMonthConfig are read from the map, so other keys in a
                // refresh payload have no effect here.
                CRNCalendarUpdateConfig updateConfig = ReactNativeJson.convertToPOJO(readableMap, CRNCalendarUpdateConfig.class);
                if (updateConfig == null) {
                    return;
                }
                CalendarUpdateConfig calendarUpdateConfig = transToNativeCalendarUpdateConfig(updateConfig);
                view.refreshConfigs(calendarUpdateConfig);
                break;

            case CHANNEL_DATA:
                // Channel data is handed over unparsed, together with the whole argument array.
                CRNCalendarViewChannelCommand.doChannelCommand(view,args);
                break;
            // Unknown command ids are ignored after the base handling.
            default:
                break;
        }
    }

    /**
     * 创建视图View
     * */
    public CtripCalendarView createCalendarView(ThemedReactContext reactContext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 38065, new Class[]{ThemedReactContext.class});
        if (proxyResult.isSupported) {
            return (CtripCalendarView) proxyResult.result;
        }
        // No options are set on the new view here; they arrive later through the crnParamData
        // prop.
        CtripCalendarView customView = new CtripCalendarView(reactContext);
        return customView;
    }

    /**
     * 返回组件名称
     * */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 注册回调给RN的事件
     * */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38070, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Each entry maps a native event name to the JavaScript prop that receives it. Because the
        // names are identical, onDidSelectedDate, onGetCurrentViewHeight and onActionCallback are
        // the prop names used on the component.
        return MapBuilder.of("onDidSelectedDate",
                        MapBuilder.of("registrationName", "onDidSelectedDate"),
                "onGetCurrentViewHeight",MapBuilder.of("registrationName", "onGetCurrentViewHeight"),
                "onActionCallback", MapBuilder.of("registrationName", "onActionCallback"));
    }

    /**
     * 解析CalendarParams转换为CtripCalendarOptions
     * @param calendarParams CRN传递过来的数据config配置
     * @param readableMap CRN传递过来的数据RN传递过来的参数集合
     * */
    private CtripCalendarOptions.Builder parseCtripCalendarBuilder(NativeCalendarModule.CalendarParams calendarParams,final ReadableMap readableMap,final CtripCalendarView calendarView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendarParams, readableMap, calendarView}, this, changeQuickRedirect, false, 38067, new Class[]{NativeCalendarModule.CalendarParams.class, ReadableMap.class, CtripCalendarView.class});
        if (proxyResult.isSupported) {
            return (CtripCalendarOptions.Builder) proxyResult.result;
        }
        final CtripCalendarOptions.Builder builder = new CtripCalendarOptions.Builder();
        // Values come from the converted POJO, but most are applied only when readableMap or its
        // configuration sub-map actually contains the key. An omitted key therefore keeps the
        // builder's default instead of the POJO's false, zero or null.
        NativeCalendarModule.Configuration configuration = calendarParams.configuration;
        Map<String, NativeCalendarModule.CalendarDayConfig> dayConfig = calendarParams.dayConfig;
        Map<String, MonthSubTitleModel> hMonthConfig = null;
        if (configuration != null) {
            hMonthConfig = configuration.hMonthConfig;
        }
        List<String> topTabNames = calendarParams.topTabNames;
        // Any topTabNames value, even an empty list, ends parsing with null, so no options or
        // listeners are installed for such a payload.
        if (topTabNames != null) {
            return null;
        }
        ReadableMap configTempMap = null;
        if (readableMap.hasKey("configuration")) {
            configTempMap = readableMap.getMap("configuration");
        }
        // isGMT08 is settled first because every date parse below and the timestamps sent back to
        // JavaScript depend on it. It stays false unless the configuration map and POJO both exist
        // and the key is present.
        boolean isGMT08 = false;
        if (configTempMap != null && configuration != null) {
            // 是否是GMT08
            if (configTempMap.hasKey("isGMT08")) {
                isGMT08 = configuration.isGMT08;
            }
        }
        builder.setGMT08(isGMT08);
        if (dayConfig != null) {
            // transDayConfig turns the JavaScript day entries into DayConfig prices, labels and
            // colours.
            builder.setDayConfigs(this.transDayConfig(dayConfig));
        }
        if (hMonthConfig != null) {
            Map<String, MonthSubTitleModel> monthTitleConfig = hMonthConfig;
            builder.setMonthTitleConfigs(monthTitleConfig);
        }

        // Each date is set only when its key is present, and its string is parsed by
        // CalendarPluginTask under the GMT+8 flag chosen above.
        if (readableMap.hasKey("startDate")) {
            Calendar startCalendar = CalendarPluginTask.transDateStrToCalendar(calendarParams.startDate, isGMT08);
            builder.setStartCalendar(startCalendar);
        }

        if (readableMap.hasKey("endDate")) {
            Calendar endCalendar = CalendarPluginTask.transDateStrToCalendar(calendarParams.endDate, isGMT08);
            builder.setEndCalendar(endCalendar);
        }

        if (readableMap.hasKey("currentDate")) {
            Calendar currentCalendar = CalendarPluginTask.transDateStrToCalendar(calendarParams.currentDate, isGMT08);
            builder.setCurrentCalendar(currentCalendar);
        }

        // selectedDate sets only the start; a selectedDates key, handled next, overrides it.
        if (readableMap.hasKey("selectedDate")) {
            Calendar selectCalendarStart = CalendarPluginTask.transDateStrToCalendar(calendarParams.selectedDate, isGMT08);
            builder.setSelectCalendarStart(selectCalendarStart);
        }

        // selectedDates wins over selectedDate because it is applied later. One entry sets the
        // start and clears the end, giving a single selection. Two or more entries use the first
        // two as start and end and ignore the rest, so three strings give start = first and end =
        // second. A null or empty list changes nothing.
        if (readableMap.hasKey("selectedDates")) {
            List<String> selectedDates = calendarParams.selectedDates;
            if (selectedDates != null && selectedDates.size() > 0) {
                if (selectedDates.size() == 1) {
                    String selectedDatesStart = selectedDates.get(0);
                    Calendar selectCalendarStart = CalendarPluginTask.transDateStrToCalendar(selectedDatesStart, isGMT08);
                    builder.setSelectCalendarStart(selectCalendarStart);
                    // 单选时移除结束日期
                    builder.setSelectCalendarEnd(null);
                }
                if (selectedDates.size() >= 2) {
                    String selectedDatesStart = selectedDates.get(0);
                    Calendar selectCalendarStart = CalendarPluginTask.transDateStrToCalendar(selectedDatesStart, isGMT08);
                    builder.setSelectCalendarStart(selectCalendarStart);
                    String selectedDatesEnd = selectedDates.get(1);
                    Calendar selectCalendarEnd = CalendarPluginTask.transDateStrToCalendar(selectedDatesEnd, isGMT08);
                    builder.setSelectCalendarEnd(selectCalendarEnd);
                }
            }
        }

        // Configuration options need both the parsed POJO and the raw sub-map. A payload without
        // configuration therefore also leaves the selection type and the same-day choice at the
        // builder's defaults.
        if (configuration != null && configTempMap != null) {
            if (configTempMap.hasKey("businessCode")) {
                builder.setBiztype(configuration.businessCode);
            }
            if (configTempMap.hasKey("showToday")) {
                boolean showToday = configuration.showToday;
                builder.setShowToday(showToday);
            }
            if (configTempMap.hasKey("showHolidayInfo")) {
                Boolean showHolidayInfo = configuration.showHolidayInfo;
                // showHolidayInfo is boxed, so a present but null value is skipped rather than
                // unboxed.
                if (showHolidayInfo != null) {
                    builder.setShowVacationIcon(showHolidayInfo);
                }
            }
            if (configTempMap.hasKey("showDaysSubTitle")) {
                boolean showDaysSubTitle = configuration.showDaysSubTitle;
                builder.setIsFourLines(showDaysSubTitle);
            }
            // Only orange (1) and royalBlue (2) are recognised, ignoring case; any other value
            // leaves the theme type unset.
            if (configTempMap.hasKey("themeColorType")) {
                String themeColorType = configuration.themeColorType;
                if ("orange".equalsIgnoreCase(themeColorType)) {
                    builder.setThemeColorType(1);
                }
                if ("royalBlue".equalsIgnoreCase(themeColorType)) {
                    builder.setThemeColorType(2);
                }
            }
            if (configTempMap.hasKey("reverse")) {
                Boolean reverse = configuration.reverse;
                builder.setReverse(reverse);
            }
            // Only "default" gives the vertical style; every other value is horizontal. Three
            // names also pick a month display type: horizontalScroll, horizontalScrollSubTitle,
            // and horizontalDefault (which is centered). An unrecognised value such as "grid"
            // becomes horizontal with no display type set.
            if (configTempMap.hasKey("calendarType")) {
                String calendarType = configuration.calendarType;
                if ("default".equalsIgnoreCase(calendarType)) {
                    builder.setCalendarStyle(CtripCalendarOptions.CalendarStyle.VERTICAL);
                } else {
                    builder.setCalendarStyle(CtripCalendarOptions.CalendarStyle.HORIZONTAL);
                    if ("horizontalScroll".equalsIgnoreCase(calendarType)) {
                        builder.setMonthDisplayType(CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL);
                    } else if ("horizontalScrollSubTitle".equalsIgnoreCase(calendarType)) {
                        builder.setMonthDisplayType(CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE);
                    } else if ("horizontalDefault".equalsIgnoreCase(calendarType)) {
                        builder.setMonthDisplayType(CtripCalendarOptions.MonthDisPlayType.CENTER);
                    }
                }
            }
            // The selection type is always set inside this block. It is double only for "double"
            // in any case; otherwise it is single, including when the key is absent or its value
            // is null.
            String selectType = "single";
            if (configTempMap.hasKey("selectType")) {
                selectType = configuration.selectType;
            }
            if ("double".equalsIgnoreCase(selectType)) {
                builder.setDateSelectType(CtripCalendarOptions.DateSelectType.DOUBLE);
            } else {
                builder.setDateSelectType(CtripCalendarOptions.DateSelectType.SINGLE);
            }
            if (configTempMap.hasKey("isUnScrollToDayAfterReload")) {
                boolean isUnScrollToDayAfterReload = configuration.isUnScrollToDayAfterReload;
                builder.setIsUnScrollToDayAfterReload(isUnScrollToDayAfterReload);
            }
            // Same-day choice falls back to false both when the key is absent and when its value
            // is null.
            if (configTempMap.hasKey("chooseSameDay")) {
                Boolean chooseSameDay = configuration.chooseSameDay;
                if (chooseSameDay != null) {
                    builder.setCanChooseSameDay(chooseSameDay);
                } else {
                    builder.setCanChooseSameDay(false);
                }
            } else {
                builder.setCanChooseSameDay(false);
            }

            // Labels are passed through as given, null included, whenever their keys are present.
            if (configTempMap.hasKey("leftSelectedLabel")) {
                String leftSelectedLabel = configuration.leftSelectedLabel;
                builder.setLeftSelectedLabel(leftSelectedLabel);
            }
            if (configTempMap.hasKey("rightSelectedLabel")) {
                String rightSelectedLabel = configuration.rightSelectedLabel;
                builder.setRightSelectedLabel(rightSelectedLabel);
            }
            if (configTempMap.hasKey("someSelectedLabel")) {
                String hideSingleDateLabel = configuration.someSelectedLabel;
                builder.setSomeSelectedLabelbel(hideSingleDateLabel);
            }
        }

        // The listeners capture this final copy so that their timestamps follow the same GMT+8
        // rule as the parsed dates.
        final boolean finalIsGMT08 = isGMT08;
        // In double mode, the first tap reports through onActionCallback with type
        // onDidSelectedFirstDate and a single-date payload. Completing the range then sends
        // onDidSelectedDate with two-element arrays.
        builder.setViewCalendarDoubleSelectedListener(new OnViewCalendarDoubleSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLeftDateSelected(ViewCalendarSelectedModel beginCalendarSelectedItemModel) {
                if (PatchProxy.proxy(new Object[]{beginCalendarSelectedItemModel}, this, changeQuickRedirect, false, 38082, new Class[]{ViewCalendarSelectedModel.class}).isSupported) {
                    return;
                }
                super.onLeftDateSelected(beginCalendarSelectedItemModel);
                // The dispatcher is looked up again on each event through the view's
                // ThemedReactContext, and each event targets the view by its getId() tag.
                EventDispatcher eventDispatcher = ((ThemedReactContext) calendarView
                        .getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(
                        new OnCalendarActioEvent(calendarView.getId(), getActionCallbackMap(CRNCtripCalendarManager
                                .ACTION_NAME_SELECTED_FIRSTDATE, getCallBackSingleSelectedDate(beginCalendarSelectedItemModel,
                                finalIsGMT08))));// 选中第一个日期时回调到RN端
            }

            @Override
            public void onRightDateSelected(List<ViewCalendarSelectedModel> selectedItemModelsList) {
                if (PatchProxy.proxy(new Object[]{selectedItemModelsList}, this, changeQuickRedirect, false, 38083, new Class[]{List.class}).isSupported) {
                    return;
                }
                super.onRightDateSelected(selectedItemModelsList);
                EventDispatcher eventDispatcher = ((ThemedReactContext) calendarView
                        .getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(new OnDidSelectedDateEvent(calendarView.getId(), getCallBackDoubleSelectedDate(selectedItemModelsList, finalIsGMT08)));
            }
        });

        // Single mode reuses onDidSelectedDate but with scalar date, dateString and holidayName
        // fields, so JavaScript has to know the select type to read the payload.
        builder.setViewCalendarSingleSelectedListener(new OnViewCalendarSingleSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDateSingleSelected(final ViewCalendarSelectedModel selectedItemModel) {
                if (PatchProxy.proxy(new Object[]{selectedItemModel}, this, changeQuickRedirect, false, 38084, new Class[]{ViewCalendarSelectedModel.class}).isSupported) {
                    return;
                }
                super.onDateSingleSelected(selectedItemModel);
                EventDispatcher eventDispatcher = ((ThemedReactContext) calendarView
                        .getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(new OnDidSelectedDateEvent(calendarView.getId(), getCallBackSingleSelectedDate(selectedItemModel, finalIsGMT08)));
            }

            // A cancelled single selection only runs the base listener and sends nothing to
            // JavaScript.
            @Override
            public void onDateSingleCancleSelected(final ViewCalendarSelectedModel selectedItemModel) {
                if (PatchProxy.proxy(new Object[]{selectedItemModel}, this, changeQuickRedirect, false, 38085, new Class[]{ViewCalendarSelectedModel.class}).isSupported) {
                    return;
                }
                super.onDateSingleCancleSelected(selectedItemModel);

            }
        });

        // Pager height changes are forwarded unchanged as the int height the calendar reports.
        builder.setCalendarPagerHightChangeListener(new CtripCalendarPagerHightChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPagerHightChange(int height) {
                if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 38086, new Class[]{Integer.TYPE}).isSupported) {
                    return;
                }
                EventDispatcher eventDispatcher = ((ThemedReactContext) calendarView
                        .getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(new OnGetCurrentViewHeightEvent(calendarView.getId(), height));
            }
        });
        // Month selection sends {type: didSelectedMonth, param: {month}}, with the month formatted
        // by CtripCalendarUtil.calendar2yyyyMM.
        builder.setCalendarOnMonthSelectedListener(new CtripCalendarOnMonthSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onMonthSelectedListener(Calendar calendar) {
                if (PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 38087, new Class[]{Calendar.class}).isSupported) {
                    return;
                }
                EventDispatcher eventDispatcher = ((ThemedReactContext) calendarView
                        .getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class).getEventDispatcher();
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("month", CtripCalendarUtil.calendar2yyyyMM(calendar));
                eventDispatcher.dispatchEvent(
                        new OnCalendarActioEvent(calendarView.getId(), getActionCallbackMap(
                                CRNCtripCalendarManager.ACTION_NAME_SELECTED_MONTH, writableMap)));
            }
        });

        builder.setViewCalendarScrollListener(new OnViewCalendarScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onScrolled(OnCalendarScrolledModel onScrolledModel) {
                if (PatchProxy.proxy(new Object[]{onScrolledModel}, this, changeQuickRedirect, false, 38088, new Class[]{OnCalendarScrolledModel.class}).isSupported) {
                    return;
                }
                super.onScrolled(onScrolledModel);
                EventDispatcher eventDispatcher = ((ThemedReactContext) calendarView.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
                WritableNativeMap writableNativeMap = null;
                // The scroll model is serialised to JSON with fastjson and rebuilt as a React
                // Native map. If either step throws, the map stays null and that scroll event is
                // dropped.
                try {
                    JSONObject modelJson = JSON.parseObject(JSON.toJSONString(onScrolledModel));
                    writableNativeMap = ReactNativeJson.convertJsonToMap(modelJson);
                }catch (Exception e){

                }
                if (writableNativeMap!=null) {
                    eventDispatcher.dispatchEvent(new OnCalendarActioEvent(calendarView.getId(), getActionCallbackMap(ACTION_NAME_ONSCROLLED,writableNativeMap)));
                }
            }
        });

        return builder;
    }


    /**
     * 日历天的配置
     * @param dayConfigMap CRN传递过来的日历day的配置转换为NativeCalendarModule.CalendarDayConfig
     * */
    private Map<String, DayConfig> transDayConfig(Map<String, NativeCalendarModule.CalendarDayConfig> dayConfigMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dayConfigMap}, this, changeQuickRedirect, false, 38069, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // A null input yields null and an empty one an empty map. Keys are copied unchanged and
        // null entries are skipped, so the result can hold fewer keys than the input.
        if (dayConfigMap == null) {
            return null;
        }
        Map<String, DayConfig> configMap = new HashMap<>();
        if (!dayConfigMap.isEmpty()) {
            for (String t : dayConfigMap.keySet()) {
                NativeCalendarModule.CalendarDayConfig item = dayConfigMap.get(t);
                if (item == null) {
                    continue;
                }
                DayConfig config = new DayConfig();
                // The boolean infoIconType becomes 1 or 0, and a null title or subtitle becomes an
                // empty string for the price and label slots.
                config.setInfoIconType(item.infoIconType ? 1 : 0);
                config.setDisable(item.disable);
                String title = item.title;
                title = title == null ? "" : title;
                config.setPrice(title);
                String subTitle = item.subTitle;
                subTitle = subTitle == null ? "" : subTitle;
                config.setLabel(subTitle);
                // A highlighted title uses the theme red; otherwise the fixed ARGB colour
                // 0xff111111 is used.
                int priceColor = item.highligtTitle ? CtripCalendarV2ThemeUtil.RED_COLOR : 0xff111111;
                config.setPriceColor(priceColor);
                config.setAllowSelectDisable(item.allowSelectDisable);
                // subTitleColorType maps "1" to green, "2" to blue and "3" to royal blue. "0",
                // null or any other value keeps the red default; for example, "2" gives
                // LABEL_BLUE.
                int subTitleColor = CtripWeekViewBase.LABEL_RED;
                String subTitleColorType = item.subTitleColorType;
                if ("2".equalsIgnoreCase(subTitleColorType)) {
                    subTitleColor = CtripWeekViewBase.LABEL_BLUE;
                } else if ("1".equalsIgnoreCase(subTitleColorType)) {
                    subTitleColor = CtripWeekViewBase.LABEL_GREEN;
                } else if ("0".equalsIgnoreCase(subTitleColorType)) {
                    // 0 保持默认红色
                } else if ("3".equalsIgnoreCase(subTitleColorType)) {
                    subTitleColor = CtripCalendarV2ThemeUtil.ROYAL_BLUE_THEMECOLOR;
                }
                config.setLabelColor(subTitleColor);
                config.setDayDefaultColorType(item.dayDefaultColorType);
                configMap.put(t, config);
            }
        }
        return configMap;
    }


    /**
     * 刷新配置时候转换为日历内部配置
     * @param crnCalendarUpdateConfig RN传递过来的配置信息
     * */
    private CalendarUpdateConfig transToNativeCalendarUpdateConfig(CRNCalendarUpdateConfig crnCalendarUpdateConfig){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnCalendarUpdateConfig}, this, changeQuickRedirect, false, 38076, new Class[]{CRNCalendarUpdateConfig.class});
        if (proxyResult.isSupported) {
            return (CalendarUpdateConfig) proxyResult.result;
        }
        // A null input gives null, but receiveCommand never reaches this with null because it
        // returns earlier when the POJO conversion fails.
        if (crnCalendarUpdateConfig!=null){
            CalendarUpdateConfig calendarUpdateConfig=new CalendarUpdateConfig();
            // dayConfig is rebuilt by transDayConfig, while the hMonthConfig map object is
            // assigned as it is.
            calendarUpdateConfig.dayConfig=this.transDayConfig(crnCalendarUpdateConfig.dayConfig);
            calendarUpdateConfig.monthConfig=crnCalendarUpdateConfig.hMonthConfig;
            return calendarUpdateConfig;
        }
        return null;
    }

    /**
     *  构造回调RN的action参数
     */
    private WritableMap getActionCallbackMap(String actionName, WritableMap params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{actionName, params}, this, changeQuickRedirect, false, 38068, new Class[]{String.class, WritableMap.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        // Wraps a payload as {type: actionName, param: params}, the shape that every
        // onActionCallback event sent from this class uses.
        WritableMap map = Arguments.createMap();
        map.putString("type", actionName);
        map.putMap("param", params);
        return map;
    }

    /**
     * 双选日期构造回调RN的的参数
     */
     private WritableMap getCallBackDoubleSelectedDate(List<ViewCalendarSelectedModel> selectedItemModelsList,boolean isGMT08) {
         PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{selectedItemModelsList, new Byte(isGMT08 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 38075, new Class[]{List.class, Boolean.TYPE});
         if (proxyResult.isSupported) {
             return (WritableMap) proxyResult.result;
         }
        WritableMap map = Arguments.createMap();
        // Fewer than two models yield an empty map. Otherwise only the first two are reported,
        // each as a timestamp, a calendar2yyyyMMdd string and a holiday name, with null names
        // turned into empty strings.
        if (selectedItemModelsList == null || selectedItemModelsList.size() < 2) {
            return map;
        }
        WritableNativeArray dateArray = new WritableNativeArray();
        // Timestamps are pushed as doubles because React Native arrays carry numbers that way;
        // millisecond values of this size stay exact in a double.
        dateArray.pushDouble(calendar2Timestamp(selectedItemModelsList.get(0).calendar, isGMT08));
        dateArray.pushDouble(calendar2Timestamp(selectedItemModelsList.get(1).calendar, isGMT08));
        map.putArray("date", dateArray);

        WritableNativeArray dateStringArray = new WritableNativeArray();
        dateStringArray.pushString(CtripCalendarUtil.calendar2yyyyMMdd(selectedItemModelsList.get(0).calendar));
        dateStringArray.pushString(CtripCalendarUtil.calendar2yyyyMMdd(selectedItemModelsList.get(1).calendar));
        map.putArray("dateString", dateStringArray);

        WritableNativeArray holidayNameArray = new WritableNativeArray();
        holidayNameArray.pushString(selectedItemModelsList.get(0).holidayName == null ? "" : selectedItemModelsList.get(0).holidayName);
        holidayNameArray.pushString(selectedItemModelsList.get(1).holidayName == null ? "" : selectedItemModelsList.get(1).holidayName);
        map.putArray("holidayName", holidayNameArray);
        return map;
    }


    /**
     * calendar 转换为时间戳
     * @param calendar 日期
     * @param isGMT08 是否按GMT08处理
     * @return 毫秒时间戳，calendar为空时返回0
     */
    private static long calendar2Timestamp(Calendar calendar, boolean isGMT08){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendar, new Byte(isGMT08 ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 38073, new Class[]{Calendar.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
         // A null calendar gives 0, so JavaScript receives the epoch instead of an error.
         if (calendar==null){
             return  0;
         }
         // When GMT+8 is off, the year, month and day are read from the given calendar and set
         // again at 00:00:00 in the device's default time zone. A calendar at 15:30 on some day
         // therefore returns that day's local midnight. With GMT+8 on, the calendar's own instant
         // is returned unchanged.
         if(!isGMT08){// 非GMT08时取本地时区当天零点
             Calendar clone = Calendar.getInstance();
             clone.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),0,0,0);
             // The six-argument set leaves the millisecond field taken from getInstance(), so it
             // is cleared separately; without this line the result could be off by up to 999 ms.
             clone.set(Calendar.MILLISECOND, 0);
             calendar = clone;
         }
        return calendar.getTimeInMillis();
    }

    /**
     * 单选日期构造回调RN的的参数
     */
    private WritableMap getCallBackSingleSelectedDate(ViewCalendarSelectedModel selectedItemModel, boolean isGMT08) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{selectedItemModel, new Byte(isGMT08 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 38074, new Class[]{ViewCalendarSelectedModel.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap map = Arguments.createMap();
        // A null model gives an empty map. Otherwise date, dateString and holidayName are filled
        // as in the double case, with holidayName defaulting to an empty string.
        if (selectedItemModel != null) {
            map.putDouble("date", calendar2Timestamp(selectedItemModel.calendar,isGMT08));
            map.putString("dateString", CtripCalendarUtil.calendar2yyyyMMdd(selectedItemModel.calendar));
            String holidayName = selectedItemModel.holidayName == null ? "" : selectedItemModel.holidayName;
            map.putString("holidayName", holidayName);
        }
        return map;
    }

    /**
     * 刷新日历配置的实体类
     * */
    @ProguardKeep
    public static class CRNCalendarUpdateConfig implements Serializable {
        /**
         * Filled by ReactNativeJson.convertToPOJO in receiveCommand; these two fields are all that
         * transToNativeCalendarUpdateConfig reads.
         */
        public Map<String, NativeCalendarModule.CalendarDayConfig> dayConfig;
        public Map<String, MonthSubTitleModel> hMonthConfig;
    }


}
