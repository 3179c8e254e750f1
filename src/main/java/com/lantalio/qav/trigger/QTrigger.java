package com.lantalio.qav.trigger;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantalio.qav.uelog.QAVLog;

import java.util.Map;

/**
 * Entry to the UE log triggers: a log trigger for free-form lines, a component trigger for
 * structured component logs and a channel trigger for starts from other apps. Each writes through
 * {@link QAVLog}.
 */
public class QTrigger {

    public static LogTrigger newLogTrigger(Context context) {
        return new LogTrigger(context);
    }

    public static ComponentTrigger newComponentTrigger(Context context) {
        return new ComponentTrigger(context);
    }

    public static ChannelTrigger newChannelTrigger(Context context) {
        return new ChannelTrigger(context);
    }

    /** Writes a tag and a message. */
    public static class LogTrigger {
        private final Context context;

        LogTrigger(Context context) {
            this.context = context;
        }

        public void log(String tag, String message) {
            QAVLog.getInstance(context).log("log", message, tag);
        }
    }

    /** Writes a component's values as JSON. */
    public static class ComponentTrigger {
        private final Context context;

        ComponentTrigger(Context context) {
            this.context = context;
        }

        public void componentLog(Map<String, ?> data) {
            QAVLog.getInstance(context).log("component", JSON.toJSONString(data), "componentLog");
        }

        public void componentLogV2(Map<String, ?> data) {
            QAVLog.getInstance(context).log("component", JSON.toJSONString(data), "componentLogV2");
        }
    }

    /** Records that another app (a channel) opened this one. */
    public static class ChannelTrigger {
        private final Context context;

        ChannelTrigger(Context context) {
            this.context = context;
        }

        public void startFromOutside(String channelApp) {
            QAVLog.getInstance(context).log("channel", channelApp, "startFromOutside");
        }
    }
}
