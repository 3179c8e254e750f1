package com.megvii.megcardquality.bean;

import java.io.Serializable;

/**
 * Result of a MegCardDetectManager call: the result type, the card attributes of a detect, and
 * on a passing detect the cropped card, portrait and full images (JPEG bytes).
 */
public class CardQualityResult implements Serializable {

    public CardResultType cardResultType;

    public CardAttribute cardAttribute;

    public byte[] cardImage;

    public byte[] portraitImage;

    public byte[] fullImage;

    public CardResultType getCardResultType() {
        return cardResultType;
    }
}
