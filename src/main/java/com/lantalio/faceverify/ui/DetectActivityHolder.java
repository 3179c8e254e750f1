/*
 * Wraps a DetectActivity as a PreloadCallback, keeping only the activity reference and declaring
 * no methods of its own.
 */
package com.lantalio.faceverify.ui;

import com.lantalio.faceverify.utils.PreloadCallback;

public final class DetectActivityHolder implements PreloadCallback {
    public final DetectActivity activity;

    public DetectActivityHolder(DetectActivity activity) {
        this.activity = activity;
    }
}
