// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection;

/** Settings of a Detector; built with the SDK's defaults. */
public class DetectionConfig {

    /** Seconds the user has for one action. */
    public final int timeout;

    private DetectionConfig(Builder builder) {
        this.timeout = builder.timeout;
    }

    public static class Builder {
        private int timeout = 10;

        public DetectionConfig build() {
            return new DetectionConfig(this);
        }
    }
}
