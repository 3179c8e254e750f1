package ctrip.base.ui.gallery.hiai;

import com.huawei.hiai.vision.visionkit.image.ImageResult;

/**
 * Result of a HiAI super-resolution run (VersionBaseUtils.startSR): the sharpened image, or a
 * failure code ("0" unsupported, "-1" no service, "1".."5" run errors).
 */
public interface ImageResultListener {

    void success(ImageResult result);

    void failed(String errorMsg);
}
