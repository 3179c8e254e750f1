/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.model;

public class JadNativeSlot {
    private final String placementId;

    private JadNativeSlot(Builder builder) {
        this.placementId = builder.placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private String placementId;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            return this;
        }

        public Builder setSkipTime(int skipTime) {
            return this;
        }

        public JadNativeSlot build() {
            return new JadNativeSlot(this);
        }
    }
}
