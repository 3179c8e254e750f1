package ctrip.android.service.exposure;

/**
 * One watched exposure on a view, with whether the view was visible at the last check, so a
 * change of visibility can start or end the exposure.
 */
public class ExposureVisibleInfo {
    public boolean oldVisible;
    public ExposureViewInfo exposureViewInfo;

    public ExposureVisibleInfo(boolean oldVisible, ExposureViewInfo exposureViewInfo) {
        this.oldVisible = oldVisible;
        this.exposureViewInfo = exposureViewInfo;
    }
}
