// Stand-in for the Huawei HiAI vision SDK (Huawei repository only); called members only. No HiAI service exists here, so nothing connects and every engine reports itself unavailable.
package com.huawei.hiai.vision.image.sr;

import android.content.Context;

import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;

public class ImageSuperResolution {
    private SuperResolutionConfiguration configuration;

    public ImageSuperResolution(Context context) {
    }

    public void setSuperResolutionConfiguration(SuperResolutionConfiguration configuration) {
        this.configuration = configuration;
    }

    /** 0 when the engine is ready; the stand-in has no engine. */
    public int prepare() {
        return -1;
    }

    /** The sharpened frame; the stand-in has no engine and gives null. */
    public ImageResult doSuperResolution(Frame frame, Object callback) {
        return null;
    }
}
