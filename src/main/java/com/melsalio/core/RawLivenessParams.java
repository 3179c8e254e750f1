package com.melsalio.core;

import android.media.projection.MediaProjection;

import java.util.List;

/**
 * Launch parameters of one liveness detection, copied from the app's MegLiveDetectConfig by
 * LiveDetector.startDetect and handed on to the loading page or the liveness pages.
 */
public class RawLivenessParams {
    public String bizToken;
    public String modelPath;
    public String host;
    public List<String> hostList;
    /** Language tag such as "zh" or "en-US". */
    public String language;
    public String region;
    public boolean showLogo;
    public boolean autoAdjustVolume;
    public int suggestVolume;
    public int verticalDetection;
    public String path1;
    public String path2;
    public int configReRequest;
    public int configMaxTime;
    public MediaProjection mediaProjection;
    public DetectMode tipsMode;
    public boolean enterLoadingPage;
    public boolean landscape;
    public int mode;
    public String configData;
    public boolean mute;
    public int uploadTimeout;
    public boolean showExitPopup;
    public boolean hiddenActionTime;
    public boolean fontFollow;
    public boolean distanceTipsDown;
    public boolean livenessVideoSeparate;
    public String sessionId;
    /** Which of the optional settings the app set explicitly. */
    public final SetFlags setFlags = new SetFlags();

    /** Marks the optional settings that were set explicitly, so defaults apply only to the others. */
    public static class SetFlags {
        public boolean showLogo;
        public boolean autoAdjustVolume;
        public boolean suggestVolume;
        public boolean verticalDetection;
        public boolean mute;
    }

    /** The explicitly-set markers of these parameters. */
    public SetFlags getOptions() {
        return setFlags;
    }

    /** The language part of {@link #language} ("en" for "en-US"), or null when none is set. */
    public String getLocale() {
        if (language == null) {
            return null;
        }
        int cut = language.indexOf('-');
        if (cut < 0) {
            cut = language.indexOf('_');
        }
        return cut < 0 ? language : language.substring(0, cut);
    }
}
