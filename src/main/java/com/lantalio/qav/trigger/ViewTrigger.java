package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for view events (clicks, exposures) of a page. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class ViewTrigger {

    /** A hook on view events (clicks, exposures) of a page, registered with TriggerHook. */
    public interface IViewTrigger {
    }
}
