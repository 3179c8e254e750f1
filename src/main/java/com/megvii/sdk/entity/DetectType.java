package com.megvii.sdk.entity;

/**
 * Where a detected frame comes from: a raw camera preview buffer or a bitmap given afterwards.
 * ResultManager crops from the buffer for Preview and from the bitmap otherwise.
 */
public enum DetectType {
    Preview,
    PostProcess
}
