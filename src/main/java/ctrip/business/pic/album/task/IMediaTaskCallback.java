/*
 * Receives a possibly null list of media image metadata plus a separate count.
 */
package ctrip.business.pic.album.task;

import androidx.annotation.Nullable;

import ctrip.business.pic.album.core.MediaImageInfo;

import java.util.ArrayList;

public interface IMediaTaskCallback {
    void postMedia(@Nullable ArrayList<MediaImageInfo> mediaImageInfos, int count);
}
