package com.melsalio.core;

/**
 * Settings of the current session handed to the result upload: keys, report settings, retry
 * count, host and mode, and which video encoders the device supports (CodecProbeRunnable).
 */
public class ReportParams {
    public String encryptVideoKey = "";
    public String apiKey;
    public String reportSetting;
    public String reportExtra;
    public int retryTimes = 5;
    public String host;
    public int mode;
    /** Whether the c2 AVC encoder is available. */
    public volatile boolean recordAudio;
    /** Whether the software H.264 encoder is available. */
    public volatile boolean useHardwareEncoder;
}
