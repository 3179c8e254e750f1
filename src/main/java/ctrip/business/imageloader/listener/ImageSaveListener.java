/*
 * Reports that an image save has started, has succeeded, or has failed with a text reason.
 */
package ctrip.business.imageloader.listener;

public interface ImageSaveListener {
    void onSaveStarted();

    void onSaveSuccess();

    void onSaveFailed(String failReason);
}
