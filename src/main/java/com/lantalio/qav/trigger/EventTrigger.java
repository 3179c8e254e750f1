package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for custom events. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class EventTrigger {

    /** A hook on custom events, registered with TriggerHook. */
    public interface IEventTrigger {
    }
}
