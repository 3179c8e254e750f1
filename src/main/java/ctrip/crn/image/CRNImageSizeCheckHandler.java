package ctrip.crn.image;

/**
 * Decides whether an image shown by CRN is logged as oversized: its URL, the allowed ratio, the page,
 * and the view and bitmap sizes.
 */
public interface CRNImageSizeCheckHandler {

    boolean isNeedToLogCheckSize(String url, float ratio, String pageName, int viewWidth, int viewHeight, int imageWidth, int imageHeight);

    /** How much larger than its view an image may be before it counts as oversized. */
    float getMcdImageConfigRation();

    /** Whether shown images are checked against their view size at all. */
    boolean isReactImageSizeInspectOpen();
}
