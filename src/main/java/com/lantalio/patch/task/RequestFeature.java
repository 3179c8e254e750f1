package com.lantalio.patch.task;

import com.lantalio.libtask.Ticket;

/**
 * How a request is sent. Each feature maps to the task queue feature of libtask (getTarget), or
 * to null for BLOCK, which only makes the request show a progress dialog.
 */
public enum RequestFeature {
    /** Shows a progress dialog while the request runs. */
    BLOCK(null),
    /** The request can be cancelled. */
    CANCELABLE(Ticket.RequestFeature.CANCELABLE),
    /** Queued in order after the waiting tasks (the default of Request.startRequest). */
    ADD_CANCELSAMET(Ticket.RequestFeature.ADD_ONORDER),
    /** Queued after the waiting tasks. */
    ADD_ONORDER(Ticket.RequestFeature.ADD_ONORDER),
    /** Put at the head of the queue. */
    ADD_INSERT(Ticket.RequestFeature.ADD_INSERT2HEAD),
    /** Served from cache first, then from the network. */
    CACHE_DOB(Ticket.RequestFeature.CACHE_DOB),
    /** Runs in parallel with other transfers. */
    MULTI_TRANSFER(Ticket.RequestFeature.MULTI_TRANSFER);

    private final Ticket.RequestFeature target;

    RequestFeature(Ticket.RequestFeature target) {
        this.target = target;
    }

    public Ticket.RequestFeature getTarget() {
        return target;
    }
}
