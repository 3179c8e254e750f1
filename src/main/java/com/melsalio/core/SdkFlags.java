package com.melsalio.core;

/**
 * Process-wide switches of the liveness SDK: debug output, long-text layouts, offline
 * (private-key) mode and which config flavour (detect config or liveness params) is in use.
 */
public class SdkFlags {
    /** Debug overlays in the flash liveness page. */
    public static boolean debug = false;
    /** Debug overlays in the distance liveness page. */
    public static boolean isDebug = false;
    /** Tip texts shrink to fit their views. */
    public static boolean autoSizeText = false;
    /** Tip texts use the long-text layout. */
    public static boolean longTextMode = false;
    /** The private (ErrorDispatcher) configuration is active rather than the BuildInfo one. */
    public static boolean enabled = false;
    /** Requests are built from the DetectConfig flavour instead of the liveness params. */
    public static boolean USE_DETECT_CONFIG = false;
    /** The session runs with the offline license/key, set from the config type. */
    public static boolean offline = false;
    /** Offline mode as read by the encoding and record helpers. */
    public static boolean offlineMode = false;
    /** The current detection runs in long mode. */
    public static boolean LONG_MODE = false;
}
