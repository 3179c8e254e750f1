package com.lantalio.libtask;

import java.util.EnumSet;

/**
 * How ChiefGuard runs a conductor: the set of request features given when the task is added.
 */
public class Ticket {

    /**
     * Request features of a task.
     */
    public enum RequestFeature {
        /** Queued after the waiting tasks (the default). */
        ADD_ONORDER,
        /** Put at the head of the queue. */
        ADD_INSERT2HEAD,
        /** May be cancelled by ChiefGuard.cancelTaskByCallback without force. */
        CANCELABLE,
        /** A cached result is delivered first (onMsgCacheHit), then the task runs. */
        CACHE_DOB,
        /** Runs at once beside the queued tasks instead of waiting in the queue. */
        MULTI_TRANSFER
    }

    private final EnumSet<RequestFeature> features = EnumSet.noneOf(RequestFeature.class);

    public Ticket(RequestFeature... features) {
        if (features != null) {
            for (RequestFeature feature : features) {
                if (feature != null) {
                    this.features.add(feature);
                }
            }
        }
    }

    boolean has(RequestFeature feature) {
        return features.contains(feature);
    }
}
