package ctrip.base.ui.videoeditor.interfaces;

import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;

/**
 * Receives the recorded video when the video recorder finishes.
 */
public interface VideoRecordCallBack {
    void onVideoRecordComplete(VideoRecordOrEditInfo info);
}
