package ctrip.business.pic.album.core;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;

/**
 * An {@link AlbumCallback} that also hears of recorded or edited videos, of the image list with the
 * page it came from, of the custom camera being chosen and of a multi-image edit result. Those
 * extra events are optional: a caller overrides only the ones it wants.
 */
public interface AlbumSelectedCallback extends AlbumCallback {

    default void videoRecordOrEditSelected(VideoRecordOrEditInfo videoRecordOrEditInfo) {
    }

    default void imageSelected(ImagePickerCallbackInfo callbackInfo) {
    }

    default void imageSelectedCustomerCamera() {
    }

    default void imagesMultiEditCallback(CTMultipleImagesEditResult result) {
    }
}
