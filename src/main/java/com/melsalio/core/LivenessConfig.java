/*
 * Holds the liveness settings as plain public fields, each paired with a setter that does nothing
 * but assign, so a setter call and a direct field write have the same effect. Nothing is derived,
 * validated or cross-checked: a field the parser never touches keeps the Java default (0, 0f,
 * false or null), and the last write to a field wins. Array and enum values are kept by reference,
 * so the object shares them with whoever passed them in. Face-quality thresholds repeat under
 * several name prefixes (liveness, livenessBuffer, mirror, nearMirror, farMirror, distanceFlash).
 * Adding a check to every stage therefore takes one field and one setter per prefix.
 */
package com.melsalio.core;

/**
 * Liveness configuration sent by the server ("face_liveness_config" JSON) as parsed by
 * LivenessUtils.getLivenessConfig: liveness type, action/flash/distance settings, face quality
 * thresholds per stage, video and image options. Each value has a public field and the setter
 * the parser uses.
 */
public class LivenessConfig {

    /**
     * Null until set. The array handed to setActionIds is kept as is, so later changes to its
     * elements by the caller show up here.
     */
    public int[] actionIds;
    /**
     * Defaults to false when the parser leaves it unset. Its counterpart reMirrorActionTooFast is
     * a separate field and is never copied from this one.
     */
    public boolean actionTooFast;
    public int actionVideoFrames;
    public int actionVideoModel;
    /**
     * Defaults to 0 if unset. The class attaches no unit to this timeout and does not reject zero
     * or negative values.
     */
    public int activeLivenessTimeout;
    /**
     * A ratio stored exactly as given. Nothing clamps it to a range, so 0f (the default) or a
     * value above 1 passes through untouched.
     */
    public float allFrameVideoCompressionRatio;
    /**
     * Null when absent, like every String field here. Code that reads it must handle null itself.
     */
    public String blinkGuidText;
    public String collectFailEvents;
    public int collectFailPhase;
    public String creditUrl;
    public int dataReUpload;
    public boolean deviceRisk;
    public int distanceDataUpload;
    /**
     * This pair of environment brightness bounds is stored independently. Nothing here enforces
     * min <= max, so swapped bounds are kept as swapped.
     */
    public float distanceFlashEnvMaxBrightness;
    public float distanceFlashEnvMinBrightness;
    /**
     * From here on the distanceFlash fields use the same suffixes as the livenessBuffer and
     * nearMirror groups: env brightness, centre rect, occlusion, blur, face brightness, offset
     * scale, size ratio, pitch, Row and yaw. Unlike the liveness, mirror and farMirror groups, it
     * has no DisEyeRatio or FaceRatio field.
     */
    public float distanceFlashFaceCenterRectX;
    public float distanceFlashFaceCenterRectY;
    public float distanceFlashFaceEyeOcclusion;
    public float distanceFlashFaceGaussianBlur;
    /**
     * The face brightness bounds are separate from the env bounds above. Each pair has its own min
     * and max, and no ordering is checked.
     */
    public float distanceFlashFaceMaxBrightness;
    public float distanceFlashFaceMaxOffsetScale;
    /**
     * The size ratio bounds have the same shape: a max here and a min two fields later. Both are
     * plain floats, and a max below the min is accepted.
     */
    public float distanceFlashFaceMaxSizeRatio;
    public float distanceFlashFaceMinBrightness;
    public float distanceFlashFaceMinSizeRatio;
    public float distanceFlashFaceMotionBlur;
    public float distanceFlashFaceMouthOcclusion;
    public float distanceFlashFacePitch;
    public float distanceFlashFaceRow;
    public float distanceFlashFaceYaw;
    public int distanceLivenessTimeout;
    public int distanceVideoFrame;
    public float evThresholdHigh;
    public float evThresholdLow;
    public boolean eyeOccOldOpen;
    public float faceChooseMinSize;
    public int faceDetectLostFrame;
    public int faceDetectMinSize;
    public int faceDetectOccFrame;
    public int faceDetectionFrameInterval;
    /**
     * The only enum field. Its default is null, and a Java switch on a null enum throws
     * NullPointerException, so switching on it needs a prior null check or a guaranteed set.
     */
    public FaceDetectMethod faceDetectionMethod;
    public boolean faceLost;
    public boolean faceOcclusion;
    /**
     * The farMirror group repeats the mirror group's names one for one, including the noise detect
     * frame, the two offset noise thresholds and the offset switch with X/Y. Each value is still a
     * distinct field that has to be set on its own.
     */
    public float farMirrorDisEyeRatio;
    public float farMirrorEnvMaxBrightness;
    public float farMirrorEnvMinBrightness;
    public float farMirrorFaceCenterRectX;
    public float farMirrorFaceCenterRectY;
    public float farMirrorFaceEyeOcclusion;
    public float farMirrorFaceGaussianBlur;
    public float farMirrorFaceMaxBrightness;
    public float farMirrorFaceMaxOffsetScale;
    public float farMirrorFaceMaxSizeRatio;
    public float farMirrorFaceMinBrightness;
    public float farMirrorFaceMinSizeRatio;
    public float farMirrorFaceMotionBlur;
    public float farMirrorFaceMouthOcclusion;
    public float farMirrorFacePitch;
    public float farMirrorFaceRatio;
    public float farMirrorFaceRow;
    public float farMirrorFaceYaw;
    public int farMirrorNoiseDetectFrame;
    /**
     * This is the first of two offset noise thresholds for this group. Neither is checked against
     * the other, so which one is larger depends only on the input.
     */
    public int farMirrorOffsetNoiseThreshold1;
    public int farMirrorOffsetNoiseThreshold2;
    /**
     * This switch and the offset X/Y values are independent. The offsets keep whatever was set
     * even while the switch is false.
     */
    public boolean farMirrorOffsetOpen;
    public float farMirrorOffsetX;
    public float farMirrorOffsetY;
    /**
     * farNeedHolding, nearNeedHolding and needHolding are three separate ints. Setting one never
     * changes the others.
     */
    public int farNeedHolding;
    /**
     * The colour count and the flash sequence rows are not tied together. A count that differs
     * from flashSequence's length is stored without complaint.
     */
    public int flashColorCount;
    public boolean flashDataUpload;
    public int flashFrameCount;
    public int flashImageFrame;
    public int flashLackFrameCount;
    /**
     * Defaults to false when unset. It is independent of the LightMode enum, which this class does
     * not reference.
     */
    public boolean flashLight;
    public int flashLivenessTimeout;
    /**
     * A two-level array kept by reference. Rows may be null or differ in length, because the
     * setter stores the outer array without looking inside it.
     */
    public String[][] flashSequence;
    public int getLivenessVideo;
    public int getScrnVideo;
    public boolean hasAccelerometer;
    public boolean hasGyroscope;
    public float hdImageCompressionRatio;
    /**
     * Null until set. No length is checked, so a reader that expects a width and a height must
     * verify that two entries exist.
     */
    public int[] hdImageResolution;
    public boolean hdPicture;
    public boolean incontinuousImage;
    public int interfacePromptShow;
    public String interfacePromptText;
    /**
     * isAutoExposure and isCheckEv are int flags, while isCheckFace and isCollectionEv are
     * booleans. The int ones default to 0 and may hold any int value.
     */
    public int isAutoExposure;
    public int isCheckEv;
    public boolean isCheckFace;
    /**
     * An int despite the is-prefix, next to the boolean isCheckFace. The two are set
     * independently.
     */
    public int isCheckFaceFrame;
    public boolean isCollectionEv;
    public boolean landscape;
    public String lightDetectionColors;
    public float lightDetectionThreshold;
    /**
     * Nothing keeps this count equal to the length of livenessActionQueue or actionIds. All three
     * are stored exactly as given.
     */
    public int livenessActionCount;
    /**
     * Null until set and shared with the caller's array, like actionIds. An empty array is stored
     * as an empty array, not turned into null.
     */
    public int[] livenessActionQueue;
    /**
     * The livenessBuffer group has the same threshold suffixes as distanceFlash and nearMirror.
     * Like them, it has no DisEyeRatio, FaceRatio or offset fields.
     */
    public float livenessBufferEnvMaxBrightness;
    public float livenessBufferEnvMinBrightness;
    public float livenessBufferFaceCenterRectX;
    public float livenessBufferFaceCenterRectY;
    public float livenessBufferFaceEyeOcclusion;
    public float livenessBufferFaceGaussianBlur;
    public float livenessBufferFaceMaxBrightness;
    public float livenessBufferFaceMaxOffsetScale;
    public float livenessBufferFaceMaxSizeRatio;
    public float livenessBufferFaceMinBrightness;
    public float livenessBufferFaceMinSizeRatio;
    public float livenessBufferFaceMotionBlur;
    public float livenessBufferFaceMouthOcclusion;
    public float livenessBufferFacePitch;
    public float livenessBufferFaceRow;
    public float livenessBufferFaceYaw;
    /**
     * A holding time stored as an int. There is no unit here and no lower bound, so 0 is accepted.
     */
    public int livenessBufferHoldingTime;
    public boolean livenessChangeVoice;
    /**
     * The liveness group adds DisEyeRatio and FaceRatio to the shared suffixes and has its own
     * offset switch with X/Y. Unlike mirror and farMirror, it has no noise detect frame or offset
     * noise thresholds.
     */
    public float livenessDisEyeRatio;
    public float livenessEnvMaxBrightness;
    public float livenessEnvMinBrightness;
    public float livenessFaceCenterRectX;
    public float livenessFaceCenterRectY;
    public float livenessFaceEyeOcclusion;
    public float livenessFaceGaussianBlur;
    public float livenessFaceMaxBrightness;
    public float livenessFaceMaxOffsetScale;
    public float livenessFaceMaxSizeRatio;
    public float livenessFaceMinBrightness;
    public float livenessFaceMinSizeRatio;
    public float livenessFaceMotionBlur;
    public float livenessFaceMouthOcclusion;
    public float livenessFacePitch;
    public float livenessFaceRatio;
    public float livenessFaceRow;
    public float livenessFaceYaw;
    /**
     * The Flash and Meglive hint messages are two separate Strings. Either one can be null while
     * the other is set.
     */
    public String livenessHintMessageFlash;
    public String livenessHintMessageMeglive;
    public int livenessKeepTime;
    public boolean livenessOffsetOpen;
    public float livenessOffsetX;
    public float livenessOffsetY;
    public int livenessTimeout;
    /**
     * Defaults to 0 and accepts any int. This class maps no values to named kinds, so readers must
     * interpret the number themselves.
     */
    public int livenessType;
    /**
     * A plain boolean flag that defaults to false. The class itself never reads it.
     */
    public boolean logUnencrypt;
    public boolean mask;
    /**
     * maximumBrightness and maximumBrightnessValue are two independent ints. Setting one leaves
     * the other at its previous value, which is 0 if it was never set.
     */
    public int maximumBrightness;
    public int maximumBrightnessValue;
    public boolean megliveDataUpload;
    public int megliveFlashActionErrorMode;
    /**
     * The mirror group has the full set: the shared suffixes, DisEyeRatio and FaceRatio, a noise
     * detect frame, two offset noise thresholds, and the offset switch with X/Y.
     */
    public float mirrorDisEyeRatio;
    public float mirrorEnvMaxBrightness;
    public float mirrorEnvMinBrightness;
    public float mirrorFaceCenterRectX;
    public float mirrorFaceCenterRectY;
    public float mirrorFaceEyeOcclusion;
    public float mirrorFaceGaussianBlur;
    public float mirrorFaceMaxBrightness;
    public float mirrorFaceMaxOffsetScale;
    public float mirrorFaceMaxSizeRatio;
    public float mirrorFaceMinBrightness;
    public float mirrorFaceMinSizeRatio;
    public float mirrorFaceMotionBlur;
    public float mirrorFaceMouthOcclusion;
    public float mirrorFacePitch;
    public float mirrorFaceRatio;
    public float mirrorFaceRow;
    public float mirrorFaceYaw;
    public int mirrorNoiseDetectFrame;
    public int mirrorOffsetNoiseThreshold1;
    public int mirrorOffsetNoiseThreshold2;
    public boolean mirrorOffsetOpen;
    public float mirrorOffsetX;
    public float mirrorOffsetY;
    public String mouthGuidText;
    public boolean mouthOccOldOpen;
    public boolean multipleFacesDetection;
    /**
     * The nearMirror group carries only the shared suffixes. It has no DisEyeRatio, FaceRatio,
     * noise or offset fields, unlike mirror and farMirror.
     */
    public float nearMirrorEnvMaxBrightness;
    public float nearMirrorEnvMinBrightness;
    public float nearMirrorFaceCenterRectX;
    public float nearMirrorFaceCenterRectY;
    public float nearMirrorFaceEyeOcclusion;
    public float nearMirrorFaceGaussianBlur;
    public float nearMirrorFaceMaxBrightness;
    public float nearMirrorFaceMaxOffsetScale;
    public float nearMirrorFaceMaxSizeRatio;
    public float nearMirrorFaceMinBrightness;
    public float nearMirrorFaceMinSizeRatio;
    public float nearMirrorFaceMotionBlur;
    public float nearMirrorFaceMouthOcclusion;
    public float nearMirrorFacePitch;
    public float nearMirrorFaceRow;
    public float nearMirrorFaceYaw;
    public int nearNeedHolding;
    public int needHolding;
    public int noActionFrame;
    public boolean noFaceFound;
    public boolean noFaceSometimes;
    public boolean noVoice;
    public String nodGuidText;
    /**
     * The four capture ratios are unrelated floats. Nothing checks that they sum to any total or
     * that they are ordered.
     */
    public float noiseCaptureRatio1;
    public float noiseCaptureRatio2;
    public float noiseCaptureRatio3;
    public float noiseCaptureRatio4;
    public boolean noiseDetect;
    public int noiseFrames;
    public int noiseFramesCaptureType;
    public boolean noiseFramesUpload;
    /**
     * noiseThreshold1 and noiseThreshold2 are stored as given. No ordering between them is
     * enforced.
     */
    public int noiseThreshold1;
    public int noiseThreshold2;
    public boolean otherAction;
    public boolean popUpWindowNoSwitchBackground;
    public String protocolUrl;
    public boolean reMirrorActionTooFast;
    /**
     * Each reMirror boolean shares a suffix with a top-level flag (faceLost, faceOcclusion,
     * incontinuousImage, mask, noFaceFound, noFaceSometimes, otherAction, actionTooFast). Each one
     * is its own field and defaults to false on its own.
     */
    public boolean reMirrorFaceLost;
    public boolean reMirrorFaceOcclusion;
    public boolean reMirrorIncontinuousImage;
    /**
     * The only non-boolean reMirror field. It is an int with default 0 and no range check.
     */
    public int reMirrorLimitation;
    public boolean reMirrorMask;
    public boolean reMirrorNoFaceFound;
    public boolean reMirrorNoFaceSometimes;
    public boolean reMirrorOtherAction;
    public boolean screenCaptureDisable;
    /**
     * An int with default 0. It is unrelated to videoResolution, and neither value bounds the
     * other.
     */
    public int scrnVideoHigh;
    public boolean sdkQualityCheck;
    public int sensorDataCollectionFrequency;
    public String shakeGuidText;
    public boolean showCloseIcon;
    public boolean showLogo;
    public boolean showProtocolPage;
    public boolean speedActionMode;
    public int storageVideoMode;
    public int uploadLog;
    public int verticalShooting;
    public int videoFrameSave;
    public float videoQualityThresholdAndroid;
    /**
     * Null until set and kept by reference. A caller that later reuses or modifies its array
     * changes the value seen here.
     */
    public int[] videoResolution;
    public int voiceLowest;
    /**
     * Fields are neither volatile nor guarded by a lock. Under the Java memory model, a value
     * written on one thread is only guaranteed to be visible on another after a happens-before
     * edge such as a synchronized hand-off.
     */
    public boolean wrongVideoDetect;

    /**
     * Stores the reference with no copy and no null check. Passing null clears the field, and a
     * second call replaces the first array.
     */
    public void setActionIds(int[] actionIds) {
        this.actionIds = actionIds;
    }

    /**
     * Like every setter below, this only assigns. A repeated call overwrites the previous value,
     * and no listener or derived field is updated.
     */
    public void setActionTooFast(boolean actionTooFast) {
        this.actionTooFast = actionTooFast;
    }

    public void setActionVideoFrames(int actionVideoFrames) {
        this.actionVideoFrames = actionVideoFrames;
    }

    public void setActionVideoModel(int actionVideoModel) {
        this.actionVideoModel = actionVideoModel;
    }

    public void setActiveLivenessTimeout(int activeLivenessTimeout) {
        this.activeLivenessTimeout = activeLivenessTimeout;
    }

    public void setAllFrameVideoCompressionRatio(float allFrameVideoCompressionRatio) {
        this.allFrameVideoCompressionRatio = allFrameVideoCompressionRatio;
    }

    public void setBlinkGuidText(String blinkGuidText) {
        this.blinkGuidText = blinkGuidText;
    }

    public void setCollectFailEvents(String collectFailEvents) {
        this.collectFailEvents = collectFailEvents;
    }

    public void setCollectFailPhase(int collectFailPhase) {
        this.collectFailPhase = collectFailPhase;
    }

    public void setCreditUrl(String creditUrl) {
        this.creditUrl = creditUrl;
    }

    public void setDataReUpload(int dataReUpload) {
        this.dataReUpload = dataReUpload;
    }

    public void setDeviceRisk(boolean deviceRisk) {
        this.deviceRisk = deviceRisk;
    }

    public void setDistanceDataUpload(int distanceDataUpload) {
        this.distanceDataUpload = distanceDataUpload;
    }

    public void setDistanceFlashEnvMaxBrightness(float distanceFlashEnvMaxBrightness) {
        this.distanceFlashEnvMaxBrightness = distanceFlashEnvMaxBrightness;
    }

    public void setDistanceFlashEnvMinBrightness(float distanceFlashEnvMinBrightness) {
        this.distanceFlashEnvMinBrightness = distanceFlashEnvMinBrightness;
    }

    public void setDistanceFlashFaceCenterRectX(float distanceFlashFaceCenterRectX) {
        this.distanceFlashFaceCenterRectX = distanceFlashFaceCenterRectX;
    }

    public void setDistanceFlashFaceCenterRectY(float distanceFlashFaceCenterRectY) {
        this.distanceFlashFaceCenterRectY = distanceFlashFaceCenterRectY;
    }

    public void setDistanceFlashFaceEyeOcclusion(float distanceFlashFaceEyeOcclusion) {
        this.distanceFlashFaceEyeOcclusion = distanceFlashFaceEyeOcclusion;
    }

    public void setDistanceFlashFaceGaussianBlur(float distanceFlashFaceGaussianBlur) {
        this.distanceFlashFaceGaussianBlur = distanceFlashFaceGaussianBlur;
    }

    public void setDistanceFlashFaceMaxBrightness(float distanceFlashFaceMaxBrightness) {
        this.distanceFlashFaceMaxBrightness = distanceFlashFaceMaxBrightness;
    }

    public void setDistanceFlashFaceMaxOffsetScale(float distanceFlashFaceMaxOffsetScale) {
        this.distanceFlashFaceMaxOffsetScale = distanceFlashFaceMaxOffsetScale;
    }

    public void setDistanceFlashFaceMaxSizeRatio(float distanceFlashFaceMaxSizeRatio) {
        this.distanceFlashFaceMaxSizeRatio = distanceFlashFaceMaxSizeRatio;
    }

    public void setDistanceFlashFaceMinBrightness(float distanceFlashFaceMinBrightness) {
        this.distanceFlashFaceMinBrightness = distanceFlashFaceMinBrightness;
    }

    public void setDistanceFlashFaceMinSizeRatio(float distanceFlashFaceMinSizeRatio) {
        this.distanceFlashFaceMinSizeRatio = distanceFlashFaceMinSizeRatio;
    }

    public void setDistanceFlashFaceMotionBlur(float distanceFlashFaceMotionBlur) {
        this.distanceFlashFaceMotionBlur = distanceFlashFaceMotionBlur;
    }

    public void setDistanceFlashFaceMouthOcclusion(float distanceFlashFaceMouthOcclusion) {
        this.distanceFlashFaceMouthOcclusion = distanceFlashFaceMouthOcclusion;
    }

    public void setDistanceFlashFacePitch(float distanceFlashFacePitch) {
        this.distanceFlashFacePitch = distanceFlashFacePitch;
    }

    public void setDistanceFlashFaceRow(float distanceFlashFaceRow) {
        this.distanceFlashFaceRow = distanceFlashFaceRow;
    }

    public void setDistanceFlashFaceYaw(float distanceFlashFaceYaw) {
        this.distanceFlashFaceYaw = distanceFlashFaceYaw;
    }

    public void setDistanceLivenessTimeout(int distanceLivenessTimeout) {
        this.distanceLivenessTimeout = distanceLivenessTimeout;
    }

    public void setDistanceVideoFrame(int distanceVideoFrame) {
        this.distanceVideoFrame = distanceVideoFrame;
    }

    public void setEvThresholdHigh(float evThresholdHigh) {
        this.evThresholdHigh = evThresholdHigh;
    }

    public void setEvThresholdLow(float evThresholdLow) {
        this.evThresholdLow = evThresholdLow;
    }

    public void setEyeOccOldOpen(boolean eyeOccOldOpen) {
        this.eyeOccOldOpen = eyeOccOldOpen;
    }

    public void setFaceChooseMinSize(float faceChooseMinSize) {
        this.faceChooseMinSize = faceChooseMinSize;
    }

    public void setFaceDetectLostFrame(int faceDetectLostFrame) {
        this.faceDetectLostFrame = faceDetectLostFrame;
    }

    public void setFaceDetectMinSize(int faceDetectMinSize) {
        this.faceDetectMinSize = faceDetectMinSize;
    }

    public void setFaceDetectOccFrame(int faceDetectOccFrame) {
        this.faceDetectOccFrame = faceDetectOccFrame;
    }

    public void setFaceDetectionFrameInterval(int faceDetectionFrameInterval) {
        this.faceDetectionFrameInterval = faceDetectionFrameInterval;
    }

    /**
     * Accepts null. After that, faceDetectionMethod is null again, exactly as it is before any
     * call.
     */
    public void setFaceDetectionMethod(FaceDetectMethod faceDetectionMethod) {
        this.faceDetectionMethod = faceDetectionMethod;
    }

    public void setFaceLost(boolean faceLost) {
        this.faceLost = faceLost;
    }

    public void setFaceOcclusion(boolean faceOcclusion) {
        this.faceOcclusion = faceOcclusion;
    }

    public void setFarMirrorDisEyeRatio(float farMirrorDisEyeRatio) {
        this.farMirrorDisEyeRatio = farMirrorDisEyeRatio;
    }

    public void setFarMirrorEnvMaxBrightness(float farMirrorEnvMaxBrightness) {
        this.farMirrorEnvMaxBrightness = farMirrorEnvMaxBrightness;
    }

    public void setFarMirrorEnvMinBrightness(float farMirrorEnvMinBrightness) {
        this.farMirrorEnvMinBrightness = farMirrorEnvMinBrightness;
    }

    public void setFarMirrorFaceCenterRectX(float farMirrorFaceCenterRectX) {
        this.farMirrorFaceCenterRectX = farMirrorFaceCenterRectX;
    }

    public void setFarMirrorFaceCenterRectY(float farMirrorFaceCenterRectY) {
        this.farMirrorFaceCenterRectY = farMirrorFaceCenterRectY;
    }

    public void setFarMirrorFaceEyeOcclusion(float farMirrorFaceEyeOcclusion) {
        this.farMirrorFaceEyeOcclusion = farMirrorFaceEyeOcclusion;
    }

    public void setFarMirrorFaceGaussianBlur(float farMirrorFaceGaussianBlur) {
        this.farMirrorFaceGaussianBlur = farMirrorFaceGaussianBlur;
    }

    public void setFarMirrorFaceMaxBrightness(float farMirrorFaceMaxBrightness) {
        this.farMirrorFaceMaxBrightness = farMirrorFaceMaxBrightness;
    }

    public void setFarMirrorFaceMaxOffsetScale(float farMirrorFaceMaxOffsetScale) {
        this.farMirrorFaceMaxOffsetScale = farMirrorFaceMaxOffsetScale;
    }

    public void setFarMirrorFaceMaxSizeRatio(float farMirrorFaceMaxSizeRatio) {
        this.farMirrorFaceMaxSizeRatio = farMirrorFaceMaxSizeRatio;
    }

    public void setFarMirrorFaceMinBrightness(float farMirrorFaceMinBrightness) {
        this.farMirrorFaceMinBrightness = farMirrorFaceMinBrightness;
    }

    public void setFarMirrorFaceMinSizeRatio(float farMirrorFaceMinSizeRatio) {
        this.farMirrorFaceMinSizeRatio = farMirrorFaceMinSizeRatio;
    }

    public void setFarMirrorFaceMotionBlur(float farMirrorFaceMotionBlur) {
        this.farMirrorFaceMotionBlur = farMirrorFaceMotionBlur;
    }

    public void setFarMirrorFaceMouthOcclusion(float farMirrorFaceMouthOcclusion) {
        this.farMirrorFaceMouthOcclusion = farMirrorFaceMouthOcclusion;
    }

    public void setFarMirrorFacePitch(float farMirrorFacePitch) {
        this.farMirrorFacePitch = farMirrorFacePitch;
    }

    public void setFarMirrorFaceRatio(float farMirrorFaceRatio) {
        this.farMirrorFaceRatio = farMirrorFaceRatio;
    }

    public void setFarMirrorFaceRow(float farMirrorFaceRow) {
        this.farMirrorFaceRow = farMirrorFaceRow;
    }

    public void setFarMirrorFaceYaw(float farMirrorFaceYaw) {
        this.farMirrorFaceYaw = farMirrorFaceYaw;
    }

    public void setFarMirrorNoiseDetectFrame(int farMirrorNoiseDetectFrame) {
        this.farMirrorNoiseDetectFrame = farMirrorNoiseDetectFrame;
    }

    public void setFarMirrorOffsetNoiseThreshold1(int farMirrorOffsetNoiseThreshold1) {
        this.farMirrorOffsetNoiseThreshold1 = farMirrorOffsetNoiseThreshold1;
    }

    public void setFarMirrorOffsetNoiseThreshold2(int farMirrorOffsetNoiseThreshold2) {
        this.farMirrorOffsetNoiseThreshold2 = farMirrorOffsetNoiseThreshold2;
    }

    public void setFarMirrorOffsetOpen(boolean farMirrorOffsetOpen) {
        this.farMirrorOffsetOpen = farMirrorOffsetOpen;
    }

    public void setFarMirrorOffsetX(float farMirrorOffsetX) {
        this.farMirrorOffsetX = farMirrorOffsetX;
    }

    public void setFarMirrorOffsetY(float farMirrorOffsetY) {
        this.farMirrorOffsetY = farMirrorOffsetY;
    }

    public void setFarNeedHolding(int farNeedHolding) {
        this.farNeedHolding = farNeedHolding;
    }

    public void setFlashColorCount(int flashColorCount) {
        this.flashColorCount = flashColorCount;
    }

    public void setFlashDataUpload(boolean flashDataUpload) {
        this.flashDataUpload = flashDataUpload;
    }

    public void setFlashFrameCount(int flashFrameCount) {
        this.flashFrameCount = flashFrameCount;
    }

    public void setFlashImageFrame(int flashImageFrame) {
        this.flashImageFrame = flashImageFrame;
    }

    public void setFlashLackFrameCount(int flashLackFrameCount) {
        this.flashLackFrameCount = flashLackFrameCount;
    }

    public void setFlashLight(boolean flashLight) {
        this.flashLight = flashLight;
    }

    public void setFlashLivenessTimeout(int flashLivenessTimeout) {
        this.flashLivenessTimeout = flashLivenessTimeout;
    }

    /**
     * Keeps the outer array as passed. Inner rows are not copied or validated, so a later edit to
     * any row by the caller is visible through flashSequence.
     */
    public void setFlashSequence(String[][] flashSequence) {
        this.flashSequence = flashSequence;
    }

    public void setGetLivenessVideo(int getLivenessVideo) {
        this.getLivenessVideo = getLivenessVideo;
    }

    public void setGetScrnVideo(int getScrnVideo) {
        this.getScrnVideo = getScrnVideo;
    }

    public void setHasAccelerometer(boolean hasAccelerometer) {
        this.hasAccelerometer = hasAccelerometer;
    }

    public void setHasGyroscope(boolean hasGyroscope) {
        this.hasGyroscope = hasGyroscope;
    }

    public void setHdImageCompressionRatio(float hdImageCompressionRatio) {
        this.hdImageCompressionRatio = hdImageCompressionRatio;
    }

    /**
     * Stores the array reference directly. An array of any length, including zero, is accepted.
     */
    public void setHdImageResolution(int[] hdImageResolution) {
        this.hdImageResolution = hdImageResolution;
    }

    public void setHdPicture(boolean hdPicture) {
        this.hdPicture = hdPicture;
    }

    public void setIncontinuousImage(boolean incontinuousImage) {
        this.incontinuousImage = incontinuousImage;
    }

    public void setInterfacePromptShow(int interfacePromptShow) {
        this.interfacePromptShow = interfacePromptShow;
    }

    public void setInterfacePromptText(String interfacePromptText) {
        this.interfacePromptText = interfacePromptText;
    }

    public void setIsAutoExposure(int isAutoExposure) {
        this.isAutoExposure = isAutoExposure;
    }

    public void setIsCheckEv(int isCheckEv) {
        this.isCheckEv = isCheckEv;
    }

    public void setIsCheckFace(boolean isCheckFace) {
        this.isCheckFace = isCheckFace;
    }

    public void setIsCheckFaceFrame(int isCheckFaceFrame) {
        this.isCheckFaceFrame = isCheckFaceFrame;
    }

    public void setIsCollectionEv(boolean isCollectionEv) {
        this.isCollectionEv = isCollectionEv;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setLightDetectionColors(String lightDetectionColors) {
        this.lightDetectionColors = lightDetectionColors;
    }

    public void setLightDetectionThreshold(float lightDetectionThreshold) {
        this.lightDetectionThreshold = lightDetectionThreshold;
    }

    /**
     * Sets only the count. livenessActionQueue is left unchanged, so updating one without the
     * other can leave them out of step.
     */
    public void setLivenessActionCount(int livenessActionCount) {
        this.livenessActionCount = livenessActionCount;
    }

    /**
     * Replaces the queue reference without touching livenessActionCount or actionIds. Passing null
     * leaves the queue unset.
     */
    public void setLivenessActionQueue(int[] livenessActionQueue) {
        this.livenessActionQueue = livenessActionQueue;
    }

    public void setLivenessBufferEnvMaxBrightness(float livenessBufferEnvMaxBrightness) {
        this.livenessBufferEnvMaxBrightness = livenessBufferEnvMaxBrightness;
    }

    public void setLivenessBufferEnvMinBrightness(float livenessBufferEnvMinBrightness) {
        this.livenessBufferEnvMinBrightness = livenessBufferEnvMinBrightness;
    }

    public void setLivenessBufferFaceCenterRectX(float livenessBufferFaceCenterRectX) {
        this.livenessBufferFaceCenterRectX = livenessBufferFaceCenterRectX;
    }

    public void setLivenessBufferFaceCenterRectY(float livenessBufferFaceCenterRectY) {
        this.livenessBufferFaceCenterRectY = livenessBufferFaceCenterRectY;
    }

    public void setLivenessBufferFaceEyeOcclusion(float livenessBufferFaceEyeOcclusion) {
        this.livenessBufferFaceEyeOcclusion = livenessBufferFaceEyeOcclusion;
    }

    public void setLivenessBufferFaceGaussianBlur(float livenessBufferFaceGaussianBlur) {
        this.livenessBufferFaceGaussianBlur = livenessBufferFaceGaussianBlur;
    }

    public void setLivenessBufferFaceMaxBrightness(float livenessBufferFaceMaxBrightness) {
        this.livenessBufferFaceMaxBrightness = livenessBufferFaceMaxBrightness;
    }

    public void setLivenessBufferFaceMaxOffsetScale(float livenessBufferFaceMaxOffsetScale) {
        this.livenessBufferFaceMaxOffsetScale = livenessBufferFaceMaxOffsetScale;
    }

    public void setLivenessBufferFaceMaxSizeRatio(float livenessBufferFaceMaxSizeRatio) {
        this.livenessBufferFaceMaxSizeRatio = livenessBufferFaceMaxSizeRatio;
    }

    public void setLivenessBufferFaceMinBrightness(float livenessBufferFaceMinBrightness) {
        this.livenessBufferFaceMinBrightness = livenessBufferFaceMinBrightness;
    }

    public void setLivenessBufferFaceMinSizeRatio(float livenessBufferFaceMinSizeRatio) {
        this.livenessBufferFaceMinSizeRatio = livenessBufferFaceMinSizeRatio;
    }

    public void setLivenessBufferFaceMotionBlur(float livenessBufferFaceMotionBlur) {
        this.livenessBufferFaceMotionBlur = livenessBufferFaceMotionBlur;
    }

    public void setLivenessBufferFaceMouthOcclusion(float livenessBufferFaceMouthOcclusion) {
        this.livenessBufferFaceMouthOcclusion = livenessBufferFaceMouthOcclusion;
    }

    public void setLivenessBufferFacePitch(float livenessBufferFacePitch) {
        this.livenessBufferFacePitch = livenessBufferFacePitch;
    }

    public void setLivenessBufferFaceRow(float livenessBufferFaceRow) {
        this.livenessBufferFaceRow = livenessBufferFaceRow;
    }

    public void setLivenessBufferFaceYaw(float livenessBufferFaceYaw) {
        this.livenessBufferFaceYaw = livenessBufferFaceYaw;
    }

    public void setLivenessBufferHoldingTime(int livenessBufferHoldingTime) {
        this.livenessBufferHoldingTime = livenessBufferHoldingTime;
    }

    public void setLivenessChangeVoice(boolean livenessChangeVoice) {
        this.livenessChangeVoice = livenessChangeVoice;
    }

    public void setLivenessDisEyeRatio(float livenessDisEyeRatio) {
        this.livenessDisEyeRatio = livenessDisEyeRatio;
    }

    public void setLivenessEnvMaxBrightness(float livenessEnvMaxBrightness) {
        this.livenessEnvMaxBrightness = livenessEnvMaxBrightness;
    }

    public void setLivenessEnvMinBrightness(float livenessEnvMinBrightness) {
        this.livenessEnvMinBrightness = livenessEnvMinBrightness;
    }

    public void setLivenessFaceCenterRectX(float livenessFaceCenterRectX) {
        this.livenessFaceCenterRectX = livenessFaceCenterRectX;
    }

    public void setLivenessFaceCenterRectY(float livenessFaceCenterRectY) {
        this.livenessFaceCenterRectY = livenessFaceCenterRectY;
    }

    public void setLivenessFaceEyeOcclusion(float livenessFaceEyeOcclusion) {
        this.livenessFaceEyeOcclusion = livenessFaceEyeOcclusion;
    }

    public void setLivenessFaceGaussianBlur(float livenessFaceGaussianBlur) {
        this.livenessFaceGaussianBlur = livenessFaceGaussianBlur;
    }

    public void setLivenessFaceMaxBrightness(float livenessFaceMaxBrightness) {
        this.livenessFaceMaxBrightness = livenessFaceMaxBrightness;
    }

    public void setLivenessFaceMaxOffsetScale(float livenessFaceMaxOffsetScale) {
        this.livenessFaceMaxOffsetScale = livenessFaceMaxOffsetScale;
    }

    public void setLivenessFaceMaxSizeRatio(float livenessFaceMaxSizeRatio) {
        this.livenessFaceMaxSizeRatio = livenessFaceMaxSizeRatio;
    }

    public void setLivenessFaceMinBrightness(float livenessFaceMinBrightness) {
        this.livenessFaceMinBrightness = livenessFaceMinBrightness;
    }

    public void setLivenessFaceMinSizeRatio(float livenessFaceMinSizeRatio) {
        this.livenessFaceMinSizeRatio = livenessFaceMinSizeRatio;
    }

    public void setLivenessFaceMotionBlur(float livenessFaceMotionBlur) {
        this.livenessFaceMotionBlur = livenessFaceMotionBlur;
    }

    public void setLivenessFaceMouthOcclusion(float livenessFaceMouthOcclusion) {
        this.livenessFaceMouthOcclusion = livenessFaceMouthOcclusion;
    }

    public void setLivenessFacePitch(float livenessFacePitch) {
        this.livenessFacePitch = livenessFacePitch;
    }

    public void setLivenessFaceRatio(float livenessFaceRatio) {
        this.livenessFaceRatio = livenessFaceRatio;
    }

    public void setLivenessFaceRow(float livenessFaceRow) {
        this.livenessFaceRow = livenessFaceRow;
    }

    public void setLivenessFaceYaw(float livenessFaceYaw) {
        this.livenessFaceYaw = livenessFaceYaw;
    }

    public void setLivenessHintMessageFlash(String livenessHintMessageFlash) {
        this.livenessHintMessageFlash = livenessHintMessageFlash;
    }

    public void setLivenessHintMessageMeglive(String livenessHintMessageMeglive) {
        this.livenessHintMessageMeglive = livenessHintMessageMeglive;
    }

    public void setLivenessKeepTime(int livenessKeepTime) {
        this.livenessKeepTime = livenessKeepTime;
    }

    public void setLivenessOffsetOpen(boolean livenessOffsetOpen) {
        this.livenessOffsetOpen = livenessOffsetOpen;
    }

    public void setLivenessOffsetX(float livenessOffsetX) {
        this.livenessOffsetX = livenessOffsetX;
    }

    public void setLivenessOffsetY(float livenessOffsetY) {
        this.livenessOffsetY = livenessOffsetY;
    }

    public void setLivenessTimeout(int livenessTimeout) {
        this.livenessTimeout = livenessTimeout;
    }

    public void setLivenessType(int livenessType) {
        this.livenessType = livenessType;
    }

    public void setLogUnencrypt(boolean logUnencrypt) {
        this.logUnencrypt = logUnencrypt;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    /**
     * Assigns only maximumBrightness. maximumBrightnessValue has its own setter and keeps its old
     * value.
     */
    public void setMaximumBrightness(int maximumBrightness) {
        this.maximumBrightness = maximumBrightness;
    }

    public void setMaximumBrightnessValue(int maximumBrightnessValue) {
        this.maximumBrightnessValue = maximumBrightnessValue;
    }

    public void setMegliveDataUpload(boolean megliveDataUpload) {
        this.megliveDataUpload = megliveDataUpload;
    }

    public void setMegliveFlashActionErrorMode(int megliveFlashActionErrorMode) {
        this.megliveFlashActionErrorMode = megliveFlashActionErrorMode;
    }

    public void setMirrorDisEyeRatio(float mirrorDisEyeRatio) {
        this.mirrorDisEyeRatio = mirrorDisEyeRatio;
    }

    public void setMirrorEnvMaxBrightness(float mirrorEnvMaxBrightness) {
        this.mirrorEnvMaxBrightness = mirrorEnvMaxBrightness;
    }

    public void setMirrorEnvMinBrightness(float mirrorEnvMinBrightness) {
        this.mirrorEnvMinBrightness = mirrorEnvMinBrightness;
    }

    public void setMirrorFaceCenterRectX(float mirrorFaceCenterRectX) {
        this.mirrorFaceCenterRectX = mirrorFaceCenterRectX;
    }

    public void setMirrorFaceCenterRectY(float mirrorFaceCenterRectY) {
        this.mirrorFaceCenterRectY = mirrorFaceCenterRectY;
    }

    public void setMirrorFaceEyeOcclusion(float mirrorFaceEyeOcclusion) {
        this.mirrorFaceEyeOcclusion = mirrorFaceEyeOcclusion;
    }

    public void setMirrorFaceGaussianBlur(float mirrorFaceGaussianBlur) {
        this.mirrorFaceGaussianBlur = mirrorFaceGaussianBlur;
    }

    public void setMirrorFaceMaxBrightness(float mirrorFaceMaxBrightness) {
        this.mirrorFaceMaxBrightness = mirrorFaceMaxBrightness;
    }

    public void setMirrorFaceMaxOffsetScale(float mirrorFaceMaxOffsetScale) {
        this.mirrorFaceMaxOffsetScale = mirrorFaceMaxOffsetScale;
    }

    public void setMirrorFaceMaxSizeRatio(float mirrorFaceMaxSizeRatio) {
        this.mirrorFaceMaxSizeRatio = mirrorFaceMaxSizeRatio;
    }

    public void setMirrorFaceMinBrightness(float mirrorFaceMinBrightness) {
        this.mirrorFaceMinBrightness = mirrorFaceMinBrightness;
    }

    public void setMirrorFaceMinSizeRatio(float mirrorFaceMinSizeRatio) {
        this.mirrorFaceMinSizeRatio = mirrorFaceMinSizeRatio;
    }

    public void setMirrorFaceMotionBlur(float mirrorFaceMotionBlur) {
        this.mirrorFaceMotionBlur = mirrorFaceMotionBlur;
    }

    public void setMirrorFaceMouthOcclusion(float mirrorFaceMouthOcclusion) {
        this.mirrorFaceMouthOcclusion = mirrorFaceMouthOcclusion;
    }

    public void setMirrorFacePitch(float mirrorFacePitch) {
        this.mirrorFacePitch = mirrorFacePitch;
    }

    public void setMirrorFaceRatio(float mirrorFaceRatio) {
        this.mirrorFaceRatio = mirrorFaceRatio;
    }

    public void setMirrorFaceRow(float mirrorFaceRow) {
        this.mirrorFaceRow = mirrorFaceRow;
    }

    public void setMirrorFaceYaw(float mirrorFaceYaw) {
        this.mirrorFaceYaw = mirrorFaceYaw;
    }

    public void setMirrorNoiseDetectFrame(int mirrorNoiseDetectFrame) {
        this.mirrorNoiseDetectFrame = mirrorNoiseDetectFrame;
    }

    public void setMirrorOffsetNoiseThreshold1(int mirrorOffsetNoiseThreshold1) {
        this.mirrorOffsetNoiseThreshold1 = mirrorOffsetNoiseThreshold1;
    }

    public void setMirrorOffsetNoiseThreshold2(int mirrorOffsetNoiseThreshold2) {
        this.mirrorOffsetNoiseThreshold2 = mirrorOffsetNoiseThreshold2;
    }

    public void setMirrorOffsetOpen(boolean mirrorOffsetOpen) {
        this.mirrorOffsetOpen = mirrorOffsetOpen;
    }

    public void setMirrorOffsetX(float mirrorOffsetX) {
        this.mirrorOffsetX = mirrorOffsetX;
    }

    public void setMirrorOffsetY(float mirrorOffsetY) {
        this.mirrorOffsetY = mirrorOffsetY;
    }

    public void setMouthGuidText(String mouthGuidText) {
        this.mouthGuidText = mouthGuidText;
    }

    public void setMouthOccOldOpen(boolean mouthOccOldOpen) {
        this.mouthOccOldOpen = mouthOccOldOpen;
    }

    public void setMultipleFacesDetection(boolean multipleFacesDetection) {
        this.multipleFacesDetection = multipleFacesDetection;
    }

    public void setNearMirrorEnvMaxBrightness(float nearMirrorEnvMaxBrightness) {
        this.nearMirrorEnvMaxBrightness = nearMirrorEnvMaxBrightness;
    }

    public void setNearMirrorEnvMinBrightness(float nearMirrorEnvMinBrightness) {
        this.nearMirrorEnvMinBrightness = nearMirrorEnvMinBrightness;
    }

    public void setNearMirrorFaceCenterRectX(float nearMirrorFaceCenterRectX) {
        this.nearMirrorFaceCenterRectX = nearMirrorFaceCenterRectX;
    }

    public void setNearMirrorFaceCenterRectY(float nearMirrorFaceCenterRectY) {
        this.nearMirrorFaceCenterRectY = nearMirrorFaceCenterRectY;
    }

    public void setNearMirrorFaceEyeOcclusion(float nearMirrorFaceEyeOcclusion) {
        this.nearMirrorFaceEyeOcclusion = nearMirrorFaceEyeOcclusion;
    }

    public void setNearMirrorFaceGaussianBlur(float nearMirrorFaceGaussianBlur) {
        this.nearMirrorFaceGaussianBlur = nearMirrorFaceGaussianBlur;
    }

    public void setNearMirrorFaceMaxBrightness(float nearMirrorFaceMaxBrightness) {
        this.nearMirrorFaceMaxBrightness = nearMirrorFaceMaxBrightness;
    }

    public void setNearMirrorFaceMaxOffsetScale(float nearMirrorFaceMaxOffsetScale) {
        this.nearMirrorFaceMaxOffsetScale = nearMirrorFaceMaxOffsetScale;
    }

    public void setNearMirrorFaceMaxSizeRatio(float nearMirrorFaceMaxSizeRatio) {
        this.nearMirrorFaceMaxSizeRatio = nearMirrorFaceMaxSizeRatio;
    }

    public void setNearMirrorFaceMinBrightness(float nearMirrorFaceMinBrightness) {
        this.nearMirrorFaceMinBrightness = nearMirrorFaceMinBrightness;
    }

    public void setNearMirrorFaceMinSizeRatio(float nearMirrorFaceMinSizeRatio) {
        this.nearMirrorFaceMinSizeRatio = nearMirrorFaceMinSizeRatio;
    }

    public void setNearMirrorFaceMotionBlur(float nearMirrorFaceMotionBlur) {
        this.nearMirrorFaceMotionBlur = nearMirrorFaceMotionBlur;
    }

    public void setNearMirrorFaceMouthOcclusion(float nearMirrorFaceMouthOcclusion) {
        this.nearMirrorFaceMouthOcclusion = nearMirrorFaceMouthOcclusion;
    }

    public void setNearMirrorFacePitch(float nearMirrorFacePitch) {
        this.nearMirrorFacePitch = nearMirrorFacePitch;
    }

    public void setNearMirrorFaceRow(float nearMirrorFaceRow) {
        this.nearMirrorFaceRow = nearMirrorFaceRow;
    }

    public void setNearMirrorFaceYaw(float nearMirrorFaceYaw) {
        this.nearMirrorFaceYaw = nearMirrorFaceYaw;
    }

    public void setNearNeedHolding(int nearNeedHolding) {
        this.nearNeedHolding = nearNeedHolding;
    }

    public void setNeedHolding(int needHolding) {
        this.needHolding = needHolding;
    }

    public void setNoActionFrame(int noActionFrame) {
        this.noActionFrame = noActionFrame;
    }

    public void setNoFaceFound(boolean noFaceFound) {
        this.noFaceFound = noFaceFound;
    }

    public void setNoFaceSometimes(boolean noFaceSometimes) {
        this.noFaceSometimes = noFaceSometimes;
    }

    public void setNoVoice(boolean noVoice) {
        this.noVoice = noVoice;
    }

    public void setNodGuidText(String nodGuidText) {
        this.nodGuidText = nodGuidText;
    }

    public void setNoiseCaptureRatio1(float noiseCaptureRatio1) {
        this.noiseCaptureRatio1 = noiseCaptureRatio1;
    }

    public void setNoiseCaptureRatio2(float noiseCaptureRatio2) {
        this.noiseCaptureRatio2 = noiseCaptureRatio2;
    }

    public void setNoiseCaptureRatio3(float noiseCaptureRatio3) {
        this.noiseCaptureRatio3 = noiseCaptureRatio3;
    }

    public void setNoiseCaptureRatio4(float noiseCaptureRatio4) {
        this.noiseCaptureRatio4 = noiseCaptureRatio4;
    }

    public void setNoiseDetect(boolean noiseDetect) {
        this.noiseDetect = noiseDetect;
    }

    public void setNoiseFrames(int noiseFrames) {
        this.noiseFrames = noiseFrames;
    }

    public void setNoiseFramesCaptureType(int noiseFramesCaptureType) {
        this.noiseFramesCaptureType = noiseFramesCaptureType;
    }

    public void setNoiseFramesUpload(boolean noiseFramesUpload) {
        this.noiseFramesUpload = noiseFramesUpload;
    }

    public void setNoiseThreshold1(int noiseThreshold1) {
        this.noiseThreshold1 = noiseThreshold1;
    }

    public void setNoiseThreshold2(int noiseThreshold2) {
        this.noiseThreshold2 = noiseThreshold2;
    }

    public void setOtherAction(boolean otherAction) {
        this.otherAction = otherAction;
    }

    public void setPopUpWindowNoSwitchBackground(boolean popUpWindowNoSwitchBackground) {
        this.popUpWindowNoSwitchBackground = popUpWindowNoSwitchBackground;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setReMirrorActionTooFast(boolean reMirrorActionTooFast) {
        this.reMirrorActionTooFast = reMirrorActionTooFast;
    }

    public void setReMirrorFaceLost(boolean reMirrorFaceLost) {
        this.reMirrorFaceLost = reMirrorFaceLost;
    }

    public void setReMirrorFaceOcclusion(boolean reMirrorFaceOcclusion) {
        this.reMirrorFaceOcclusion = reMirrorFaceOcclusion;
    }

    public void setReMirrorIncontinuousImage(boolean reMirrorIncontinuousImage) {
        this.reMirrorIncontinuousImage = reMirrorIncontinuousImage;
    }

    /**
     * Any int is accepted, including negatives and zero. Limits, if any, are applied by whatever
     * reads this field.
     */
    public void setReMirrorLimitation(int reMirrorLimitation) {
        this.reMirrorLimitation = reMirrorLimitation;
    }

    public void setReMirrorMask(boolean reMirrorMask) {
        this.reMirrorMask = reMirrorMask;
    }

    public void setReMirrorNoFaceFound(boolean reMirrorNoFaceFound) {
        this.reMirrorNoFaceFound = reMirrorNoFaceFound;
    }

    public void setReMirrorNoFaceSometimes(boolean reMirrorNoFaceSometimes) {
        this.reMirrorNoFaceSometimes = reMirrorNoFaceSometimes;
    }

    public void setReMirrorOtherAction(boolean reMirrorOtherAction) {
        this.reMirrorOtherAction = reMirrorOtherAction;
    }

    public void setScreenCaptureDisable(boolean screenCaptureDisable) {
        this.screenCaptureDisable = screenCaptureDisable;
    }

    public void setScrnVideoHigh(int scrnVideoHigh) {
        this.scrnVideoHigh = scrnVideoHigh;
    }

    public void setSdkQualityCheck(boolean sdkQualityCheck) {
        this.sdkQualityCheck = sdkQualityCheck;
    }

    public void setSensorDataCollectionFrequency(int sensorDataCollectionFrequency) {
        this.sensorDataCollectionFrequency = sensorDataCollectionFrequency;
    }

    public void setShakeGuidText(String shakeGuidText) {
        this.shakeGuidText = shakeGuidText;
    }

    public void setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setShowProtocolPage(boolean showProtocolPage) {
        this.showProtocolPage = showProtocolPage;
    }

    public void setSpeedActionMode(boolean speedActionMode) {
        this.speedActionMode = speedActionMode;
    }

    public void setStorageVideoMode(int storageVideoMode) {
        this.storageVideoMode = storageVideoMode;
    }

    public void setUploadLog(int uploadLog) {
        this.uploadLog = uploadLog;
    }

    public void setVerticalShooting(int verticalShooting) {
        this.verticalShooting = verticalShooting;
    }

    public void setVideoFrameSave(int videoFrameSave) {
        this.videoFrameSave = videoFrameSave;
    }

    public void setVideoQualityThresholdAndroid(float videoQualityThresholdAndroid) {
        this.videoQualityThresholdAndroid = videoQualityThresholdAndroid;
    }

    /**
     * Shares the caller's array like the other array setters. No width or height count is checked,
     * so an array of any length is kept.
     */
    public void setVideoResolution(int[] videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setVoiceLowest(int voiceLowest) {
        this.voiceLowest = voiceLowest;
    }

    /**
     * The last setter. Like the others, it only assigns, so keeping a new field and its setter in
     * the same one-line form preserves that rule.
     */
    public void setWrongVideoDetect(boolean wrongVideoDetect) {
        this.wrongVideoDetect = wrongVideoDetect;
    }
}
