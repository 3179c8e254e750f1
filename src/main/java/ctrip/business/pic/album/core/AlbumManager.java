/*
 * Starts album, media and video loading jobs on the AlbumExecutor worker, so callers get results
 * through the callback they pass and not through a return value. Each public method first asks
 * PatchProxy whether a replacement is registered and returns early if so. Otherwise it wraps a
 * task object in a Runnable and hands it to runWorker. Each Runnable carries its own
 * changeQuickRedirect field, so run() is checked by PatchProxy apart from the method that queued
 * it. The only shared state is the static INSTANCE, which clear() resets to null.
 */
package ctrip.business.pic.album.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.task.AlbumTask;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.album.task.IMediaTaskCallback;
import ctrip.business.pic.album.task.IVideoTaskCallback;
import ctrip.business.pic.album.task.ImageTask;
import ctrip.business.pic.album.task.MediaInfoTask;
import ctrip.business.pic.album.task.VideoTask;

public class AlbumManager {
    private static AlbumManager INSTANCE;
    /**
     * Static handle passed to each PatchProxy.proxy call made by this class's methods; the
     * anonymous Runnables below declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private AlbumManager() {
    }

    public static void clear(){
        INSTANCE = null;
    }

    public static AlbumManager getInstance() {
        // When PatchProxy reports the call as supported, its result replaces the normal body; the
        // same early-return pattern opens every method in these files.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39511, new Class[0]);
        if (result.isSupported) {
            return (AlbumManager) result.result;
        }
        // INSTANCE is never assigned here, so a fresh manager is returned while it is unset
        if (INSTANCE == null) {
            return new AlbumManager();
        }
        return INSTANCE;
    }

    /**
     * Returns at once without loading anything itself; getMediaInfoList runs later on the
     * executor's worker, so the callback is driven from that task and not from this method.
     */
    public void loadMediaInfo(@NonNull Context mContext, int page, @NonNull IMediaTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{mContext, new Integer(page), callback}, this, changeQuickRedirect, false, 39512, new Class[]{Context.class, Integer.TYPE, IMediaTaskCallback.class}).isSupported) {
            return;
        }
        // Built on the caller's thread before queuing, so the Runnable captures a ready task;
        // loadAlbum and loadVideo build theirs inside run() instead.
        MediaInfoTask task = new MediaInfoTask();
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39516, new Class[0]).isSupported) {
                    return;
                }
                task.getMediaInfoList(mContext, page, callback);
            }
        });
    }

    /**
     * Queues ImageTask.load with the given config, page and mediaId; mContext and callback stay
     * referenced by the Runnable until the worker runs it.
     */
    public void loadMedia(AlbumConfig albumConfig,
                          @NonNull Context mContext,
                          int page,
                          int mediaId,
                          @NonNull IImageTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{albumConfig, mContext, new Integer(page), new Integer(mediaId), callback}, this, changeQuickRedirect, false, 39513, new Class[]{AlbumConfig.class, Context.class, Integer.TYPE, Integer.TYPE, IImageTaskCallback.class}).isSupported) {
            return;
        }
        ImageTask task = new ImageTask();
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39517, new Class[0]).isSupported) {
                    return;
                }
                task.load(albumConfig, mContext, page, mediaId, callback);
            }
        });
    }

    public void loadAlbum(AlbumConfig albumConfig,
                          @NonNull Context mContext,
                          boolean isVideo,
                          @NonNull IAlbumTaskCallback callback) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, while the type array still
        // names Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{albumConfig, mContext, new Byte(isVideo ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 39514, new Class[]{AlbumConfig.class, Context.class, Boolean.TYPE, IAlbumTaskCallback.class}).isSupported) {
            return;
        }
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39518, new Class[0]).isSupported) {
                    return;
                }
                // A fresh AlbumTask per run, so no task state carries over between calls.
                new AlbumTask().start(albumConfig, mContext, isVideo, callback);
            }
        });
    }

    public void loadVideo(AlbumConfig albumConfig,
                          @NonNull Context mContext,
                          int page,
                          int videoId,
                          @NonNull IVideoTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{albumConfig, mContext, new Integer(page), new Integer(videoId), callback}, this, changeQuickRedirect, false, 39515, new Class[]{AlbumConfig.class, Context.class, Integer.TYPE, Integer.TYPE, IVideoTaskCallback.class}).isSupported) {
            return;
        }
        AlbumExecutor.getInstance().runWorker(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39519, new Class[0]).isSupported) {
                    return;
                }
                // Created inside run(), so building the VideoTask adds no work on the caller's
                // thread.
                VideoTask task = new VideoTask();
                task.loadVideos(albumConfig, mContext, page, videoId, callback);
            }
        });
    }
}
