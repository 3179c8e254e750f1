package com.melsalio.core;

/**
 * Configuration of a private-cloud (token mode) detection, the counterpart of ExtendedConfig for
 * the online flow: request mode (1 = the SDK posts to url, 2 = the app fetches the config), the
 * liveness kind and its per-mode settings, and the switches of the upload request. Built from a
 * RawDetectConfig by LivenessUtils.toDetectConfig.
 */
public class DetectOptions extends BaseConfig {

    /** Liveness kind of the upload request; its ordinal picks the settings group sent. */
    public enum Mode {
        ACTION(2),
        FLASH(3),
        DISTANCE(7),
        SILENT(0);

        public final int code;

        Mode(int code) {
            this.code = code;
        }
    }

    public String url;
    public int configTimeout = 30;
    public Mode detectMode = Mode.ACTION;
    public LightMode lightMode = LightMode.Active;
    public QualityConfig qualityConfig = new QualityConfig();

    public boolean needFaceRect;
    public boolean needVideoAlign;

    public boolean recordAudio;
    public boolean useHardwareEncoder;
    public int maxDuration = 120;
    public int frameInterval;
    public boolean continueDetect;
    public int frameRate;

    public int firstOption;
    public int secondOption;
    public int thirdOption;
    public int fourthOption;
    public int fifthOption;
    public int sixthOption;
    public int seventhOption;
    public int eighthOption;
    public int ninthOption;

    public QualityConfig getQualityConfig() {
        return qualityConfig;
    }

    /** Same as getQualityConfig. */
    public QualityConfig getSettings() {
        return qualityConfig;
    }
}
