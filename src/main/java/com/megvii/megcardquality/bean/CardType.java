package com.megvii.megcardquality.bean;

/**
 * Card type found by the card quality detector. The declaration order follows the native codes:
 * MegCard.getCardType indexes values() with codes 1 to 4 and MegCardDetectManager passes ordinal()
 * back to the native getRect.
 */
public enum CardType {
    CardType_None,
    CardType_Normal,
    CardType_IDcard_Portrait,
    CardType_IDcard_Emblem,
    CardType_IDcard_Mongo_Portrait
}
