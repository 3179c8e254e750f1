package com.lantalio.qav.trigger;

/**
 * The UE-log trigger for React Native page events. Hooks registered through TriggerHook are kept per trigger kind.
 */
public class ReactNativeTrigger {

    /** A hook on React Native page events, registered with TriggerHook. */
    public interface IReactNativeTrigger {
    }
}
