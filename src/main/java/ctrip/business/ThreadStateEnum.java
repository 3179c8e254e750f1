package ctrip.business;

/**
 * State of a business request thread, keyed by the request token in {@link ThreadStateManager}.
 */
public enum ThreadStateEnum {
    /** The request is running. */
    activite,
    /** The caller cancelled the request; its response must be dropped. */
    cancel,
    /** The request finished and its response was delivered. */
    finish
}
