/*
 * Receives the album list produced by a task; the list may be null.
 */
package ctrip.business.pic.album.task;

import androidx.annotation.Nullable;

import ctrip.business.pic.album.model.AlbumInfo;

import java.util.LinkedList;

public interface IAlbumTaskCallback {
    void postAlbumList(@Nullable LinkedList<AlbumInfo> videoInfos);
}
