package com.melsalio.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the numbered event records of a liveness session (event name, biz token, liveness
 * type, page, index, time); EventReporter collects them into the session's event log.
 */
public class Tracker {
    /** Page/module the next events belong to, e.g. "liveness-sdk". */
    public static String pageName = "liveness-sdk";
    /** Index of the last event built in this session; reset to 0 per session. */
    public static int eventIndex;
    /** Whether the event log was already sent for this session. */
    public static boolean flushed;
    /** The detect page was left by going to the background. */
    public static boolean exitByBackground;

    public static final class Holder {
        public static final Tracker instance = new Tracker();
    }

    /** An event with the next index of the session. */
    public JSONObject event(String name, String bizToken, int livenessType) {
        return indexedEvent(name, bizToken, livenessType, nextIndex());
    }

    /** An event with the given index. */
    public JSONObject indexedEvent(String name, String bizToken, int livenessType, int index) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_id", name);
            json.put("biz_token", bizToken == null ? "" : bizToken);
            json.put("liveness_type", livenessType);
            json.put("page", pageName);
            json.put("index", index);
            json.put("background", exitByBackground);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
            // keys are fixed strings; nothing to do
        }
        return json;
    }

    /** An event made of the given fields, e.g. the device info of the session. */
    public JSONObject eventFromMap(Map<String, Object> fields) {
        JSONObject json = new JSONObject();
        if (fields == null) {
            return json;
        }
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
                // a null key is skipped
            }
        }
        if (!json.has("page")) {
            try {
                json.put("page", pageName);
            } catch (JSONException ignored) {
                // fixed key
            }
        }
        return json;
    }

    private static synchronized int nextIndex() {
        eventIndex++;
        return eventIndex;
    }
}
