package com.megvii.sdk.entity;

/**
 * Image formats of the native card detector; MegCard passes ordinal() to MegCardDetect.doDetect.
 */
public enum RealImageType {
    ImageFormat_YUVNV21,
    ImageFormat_YUVNV12,
    ImageFormat_RGB,
    ImageFormat_BGR,
    ImageFormat_RGBA,
    ImageFormat_BGRA
}
