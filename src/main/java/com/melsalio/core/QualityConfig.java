package com.melsalio.core;

/**
 * Per-mode settings of a private-cloud detection (DetectOptions.getQualityConfig): action and
 * flash counts and sequences, distance and silent limits, and the quality stage limits that
 * LivenessUtils.toDetectConfig copies in when they are in range.
 */
public class QualityConfig {
    /** Number of actions; null or 0 means "take it from the sequence" (see FaceLivenessManager). */
    public Integer actionCount;
    public int[] actionSequence;
    /** Number of flashes; null or 0 means "take it from the sequence". */
    public Integer flashCount;
    public int[] flashSequence;
    public int flashTimeout = 60;

    public boolean useShiwai;
    public int[] areaMasking;
    /** -1 when the distance flash is not hidden or unset. */
    public int hideDistanceFlash = -1;
    public int distanceFar = -1;
    public int distanceNear = -1;
    public int distanceTimeout = 60;
    public int distanceRetry = 3;
    public int silentLevel = -1;
    public int silentRetry = 3;
    public int silentTimeout = 60;

    // Quality stages: short limits 1..60, long limits 1..180, counts 4..8.
    public int firstStageShortLimit = 10;
    public int firstStageLongLimit = 60;
    public int firstStageCount = 4;
    public Integer firstStageValue;
    public int firstStageSetting;
    public int firstStageOption;
    public int secondStageShortLimit = 10;
    public int secondStageLongLimit = 60;
    public int secondStageCount = 4;
    public Integer secondStageValue;
    public int secondStageSetting;
    public int thirdStageLongLimit = 60;
    public int thirdStageCount = 4;
    public int fourthStageLongLimit = 60;

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public void setFlashCount(int flashCount) {
        this.flashCount = flashCount;
    }

    public void setFirstStageValue(Integer firstStageValue) {
        this.firstStageValue = firstStageValue;
    }

    public void setSecondStageValue(Integer secondStageValue) {
        this.secondStageValue = secondStageValue;
    }
}
