// Stand-in for the Huawei HiAI vision SDK (Huawei repository only); called members only. No HiAI service exists here, so nothing connects and every engine reports itself unavailable.
package com.huawei.hiai.vision.visionkit.image.sr;

public class SuperResolutionConfiguration {
    private final float scale;
    private final int quality;

    public SuperResolutionConfiguration(float scale, int quality) {
        this.scale = scale;
        this.quality = quality;
    }
}
