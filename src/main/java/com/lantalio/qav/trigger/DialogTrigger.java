package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for dialog shows and clicks. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class DialogTrigger {

    /** A hook on dialog shows and clicks, registered with TriggerHook. */
    public interface IDialogTrigger {
    }
}
