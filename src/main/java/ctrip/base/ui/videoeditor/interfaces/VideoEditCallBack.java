package ctrip.base.ui.videoeditor.interfaces;

import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;

/**
 * Receives the edited video when the video editor finishes.
 */
public interface VideoEditCallBack {
    void onVideoEditComplete(VideoRecordOrEditInfo info);
}
