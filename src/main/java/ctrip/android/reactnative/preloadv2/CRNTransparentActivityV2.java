package ctrip.android.reactnative.preloadv2;

/**
 * A CRN page activity (current container) with a transparent window, for pages drawn over the
 * previous one (its theme is set in the manifest).
 */
public class CRNTransparentActivityV2 extends CRNBaseActivityV2 {
}
