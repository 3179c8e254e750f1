package com.melsalio.core;

/**
 * Detection switches sent in the upload request (DeltaInfoAssembler.assembleRequestData):
 * face-shake, keepness level, light type, eye check and vertical out-of-frame checks.
 */
public class MegLiveOptions {
    public boolean needFaceShake;
    public boolean needKeepnessLevel;
    public boolean needLightType;
    public boolean needEyeCheck;
    public boolean verticalShiwai;
}
