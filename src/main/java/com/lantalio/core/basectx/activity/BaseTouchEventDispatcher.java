package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes every touch event the base activities receive to the registered consumers (for example
 * user-behaviour logging) before the activity dispatches it.
 */
public class BaseTouchEventDispatcher {

    /** Receives the touch events of all base activities. */
    public interface ITouchEventConsumer {
        void onTouch(Activity activity, MotionEvent event);
    }

    private static final BaseTouchEventDispatcher INSTANCE = new BaseTouchEventDispatcher();

    private final CopyOnWriteArrayList<ITouchEventConsumer> consumers = new CopyOnWriteArrayList<ITouchEventConsumer>();

    public static BaseTouchEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addTouchEventConsumer(ITouchEventConsumer consumer) {
        if (consumer != null) {
            consumers.addIfAbsent(consumer);
        }
    }

    public void removeTouchEventConsumer(ITouchEventConsumer consumer) {
        consumers.remove(consumer);
    }

    void dispatchTouchEvent(Activity activity, MotionEvent event) {
        for (ITouchEventConsumer consumer : consumers) {
            try {
                consumer.onTouch(activity, event);
            } catch (Exception e) {
                android.util.Log.w("BaseTouchEventDispatcher", "touch consumer failed", e);
            }
        }
    }
}
