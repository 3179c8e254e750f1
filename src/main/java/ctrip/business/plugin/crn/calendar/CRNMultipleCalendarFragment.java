/*
 * Hosts a multi-date calendar for a React Native caller and sends the user's picks back as JSON
 * messages. loadData reads the caller's CtripCalendarModel from the extra bundle and decorates the
 * inherited allDates cells through CRNSingleCanlendarFragment.parseCalendarModel. The refresh
 * event repeats that decoration with a new model. Picking, unpicking and confirming each turn
 * CtripCalendarDateModel entries into JSON through getDateItemJSONObject, which reads the stored
 * model, and send them through CtripEventCenter. The bus subscriptions are live only between
 * registration in onActivityCreated and unregistration in onDestroyView, which also sends the
 * shared close message.
 */
package ctrip.business.plugin.crn.calendar;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.ctcalendar.CtripCalendarConfirmSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForMultiple;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmUpdateInfo;
import ctrip.base.ui.ctcalendar.model.CtripCalendarDateModel;
import ctrip.base.ui.ctcalendar.model.CtripCalendarReturnInfo;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.business.plugin.task.CalendarPluginTask;
import ctrip.foundation.ProguardKeep;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容RN 的多选日历页
 */
@ProguardKeep
public class CRNMultipleCalendarFragment extends CtripCalendarViewForMultiple {
    /**
     * Robust hot-patch slot: each method first asks PatchProxy whether a patch handles the call,
     * and when it reports isSupported the patch's result is used and the rest of the body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 从crnModel 获取到的配置信息
     */
    private CtripCalendarModel crnCtripCalendarModel;
    /**
     * 日历模型中的 id
     */
    private String mEventId;

    /**
     * 取消选择事件名称
     */
    private static final String CALENDAR_DESELECT_DATEPICKED = "CalendarDeselectDatePicked";

    /**
     * 选择事件名称
     */
    private static final String CALENDAR_SELECTED_DATEPICKED = "CalendarSelectedDatePicked";

    /**
     * 单个日期的返回格式
     * {
     *     "dateString":
     *     "date":
     *     "holidayName":
     *     "calendarContainerId":
     * }
     */
    private JSONObject getDateItemJSONObject(CtripCalendarDateModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 41216, new Class[]{CtripCalendarDateModel.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject dateItem = new JSONObject();
        // If any put throws, the keys after it are skipped and the partly filled object is still
        // returned, never null.
        try {
            // The epoch-millisecond date comes from the calendar after
            // CalendarPluginTask.transCalendar has applied the stored model. dateString is the
            // eight-digit year-month-day text of the unconverted calendar, so the two fields are
            // derived separately.
            dateItem.put("date", CalendarPluginTask.transCalendar(model.calendar, crnCtripCalendarModel).getTimeInMillis());
            dateItem.put("dateString", CtripCalendarUtil.calendar2yyyyMMdd(model.calendar));
            dateItem.put("holidayName", model.holidayName);
            dateItem.put("calendarContainerId", model.calendarContainerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateItem;
    }

    /**
     * Runs on the main thread when a CtripCalendarModel is posted on the bus. The model replaces
     * the stored one, so later JSON payloads are converted with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCalendarRefreshWithParasEvent(CtripCalendarModel crnCtripCalendarModel) {
        if (PatchProxy.proxy(new Object[]{crnCtripCalendarModel}, this, changeQuickRedirect, false, 41218, new Class[]{CtripCalendarModel.class}).isSupported) {
            return;
        }
        this.crnCtripCalendarModel = crnCtripCalendarModel;
        // Re-decorates the existing cells before redrawing; any exception from the redraw is
        // swallowed and the handler returns normally.
        CRNSingleCanlendarFragment.parseCalendarModel(crnCtripCalendarModel, allDates);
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41212, new Class[0]).isSupported) {
            return;
        }
        // The base load runs first; parseCalendarModel only rewrites cells already in allDates and
        // never adds any.
        super.loadData();
        // With no model under this key, the stored model stays null and the cells are left
        // undecorated.
        crnCtripCalendarModel = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
        if (crnCtripCalendarModel != null) {
            // 记录eventid
            mEventId = crnCtripCalendarModel.getId();
            CRNSingleCanlendarFragment.parseCalendarModel(crnCtripCalendarModel, allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41213, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Registration here and unregistration in onDestroyView bound the time during which the
        // three @Subscribe handlers receive events.
        CtripEventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarDissmissEvent(CRNIntervalCanlendarFragment.DismissCalendarModelEvent dismissEvent) {
        if (PatchProxy.proxy(new Object[]{dismissEvent}, this, changeQuickRedirect, false, 41219, new Class[]{CRNIntervalCanlendarFragment.DismissCalendarModelEvent.class}).isSupported) {
            return;
        }
        // Any DismissCalendarModelEvent closes the host activity, whatever its contents.
        finishActivity();
    }

    @Override
    public void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel confirmSelectModel) {
        if (PatchProxy.proxy(new Object[]{confirmSelectModel}, this, changeQuickRedirect, false, 41217, new Class[]{CtripCalendarConfirmSelectModel.class}).isSupported) {
            return;
        }

        super.onConfirmButtonClickCallBack(confirmSelectModel);
        JSONObject data = new JSONObject();
        // With no model or no selection list, an empty JSON object is still sent under the same
        // message name, so listeners receive a confirmation either way.
        if(null == confirmSelectModel || null == confirmSelectModel.selectDateModels){
            CtripEventCenter.getInstance().sendMessage("CalendarConfirmSelected", data);
            return;
        }

        JSONArray dateItems = new JSONArray();
        // The dates array keeps the order of selectDateModels, and an entry whose conversion
        // failed still appears as a partial object.
        for (CtripCalendarDateModel model : confirmSelectModel.selectDateModels) {
            dateItems.put(getDateItemJSONObject(model));
        }
        try {
            // If adding the array fails, the message is still sent, without a dates key.
            data.put("dates", dateItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtripEventCenter.getInstance().sendMessage("CalendarConfirmSelected", data);
    }

    /**
     * 取消选择日期时发送消息
     */
    @Override
    public void onDeselectDatePicked(CtripCalendarReturnInfo calendarReturnInfo) {
        if (PatchProxy.proxy(new Object[]{calendarReturnInfo}, this, changeQuickRedirect, false, 41215, new Class[]{CtripCalendarReturnInfo.class}).isSupported) {
            return;
        }
        super.onDeselectDatePicked(calendarReturnInfo);
        // A null info still reaches the base handler first but sends no message.
        if (calendarReturnInfo == null) {
            return;
        }
        // The payload is a single date object, shaped like each confirm entry, sent under the
        // deselect message name.
        CtripEventCenter.getInstance().sendMessage(CALENDAR_DESELECT_DATEPICKED, getDateItemJSONObject(calendarReturnInfo.currentDateModel));
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41221, new Class[0]).isSupported) {
            return;
        }
        // Unregisters before announcing the close and before the base teardown, so no bus event
        // reaches this fragment while its view is destroyed.
        CtripEventBus.unregister(this);
        CRNIntervalCanlendarFragment.sendCalendarCloseMessage();
        super.onDestroyView();
    }

    /**
     * 选择日期时发送消息
     */
    @Override
    public void onSelectedDatePicked(CtripCalendarReturnInfo calendarReturnInfo) {
        if (PatchProxy.proxy(new Object[]{calendarReturnInfo}, this, changeQuickRedirect, false, 41214, new Class[]{CtripCalendarReturnInfo.class}).isSupported) {
            return;
        }
        super.onSelectedDatePicked(calendarReturnInfo);
        if (calendarReturnInfo == null) {
            return;
        }
        // Works like onDeselectDatePicked, but under the selected message name.
        CtripEventCenter.getInstance().sendMessage(CALENDAR_SELECTED_DATEPICKED, getDateItemJSONObject(calendarReturnInfo.currentDateModel));
    }

    /**
     * 更新confirm 栏上面的内容的事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConfirmTopInfoEvent(final CRNIntervalCanlendarFragment.ConfirmTopInfoEvent updateEvent) {
        if (PatchProxy.proxy(new Object[]{updateEvent}, this, changeQuickRedirect, false, 41220, new Class[]{CRNIntervalCanlendarFragment.ConfirmTopInfoEvent.class}).isSupported) {
            return;
        }
        // Only value3 and describe are copied into a fresh CalendarConfirmUpdateInfo; a null event
        // changes nothing.
        if (updateEvent != null) {
            CalendarConfirmUpdateInfo confirmData = new CalendarConfirmUpdateInfo();
            confirmData.value3 = updateEvent.value3;
            confirmData.describe = updateEvent.describe;
            updateConfirmBtnData(confirmData);
        }

    }
}
