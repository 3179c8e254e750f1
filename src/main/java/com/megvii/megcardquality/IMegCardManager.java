/*
 * Lifecycle of the card quality detector. init takes a context, the config and the model bytes.
 * cardDetect is then called for each frame, given either raw bytes with width, height and
 * ImageType or a Bitmap, within an roi, and release is called at the end. Every call answers with
 * a CardQualityResult. updateConfigInfo changes the thresholds between frames.
 */
package com.megvii.megcardquality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.megvii.megcardquality.bean.CardDetectConfig;
import com.megvii.megcardquality.bean.CardQualityResult;
import com.megvii.megcardquality.bean.ImageType;

/**
 * Public API of the card quality detector, implemented by MegCardDetectManager.
 */
public interface IMegCardManager {

    String getVersion();

    String getBuildInfo();

    CardQualityResult init(Context context, CardDetectConfig config, byte[] model);

    /**
     * width and height describe the raw buffer, and type tells how its bytes are laid out; roi
     * limits the area searched.
     */
    CardQualityResult cardDetect(byte[] img, int width, int height, ImageType type, Rect roi);

    CardQualityResult cardDetect(Bitmap bitmap, Rect roi);

    CardQualityResult release();

    CardQualityResult updateConfigInfo(CardDetectConfig config);
}
