package com.megvii.megcardquality.bean;

/**
 * Pixel layout of a frame handed to MegCardDetectManager.cardDetect. MegCard maps each to the
 * native RealImageType.
 */
public enum ImageType {
    MegCard_ImageType_NV21,
    MegCard_ImageType_NV12,
    MegCard_ImageType_RGB,
    MegCard_ImageType_BGR,
    MegCard_ImageType_RGBA,
    MegCard_ImageType_BGRA
}
