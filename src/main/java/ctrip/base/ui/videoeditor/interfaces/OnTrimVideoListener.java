/*
 * Reports a trim's start, its result Uri, or cancellation.
 */
package ctrip.base.ui.videoeditor.interfaces;

import android.net.Uri;

/**
 * 裁剪
 */
public interface OnTrimVideoListener {

    void onStartTrim();

    void onFinishTrim(Uri in);

    void onCancel();
}
