package ctrip.business.pic.album.core;

import ctrip.business.pic.album.model.TakePhotoResultInfo;

/**
 * Hears the photo the album's filter camera took (CameraStartManager keeps one per camera intent).
 */
public abstract class CameraFilterCallback {

    /** Called with the photo taken; subclasses act on it (the base does nothing more). */
    public void onResult(TakePhotoResultInfo takePhotoResultInfo) {
    }
}
