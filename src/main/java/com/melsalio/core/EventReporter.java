package com.melsalio.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Event log of a liveness session. Events built by Tracker are appended here; the log is
 * dumped as a JSON string and sent with the delta data. Failed-init retries have their own log.
 */
public class EventReporter {
    public static JSONArray events = new JSONArray();
    public static String eventsString = "";
    public static JSONArray retryEvents = new JSONArray();
    public static String retryEventsString = "";
    private static String sessionId;

    /** Appends event to the session log. */
    public static void add(JSONObject event) {
        if (event == null) {
            return;
        }
        synchronized (EventReporter.class) {
            events.put(event);
        }
    }

    /** Appends event to the session log (used by the pages). */
    public static void report(JSONObject event) {
        add(event);
    }

    /** Appends event to the retry log. */
    public static void addRetryEvent(JSONObject event) {
        if (event == null) {
            return;
        }
        synchronized (EventReporter.class) {
            retryEvents.put(event);
        }
    }

    /** The session log as a JSON array string; also kept in eventsString. */
    public static String dump() {
        synchronized (EventReporter.class) {
            eventsString = events.toString();
            return eventsString;
        }
    }

    /** A random id of this process's liveness sessions, made on first use. */
    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
