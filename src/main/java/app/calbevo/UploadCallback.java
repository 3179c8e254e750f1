/*
 * Forwards VideoEncoder results to VideoCollectTask.uploadCollection. A failure uploads without
 * video; a success passes the file path and the rotation of the first face frame.
 */
package app.calbevo;

import faceverify.UploadListener;

public class UploadCallback implements UploadListener {
    public final VideoCollectTask task;

    public UploadCallback(VideoCollectTask task) {
        this.task = task;
    }

    @Override
    public void onUploadFailed() {
        task.uploadCollection(null, 0);
    }

    @Override
    public void onUploadComplete(String videoPath, String ossUrl) {
        VideoCollectTask videoCollectTask = this.task;
        videoCollectTask.uploadCollection(videoPath, videoCollectTask.faceFrames.get(0).faceInfos.get(0).frame.rotation);
    }
}
