package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for page enter and leave events. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class PageTrigger {

    /** A hook on page enter and leave events, registered with TriggerHook. */
    public interface IPageTrigger {
    }
}
