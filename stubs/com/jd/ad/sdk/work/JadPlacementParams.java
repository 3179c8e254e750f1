/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.work;

public class JadPlacementParams {
    private final String placementId;
    private final float width;
    private final float height;

    private JadPlacementParams(Builder builder) {
        this.placementId = builder.placementId;
        this.width = builder.width;
        this.height = builder.height;
    }

    /** Requested ad width in dp. */
    public float getWidth() {
        return width;
    }

    /** Requested ad height in dp. */
    public float getHeight() {
        return height;
    }

    public String getPlacementId() {
        return placementId;
    }

    public enum ClickAreaType {
        ONLY_TEXT_CLICK(1);

        private final int type;

        ClickAreaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class Builder {
        private String placementId;
        private float width;
        private float height;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setTolerateTime(float tolerateTime) {
            return this;
        }

        public Builder setSkipTime(int skipTime) {
            return this;
        }

        public Builder setSplashAdClickAreaType(int type) {
            return this;
        }

        public Builder setCloseHide(boolean closeHide) {
            return this;
        }

        public JadPlacementParams build() {
            return new JadPlacementParams(this);
        }
    }
}
