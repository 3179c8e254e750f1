package ctrip.business.pic.album.core;

import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;

import java.util.ArrayList;

/**
 * What the album (PicSelectActivity) reports back to the page that opened it: the picked images,
 * a filtered camera photo, a picked video, or that the user cancelled or chose to record.
 */
public interface AlbumCallback {

    void imageSelected(ArrayList<ImagePickerImageInfo> imageList);

    void imageFilterSelected(ImagePickerImageInfo originImage, ImagePickerImageInfo filterImage);

    void imageSelectedCancel();

    void videoSelected(VideoInfo videoInfo);

    void videoSelectedCancel();

    void videoSelectedRecord();
}
