package ctrip.business.pic.album.ui;

import android.view.View;

import ctrip.business.pic.album.model.ImageInfo;

import java.util.ArrayList;

/**
 * What the photo preview page (PicPreViewFragment) asks of the grid it was opened from: the
 * album and its images, where to start, the view of the tapped cell, and what to do when an
 * item is checked, an image must be redrawn or more images are needed.
 */
public interface PicPreViewListener {

    String getAlbumName();

    int getImageCount();

    int getImagePosition();

    ArrayList<ImageInfo> getImages();

    View getSelectView();

    boolean isSupportCreationTemplate();

    void itemClick(int itemIndex);

    void reloadListItemImage(int itemIndex);

    void onLoadMore();
}
