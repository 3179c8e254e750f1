/*
 * Serializable set of detection settings. The constructor fills in defaults for the general
 * options; the private-mode fields and the stage fields are left for other code to fill.
 */
package com.melsalio.core;

import android.media.projection.MediaProjection;

import java.io.Serializable;

public class RawDetectConfig implements Serializable {
    public int retryInterval;
    public boolean enableVoice;
    public int linkType;
    public int timeoutSeconds;
    public boolean recordAudio;
    public int maxDuration;
    public String language;
    public boolean useHardwareEncoder;
    public int maxWait;
    public int checkInterval;
    public int stepSize;
    public boolean paused;
    public boolean debug;
    public boolean enableTorch;
    public int frameLimit;
    public int sampleStep;
    public String token;
    public int quality;
    public ConfigFieldFlags extra;
    public LivenessType state;
    public int[] previewSize;
    public Integer maxFaces;
    public DetectMode status;
    public int[] outputSize;
    public MediaProjection projection;
    public int bufferSize;
    public boolean enableLog;
    public boolean finished;
    public boolean saveImage;
    public Integer minFaces;
    public String sessionId;
    public int gapMillis;
    public String secret;
    public String apiKey;
    public int retryCount;
    public boolean flipCamera;
    public boolean showGuide;
    public boolean recording;

    /** Config request URL of private mode 1, and the model file to load. */
    public String url;
    public String modelPath;

    /** Options and quality-stage values of a private-cloud detection (LivenessUtils.toDetectConfig). */
    public int firstOption;
    public int secondOption;
    public int thirdOption;
    public int fourthOption;
    public int fifthOption;
    public int sixthOption;
    public int seventhOption;
    public int eighthOption;
    public int ninthOption;
    public int frameInterval;
    public boolean continueDetect;
    public LightMode lightMode;
    public int firstStageShortLimit;
    public int firstStageLongLimit;
    public int firstStageCount;
    public Integer firstStageValue;
    public int firstStageSetting;
    public int firstStageOption;
    public int secondStageShortLimit;
    public int secondStageLongLimit;
    public int secondStageCount;
    public Integer secondStageValue;
    public int secondStageSetting;
    public int thirdStageLongLimit;
    public int thirdStageCount;
    public int fourthStageLongLimit;


    public RawDetectConfig() {
        // Defaults: empty language, link type 1, quality 50, retry count 3, liveness type Active
        // and no detect mode.
        this.language = "";
        this.linkType = 1;
        this.useHardwareEncoder = false;
        this.quality = 50;
        this.retryCount = 3;
        this.state = LivenessType.Active;
        this.status = null;
        // Voice is on by default, while guide, debug, camera flip, image saving, logging and torch
        // are off.
        this.enableVoice = true;
        this.showGuide = false;
        this.debug = false;
        this.flipCamera = false;
        this.saveImage = false;
        this.enableLog = false;
        this.enableTorch = false;
        // Timing defaults: timeoutSeconds 10, maxWait and maxDuration 120, retryInterval,
        // checkInterval, stepSize and sampleStep 4, gapMillis 10, frameLimit 60 and bufferSize
        // 120.
        this.timeoutSeconds = 10;
        // maxFaces and minFaces start as null rather than a number, so code that reads them must
        // handle null.
        this.maxFaces = null;
        this.maxWait = 120;
        this.retryInterval = 4;
        this.checkInterval = 4;
        this.minFaces = null;
        this.gapMillis = 10;
        this.maxDuration = 120;
        this.stepSize = 4;
        this.frameLimit = 60;
        this.sampleStep = 4;
        this.bufferSize = 120;
        this.recording = false;
        this.finished = false;
        this.paused = false;
        // extra is the only field given a new object. previewSize, outputSize, token, sessionId,
        // secret, apiKey, projection and lightMode stay null. url, modelPath and the option and
        // stage fields keep Java's defaults of 0, false or null.
        this.extra = new ConfigFieldFlags();
    }
}
