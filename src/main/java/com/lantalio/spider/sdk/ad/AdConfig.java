package com.lantalio.spider.sdk.ad;

/**
 * Settings of one ad request made through AdSdk: the ad position (slot) id, how long the ad may
 * take to load in milliseconds, the logo shown over full and half screen ads, and whether the ad
 * library logs. Built with {@link Builder}.
 */
public class AdConfig {
    private final String positionId;
    private final int duration;
    private final int logoResId;
    private final int defaultLogoResId;
    private final boolean debug;

    private AdConfig(Builder builder) {
        this.positionId = builder.positionId;
        this.duration = builder.duration;
        this.logoResId = builder.logoResId;
        this.defaultLogoResId = builder.defaultLogoResId;
        this.debug = builder.debug;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getDuration() {
        return duration;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public int getDefaultLogoResId() {
        return defaultLogoResId;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String positionId;
        private int duration;
        private int logoResId;
        private int defaultLogoResId;
        private boolean debug;

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setLogoResId(int logoResId) {
            this.logoResId = logoResId;
            return this;
        }

        public Builder setDefaultLogoResId(int defaultLogoResId) {
            this.defaultLogoResId = defaultLogoResId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
