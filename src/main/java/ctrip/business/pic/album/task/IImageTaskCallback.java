/*
 * Image task callback: needFilter decides for each path whether to filter the image, and postMedia
 * delivers the results with a count.
 */
package ctrip.business.pic.album.task;

import androidx.annotation.Nullable;

import ctrip.business.pic.album.model.ImageInfo;

import java.util.ArrayList;

public interface IImageTaskCallback {
    boolean needFilter(String path);

    void postMedia(@Nullable ArrayList<ImageInfo> mediaInfos, int count);
}
