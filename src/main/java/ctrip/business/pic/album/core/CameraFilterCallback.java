package ctrip.business.pic.album.core;

import ctrip.business.pic.album.model.TakePhotoResultInfo;

/**
 * Hears the photo the album's filter camera took (CameraStartManager keeps one per camera intent).
 */
public interface CameraFilterCallback {

    void onResult(TakePhotoResultInfo takePhotoResultInfo);
}
