/*
 * Turns video assets into timeline thumbnail strips and reads their duration, size and rotation.
 * fetchMultipleVideosThumbnailList runs fetchOnVideoThumbnailList for each asset on a background
 * thread and merges the frames. It uses isAllFetch on a shared counter to fire its own callback
 * once every asset has reported. fetchOnVideoThumbnailList reads metadata with getVideoMetaInfo,
 * picks a time range, gets one time point per second from getTimesList and asks a TXVideoEditer
 * for scaled frames. It marks the first and last frames with fractional time ranges.
 * getVideoMetaInfoByTXSDK is a separate metadata reader that does not swap dimensions for
 * rotation.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取视频帧图片列表和视频元信息的工具类
 */
public class FetchVideoInfoUtil {
    /**
     * Every method first calls PatchProxy.proxy with this field; when that reports isSupported,
     * the method returns the proxy result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //帧截取间隔（毫秒）
    public static final long FRAME_INTERVAL = 1000;

    /**
     * Receives the merged frames of all assets, in the order the per-asset fetches finish.
     */
    public interface VideosThumbnailListCallback {
        void callback(List<FrameItem> frameItemList);
    }

    /**
     * Receives one asset's frames, or null when the asset was skipped.
     */
    public interface FetchOnVideoThumbnailListCallback {
        void callback(List<FrameItem> frameItemList);
    }

    /**
     * 获取多段视频的帧列表，所有视频都回调后再统一回调合并后的帧列表。
     */
    public static void fetchMultipleVideosThumbnailList(final boolean isNeedCut,
                                                        final int width,
                                                        final List<CTMultipleVideoEditorAssetItem> assetItems,
                                                        final VideosThumbnailListCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNeedCut ? (byte) 1 : (byte) 0),
                        new Integer(width), assetItems, callback}, null,
                changeQuickRedirect, true, 35586, new Class[]{boolean.class,
                        int.class, List.class, VideosThumbnailListCallback.class}).isSupported) {
            return;
        }
        // The metadata reads and editor setup for every asset run on this background thread; the
        // merged callback is fired later from inside a per-asset callback, not at the end of this
        // runnable.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                        false, 35593, new Class[0]).isSupported) {
                    return;
                }
                // 已回调的视频数量
                final AtomicInteger callbackCount = new AtomicInteger(0);
                // With an empty asset list the loop never runs, so the merged callback is never
                // invoked.
                final int mediaCount = assetItems.size();
                // Synchronized because per-asset callbacks can add frames concurrently; frames
                // from one asset stay together, but assets appear in completion order.
                final List<FrameItem> allFrames = Collections.synchronizedList(new ArrayList<FrameItem>());
                for (int i = 0; i < mediaCount; i++) {
                    CTMultipleVideoEditorAssetItem item = assetItems.get(i);
                    fetchOnVideoThumbnailList(isNeedCut, width, item,
                            new FetchOnVideoThumbnailListCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void callback(List<FrameItem> frameItemList) {
                                    if (PatchProxy.proxy(new Object[]{frameItemList},
                                            this, changeQuickRedirect, false, 35594,
                                            new Class[]{List.class}).isSupported) {
                                        return;
                                    }
                                    // A skipped asset reports null, which adds no frames but still
                                    // counts toward completion below.
                                    if (frameItemList != null) {
                                        allFrames.addAll(frameItemList);
                                    }
                                    LogUtil.d("callback1111");
                                    // Each per-asset callback increments the counter once, so with
                                    // three assets the third callback brings it to 3 and hands
                                    // over allFrames, the same synchronized list that was filled.
                                    if (callback != null && isAllFetch(callbackCount, mediaCount)) {
                                        callback.callback(allFrames);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 获取单个视频的帧列表，支持裁剪。支持首段时间不足1s的处理，因此返回的帧列表数组的第一个下标要特殊对待
     */
    public static int fetchOnVideoThumbnailList(boolean isNeedCut,
                                                 int width,
                                                 CTMultipleVideoEditorAssetItem item,
                                                 final FetchOnVideoThumbnailListCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isNeedCut ? (byte) 1 : (byte) 0),
                new Integer(width), item, callback}, null, changeQuickRedirect,
                true, 35588, new Class[]
                {boolean.class, int.class, CTMultipleVideoEditorAssetItem.class, FetchOnVideoThumbnailListCallback.class});
        if (proxy.isSupported)
            return ((Integer) proxy.result).intValue();

        final String path = item.getAssetPath();
        EditorPlayerVideoMetaInfo info = getVideoMetaInfo(item.getAssetPath());
        // Deleted items, empty paths and missing info or width (an unreadable file) report null
        // and request no frames, which is why 0 is returned.
        if (item.innerAttribute().isDeleted || TextUtils.isEmpty(path) || info == null || info.width == 0) {
            if (callback != null) {
                callback.callback(null);
            }
            return 0;
        }
        // Keeps the aspect ratio of the rotation-corrected size using integer division; for
        // example, width 100 and a 1080x1920 video give 100 * 1920 / 1080 = 177.
        final int height = width * info.height / info.width;
        long startTime = 0;
        long endTime = info.videoDuration;
        // The full duration is stored on the item even when a cut range is used below.
        item.innerAttribute().videoLength = info.videoDuration;
        CTMultipleVideoEditorClipDataModel clipDataModel = item.getClipData();
        //如果需要本次截取已经截取过了，那么拿有裁剪时间的范围去显示
        if (isNeedCut && clipDataModel != null && clipDataModel.hasCutTime()) {
            startTime = clipDataModel.getStartTime();
            endTime = clipDataModel.getEndTime();
        }
        final long finalStartTime = startTime;
        final long finalEndTime = endTime;
        final List<Long> timesList = getTimesList(startTime, endTime);
        // A new editor is created for each call and pointed at this asset's path before frames are
        // requested.
        TXVideoEditer editer = new TXVideoEditer(FoundationContextHolder.getContext());
        editer.setVideoPath(path);
        editer.setRenderRotation(0);
        // Synchronized because onThumbnail may be called from another thread; frames are kept in
        // arrival order.
        final List<FrameItem> ret = Collections.synchronizedList(new ArrayList<FrameItem>());
        editer.getThumbnail(timesList, width, height,
                true, new TXVideoEditer.TXThumbnailListener() {
                    // Ensures the callback fires only once, even if more thumbnails arrive after
                    // the expected count is reached.
                    private volatile boolean hasCallback = false;
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
                        if (PatchProxy.proxy(new Object[]{new Integer(index),
                                        new Long(timeMs), bitmap}, this,
                                changeQuickRedirect, false, 35595, new
                                        Class[]{int.class, long.class, Bitmap.class}).isSupported) {
                            return;
                        }
                        // By default each frame covers one full second (showType 0, timeRange
                        // 1.0).
                        FrameItem item = new FrameItem();
                        item.bitmap = bitmap;
                        item.videoTime = timeMs;
                        item.showType = 0;
                        item.timeRange = 1.0;
                        // Applied to whichever frame arrives first. When the start is not on a
                        // whole second, the frame covers only the rest of that second: a start of
                        // 2300 leaves 300, giving (1000 - 300) / 1000 = 0.7 with showType 1. A
                        // remainder of 1 ms keeps the full range.
                        if (ret.size() == 0) {
                            long timeStartDis = finalStartTime % 1000;
                            if (timeStartDis > 1) {
                                item.timeRange = (1000 - timeStartDis) * 1.0 / (1000);
                                item.showType = 1;
                            }
                        }
                        ret.add(item);
                        LogUtil.d("callback1111_timeMs" + item.videoTime);
                        // The frame that completes the expected count gets the tail of the range.
                        // For example, an end of 5400 and a frame at 5000 leave 400, giving
                        // timeRange 0.4 with showType 2, which overrides a showType 1 set above
                        // when only one frame was requested.
                        if (!hasCallback && callback != null && ret.size() >= timesList.size()) {
                            hasCallback = true;
                            LogUtil.d("callback1111_2");
                            long finalMs = finalEndTime - timeMs;
                            if (finalMs > 0) {
                                item.timeRange = finalMs * 1.0 / (1000);
                                item.showType = 2;
                            }
                            callback.callback(ret);
                        }
                    }
                });
        // Returns the number of frames requested, before any of them arrive.
        return timesList.size();
    }

    /**
     * 根据裁切起止时间，计算出需要截取帧图的时间点列表
     */
    private static List<Long> getTimesList(long startTime, long endTime) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new
                Long(startTime), new Long(endTime)}, null, changeQuickRedirect,
                true, 35589, new Class[]{long.class,
                        long.class});
        if (proxy.isSupported)
            return (List<Long>) proxy.result;
        // Splits the start into its millisecond remainder and the whole second below it.
        long timeStartDis = startTime % 1000;
        long timeStartAdjust = (startTime / 1000) * 1000;
        List<Long> timeList = new ArrayList<>();
        // An unaligned start adds the second before the aligned one, floored at 0. The loop then
        // continues from the aligned second plus 1000, stopping before endTime. For example,
        // 2300..5400 gives [1000, 3000, 4000, 5000], and 0..3000 gives [0, 1000, 2000].
        if (timeStartDis > 0) {
            Long min = timeStartAdjust - 1000 > 0 ? timeStartAdjust - 1000 : 0;
            timeList.add(min);
        } else {
            timeList.add(timeStartAdjust);
        }
        for (long time = timeStartAdjust + 1000; time < endTime; time += 1000) {
            timeList.add(time);
        }
        return timeList;
    }

    /**
     * Synchronized on the class, so increment and check happen together for concurrent callbacks.
     * It returns true for the call that brings the count up to size and for any later call.
     */
    private synchronized static boolean isAllFetch(AtomicInteger count, int size) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{count,
                        new Integer(size)}, null, changeQuickRedirect, true, 35587,
                new Class[]{AtomicInteger.class, int.class});
        if (proxy.isSupported)
            return ((Boolean) proxy.result).booleanValue();
        count.incrementAndGet();
        return size <= count.get();
    }

    /**
     * 获取视频的元信息，方便算帧宽度和高度
     */
    public static EditorPlayerVideoMetaInfo getVideoMetaInfo(String videoPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{videoPath},
                null, changeQuickRedirect, true, 35591, new Class[]{
                        String.class});
        if (proxy.isSupported)
            return (EditorPlayerVideoMetaInfo) proxy.result;
        // Always returns an object. On any failure, such as an unreadable file or a missing
        // duration, width or height, fields set before the failure are kept and the rest are left
        // unset. A missing rotation or bitrate counts as 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        EditorPlayerVideoMetaInfo ret = new EditorPlayerVideoMetaInfo();
        ret.videoPath = videoPath;
        try {
            retriever.setDataSource(videoPath);
            // A null or non-numeric value makes the parse throw, which ends the block at that
            // point.
            ret.videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int orientation = TextUtils.isEmpty(rotation) ? 0 : Integer.parseInt(rotation);
            String bitrateText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int bitrate = TextUtils.isEmpty(bitrateText) ? 0 : Integer.parseInt(bitrateText);
            // A 90 or 270 degree rotation swaps the stored size to match the displayed frame; for
            // example, a 1920x1080 file with rotation 90 is stored as width 1080 and height 1920.
            if (orientation == 90 || orientation == 270) {
                ret.width = videoHeight;
                ret.height = videoWidth;
            } else {
                ret.width = videoWidth;
                ret.height = videoHeight;
            }
            ret.bitrate = bitrate;
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 利用TXSDK获取视频信息
     */
    public static EditorPlayerVideoMetaInfo getVideoMetaInfoByTXSDK(String videoPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{videoPath},
                null, changeQuickRedirect, true, 35590, new Class[]{String.class});
        if (proxy.isSupported)
            return (EditorPlayerVideoMetaInfo) proxy.result;
        // An empty path returns null, while an unreadable file below returns an empty object
        // without a path.
        if (TextUtils.isEmpty(videoPath))
            return null;
        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
        if (videoInfo == null) {
            return new EditorPlayerVideoMetaInfo();
        }
        // Only path, duration and the raw width and height are set; rotation and bitrate are not
        // applied here.
        EditorPlayerVideoMetaInfo meta = new EditorPlayerVideoMetaInfo();
        meta.videoPath = videoPath;
        meta.videoDuration = videoInfo.duration;
        meta.width = videoInfo.width;
        meta.height = videoInfo.height;
        return meta;
    }
}
