/*
 * Runs the edit page's post-processing. startCutVideo shows loading and trims the clip through
 * VideoCutOperation; it then either reports the cut file straight back or, for any quality other
 * than ORIGINAL, hands it to a VideoCompressorTask. The task reads the clip's duration, compresses
 * it on a background thread, publishes percentage progress, and then reports the compressed path
 * or cleans up and shows a failure toast. Progress and results reach the activity on the UI
 * thread, and the task reaches the controller only through a weak reference. cancleCutAndCompress
 * stops whichever cut operation and compress task currently exist.
 */
package ctrip.base.ui.videoeditor.controller;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.base.ui.videoeditor.CTVideoEditorActivity;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.videocompress.VideoCompressConfig;
import ctrip.base.ui.videoeditor.videocompress.VideoCompressController;
import ctrip.base.ui.videoeditor.videocompress.VideoCompressUtil;
import ctrip.base.ui.videoeditor.videocompress.VideoCutOperation;
import ctrip.base.ui.videoeditor.videocompress.VideoCutVideoListener;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

/**
 * 视频编辑控制器，视频切片和视频转码
 *
 */
public class CTVideoEditorController {

    /**
     * The activity that receives loading, progress and result calls; it is held strongly here,
     * unlike the controller inside the task.
     */
    private CTVideoEditorActivity view;
    /**
     * Each new start replaces these references, so cancelling reaches only the most recent cut
     * operation and compress task.
     */
    private VideoCutOperation videoCutOperation;
    private VideoCompressorTask compressTask;

    public CTVideoEditorController(CTVideoEditorActivity view) {
        this.view = view;
    }

    /**
     * 关闭loadingDialog
     */
    private void dismissLoading() {
        view.dismissLoading();
    }

    /**
     * 使用AsyncTask进行压缩任务
     */
    private void doCompressJob(String cutedVideoPath, String coverImagePath) {
        compressTask = new VideoCompressorTask(cutedVideoPath, coverImagePath, this);
        // Each job gets its own new single-thread executor instead of AsyncTask's shared default,
        // so it does not queue behind other AsyncTasks; the empty Long array passes no params.
        compressTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Long[0]);
    }

    /**
     * 获取压缩的配置信息
     */
    public static VideoCompressConfig getVideoCompressConfig() {
        VideoCompressConfig config = new VideoCompressConfig();
        // Both values are fixed, so every compression uses the same ratio and a bitrate of
        // 1920*12*80 = 1,843,200.
        config.width_height_ratio = 0.67f;
        config.video_bitrate = 1920 * 12 * 80;
        return config;
    }

    /**
     * 压缩和切片处理完成的结果回调
     */
    private void onVideoHandleDone(final boolean hasCompressed,
                                   final String resultVideoPath,
                                   final String coverImagePath) {
        // Posted to the UI thread so the activity is called there, whichever thread runs the cut
        // listener or the task.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onVideoHandleDone(hasCompressed, resultVideoPath, coverImagePath);
            }
        });
    }


    /**
     * 刷新进度
     */
    private void updateCompressProgress(final int progress) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.updateCompressProgress(progress);
            }
        });
    }

    /**
     * 用户主动取消视频切片或压缩
     */
    public void cancleCutAndCompress() {
        // Either reference may be null if nothing was started, or if the ORIGINAL path skipped
        // compression; nothing is cancelled for a null one.
        if (videoCutOperation != null) {
            videoCutOperation.cancelCutVideo();
        }
        if (compressTask != null) {
            compressTask.cancelVideoCompress();
        }
    }

    /**
     * 切片处理
     */
    public void startCutVideo(final VideoEditConfig.VideoQualityType videoQualityType, final String videoPath,
                              final Object coverTime, final int start, final int end) {
        // Loading is dismissed in this method only on cancel or error; on success, the result goes
        // to the activity's onVideoHandleDone.
        view.showLoading();
        videoCutOperation = new VideoCutOperation();
        videoCutOperation.startCutVideo(videoPath, coverTime, start, end, new VideoCutVideoListener() {

            @Override
            public void onStartCut() {
            }

            @Override
            public void onFinishCut(final String cutedVideoPath, final String coverImagePath) {
                // Any value other than ORIGINAL compresses, including null. For example, COMPRESS
                // or null go to doCompressJob, while ORIGINAL reports the cut file with
                // hasCompressed set to false.
                if (videoQualityType != VideoEditConfig.VideoQualityType.ORIGINAL) {
                    doCompressJob(cutedVideoPath, coverImagePath);
                } else {
                    onVideoHandleDone(false, cutedVideoPath, coverImagePath);
                }
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }

            @Override
            public void onErro() {
                dismissLoading();
                ToastUtil.show("视频处理失败");
            }
        });
    }

    /**
     * Static nested, so it holds no implicit reference to the controller; calls back are skipped
     * once the weak reference is cleared or its controller is collected.
     */
    public static class VideoCompressorTask extends AsyncTask<Long, Integer, Boolean> {
        private String cutedVideoPath;
        private String coverImagePath;
        private VideoCompressController mediaController;
        private WeakReference<CTVideoEditorController> weakReference;

        /**
         * 异步处理
         */
        @Override
        public Boolean doInBackground(Long... params) {
            long finalVideoLengthInMs;
            try {
                // The duration is read first because progress is a percentage of it. An unreadable
                // file, or a missing or non-numeric duration, throws here, and the task returns
                // false.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(cutedVideoPath);

                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                finalVideoLengthInMs = Long.parseLong(durationStr);
            } catch (Exception e) {
                return false;
            }
            // A zero duration counts as failure, which also keeps the progress calculation from
            // dividing by zero.
            if (finalVideoLengthInMs == 0)
                return false;

            mediaController = new VideoCompressController();
            mediaController.setCompressCallback(new VideoCompressController.CompressCallback() {
                @Override
                public void onProgressUpdate(long timeMs) {
                    // Example: 1500 ms processed of a 3000 ms clip publishes 1500*100/3000 = 50.
                    publishProgress((int) (timeMs * 100 / finalVideoLengthInMs));
                }
            });
            VideoCompressConfig config = getVideoCompressConfig();
            return mediaController.convertVideo(cutedVideoPath, config);
        }

        /**
         * 刷新进度
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            // The reference is null after cancelVideoCompress, so late progress is dropped.
            if (null == weakReference || weakReference.get() == null) {
                return;
            }
            int progress = values[0];
            weakReference.get().updateCompressProgress(progress);
        }

        /**
         * 压缩完成
         */
        @Override
        public void onPostExecute(Boolean v) {
            super.onPostExecute(v);
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            // Success also requires the compressed file to have a non-empty path that exists on
            // disk; otherwise that path goes to failure cleanup.
            if (v) {//压缩成功
                if (mediaController != null && mediaController.getCompressedFile() != null) {
                    String tempCompressedPath = mediaController.getCompressedFile().getPath();
                    if (!TextUtils.isEmpty(tempCompressedPath) && new File(tempCompressedPath).exists()) {
                        weakReference.get().onVideoHandleDone(true, tempCompressedPath, coverImagePath);
                    } else {
                        onCompressFail(tempCompressedPath);
                    }
                }
            } else {//压缩失败
                onCompressFail(null);
            }
            // Runs after both outcomes: on success the cut file is no longer needed, and on
            // failure it is deleted again along with the other temporary files.
            deleteCutedFile();
        }

        /**
         * 初始化
         */
        public VideoCompressorTask(String cutedVideoPath, String coverImagePath, CTVideoEditorController controller) {
            this.cutedVideoPath = cutedVideoPath;
            this.coverImagePath = coverImagePath;
            this.weakReference = new WeakReference<>(controller);
        }

        /**
         * 删除切片的原始视频
         */
        private void deleteCutedFile() {
            // Deletion runs on a new thread to keep file I/O off the UI thread, where
            // onPostExecute runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(cutedVideoPath)) {
                        VideoCompressUtil.deleteFile(new File(cutedVideoPath));
                    }
                }
            }).start();
        }

        /**
         * 删除切片的原始视频、封面图和压缩后的视频
         */
        private void deleteTempFile(final String tempCompressedPath) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(cutedVideoPath)) {
                        VideoCompressUtil.deleteFile(new File(cutedVideoPath));
                    }
                    if (!TextUtils.isEmpty(coverImagePath)) {
                        VideoCompressUtil.deleteFile(new File(coverImagePath));
                    }
                    if (!TextUtils.isEmpty(tempCompressedPath)) {
                        VideoCompressUtil.deleteFile(new File(tempCompressedPath));
                    }
                }
            }).start();
        }

        /**
         * 压缩失败
         */
        private void onCompressFail(String tempCompressedPath) {
            // Cleanup starts before loading is dismissed, and the toast is shown even when the
            // controller is gone.
            deleteTempFile(tempCompressedPath);
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().dismissLoading();
            }
            ToastUtil.show("视频压缩失败");
        }

        /**
         * 取消压缩
         */
        public void cancelVideoCompress() {
            // cancel(true) interrupts the background thread and makes AsyncTask skip
            // onPostExecute. The compress controller is told to stop, and clearing the weak
            // reference blocks any further progress or result calls. With no compressed path,
            // deleteTempFile(null) removes only the cut video and the cover image.
            cancel(true);
            if (mediaController != null) {
                mediaController.cancelVideoCompress();
            }
            weakReference = null;
            mediaController = null;
            deleteTempFile(null);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }


}
