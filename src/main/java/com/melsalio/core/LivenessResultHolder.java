package com.melsalio.core;

/**
 * Result of unpacking a liveness result file before it is copied into DetectResult: error code,
 * liveness type and the files written out.
 */
public class LivenessResultHolder {
    public int errorCode;
    public String livenessType;
    public FileEntry[] files;

    public LivenessResultHolder() {
    }

    public LivenessResultHolder(int errorCode) {
        this.errorCode = errorCode;
    }
}
