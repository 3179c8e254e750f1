/*
 * Uploads one batch of native face-collection data. run encodes the first pair's face frames into
 * a video with VideoEncoder, whose UploadCallback then calls uploadCollection with the video path.
 * When the first frame has no data, run calls uploadCollection directly without video.
 * uploadCollection sends the video and the metaInfo JSON to OSS, logs the outcome, lowers the
 * controller's pendingUploads and posts a CleanupTask.
 */
package app.calbevo;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.photinus.VideoFormatConfig;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import faceverify.CleanupTask;
import faceverify.CollectSession;
import faceverify.VideoEncoder;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.threads.TaskExecutor;
import app.util2.BitmapUtils;
import app.util2.FileUtils2;
import utils.OssUploader;

public class VideoCollectTask implements Runnable {
    public final FaceCollectController controller;
    public final List<ToygerPairFaceInfo> faceFrames;
    public final Map<String, String> metadata;

    public VideoCollectTask(FaceCollectController controller, List<ToygerPairFaceInfo> faceFrames, Map<String, String> metadata) {
        this.controller = controller;
        this.faceFrames = faceFrames;
        this.metadata = metadata;
    }

    /**
     * Without an OSS config, nothing is uploaded and the log shows NULL for the bucket. A null
     * videoPath skips only the video, and missing metaInfo skips only the JSON. The rotation goes
     * into the video name as faceCollect_ plus its value, for example faceCollect_90.
     */
    public void uploadCollection(String videoPath, int rotation) {
        OSSConfig config = AppHolder.getInstance().getOssConfig();
        String videoName = null;
        String metaName = "NULL";
        OssUploader.UploadResult videoUpload = null;
        OssUploader.UploadResult metaUpload = null;
        if (config != null) {
            if (videoPath != null) {
                videoName = BitmapUtils.buildFileName(config.FileNamePrefix, "faceCollect_" + rotation, "mp4");
                byte[] videoBytes = FileUtils2.readBytes(new File(videoPath));
                videoUpload = OssUploader.upload(config.OssEndPoint, config.AccessKeyId, config.AccessKeySecret, config.SecurityToken, config.BucketName, videoName, videoBytes);
            }
            metaName = BitmapUtils.buildFileName(config.FileNamePrefix, "faceCollect", "json");
            if (metadata.get("metaInfo") != null) {
                // getBytes encodes with the platform default charset.
                byte[] metaBytes = ((String) metadata.get("metaInfo")).getBytes();
                metaUpload = OssUploader.upload(config.OssEndPoint, config.AccessKeyId, config.AccessKeySecret, config.SecurityToken, config.BucketName, metaName, metaBytes);
            }
        }
        RecordService.getInstance().recordEvent(2, "faceCaseCollect", new String[]{"bucketName", config != null ? config.BucketName : "NULL", "videoFileName", videoName == null ? "Null" : videoName, "isVideoSuccess", videoUpload == null ? "Null" : String.valueOf(videoUpload.success), "metaInfoFileName", metaUpload == null ? "Null" : metaName, "isMetaInfoSuccess", metaUpload != null ? String.valueOf(metaUpload.success) : "Null"});
        // Runs on every path through this method, matching the increment in onNativeDataUpdate.
        controller.pendingUploads.decrementAndGet();
        TaskExecutor.postToHandler(new CleanupTask(controller));
        RecordService.getInstance().flush(false);
    }

    @Override
    public void run() {
        // Only the first pair is used, and only its first frame is checked. An empty faceFrames
        // list throws here.
        if (faceFrames.get(0).faceInfos == null
                || faceFrames.get(0).faceInfos.size() <= 0
                || faceFrames.get(0).faceInfos.get(0).frame.data == null
                || faceFrames.get(0).faceInfos.get(0).frame.data.length <= 0) {
            uploadCollection(null, 0);
            return;
        }
        VideoEncoder encoder = new VideoEncoder(CollectSession.toFaceInfos(faceFrames.get(0).faceInfos), System.currentTimeMillis() + "", new UploadCallback(this));
        int width = faceFrames.get(0).faceInfos.get(0).frame.width;
        int height = faceFrames.get(0).faceInfos.get(0).frame.height;
        // The encoder gets rotation 0 and the first frame's size, while the uploaded name takes
        // its rotation from the first frame through UploadCallback.
        encoder.rotation = 0;
        encoder.width = width;
        encoder.height = height;
        encoder.format = VideoFormatConfig.S;
        encoder.start();
    }
}
