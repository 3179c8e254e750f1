/* Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc), which no registry serves: called members only. Its native editor is absent here, so generateVideo reports failure and preview reports an error; thumbnails come from Android's MediaMetadataRetriever. */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * Each edit setting (cut, bitrate, rotation, music, volumes, filter, ratio, pasters) is only
 * stored in a field that nothing reads, so none of them change any output, unlike the SDK, whose
 * editor applies them when it previews or generates; getThumbnail reads only the video path and
 * the released flag.
 */
public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    public interface TXVideoPreviewListenerEx extends TXVideoPreviewListener {
        void onPreviewError(TXVideoEditConstants.TXPreviewError error);
    }

    public interface TXThumbnailListener {
        /** index counts from 1. */
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private String videoPath;
    private TXVideoGenerateListener generateListener;
    private TXVideoPreviewListener previewListener;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private long cutStartTime;
    private long cutEndTime;
    private int videoBitrate;
    private int renderRotation;
    private String bgmPath;
    private long bgmAtVideoTime;
    private boolean bgmLoop;
    private long bgmStartTime;
    private long bgmEndTime;
    private float bgmVolume = 1f;
    private float videoVolume = 1f;
    private Bitmap filter;
    private float specialRatio;
    private List<TXVideoEditConstants.TXPaster> pasterList = new ArrayList<>();
    private volatile boolean released;

    public TXVideoEditer(Context context) {
    }

    /** 0 when the path is set. */
    public int setVideoPath(String path) {
        // The path is never checked, so a missing or unreadable file still gives 0, unlike the
        // SDK, which returns an error code for a file it can't edit.
        this.videoPath = path;
        return 0;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    /** Without the native editor nothing is generated: the listener gets a failed result. */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        if (generateListener != null) {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
            result.descMsg = "LiteAV UGC SDK not available";
            generateListener.onGenerateComplete(result);
        }
    }

    public void cancel() {
    }

    public void release() {
        released = true;
        generateListener = null;
        previewListener = null;
    }

    public void setCutFromTime(long startTime, long endTime) {
        this.cutStartTime = startTime;
        this.cutEndTime = endTime;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        this.previewParam = param;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        this.previewListener = listener;
    }

    /** Without the native renderer there is no preview: a TXVideoPreviewListenerEx gets an error. */
    public void startPlayFromTime(long startTime, long endTime) {
        reportPreviewUnavailable();
    }

    public void previewAtTime(long timeMs) {
        reportPreviewUnavailable();
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    public void refreshOneFrame() {
    }

    public void setBGM(String path) {
        this.bgmPath = path;
    }

    public void setBGMAtVideoTime(long videoStartTime) {
        this.bgmAtVideoTime = videoStartTime;
    }

    public void setBGMLoop(boolean loop) {
        this.bgmLoop = loop;
    }

    public void setBGMStartTime(long startTime, long endTime) {
        this.bgmStartTime = startTime;
        this.bgmEndTime = endTime;
    }

    public void setBGMVolume(float volume) {
        this.bgmVolume = volume;
    }

    public void setVideoVolume(float volume) {
        this.videoVolume = volume;
    }

    public void setFilter(Bitmap bitmap) {
        this.filter = bitmap;
    }

    public void setSpecialRatio(float ratio) {
        this.specialRatio = ratio;
    }

    public void setPasterList(List<TXVideoEditConstants.TXPaster> list) {
        this.pasterList = list != null ? new ArrayList<>(list) : new ArrayList<TXVideoEditConstants.TXPaster>();
    }

    /**
     * Loads the frames at the given times (ms) of the video set by setVideoPath, scaled to
     * width x height when both are positive, on a background thread; each one goes to the
     * listener with its 1-based index. fast picks the nearest sync frame.
     */
    public void getThumbnail(final List<Long> times, final int width, final int height, final boolean fast, final TXThumbnailListener listener) {
        if (times == null || listener == null) {
            return;
        }
        final String path = videoPath;
        final List<Long> timeList = new ArrayList<>(times);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    int option = fast ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
                    for (int i = 0; i < timeList.size() && !released; i++) {
                        long timeMs = timeList.get(i);
                        Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, option);
                        if (bitmap != null && width > 0 && height > 0) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }
                        listener.onThumbnail(i + 1, timeMs, bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "TXVideoEditer-thumbnail").start();
    }

    private void reportPreviewUnavailable() {
        if (previewListener instanceof TXVideoPreviewListenerEx) {
            TXVideoEditConstants.TXPreviewError error = new TXVideoEditConstants.TXPreviewError();
            error.errorCode = -1;
            error.errorMsg = "LiteAV UGC SDK not available";
            ((TXVideoPreviewListenerEx) previewListener).onPreviewError(error);
        }
    }
}
