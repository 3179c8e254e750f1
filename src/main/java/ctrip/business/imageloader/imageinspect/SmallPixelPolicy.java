/*
 * Passes an inspected image only when both its width and height reach the configured minimums;
 * without a config every image fails.
 */
package ctrip.business.imageloader.imageinspect;

public class SmallPixelPolicy implements ImageInspectUbtPolicy {
    private final ImageInspectConfigModel configModel;

    public SmallPixelPolicy(ImageInspectConfigModel configModel) {
        this.configModel = configModel;
    }

    @Override
    public boolean check(ImageInspectBean inspectBean) {
        if (configModel != null) {

            // Both bounds are inclusive: a 100x50 image checked against minimums of 100x50 passes.
            if (inspectBean.getImageWidth() >= configModel.getMinImageWidth()
                    && inspectBean.getImageHeight() >= configModel.getMinImageHeight()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
