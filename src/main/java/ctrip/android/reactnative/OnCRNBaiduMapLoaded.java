package ctrip.android.reactnative;

/**
 * An activity told when the Baidu map of a CRN map view has loaded.
 */
public interface OnCRNBaiduMapLoaded {

    void onCRNBaiduMapLoaded();
}
