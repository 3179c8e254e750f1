/*
 * Each score threshold defaults to 0.5, except the brightness band of 0.3 to 0.8. The four ignore
 * switches and allowConvert default to false, while both ID card switches default to true. The
 * setters store any value without range or order checks, so a threshold above 1 or below 0, or a
 * minimum above the maximum, is kept as given. Being Serializable, a config can be written out and
 * restored with all these fields.
 */
package com.megvii.megcardquality.bean;

import java.io.Serializable;

/**
 * Thresholds and switches of the card quality detector. MegCard pushes them to the native detector
 * before every frame; ConfigParams logs them. Scores of CardAttribute are compared with these.
 */
public class CardDetectConfig implements Serializable {

    /** Minimum credibility for the frame to count as a card. */
    private float isTargetCard = 0.5f;
    /** Minimum in-bound score for the card to count as inside the frame. */
    private float inBound = 0.5f;
    /**
     * Defaults to false. It sits beside inBound in the same way that each ignore switch sits
     * beside its threshold.
     */
    private boolean ignoreInbound;
    /** Minimum clarity score. */
    private float clear = 0.5f;
    /**
     * Lower end of the brightness band; maxbrightThreshold is the upper end. Nothing keeps 0.3
     * below 0.8 once either is set.
     */
    private float minbrightThreshold = 0.3f;
    private float maxbrightThreshold = 0.8f;
    /**
     * Defaults to false, paired with highlightThreshold.
     */
    private boolean ignoreHighlight;
    private float highlightThreshold = 0.5f;
    /**
     * Defaults to false, paired with shadowThreshold.
     */
    private boolean ignoreShadow;
    private float shadowThreshold = 0.5f;
    /**
     * Defaults to false, paired with occludeThreshold.
     */
    private boolean ignoreOcclude;
    private float occludeThreshold = 0.5f;
    /**
     * Off by default.
     */
    private boolean allowConvert;
    /**
     * One of the only two switches that start true, together with detectIdcardPortrait.
     */
    private boolean detectIdcard = true;
    private boolean detectIdcardPortrait = true;

    public float getIsTargetCard() {
        return isTargetCard;
    }

    public void setIsTargetCard(float isTargetCard) {
        this.isTargetCard = isTargetCard;
    }

    public float getInBound() {
        return inBound;
    }

    public void setInBound(float inBound) {
        this.inBound = inBound;
    }

    public boolean isIgnoreInbound() {
        return ignoreInbound;
    }

    public void setIgnoreInbound(boolean ignoreInbound) {
        this.ignoreInbound = ignoreInbound;
    }

    public float getClear() {
        return clear;
    }

    public void setClear(float clear) {
        this.clear = clear;
    }

    public float getMinbrightThreshold() {
        return minbrightThreshold;
    }

    public void setMinbrightThreshold(float minbrightThreshold) {
        this.minbrightThreshold = minbrightThreshold;
    }

    public float getMaxbrightThreshold() {
        return maxbrightThreshold;
    }

    public void setMaxbrightThreshold(float maxbrightThreshold) {
        this.maxbrightThreshold = maxbrightThreshold;
    }

    public boolean isIgnoreHighlight() {
        return ignoreHighlight;
    }

    public void setIgnoreHighlight(boolean ignoreHighlight) {
        this.ignoreHighlight = ignoreHighlight;
    }

    public float getHighlightThreshold() {
        return highlightThreshold;
    }

    public void setHighlightThreshold(float highlightThreshold) {
        this.highlightThreshold = highlightThreshold;
    }

    public boolean isIgnoreShadow() {
        return ignoreShadow;
    }

    public void setIgnoreShadow(boolean ignoreShadow) {
        this.ignoreShadow = ignoreShadow;
    }

    public float getShadowThreshold() {
        return shadowThreshold;
    }

    public void setShadowThreshold(float shadowThreshold) {
        this.shadowThreshold = shadowThreshold;
    }

    public boolean isIgnoreOcclude() {
        return ignoreOcclude;
    }

    public void setIgnoreOcclude(boolean ignoreOcclude) {
        this.ignoreOcclude = ignoreOcclude;
    }

    public float getOccludeThreshold() {
        return occludeThreshold;
    }

    public void setOccludeThreshold(float occludeThreshold) {
        this.occludeThreshold = occludeThreshold;
    }

    public boolean isAllowConvert() {
        return allowConvert;
    }

    public void setAllowConvert(boolean allowConvert) {
        this.allowConvert = allowConvert;
    }

    public boolean isDetectIdcard() {
        return detectIdcard;
    }

    public void setDetectIdcard(boolean detectIdcard) {
        this.detectIdcard = detectIdcard;
    }

    public boolean isDetectIdcardPortrait() {
        return detectIdcardPortrait;
    }

    public void setDetectIdcardPortrait(boolean detectIdcardPortrait) {
        this.detectIdcardPortrait = detectIdcardPortrait;
    }
}
