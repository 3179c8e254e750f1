package ctrip.business.pic.album.ui.creationtemplete;

import ctrip.business.pic.album.model.ImageInfo;

/**
 * One slot of a creation template in the album: the picked image, or none while the slot is empty.
 */
public class PicSelectedTemplateModel {
    private ImageInfo imageInfo;

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
