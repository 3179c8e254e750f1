package com.megvii.megcardquality.bean;

/**
 * Outcome of one card quality call. The first twelve constants follow the native detect codes
 * (MegCardDetectManager indexes values() with the code), so their order must not change;
 * getErrorCode is the code reported in the SDK log (see InsertPoint.getDetectErrorStatus).
 */
public enum CardResultType {
    CardQualityFailedNONE(0),
    CardQualityFailedNotIDCard(1),
    CardQualityFailedNotClear(2),
    CardQualityFailedNotVertical(3),
    CardQualityFailedOutOfBound(4),
    CardQualityFailedHighlight(5),
    CardQualityFailedShadow(6),
    CardQualityFailedOcclude(7),
    CardQualityFailedLowBrightness(8),
    CardQualityFailedHighBrightness(9),
    CardQualityFailedNotBack(10),
    CardQualityFailedNotFront(11),
    CardQualityFailedParameterError(20),
    CardQualityFailedInitError(30),
    CardQualityFailedUnknown(1000);

    private final int errorCode;

    CardResultType(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
