package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for H5 page events. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class H5Trigger {

    /** A hook on H5 page events, registered with TriggerHook. */
    public interface IH5Trigger {
    }
}
