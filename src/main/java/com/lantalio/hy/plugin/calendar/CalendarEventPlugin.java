/*
 * Turns the page's event fields into an insert intent on the calendar provider's events table and
 * starts it, so a calendar app shows a prefilled new-event screen. The reply only tells whether
 * that screen could be opened, not whether the user saved the event.
 */
package com.lantalio.hy.plugin.calendar;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "calendar.addEvent": opens the system calendar's new-event screen filled with data.title,
 * data.description, data.location, data.startTime and data.endTime (ms); the user confirms it
 * there.
 */
public class CalendarEventPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "calendar.addEvent")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        JSONObject data = response.getContextParam().data;
        // getLongValue yields 0 for a missing startTime, so an absent, zero or negative start is
        // rejected together with an empty title.
        if (data == null || TextUtils.isEmpty(data.getString("title")) || data.getLongValue("startTime") <= 0) {
            response.error(10003, "title 与 startTime 不能为空", null);
            return;
        }
        long start = data.getLongValue("startTime");
        long end = data.getLongValue("endTime");
        // An endTime that is missing or not after the start becomes start plus one hour: start
        // 1000000 with end 0 gives end 4600000.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, data.getString("title"))
                .putExtra(CalendarContract.Events.DESCRIPTION, data.getString("description"))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, data.getString("location"))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end > start ? end : start + 60 * 60 * 1000L);
        Context context = response.getContextParam().hyView.getContext();
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the intent, startActivity throws and the page gets error -1 instead
        // of success.
        try {
            context.startActivity(intent);
            response.success(null);
        } catch (Exception e) {
            response.error(-1, "没有可用的日历应用", null);
        }
    }
}
