package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for Yis (circle-selection) events. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class YisTrigger {

    /** A hook on Yis (circle-selection) events, registered with TriggerHook. */
    public interface IYisTrigger {
    }
}
