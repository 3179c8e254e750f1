/*
 * Hosts a single-date calendar for a React Native caller and also supplies the static cell
 * decorator that the multi-date screen reuses. loadData reads the caller's CtripCalendarModel from
 * the extra bundle, keeps it with its id, shows its tip text and runs parseCalendarModel over the
 * inherited allDates cells. The refresh event and refreshTab repeat the decoration with another
 * model. parseCalendarModel keys each cell by its eight-digit year-month-day string and resolves
 * enable state, info icon, price text and colour, and label text and colour, taking the per-day
 * config first and the model-wide maps second. A tap goes to the listener installed in
 * onActivityCreated, which ignores days the stored config marks disabled and otherwise posts
 * OnCalendarSingleSelectEvent; confirm and tab changes are forwarded as further events.
 */
package ctrip.business.plugin.crn.calendar;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarConfirmSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSingleSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle;
import ctrip.base.ui.ctcalendar.CtripWeekViewBase;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmUpdateInfo;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.foundation.ProguardKeep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RN 的单选日历dialog 模式
 */
@ProguardKeep
public class CRNSingleCanlendarFragment extends CtripCalendarViewForSingle {
    /**
     * Robust hot-patch slot, also used by the static helpers with a null target: when PatchProxy
     * reports a call as supported, the patch's result replaces the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 日历模型中的 id
     */
    private String mEventId;

    //记录传入的原始日历模型
    private CtripCalendarModel mAllModelConfig;

    /**
     * Posted on CtripEventBus by the select listener for each accepted tap. It carries the stored
     * model's id, the chosen Calendar, its holiday name and the whole stored model; the id and
     * model are null when loadData found no model.
     */
    @ProguardKeep
    public static class OnCalendarSingleSelectEvent {
        //事件使用的eventid
        public String mEventId;
        //选定的calendar
        public Calendar mResultCalendar;
        public String holidayName;
        public CtripCalendarModel ctripCalendarModel;
    }

    /**
     * Posted by onTabSelected, carrying the posting fragment and the chosen tab position.
     */
    public static class OnCalendarTabSelectedEvent {
        public CRNSingleCanlendarFragment fragment;
        /**
         * Holds -1 until assigned; onTabSelected always assigns the tab position.
         */
        public int selectedIndex = -1;
    }

    /**
     * Maps a per-day subTitleColorType code to a label colour: "0" red, "1" green, "2" blue, "3"
     * the theme royal blue, "4" the new grey. Any other code, including null, falls back to red,
     * so an unknown "7" looks the same as "0".
     */
    private static int getSubTitleColor(String colorType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{colorType}, null, changeQuickRedirect, true, 41232, new Class[]{String.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // 字体颜色对应
        int color;
        if ("0".equalsIgnoreCase(colorType)) {
            // 字体颜色：红
            color = CtripWeekViewBase.LABEL_RED;
        } else if ("2".equalsIgnoreCase(colorType)) {
            // 字体颜色：蓝
            color = CtripWeekViewBase.LABEL_BLUE;
        } else if ("1".equalsIgnoreCase(colorType)) {
            // 字体颜色：绿
            color = CtripWeekViewBase.LABEL_GREEN;
        } else if ("3".equalsIgnoreCase(colorType)) {
            // 字体颜色：主题蓝
            color = CtripCalendarV2ThemeUtil.ROYAL_BLUE_THEMECOLOR;
        } else if ("4".equalsIgnoreCase(colorType)) {
            // 字体颜色：新灰色
            color = CtripWeekViewBase.LABEL_NEW_GREY_COLOR;
        } else {
            // 字体颜色：红
            color = CtripWeekViewBase.LABEL_RED;
        }
        return color;
    }



    /**
     * Maps a per-day titleColorType code to a price colour: "1" orange, "2" PRICE_DEFAULT, "3"
     * green, "4" new grey, "5" blue. "0" and any unknown or null code give the normal colour. The
     * comparison is case-sensitive, unlike getSubTitleColor, though for digit codes this makes no
     * difference.
     */
    private static int getPriceColor(String colorType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{colorType}, null, changeQuickRedirect, true, 41233, new Class[]{String.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int color = CtripWeekViewBase.PRICE_NOMAL_COLOR;
        if ("0".equals(colorType)) {
            //黑色
            color = CtripWeekViewBase.PRICE_NOMAL_COLOR;
        } else if ("1".equals(colorType)) {
            //橙色
            color = CtripWeekViewBase.PRICE_ORANGE_COLOR;
        } else if ("2".equals(colorType)) {
            //深蓝色
            color = CtripWeekViewBase.PRICE_DEFAULT;
        } else if ("3".equals(colorType)) {
            //绿色
            color = CtripWeekViewBase.PRICE_GREEN_COLOR;
        } else if ("4".equals(colorType)) {
            //新灰色
            color = CtripWeekViewBase.PRICE_NEW_GREY_COLOR;
        } else if ("5".equals(colorType)) {
            //蓝色
            color = CtripWeekViewBase.PRICE_BLUE_COLOR;
        }
        return color;
    }


    /**
     * Builds the day key the select listener uses to look up dayConfig, so it must produce the
     * same eight-digit form that the config map is keyed by.
     */
    private static String getDataStr(Calendar ctn) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctn}, null, changeQuickRedirect, true, 41234, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // 转化格式为: yyyyMMdd
        return CtripCalendarUtil.calendar2yyyyMMdd(ctn);
    }


    /**
     * 将crn model 模型中的数据变化成dataModel
     */
    public static void parseCalendarModel(CtripCalendarModel ctripCalendarModel,
            ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allTimeModels) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarModel, allTimeModels}, null, changeQuickRedirect, true, 41231, new Class[]{CtripCalendarModel.class, ArrayList.class}).isSupported) {
            return;
        }
        // A null model or null cell list leaves every cell untouched.
        if (ctripCalendarModel == null || allTimeModels == null) {
            return;
        }

        // 字体颜色默认：红
        int dateLabelColor = CtripWeekViewBase.LABEL_RED;
        // Sets the model-wide label colour from a colour name, compared case-insensitively; any
        // other or missing name keeps red. A day's own subTitleColorType, which uses digit codes
        // instead, overrides this colour further down.
        if ("blue".equalsIgnoreCase(ctripCalendarModel.getSubTitleColorType())) {
            // 字体颜色：蓝
            dateLabelColor = CtripWeekViewBase.LABEL_BLUE;
        } else if ("green".equalsIgnoreCase(ctripCalendarModel.getSubTitleColorType())) {
            // 字体颜色：绿
            dateLabelColor = CtripWeekViewBase.LABEL_GREEN;
        } else if ("red".equalsIgnoreCase(ctripCalendarModel.getSubTitleColorType())) {
            // 字体颜色：红
            dateLabelColor = CtripWeekViewBase.LABEL_RED;
        }

        // Missing maps are replaced with empty ones, so the per-day lookups return null instead of
        // failing.
        Map<String, String> subTitleMap = ctripCalendarModel.getFirstSubTitlesForDates();
        if (subTitleMap == null) {
            subTitleMap = new HashMap<>();
        }

        Map<String, String> subColorTitleMap = ctripCalendarModel.getFirstSubTitlesColorForDates();
        if (subColorTitleMap == null) {
            subColorTitleMap = new HashMap<>();
        }
        // dayConfig and dateColors may be null; both are null-checked before use.
        Map<String, Object> dayConfigMap = ctripCalendarModel.getDayConfig();
        //获取日历上面的价格颜色信息，key 为 yyyyMMdd 日期，value 为指定颜色
        Map<String, String> dateColorMap = ctripCalendarModel.getDateColors();
        // One formatter serves every cell, and its time zone is switched to each cell's own zone
        // before formatting, so the key names the day that calendar shows. For example, a cell at
        // 00:30 in a UTC+8 zone formatted in UTC would otherwise land on the previous day's key.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        for (ArrayList<CalendarSelectViewHelper.CalendarModel> oneMonthDates : allTimeModels) {
            if (oneMonthDates != null && !oneMonthDates.isEmpty()) {
                for (CalendarSelectViewHelper.CalendarModel calendarModel : oneMonthDates) {
                    if (calendarModel != null && calendarModel.getCalendar() != null) {
                        String dateStr;
                        Calendar curCalendar = calendarModel.getCalendar();//该日期对应
                        TimeZone timeZone = curCalendar.getTimeZone();
                        if (timeZone != null) {
                            dateFormat.setTimeZone(timeZone);
                        }
                        dateStr = dateFormat.format(curCalendar.getTime());


                        //该日期对应的上面的价格信息
                        String price;
                        //设置该日期对应的上面的价格信息颜色
                        if (dateColorMap != null && !dateColorMap.isEmpty() && !TextUtils.isEmpty(dateColorMap.get(dateStr))) {
                            try {
                                calendarModel.setPriceColor(CtripWeekViewBase.PRICE_DEFAULT);
                            } catch (Exception e) {
                            }
                        }

                        // Stays null when there is no dayConfig map, no entry for the key, or an
                        // entry of another type; every later step treats null as no per-day
                        // override.
                        NativeCalendarModule.CalendarDayConfig dateDisableConfig = null;
                        if (dayConfigMap != null && !dayConfigMap.isEmpty()) {
                            //获取该日期的配置信息
                            Object obj = dayConfigMap.get(dateStr);
                            if (obj != null && obj instanceof NativeCalendarModule.CalendarDayConfig) {
                                dateDisableConfig = (NativeCalendarModule.CalendarDayConfig) obj;
                            }
                        }

                        // Both branches set the icon, so redecorating with a new model clears an
                        // icon that an earlier model set.
                        if (dateDisableConfig != null && dateDisableConfig.infoIconType) {
                            calendarModel.setInfoIconType(1);
                        } else {
                            calendarModel.setInfoIconType(0);
                        }

                        //处理日期可用、不可用逻辑
                        if (dateDisableConfig != null) {
                            // A disabled day is marked disabled and its enable flag cleared, and
                            // allowSelectDisable is only ever switched on here, never back off. An
                            // enabled config does the reverse, and no config clears both flags.
                            if (dateDisableConfig.disable) {
                                // 标记为不可用日期
                                calendarModel.disable();
                                calendarModel.setEnableFalse();
                                if (dateDisableConfig.allowSelectDisable) {
                                    calendarModel.setAllowSelectDisable(true);
                                }
                            } else {
                                // 标记为可用日期
                                calendarModel.enable();
                                calendarModel.setDisableFalse();
                            }
                        } else {
                            //两个属性值都为false，表示不处理该逻辑
                            calendarModel.setDisableFalse();
                            calendarModel.setEnableFalse();
                        }


                        //设置该日期对应的上面的价格信息
                        //根据配置
                        if (dateDisableConfig != null && !TextUtils.isEmpty(dateDisableConfig.title)) {
                            // Price text is chosen in this order: the config title, then the
                            // firstSubTitlesForDates entry, then an empty string, so stale text
                            // from an earlier decoration is always replaced. For example, a config
                            // title wins even when the subtitle map has text for that day.
                            price = dateDisableConfig.title;
                            calendarModel.setPrice(price);
                        } else {
                            //根据字典
                            price = subTitleMap.get(dateStr);
                            if (!TextUtils.isEmpty(price)) {
                                calendarModel.setPrice(price);
                            } else {
                                //默认空值
                                calendarModel.setPrice("");
                            }
                        }

                        // 设置该日期对应的上面的价格信息颜色
                        if (dateDisableConfig != null && !TextUtils.isEmpty(dateDisableConfig.titleColorType)) {
                            // Price colour is chosen in this order: the config's titleColorType
                            // through getPriceColor, then highligtTitle giving PRICE_DEFAULT, then
                            // any non-empty subtitle-colour entry giving PRICE_DEFAULT, else the
                            // normal colour. For example, titleColorType "1" gives orange even
                            // when highligtTitle is true. Every branch sets a colour, so this
                            // block decides the final price colour.
                            calendarModel.setPriceColor(getPriceColor(dateDisableConfig.titleColorType));
                        } else if (dateDisableConfig != null && dateDisableConfig.highligtTitle) {
                            calendarModel.setPriceColor(CtripWeekViewBase.PRICE_DEFAULT);
                        } else {
                            // Only whether this value is empty matters; its content is never
                            // mapped to a colour.
                            String subColorTitleColorType = subColorTitleMap.get(dateStr);
                            if (!TextUtils.isEmpty(subColorTitleColorType)) {
                                //subColorTitleMap 中有颜色值时使用默认价格颜色
                                try {
                                    calendarModel.setPriceColor(CtripWeekViewBase.PRICE_DEFAULT);
                                } catch (Exception e) {
                                }
                            } else {
                                calendarModel.setPriceColor(CtripWeekViewBase.PRICE_NOMAL_COLOR);
                            }
                        }


                        //设置该日期对应的字体
                        if (dateDisableConfig != null && !TextUtils.isEmpty(dateDisableConfig.subTitleColorType)) {
                            // A per-day digit code overrides the model-wide colour name; for
                            // example, code "2" gives blue even when the model asks for green.
                            calendarModel.setLabelColor(getSubTitleColor(dateDisableConfig.subTitleColorType));
                        } else {
                            calendarModel.setLabelColor(dateLabelColor);
                        }

                        //设置该日期下面的信息
                        if (dateDisableConfig != null && !TextUtils.isEmpty(dateDisableConfig.subTitle)) {
                            // Without a config subtitle, the label is cleared rather than left
                            // over from an earlier decoration.
                            calendarModel.setLabel(dateDisableConfig.subTitle);
                        } else {
                            calendarModel.setLabel("");
                        }

                        // Both texts are passed as null when there is no config, which clears
                        // earlier values.
                        calendarModel.setFirstLineText(dateDisableConfig != null ? dateDisableConfig.firstLineText : null);
                        calendarModel.setShowDayText(dateDisableConfig != null ? dateDisableConfig.showDayText : null);
                    }
                }
            }
        }


    }


    /**
     * Runs on the main thread for a posted model. Unlike refreshTab it leaves mAllModelConfig
     * unchanged, so the select listener and outgoing events still use the earlier model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCalendarRefreshWithParasEvent(CtripCalendarModel crnCtripCalendarModel) {
        if (PatchProxy.proxy(new Object[]{crnCtripCalendarModel}, this, changeQuickRedirect, false, 41228, new Class[]{CtripCalendarModel.class}).isSupported) {
            return;
        }
        parseCalendarModel(crnCtripCalendarModel,allDates);
        // Exceptions from the redraw are swallowed, so the bus handler returns normally.
        try {
            refreshCalendarData(crnCtripCalendarModel);
        } catch (Exception e) {
        }
    }

    /**
     * 写入客户端要展示的数据
     */
    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41222, new Class[0]).isSupported) {
            return;
        }
        // The base load runs first; parseCalendarModel only decorates cells already present in
        // allDates.
        super.loadData();
        // Uses the same extra-bundle key as the multi-date screen; when it is absent nothing below
        // runs and mEventId stays null.
        mAllModelConfig = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
        if (mAllModelConfig != null) {
            // 记录eventid
            mEventId = mAllModelConfig.getId();
            if (!TextUtils.isEmpty(mAllModelConfig.getTipsMessage())) {
                setTipText(mAllModelConfig.getTipsMessage());
            }
            parseCalendarModel(mAllModelConfig, allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41223, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregistration in onDestroyView and bounds the time during
        // which the @Subscribe handlers receive events.
        CtripEventBus.register(this);
        // The listener reads the stored model at tap time, so a later refreshTab changes which
        // days it rejects.
        setCalendarSingleSelectDateModelListener(new CtripCalendarViewBase.OnCalendarSingleSelectDateModelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            @Override
            public void onCalendarSingleSelectedDateModel(CtripCalendarSingleSelectModel calendarSingleSelectModel) {
                if (PatchProxy.proxy(new Object[]{calendarSingleSelectModel}, this, changeQuickRedirect, false, 41236, new Class[]{CtripCalendarSingleSelectModel.class}).isSupported) {
                    return;
                }
                Calendar selectedDate = calendarSingleSelectModel.selectedDate;
                if (mAllModelConfig != null) {
                    Map<String, Object> dayConfigMap = mAllModelConfig.getDayConfig();
                    if (dayConfigMap != null && !dayConfigMap.isEmpty()) {
                        // A day whose stored entry is a CalendarDayConfig with disable set is
                        // dropped silently: no event is posted and the screen stays open. Days
                        // with no config entry, or when there is no map at all, are always
                        // accepted.
                        Object obj = dayConfigMap.get(getDataStr(selectedDate));
                        if (obj instanceof NativeCalendarModule.CalendarDayConfig) {
                            NativeCalendarModule.CalendarDayConfig currentDateConfig = (NativeCalendarModule.CalendarDayConfig) obj;
                            if (currentDateConfig != null && currentDateConfig.disable) {
                                return;
                            }
                        }
                    }
                }
                // The event fields come from the stored model at tap time, so after refreshTab the
                // event carries the new model.
                OnCalendarSingleSelectEvent onCalendarSingleSelectEvent = new OnCalendarSingleSelectEvent();
                onCalendarSingleSelectEvent.mResultCalendar = selectedDate;
                onCalendarSingleSelectEvent.mEventId = mEventId;
                onCalendarSingleSelectEvent.ctripCalendarModel = mAllModelConfig;
                onCalendarSingleSelectEvent.holidayName = calendarSingleSelectModel.holidayName;
                CtripEventBus.post(onCalendarSingleSelectEvent);
                // When the inherited isUnSelectedClose is false and the fragment is still
                // attached, the activity closes right after the event is posted.
                if (!isUnSelectedClose && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarDissmissEvent(CRNIntervalCanlendarFragment.DismissCalendarModelEvent dismissEvent) {
        if (PatchProxy.proxy(new Object[]{dismissEvent}, this, changeQuickRedirect, false, 41227, new Class[]{CRNIntervalCanlendarFragment.DismissCalendarModelEvent.class}).isSupported) {
            return;
        }
        finishActivity();
    }

    @Override
    public void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel confirmSelectModel) {
        if (PatchProxy.proxy(new Object[]{confirmSelectModel}, this, changeQuickRedirect, false, 41226, new Class[]{CtripCalendarConfirmSelectModel.class}).isSupported) {
            return;
        }
        // After the base handling, only the left date and its holiday name are forwarded, together
        // with isFromH5View and the stored model.
        // CRNIntervalCanlendarFragment.onCalendarConfirmSelectedEvent handles the event from
        // there.
        super.onConfirmButtonClickCallBack(confirmSelectModel);
        CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent ctripCalendarConfirmSelectSelectEvent = new CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent();
        ctripCalendarConfirmSelectSelectEvent.isFromH5View = isFromH5View();
        ctripCalendarConfirmSelectSelectEvent.leftSelectDate = confirmSelectModel.leftSelectDate;
        ctripCalendarConfirmSelectSelectEvent.leftHolidayName = confirmSelectModel.leftHolidayName;
        ctripCalendarConfirmSelectSelectEvent.ctripCalendarModel = mAllModelConfig;
        CRNIntervalCanlendarFragment.onCalendarConfirmSelectedEvent(ctripCalendarConfirmSelectSelectEvent);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41230, new Class[0]).isSupported) {
            return;
        }
        // Unregisters before the shared close message and the base teardown, so no bus event
        // reaches the fragment while its view is destroyed.
        CtripEventBus.unregister(this);
        CRNIntervalCanlendarFragment.sendCalendarCloseMessage();
        super.onDestroyView();
    }

    @Override
    public void onTabSelected(int tabPos) {
        if (PatchProxy.proxy(new Object[]{tabPos}, this, changeQuickRedirect, false, 41225, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The base handles the switch first; then the tab position is posted together with this
        // instance.
        super.onTabSelected(tabPos);
        OnCalendarTabSelectedEvent onCalendarTabSelectedEvent = new OnCalendarTabSelectedEvent();
        onCalendarTabSelectedEvent.fragment = this;
        onCalendarTabSelectedEvent.selectedIndex = tabPos;
        CtripEventBus.post(onCalendarTabSelectedEvent);
    }

    //对外使用的接口方法
    public void refreshTab(CtripCalendarModel ctripCalendarModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarModel}, this, changeQuickRedirect, false, 41224, new Class[]{CtripCalendarModel.class}).isSupported) {
            return;
        }
        // The model is stored first, so later taps and events use it; then the cells are
        // redecorated and redrawn. Unlike the bus refresh, an exception from the redraw reaches
        // the caller.
        this.mAllModelConfig = ctripCalendarModel;
        parseCalendarModel(mAllModelConfig,allDates);
        refreshCalendarData(ctripCalendarModel);
    }

    /**
     * 更新confirm 栏上面的内容的事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConfirmTopInfoEvent(final CRNIntervalCanlendarFragment.ConfirmTopInfoEvent updateEvent) {
        if (PatchProxy.proxy(new Object[]{updateEvent}, this, changeQuickRedirect, false, 41229, new Class[]{CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class}).isSupported) {
            return;
        }
        // A fresh CalendarConfirmUpdateInfo receives only value3 and describe; a null event leaves
        // the confirm bar as it is.
        if (updateEvent != null) {
            CalendarConfirmUpdateInfo confirmData = new CalendarConfirmUpdateInfo();
            confirmData.value3 = updateEvent.value3;
            confirmData.describe = updateEvent.describe;
            updateConfirmBtnData(confirmData);
        }

    }

}
