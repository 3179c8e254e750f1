/*
 * Handles a two-date (interval) calendar screen. It turns the user's picks and other calendar
 * actions into named messages on CtripEventCenter, and it takes commands from CtripEventBus that
 * refresh or change the view. loadData reads a CtripCalendarModel from the fragment's extra data,
 * and later refresh events or refreshTab replace it. A first pick sends CalendarFirstDatePicked. A
 * second pick sends CalendarSecondDatePicked, posts the same event on the bus, and, unless
 * isUnSelectedClose is set, finishes the host activity after the model's dismiss delay. Bus
 * subscriptions are live from onActivityCreated until onDestroyView, which unregisters and then
 * sends the close messages.
 */
package ctrip.business.plugin.crn.calendar;

import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.ctcalendar.CtripCalendarConfirmSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectModel;
import ctrip.base.ui.ctcalendar.CtripCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForInterval;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeResult;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmUpdateInfo;
import ctrip.base.ui.ctcalendar.model.CalendarSelectFlexInfo;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectCallbackData;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.business.plugin.CalendarFastjsonPaseUtil;
import ctrip.business.plugin.CalendarInvokFromPlatform;
import ctrip.business.plugin.task.CalendarConfirmDescribeCallbackData;
import ctrip.business.plugin.task.CalendarPluginTask;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
public class CRNIntervalCanlendarFragment extends CtripCalendarViewForInterval {

    /**
     * Passed to every PatchProxy.proxy call in this class. Each method first offers its call to
     * PatchProxy.proxy and, when the result reports isSupported, returns at once without running
     * its own body; the anonymous Runnable below has its own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Delay handed to ThreadUtils.runOnUiThread before the host activity is finished after a
     * second pick. It is set only in loadData from the model, so it stays 0 if no model was
     * supplied.
     */
    private int cnrDismissDelayTime;
    /**
     * Id taken from the model in loadData and copied into each first-pick and second-pick event;
     * it stays null when there is no model.
     */
    private String mEventId;
    /**
     * Left label and tips are re-read from the model on each left pick. When the model is null
     * they keep their previous values, which are then shown again.
     */
    private String mLocalLeftLabel;
    private String mLocalLeftTips;
    /**
     * Right-side counterparts of the left label and tips, refreshed on each right pick in the same
     * way.
     */
    private String mLocalRightLabel;
    private String mLocalRightTips;
    /**
     * Current calendar model. loadData, OnCalendarRefreshWithParasEvent and refreshTab can each
     * replace it, and every event built afterwards carries whichever model is current at that
     * moment.
     */
    private CtripCalendarModel model;

    /**
     * Builds the payload for a completed interval pick. Each key holds a two-element array in
     * left-then-right order. The date values are epoch millis of
     * CalendarPluginTask.transCalendar(calendar, model), and the dateString values come from
     * calendar2yyyyMMdd on the raw calendars. If either calendar is null, an empty JSONObject is
     * returned.
     */
    public static JSONObject getSecondDateSelectedJSONObject(
            OnCalendarIntervalSelectEvent onCalendarIntervalSelectEvent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{onCalendarIntervalSelectEvent}, null, changeQuickRedirect, true, 41208, new Class[]{OnCalendarIntervalSelectEvent.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject object = new JSONObject();
        if (onCalendarIntervalSelectEvent.mLeftCalendar != null && onCalendarIntervalSelectEvent.mRightCalendar != null) {
            JSONArray dates = new JSONArray();
            dates.put(CalendarPluginTask.transCalendar(onCalendarIntervalSelectEvent.mLeftCalendar, onCalendarIntervalSelectEvent.ctripCalendarModel).getTimeInMillis());
            dates.put(CalendarPluginTask.transCalendar(onCalendarIntervalSelectEvent.mRightCalendar, onCalendarIntervalSelectEvent.ctripCalendarModel).getTimeInMillis());
            JSONArray dateStrings = new JSONArray();
            dateStrings.put(CtripCalendarUtil.calendar2yyyyMMdd(onCalendarIntervalSelectEvent.mLeftCalendar));
            dateStrings.put(CtripCalendarUtil.calendar2yyyyMMdd(onCalendarIntervalSelectEvent.mRightCalendar));
            JSONArray holidayNames = new JSONArray();
            String leftHolidayName = onCalendarIntervalSelectEvent.mLeftHolidayName;
            // A null holiday name becomes an empty string so the array always keeps two positions.
            // For example, null on the left and a name on the right gives ["", name].
            if (leftHolidayName == null) {
                leftHolidayName = "";
            }
            holidayNames.put(leftHolidayName);
            String rightHolidayName = onCalendarIntervalSelectEvent.mRightHolidayName;
            holidayNames.put(rightHolidayName != null ? rightHolidayName : "");
            try {
                object.put("date", dates);
                object.put("dateString", dateStrings);
                object.put("holidayName", holidayNames);
                object.put("calendarContainerId", onCalendarIntervalSelectEvent.calendarContainerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Sends the interval payload under CalendarSecondDatePicked. Sending happens even when the
     * payload is empty because a calendar was missing.
     */
    private static void onCalendarChooseEventSendMessage(OnCalendarIntervalSelectEvent onCalendarIntervalSelectEvent) {
        if (PatchProxy.proxy(new Object[]{onCalendarIntervalSelectEvent}, null, changeQuickRedirect, true, 41207, new Class[]{OnCalendarIntervalSelectEvent.class}).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().sendMessage("CalendarSecondDatePicked", getSecondDateSelectedJSONObject(onCalendarIntervalSelectEvent));
    }

    /**
     * Sends CalendarConfirmSelected with one of three shapes. With only a left date, date and
     * dateString are plain values, and holidayName appears only when it is non-empty. With both
     * dates, every key holds a two-element array, and holidayName uses "" for missing names. With
     * no left date, an empty object is sent. Unlike the pick payloads, this one never includes
     * calendarContainerId.
     */
    public static void onCalendarConfirmSelectedEvent(CtripCalendarConfirmSelectSelectEvent ctripCalendarConfirmSelectSelectEvent) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarConfirmSelectSelectEvent}, null, changeQuickRedirect, true, 41205, new Class[]{CtripCalendarConfirmSelectSelectEvent.class}).isSupported) {
            return;
        }
        JSONObject object = new JSONObject();
        Calendar calendar = ctripCalendarConfirmSelectSelectEvent.leftSelectDate;
        // A right date without a left date falls into neither branch, so the message carries an
        // empty object.
        if (calendar != null && ctripCalendarConfirmSelectSelectEvent.rightSelectDate == null) {
            try {
                object.put("date", CalendarPluginTask.transCalendar(calendar, ctripCalendarConfirmSelectSelectEvent.ctripCalendarModel).getTimeInMillis());
                object.put("dateString", CtripCalendarUtil.calendar2yyyyMMdd(ctripCalendarConfirmSelectSelectEvent.leftSelectDate));
                if (!StringUtil.emptyOrNull(ctripCalendarConfirmSelectSelectEvent.leftHolidayName)) {
                    object.put("holidayName", ctripCalendarConfirmSelectSelectEvent.leftHolidayName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (calendar != null && ctripCalendarConfirmSelectSelectEvent.rightSelectDate != null) {
            JSONArray dates = new JSONArray();
            dates.put(CalendarPluginTask.transCalendar(ctripCalendarConfirmSelectSelectEvent.leftSelectDate, ctripCalendarConfirmSelectSelectEvent.ctripCalendarModel).getTimeInMillis());
            dates.put(CalendarPluginTask.transCalendar(ctripCalendarConfirmSelectSelectEvent.rightSelectDate, ctripCalendarConfirmSelectSelectEvent.ctripCalendarModel).getTimeInMillis());
            JSONArray dateStrings = new JSONArray();
            dateStrings.put(CtripCalendarUtil.calendar2yyyyMMdd(ctripCalendarConfirmSelectSelectEvent.leftSelectDate));
            dateStrings.put(CtripCalendarUtil.calendar2yyyyMMdd(ctripCalendarConfirmSelectSelectEvent.rightSelectDate));
            JSONArray holidayNames = new JSONArray();
            String leftHolidayName = ctripCalendarConfirmSelectSelectEvent.leftHolidayName;
            if (leftHolidayName == null) {
                leftHolidayName = "";
            }
            holidayNames.put(leftHolidayName);
            String rightHolidayName = ctripCalendarConfirmSelectSelectEvent.rightHolidayName;
            holidayNames.put(rightHolidayName != null ? rightHolidayName : "");
            try {
                object.put("date", dates);
                object.put("dateString", dateStrings);
                object.put("holidayName", holidayNames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CtripEventCenter.getInstance().sendMessage("CalendarConfirmSelected", object);
    }

    /**
     * Single-date payload for the first pick. date and dateString are scalars, not arrays, and
     * calendarContainerId may be null when the fragment had no model.
     */
    private static void onCalendarFirstDateChooseEventSendMessage(OnCalendarIntervalFirstSelectEvent onCalendarIntervalFirstSelectEvent) {
        if (PatchProxy.proxy(new Object[]{onCalendarIntervalFirstSelectEvent}, null, changeQuickRedirect, true, 41206, new Class[]{OnCalendarIntervalFirstSelectEvent.class}).isSupported) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("date", CalendarPluginTask.transCalendar(onCalendarIntervalFirstSelectEvent.mLeftCalendar, onCalendarIntervalFirstSelectEvent.ctripCalendarModel).getTimeInMillis());
            object.put("dateString", CtripCalendarUtil.calendar2yyyyMMdd(onCalendarIntervalFirstSelectEvent.mLeftCalendar));
            object.put("calendarContainerId", onCalendarIntervalFirstSelectEvent.calendarContainerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtripEventCenter.getInstance().sendMessage("CalendarFirstDatePicked", object);
    }

    /**
     * Turns the describe result plus container id into callback data and sends it as a JSONObject
     * under c_platform_calendar_describe_info_confirm.
     */
    private static void onConfirmDescribeSelectedSendMessage(CalendarConfirmDescribeResult calendarConfirmDescribeResult, String containerId) {
        if (PatchProxy.proxy(new Object[]{calendarConfirmDescribeResult, containerId}, null, changeQuickRedirect, true, 41204, new Class[]{CalendarConfirmDescribeResult.class, String.class}).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().sendMessage("c_platform_calendar_describe_info_confirm", CalendarFastjsonPaseUtil.parseJSONObjectFromModel(CalendarConfirmDescribeCallbackData.toCallbackData(calendarConfirmDescribeResult, containerId)));
    }

    /**
     * Same conversion path as the describe message, but built from the flex info and sent under
     * c_platform_calendar_flex_info_selected.
     */
    private static void onFlexInfoSelectEventSendMessage(CalendarSelectFlexInfo calendarSelectFlexInfo, String containerId) {
        if (PatchProxy.proxy(new Object[]{calendarSelectFlexInfo, containerId}, null, changeQuickRedirect, true, 41202, new Class[]{CalendarSelectFlexInfo.class, String.class}).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().sendMessage("c_platform_calendar_flex_info_selected", CalendarFastjsonPaseUtil.parseJSONObjectFromModel(CalendarConfirmDescribeCallbackData.toCallbackDataFromFlexInfo(calendarSelectFlexInfo, containerId)));
    }

    /**
     * Sends onCalendarDismiss2 with no payload. It is public so callers outside this class can
     * send it on its own.
     */
    public static void sendCalendarCloseEventForCalendarJS() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41210, new Class[0]).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().sendMessage("onCalendarDismiss2", null);
    }

    /**
     * Sends three close messages, each without a payload and in this order: OnCalendarDisAppear,
     * then CalendarCancel, then onCalendarDismiss2.
     */
    public static void sendCalendarCloseMessage() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41209, new Class[0]).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().sendMessage("OnCalendarDisAppear", null);
        CtripEventCenter.getInstance().sendMessage("CalendarCancel", null);
        sendCalendarCloseEventForCalendarJS();
    }

    /**
     * Builds the first-pick event from the select model's left date and the current model, then
     * sends it. The container id is filled only when a model is present.
     */
    private void triggerCallbackLeft(CtripCalendarSelectModel ctripCalendarSelectModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarSelectModel}, this, changeQuickRedirect, false, 41190, new Class[]{CtripCalendarSelectModel.class}).isSupported) {
            return;
        }
        OnCalendarIntervalFirstSelectEvent onCalendarIntervalFirstSelectEvent = new OnCalendarIntervalFirstSelectEvent();
        onCalendarIntervalFirstSelectEvent.isFromH5View = isFromH5View();
        onCalendarIntervalFirstSelectEvent.mEventId = this.mEventId;
        onCalendarIntervalFirstSelectEvent.mLeftCalendar = ctripCalendarSelectModel.leftSelectDate;
        CtripCalendarModel ctripCalendarModel = this.model;
        onCalendarIntervalFirstSelectEvent.ctripCalendarModel = ctripCalendarModel;
        if (ctripCalendarModel != null) {
            onCalendarIntervalFirstSelectEvent.calendarContainerId = ctripCalendarModel.getCalendarContainerId();
        }
        onCalendarFirstDateChooseEventSendMessage(onCalendarIntervalFirstSelectEvent);
    }

    /**
     * A null select model returns here, before any event is built or the close is scheduled.
     */
    private void triggerCallbackRight(CtripCalendarSelectModel ctripCalendarSelectModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarSelectModel}, this, changeQuickRedirect, false, 41191, new Class[]{CtripCalendarSelectModel.class}).isSupported || ctripCalendarSelectModel == null) {
            return;
        }
        OnCalendarIntervalSelectEvent onCalendarIntervalSelectEvent = new OnCalendarIntervalSelectEvent();
        onCalendarIntervalSelectEvent.isFromH5View = isFromH5View();
        onCalendarIntervalSelectEvent.mEventId = this.mEventId;
        onCalendarIntervalSelectEvent.mLeftCalendar = ctripCalendarSelectModel.leftSelectDate;
        onCalendarIntervalSelectEvent.mRightCalendar = ctripCalendarSelectModel.rightSelectDate;
        onCalendarIntervalSelectEvent.ctripCalendarModel = this.model;
        onCalendarIntervalSelectEvent.mLeftHolidayName = ctripCalendarSelectModel.leftHolidayName;
        onCalendarIntervalSelectEvent.mRightHolidayName = ctripCalendarSelectModel.rightHolidayName;
        CtripCalendarModel ctripCalendarModel = this.model;
        if (ctripCalendarModel != null) {
            onCalendarIntervalSelectEvent.calendarContainerId = ctripCalendarModel.getCalendarContainerId();
        }
        // The same event object goes to both channels. First it is sent as JSON on
        // CtripEventCenter, then it is posted as-is on CtripEventBus.
        onCalendarChooseEventSendMessage(onCalendarIntervalSelectEvent);
        CtripEventBus.post(onCalendarIntervalSelectEvent);
        // When the inherited isUnSelectedClose flag is set, the screen stays open after the second
        // pick.
        if (this.isUnSelectedClose) {
            return;
        }
        // mCanSelectDate is cleared before the delayed close is queued, so it is already false for
        // the whole delay window.
        this.mCanSelectDate = false;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                // getActivity() is checked inside the delayed task because the fragment may be
                // detached by the time the delay ends.
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41211, new Class[0]).isSupported || getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }, this.cnrDismissDelayTime);
    }

    /**
     * Bus command that swaps in a new model. It runs CRNSingleCanlendarFragment.parseCalendarModel
     * on that model and allDates, then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCalendarRefreshWithParasEvent(CtripCalendarModel ctripCalendarModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarModel}, this, changeQuickRedirect, false, 41193, new Class[]{CtripCalendarModel.class}).isSupported) {
            return;
        }
        this.model = ctripCalendarModel;
        CRNSingleCanlendarFragment.parseCalendarModel(ctripCalendarModel, this.allDates);
        // Any exception from refreshCalendarData is caught here and dropped. The model and the
        // parse step stay applied even if the redraw does not complete.
        try {
            refreshCalendarData(this.model);
        } catch (Exception e) {
        }
    }

    /**
     * Bus command that passes the given tips model straight to showSelectTips on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCalendarShowSelectTipsEvent(CtripCalendarSelectTipsModel ctripCalendarSelectTipsModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarSelectTipsModel}, this, changeQuickRedirect, false, 41192, new Class[]{CtripCalendarSelectTipsModel.class}).isSupported) {
            return;
        }
        showSelectTips(ctripCalendarSelectTipsModel);
    }

    /**
     * The base loadData runs first. After that, the model is read as a Serializable under
     * key_CtripCalendarModel from mExtraData.
     */
    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41183, new Class[0]).isSupported) {
            return;
        }
        super.loadData();
        CtripCalendarModel ctripCalendarModel = (CtripCalendarModel) this.mExtraData.getSerializable("key_CtripCalendarModel");
        this.model = ctripCalendarModel;
        // With no model, the event id, dismiss delay, tip text and date parsing are all skipped
        // and keep their defaults.
        if (ctripCalendarModel != null) {
            this.mEventId = ctripCalendarModel.getId();
            this.cnrDismissDelayTime = this.model.getDismissDelayTime();
            // The tip text is set only when the model's message is non-empty, so an empty message
            // leaves the existing tip as it was.
            if (!TextUtils.isEmpty(this.model.getTipsMessage())) {
                setTipText(this.model.getTipsMessage());
            }
            CRNSingleCanlendarFragment.parseCalendarModel(this.model, this.allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 41184, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(bundle);
        CtripEventBus.register(this);
    }

    /**
     * Bus command that closes the screen through the inherited finishActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarDissmissEvent(DismissCalendarModelEvent dismissCalendarModelEvent) {
        if (PatchProxy.proxy(new Object[]{dismissCalendarModelEvent}, this, changeQuickRedirect, false, 41194, new Class[]{DismissCalendarModelEvent.class}).isSupported) {
            return;
        }
        finishActivity();
    }

    /**
     * Sends the time-select confirmation as JSON. The topic suffix is _flutter when
     * getInvokFromPlatform() is FLUTTER and _crn otherwise.
     */
    @Override
    public void onCalendarTimeSelectConfimClickCallback(CalendarTimeSelectCallbackData calendarTimeSelectCallbackData) {
        if (PatchProxy.proxy(new Object[]{calendarTimeSelectCallbackData}, this, changeQuickRedirect, false, 41199, new Class[]{CalendarTimeSelectCallbackData.class}).isSupported) {
            return;
        }
        super.onCalendarTimeSelectConfimClickCallback(calendarTimeSelectCallbackData);
        CtripEventCenter.getInstance().sendMessage(getInvokFromPlatform() == CalendarInvokFromPlatform.FLUTTER ? "c_platform_calendar_time_confirm_flutter" : "c_platform_calendar_time_confirm_crn", JsonUtil.simpleObjectToJson(calendarTimeSelectCallbackData));
    }

    /**
     * Same platform-based topic choice for a time-picker change. Note that the message names here
     * say picker_confirm even though this is the change callback.
     */
    @Override
    public void onCalendarTimeSelectTimePickChangedCallback(CalendarTimeSelectCallbackData calendarTimeSelectCallbackData) {
        if (PatchProxy.proxy(new Object[]{calendarTimeSelectCallbackData}, this, changeQuickRedirect, false, 41200, new Class[]{CalendarTimeSelectCallbackData.class}).isSupported) {
            return;
        }
        super.onCalendarTimeSelectTimePickChangedCallback(calendarTimeSelectCallbackData);
        CtripEventCenter.getInstance().sendMessage(getInvokFromPlatform() == CalendarInvokFromPlatform.FLUTTER ? "c_platform_calendar_time_picker_confirm_flutter" : "c_platform_calendar_time_picker_confirm_crn", JsonUtil.simpleObjectToJson(calendarTimeSelectCallbackData));
    }

    /**
     * After the base handling, copies both dates and both holiday names from the confirm model
     * into a confirm event, together with the current model, and sends it. No container id is
     * copied.
     */
    @Override
    public void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel ctripCalendarConfirmSelectModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarConfirmSelectModel}, this, changeQuickRedirect, false, 41189, new Class[]{CtripCalendarConfirmSelectModel.class}).isSupported) {
            return;
        }
        super.onConfirmButtonClickCallBack(ctripCalendarConfirmSelectModel);
        CtripCalendarConfirmSelectSelectEvent ctripCalendarConfirmSelectSelectEvent = new CtripCalendarConfirmSelectSelectEvent();
        ctripCalendarConfirmSelectSelectEvent.isFromH5View = isFromH5View();
        ctripCalendarConfirmSelectSelectEvent.leftSelectDate = ctripCalendarConfirmSelectModel.leftSelectDate;
        ctripCalendarConfirmSelectSelectEvent.leftHolidayName = ctripCalendarConfirmSelectModel.leftHolidayName;
        ctripCalendarConfirmSelectSelectEvent.rightHolidayName = ctripCalendarConfirmSelectModel.rightHolidayName;
        ctripCalendarConfirmSelectSelectEvent.rightSelectDate = ctripCalendarConfirmSelectModel.rightSelectDate;
        ctripCalendarConfirmSelectSelectEvent.ctripCalendarModel = this.model;
        onCalendarConfirmSelectedEvent(ctripCalendarConfirmSelectSelectEvent);
    }

    /**
     * Uses the inherited calendarContainerId field, not the model's getCalendarContainerId, as the
     * container id for the describe message.
     */
    @Override
    public void onConfirmDescribeSelectedCallback(CalendarConfirmDescribeResult calendarConfirmDescribeResult) {
        if (PatchProxy.proxy(new Object[]{calendarConfirmDescribeResult}, this, changeQuickRedirect, false, 41203, new Class[]{CalendarConfirmDescribeResult.class}).isSupported) {
            return;
        }
        super.onConfirmDescribeSelectedCallback(calendarConfirmDescribeResult);
        onConfirmDescribeSelectedSendMessage(calendarConfirmDescribeResult, this.calendarContainerId);
    }

    /**
     * The fragment unregisters from the bus before the close messages are sent, and only then does
     * the base view teardown run.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41198, new Class[0]).isSupported) {
            return;
        }
        CtripEventBus.unregister(this);
        sendCalendarCloseMessage();
        super.onDestroyView();
    }

    /**
     * After the base handling, forwards the flex selection with the inherited calendarContainerId.
     */
    @Override
    public void onFlexInfoSelectCallback(CalendarSelectFlexInfo calendarSelectFlexInfo) {
        if (PatchProxy.proxy(new Object[]{calendarSelectFlexInfo}, this, changeQuickRedirect, false, 41201, new Class[]{CalendarSelectFlexInfo.class}).isSupported) {
            return;
        }
        super.onFlexInfoSelectCallback(calendarSelectFlexInfo);
        onFlexInfoSelectEventSendMessage(calendarSelectFlexInfo, this.calendarContainerId);
    }

    /**
     * Shows the left label and tips when at least one of them is non-empty; the true argument
     * marks the left side. It then sends the first-pick message.
     */
    @Override
    public void onLeftDateSelected(CtripCalendarSelectModel ctripCalendarSelectModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarSelectModel}, this, changeQuickRedirect, false, 41185, new Class[]{CtripCalendarSelectModel.class}).isSupported) {
            return;
        }
        super.onLeftDateSelected(ctripCalendarSelectModel);
        CtripCalendarModel ctripCalendarModel = this.model;
        if (ctripCalendarModel != null) {
            this.mLocalLeftTips = ctripCalendarModel.getLeftTips();
            this.mLocalLeftLabel = this.model.getLeftLabel();
        }
        // Each side is tested separately. For example, an empty label with non-empty tips still
        // calls setSelectTips, passing the empty label.
        if (!TextUtils.isEmpty(this.mLocalLeftTips) || !TextUtils.isEmpty(this.mLocalLeftLabel)) {
            setSelectTips(this.mLocalLeftLabel, this.mLocalLeftTips, true);
        }
        triggerCallbackLeft(ctripCalendarSelectModel);
    }

    /**
     * Mirror of onLeftDateSelected for the right side; false marks the right side. It ends in
     * triggerCallbackRight, which may close the screen.
     */
    @Override
    public void onRightDataSelected(CtripCalendarSelectModel ctripCalendarSelectModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarSelectModel}, this, changeQuickRedirect, false, 41186, new Class[]{CtripCalendarSelectModel.class}).isSupported) {
            return;
        }
        super.onRightDataSelected(ctripCalendarSelectModel);
        CtripCalendarModel ctripCalendarModel = this.model;
        if (ctripCalendarModel != null) {
            this.mLocalRightTips = ctripCalendarModel.getRightTips();
            this.mLocalRightLabel = this.model.getRightLabel();
        }
        if (!TextUtils.isEmpty(this.mLocalRightTips) || !TextUtils.isEmpty(this.mLocalRightLabel)) {
            setSelectTips(this.mLocalRightLabel, this.mLocalRightTips, false);
        }
        triggerCallbackRight(ctripCalendarSelectModel);
    }

    /**
     * Posts the tab index on the bus together with this fragment, so a receiver can reach this
     * instance, for example to call refreshTab.
     */
    @Override
    public void onTabSelected(int selectedIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectedIndex)}, this, changeQuickRedirect, false, 41188, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        super.onTabSelected(selectedIndex);
        OnCalendarTabSelectedEvent onCalendarTabSelectedEvent = new OnCalendarTabSelectedEvent();
        onCalendarTabSelectedEvent.fragment = this;
        onCalendarTabSelectedEvent.selectedIndex = selectedIndex;
        CtripEventBus.post(onCalendarTabSelectedEvent);
    }

    /**
     * Performs the same steps as OnCalendarRefreshWithParasEvent, but it is called directly and
     * does not catch exceptions from refreshCalendarData.
     */
    public void refreshTab(CtripCalendarModel ctripCalendarModel) {
        if (PatchProxy.proxy(new Object[]{ctripCalendarModel}, this, changeQuickRedirect, false, 41187, new Class[]{CtripCalendarModel.class}).isSupported) {
            return;
        }
        this.model = ctripCalendarModel;
        CRNSingleCanlendarFragment.parseCalendarModel(ctripCalendarModel, this.allDates);
        refreshCalendarData(ctripCalendarModel);
    }

    /**
     * Bus command that passes a describe configuration to the inherited updateConfirmDescribeInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConfirmDescribeInfoEvent(CalendarConfirmDescribeConfig calendarConfirmDescribeConfig) {
        if (PatchProxy.proxy(new Object[]{calendarConfirmDescribeConfig}, this, changeQuickRedirect, false, 41197, new Class[]{CalendarConfirmDescribeConfig.class}).isSupported) {
            return;
        }
        updateConfirmDescribeInfo(calendarConfirmDescribeConfig);
    }

    /**
     * A null event is ignored. Otherwise only value3 and describe are copied into a fresh update
     * object, and its other fields keep their defaults.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConfirmTopInfoEvent(ConfirmTopInfoEvent confirmTopInfoEvent) {
        if (PatchProxy.proxy(new Object[]{confirmTopInfoEvent}, this, changeQuickRedirect, false, 41195, new Class[]{ConfirmTopInfoEvent.class}).isSupported || confirmTopInfoEvent == null) {
            return;
        }
        CalendarConfirmUpdateInfo calendarConfirmUpdateInfo = new CalendarConfirmUpdateInfo();
        calendarConfirmUpdateInfo.value3 = confirmTopInfoEvent.value3;
        calendarConfirmUpdateInfo.describe = confirmTopInfoEvent.describe;
        updateConfirmBtnData(calendarConfirmUpdateInfo);
    }

    /**
     * Bus command that passes a time-select configuration to the inherited updateTimeSelectData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTimeSelectInfoEvent(CalendarTimeSelectConfig calendarTimeSelectConfig) {
        if (PatchProxy.proxy(new Object[]{calendarTimeSelectConfig}, this, changeQuickRedirect, false, 41196, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        updateTimeSelectData(calendarTimeSelectConfig);
    }

    /**
     * Payload for a first pick. It carries only the left date; calendarContainerId is null when
     * there is no model.
     */
    @ProguardKeep
    public static class OnCalendarIntervalFirstSelectEvent {
        public String calendarContainerId;
        public CtripCalendarModel ctripCalendarModel;
        public boolean isFromH5View;
        public String mEventId;
        public Calendar mLeftCalendar;

        public OnCalendarIntervalFirstSelectEvent() {
        }
    }

    /**
     * Bus event posted on each tab switch, holding the sending fragment and the chosen index.
     */
    @ProguardKeep
    public static class OnCalendarTabSelectedEvent {
        public CRNIntervalCanlendarFragment fragment;
        public int selectedIndex;

        public OnCalendarTabSelectedEvent() {
        }
    }

    /**
     * Payload for a completed interval pick. It is turned into JSON by
     * getSecondDateSelectedJSONObject and also posted unchanged on the bus.
     */
    @ProguardKeep
    public static class OnCalendarIntervalSelectEvent {
        public String calendarContainerId;
        public CtripCalendarModel ctripCalendarModel;
        public boolean isFromH5View;
        public String mEventId;
        public Calendar mLeftCalendar;
        public String mLeftHolidayName;
        public Calendar mRightCalendar;
        public String mRightHolidayName;

        public OnCalendarIntervalSelectEvent() {
        }
    }

    /**
     * Payload for the confirm button. The presence of rightSelectDate decides between the
     * single-date and two-date JSON shapes.
     */
    @ProguardKeep
    public static class CtripCalendarConfirmSelectSelectEvent {
        public CtripCalendarModel ctripCalendarModel;
        public boolean isFromH5View;
        public String leftHolidayName;
        public Calendar leftSelectDate;
        public String rightHolidayName;
        public Calendar rightSelectDate;

        public CtripCalendarConfirmSelectSelectEvent() {
        }
    }

    /**
     * Marker event with no fields; receiving it makes the fragment finish its activity.
     */
    @ProguardKeep
    public static class DismissCalendarModelEvent {
    }

    /**
     * Carries the two values copied into CalendarConfirmUpdateInfo by updateConfirmTopInfoEvent.
     */
    @ProguardKeep
    public static class ConfirmTopInfoEvent {
        public String describe;
        public String value3;

        public ConfirmTopInfoEvent() {
        }
    }
}
