/*
 * Runs one compression job per bizType, sceneId and source path, tracked in a map that is only
 * touched under a lock on the map itself. compressVideo checks its input, registers a new editer
 * under the job key and cancels any job it replaces, then starts generation. The generate callback
 * reports a result only while its editer is still the one registered. cancelEditor unregisters the
 * job first, so a cancelled or replaced job reports nothing more.
 */
package ctrip.business.videoupload.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.foundation.FoundationContextHolder;

/**
 * Compresses videos before upload with the video editor SDK: one job per source video, each
 * re-encoded at the editor's compressed resolution into the app cache. Jobs report start,
 * progress and result through {@link IVideoEditorListener} and can be cancelled.
 */
public class VideoUploadEditorManager {

    /** Compressed output resolution of the editor SDK, the one the video editor uses. */
    private static final int COMPRESSED_RESOLUTION = 4;
    private static final String OUTPUT_DIR = "video_upload_compress";

    public interface IVideoEditorListener {
        void onEditorStart();

        void onEditorProgress(float progress, boolean isCompleted);

        /** result_data is the output path on success, otherwise the error text. */
        <T> void onEditorResult(VideoEditorResult result, T result_data);
    }

    public interface IVideoEditorCancelListener {
        void onCancelResult(VideoEditorCancelResult result, String videoPath);
    }

    private static final VideoUploadEditorManager INSTANCE = new VideoUploadEditorManager();

    /**
     * Maps a job key to its running editer. The callback compares by identity (==) to tell whether
     * its job is still current.
     */
    private final Map<String, TXVideoEditer> jobs = new HashMap<String, TXVideoEditer>();

    public static VideoUploadEditorManager getInstance() {
        return INSTANCE;
    }

    /**
     * For example "hotel", "s1" and "/a.mp4" give "hotel|s1|/a.mp4"; a null part becomes "null".
     * cancelEditor must pass the same three values to find a job.
     */
    private static String key(String bizType, String sceneId, String path) {
        return bizType + "|" + sceneId + "|" + path;
    }

    public void compressVideo(String bizType, String sceneId, final String originPath, final IVideoEditorListener listener) {
        // Without a listener, no job is started and nothing is reported.
        if (listener == null) {
            return;
        }
        // Each check below reports one result and returns before any job is registered.
        if (TextUtils.isEmpty(originPath) || !new File(originPath).exists()) {
            listener.onEditorResult(VideoEditorResult.VIDEO_EDITOR_RESULT_PARAM_ERROR, "video file not found: " + originPath);
            return;
        }
        if (!VideoEditorTXSDKLoader.isTxSDKSupport()) {
            listener.onEditorResult(VideoEditorResult.VIDEO_EDITOR_RESULT_PARAM_ERROR, "video editor SDK not supported");
            return;
        }
        Context context = FoundationContextHolder.getContext();
        File dir = new File(context.getCacheDir(), OUTPUT_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            listener.onEditorResult(VideoEditorResult.VIDEO_EDITOR_RESULT_FAILED, "cannot create " + dir);
            return;
        }
        final String outputPath = new File(dir, "compressed_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        final String jobKey = key(bizType, sceneId, originPath);
        final TXVideoEditer editer = new TXVideoEditer(context.getApplicationContext());
        // The job is registered before generation starts, so cancelEditor can find it at once. A
        // previous job with the same key is cancelled, and its callback later finds itself no
        // longer current.
        synchronized (jobs) {
            TXVideoEditer old = jobs.put(jobKey, editer);
            if (old != null) {
                old.cancel();
            }
        }
        editer.setVideoPath(originPath);
        editer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                listener.onEditorProgress(progress, false);
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                boolean current;
                // The current check and the removal happen under one lock, so they cannot
                // interleave with cancelEditor or with a newer compressVideo for the same key.
                synchronized (jobs) {
                    current = jobs.get(jobKey) == editer;
                    if (current) {
                        jobs.remove(jobKey);
                    }
                }
                // The editer is released whether or not its job is still current.
                releaseQuietly(editer);
                if (!current) {
                    return;
                }
                File out = new File(outputPath);
                // Success needs return code 0 and a non-empty output file. Otherwise any partial
                // file is deleted and the error text is "retCode:descMsg", or "no result" when the
                // result is null.
                if (result != null && result.retCode == 0 && out.exists() && out.length() > 0) {
                    listener.onEditorProgress(1f, true);
                    listener.onEditorResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, outputPath);
                } else {
                    out.delete();
                    listener.onEditorResult(VideoEditorResult.VIDEO_EDITOR_RESULT_FAILED,
                            result == null ? "no result" : result.retCode + ":" + result.descMsg);
                }
            }
        });
        // onEditorStart is always delivered before generation begins.
        listener.onEditorStart();
        editer.generateVideo(COMPRESSED_RESOLUTION, outputPath);
    }

    public void cancelEditor(String bizType, String sceneId, String originPath, IVideoEditorCancelListener listener) {
        TXVideoEditer editer;
        synchronized (jobs) {
            // Removing the job under the lock makes that editer's later completion callback see
            // itself as not current, so it stays silent.
            editer = jobs.remove(key(bizType, sceneId, originPath));
        }
        if (editer != null) {
            editer.cancel();
            releaseQuietly(editer);
        }
        if (listener != null) {
            // NO_TASK means nothing was registered under that key, for example because the job
            // already finished.
            listener.onCancelResult(editer != null ? VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_SUCCESS
                    : VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_NO_TASK, originPath);
        }
    }

    /**
     * A failing release is printed, not thrown, so the completion callback and cancelEditor still
     * go on to report.
     */
    private static void releaseQuietly(TXVideoEditer editer) {
        try {
            editer.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
