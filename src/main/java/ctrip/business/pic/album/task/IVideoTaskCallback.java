/*
 * Receives a possibly null video list together with an int index.
 */
package ctrip.business.pic.album.task;

import androidx.annotation.Nullable;

import ctrip.business.pic.album.model.VideoInfo;

import java.util.LinkedList;

public interface IVideoTaskCallback {
    void postVideoList(@Nullable LinkedList<VideoInfo> videoInfos, int index);
}
