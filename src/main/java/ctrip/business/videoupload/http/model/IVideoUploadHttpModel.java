package ctrip.business.videoupload.http.model;

import java.io.File;

import ctrip.business.videoupload.manager.VideoUploadStatusManager;

/**
 * Server calls of the block-wise video upload: create an upload id, upload one block, ask which
 * blocks arrived, and finish the upload.
 */
public interface IVideoUploadHttpModel {
    void createUploadId(String fileHash, long totalSize, long blockSize, VideoUploadHttpModel.IVideoUploadHttpResultListener listener);

    void uploadVideoBlock(String uploadId, File source, int blockIndex, VideoUploadStatusManager.IVideoBlockUploadStatusChangeListener listener);

    void getBlockUploadStatus(String uploadId, VideoUploadHttpModel.IVideoUploadHttpResultListener listener);

    void uploadComplete(String uploadId, VideoUploadHttpModel.IVideoUploadHttpResultListener listener);
}
