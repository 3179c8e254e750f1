package com.melsalio.core;

/**
 * The liveness configuration as LivenessUtils builds it; the same settings callers read as
 * {@link LivenessConfig}.
 */
public class SafeSettings extends LivenessConfig {
    /** detect_file_info of the config as JSON text, or null when it has none. */
    public String detectFileInfo;
    /** Whether flash liveness records video (flash data is uploaded). */
    public boolean flashCheck;
    /** Whether action liveness records video (meglive data is uploaded). */
    public boolean actionCheck;

    // Page settings of the detect pages (see LivenessUtils.getLivenessConfig).
    /** Liveness type reported with the pages' events. */
    public int flowType;
    /** Same as flowType. */
    public int bizMode;
    public boolean detailPreviewEnabled;
    public float detailScaleX = 1f;
    public float detailScaleY = 1f;
    public boolean stayStillPrompt;
    /** Whether the preview is shown in a frame instead of full width. */
    public boolean framePreview;
    /** Whether the flash colours are shown (warning colours on the close icon). */
    public boolean flashColorMode;
    public boolean offsetViewDisabled;
    /** Egg inner circle width as a fraction of the screen: small, and big from start to end. */
    public float smallPercentWidth = 0.6f;
    public float bigPercentWidthStart = 0.75f;
    public float bigPercentWidthEnd = 0.9f;

    /** Capture size {width, height}: the configured HD image resolution, else 1280x720. */
    public int[] getCaptureSize() {
        if (hdImageResolution != null && hdImageResolution.length >= 2
                && hdImageResolution[0] > 0 && hdImageResolution[1] > 0) {
            return new int[]{hdImageResolution[0], hdImageResolution[1]};
        }
        return new int[]{CameraConfig.captureWidth, CameraConfig.captureHeight};
    }

    /** Preview size {width, height}: the configured video resolution, else 640x480. */
    public int[] getPreviewSize() {
        if (videoResolution != null && videoResolution.length >= 2
                && videoResolution[0] > 0 && videoResolution[1] > 0) {
            return new int[]{videoResolution[0], videoResolution[1]};
        }
        return new int[]{CameraConfig.previewWidth, CameraConfig.previewHeight};
    }

    /** Whether the server config asks for the device-risk (safe) check. */
    public boolean isSafeCheckEnabled() {
        return deviceRisk;
    }
}
