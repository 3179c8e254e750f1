/*
 * Carries one frame's card-quality result as public fields with matching getters and setters, so
 * callers can read it either way. AttrParams.getParams reads it through the getters to build the
 * properties of a card_detect log event. Most checks come as a pair: a float score (inCardBound,
 * highlightScore, shadowScore, occludeScore) and a boolean verdict (hasInCardBound, hasHighlight,
 * hasShadow, hasOcclude). Both rectangles use original-image coordinates and stay null until set,
 * and AttrParams reads them without a null check.
 */
package com.megvii.megcardquality.bean;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * 证件质量属性 </br>
 * 在置信度分数超过阈值后，属性值才可使用，否则属性所有值均为false/0/0.00，属性值准则见CardDetectConfig
 */
public class CardAttribute implements Serializable {
    /**
     * 证件类型
     */
    public CardType cardType;

    /**
     * 证件置信度分数
     */
    public float cardCredibility;

    /**
     * 证件框位置(with respect to original image)
     */
    public Rect cardRect;

    /**
     * 证件人像框位置(with respect to original image)
     */
    public Rect portraitRect;

    /**
     *  证件框在画面内的置信度
     */
    public float inCardBound;

    /**
     * 证件框是否在画面内
     */
    public boolean hasInCardBound;

    /**
     * 证件清晰度
     */
    public float cardClarity;

    /**
     * 证件亮度
     */
    public float cardBrightness;

    /**
     * 证件高光时高光像素占总像素比
     */
    public float highlightScore;

    /**
     * 证件是否存在高光
     */
    public boolean hasHighlight;

    /**
     * 证件阴影像素占总像素比
     */
    public float shadowScore;

    /**
     * 证件是否存在阴影
     */
    public boolean hasShadow;

    /**
     * 证件遮挡比
     */
    public float occludeScore;

    /**
     * 证件是否存在遮挡
     */
    public boolean hasOcclude;

    /**
     * 是否知晓证件框位于画面内
     */
    public boolean isInCardBound() {
        // Returns the boolean verdict hasInCardBound. The float score inCardBound has its own
        // getter, getInCardBound.
        return hasInCardBound;
    }

    /**
     * 证件亮度，[0,255],正常肉眼可观察亮度为80~240之间
     */
    public float getCardBrightness() {
        return cardBrightness;
    }

    /**
     * 证件清晰度,[0,1],此值越接近1
     */
    public float getCardClarity() {
        return cardClarity;
    }

    /**
     * 证件置信度,[0,1],此值越接近1,越可能是标准证件
     */
    public float getCardCredibility() {
        return cardCredibility;
    }

    /**
     * 证件位置, 和原始图片坐标对应，可用于框选指引与是否在框判断，注意，此框无证件空间旋转角度
     */
    public Rect getCardRect() {
        return cardRect;
    }

    /**
     * AttrParams logs this as cardType.ordinal(), so reordering the CardType constants changes the
     * number that is logged.
     */
    public CardType getCardType() {
        return cardType;
    }

    /**
     * 证件高光分数,[0,1],此值越小越好
     */
    public float getHighlightScore() {
        return highlightScore;
    }

    /**
     * 证件置信度占一帧图像的比例
     */
    public float getInCardBound() {
        // Returns the float that setInCardBound(float) stored, which is separate from the boolean
        // read by isInCardBound.
        return inCardBound;
    }

    /**
     * 证件遮挡分数,[0,1],此值越小越好
     */
    public float getOccludeScore() {
        return occludeScore;
    }


    /**
     * 证件人脸位置, 和原始图片坐标对应，可用于框选指引与是否在框判断，注意，此框无空间旋转角度
     */
    public Rect getPortraitRect() {
        return portraitRect;
    }

    /**
     * 证件阴影分数,[0,1],此值越小越好
     */
    public float getShadowScore() {
        return shadowScore;
    }

      public boolean isHasHighlight() {
        return hasHighlight;
    }

    public boolean isHasOcclude() {
        return hasOcclude;
    }

    /**
     * 证件是否存在阴影
     */
    public boolean isHasShadow() {
        return hasShadow;
    }

    public void setCardBrightness(float cardBrightness) {
        this.cardBrightness = cardBrightness;
    }

    public void setCardClarity(float cardClarity) {
        this.cardClarity = cardClarity;
    }

    public void setCardCredibility(float cardCredibility) {
        this.cardCredibility = cardCredibility;
    }

    /**
     * Keeps the reference exactly as passed in, so later changes to the same Rect object show up
     * in getCardRect and in the logged card_rect.
     */
    public void setCardRect(Rect cardRect) {
        this.cardRect = cardRect;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setHasHighlight(boolean hasHighlight) {
        this.hasHighlight = hasHighlight;
    }

    public void setHasOcclude(boolean hasOcclude) {
        this.hasOcclude = hasOcclude;
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
    }

    public void setHighlightScore(float highlightScore) {
        this.highlightScore = highlightScore;
    }

    /**
     * Overloads are picked by argument type. setInCardBound(true) lands here and sets
     * hasInCardBound, while setInCardBound(0.9f) goes to the float overload below. An int literal
     * such as 1 widens to float and also picks the score setter.
     */
    public void setInCardBound(boolean inCardBound) {
        hasInCardBound = inCardBound;
    }

    /**
     * Writes the float score only; the boolean verdict is left untouched.
     */
    public void setInCardBound(float inCardBone) {
        this.inCardBound = inCardBone;
    }

    public void setOccludeScore(float occludeScore) {
        this.occludeScore = occludeScore;
    }

    /**
     * Keeps the reference as given, like setCardRect. A null here makes AttrParams.getParams fail
     * and return null.
     */
    public void setPortraitRect(Rect portraitRect) {
        this.portraitRect = portraitRect;
    }

    public void setShadowScore(float shadowScore) {
        this.shadowScore = shadowScore;
    }
}
