package com.melsalio.core;

/**
 * The model files of the liveness engine: face rect, landmarks and action.
 */
public enum ModelType {
    RECT,
    LMK,
    ACTION
}
