/*
 * Builds thumbnail strips and single frames for the first asset of an editing list, using the
 * Tencent UGC editor to pull bitmaps out of the video file. Video metadata is resolved lazily:
 * first the cached field, then the asset's stored attribute, then a read of the file, and the
 * thumbnail fetch writes it back into the asset. A strip fetch turns mFrameInterval and the full
 * or cut time range into sample times and prefills frames from a concurrent bitmap cache. It hands
 * that skeleton to callbackInit, then, unless every frame was cached, asks the editor for bitmaps
 * and reports them in batches of three with a final finished call. release() only sets a flag that
 * the strip listener checks; thumbnails arriving after it produce an empty finished callback
 * instead of being stored.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.model.LogVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bridge.UbtLogger;

public class TXVideoInfoProvider {
    private static final long DEFAULT_FRAME_INTERVAL = 1000L;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Thumbnail width is 35dp converted to pixels; the height is derived per video from its aspect
     * ratio.
     */
    private static final int THUMBNAIL_WIDTH = DeviceUtil.getPixelFromDip(35.0f);
    private final TXVideoEditer mTxMediaEditor;
    private boolean isReleased;
    /**
     * Spacing in milliseconds between sampled thumbnail times; it is a divisor in the time-list
     * helpers, so zero would throw ArithmeticException there.
     */
    public long mFrameInterval = 1000L;
    private String mAssetLogString;
    private CTMultipleVideoEditorAssetItem mAasset;
    private EditorPlayerVideoMetaInfo mVideoMetaInfo;
    private String mVideoPath;
    /**
     * Bitmaps keyed by sample time in ms; entries survive across fetches, so a repeat fetch over
     * the same times can skip extraction, and the concurrent map lets listener writes and later
     * reads share it without extra locking.
     */
    private final Map<Long, Bitmap> mThumbnailMap = new ConcurrentHashMap();

    /**
     * Only the first asset is kept; an empty list throws IndexOutOfBoundsException and a null list
     * throws NullPointerException.
     */
    public TXVideoInfoProvider(TXVideoEditer txVideoEditer, List<CTMultipleVideoEditorAssetItem> list) {
        this.mTxMediaEditor = txVideoEditer;
        this.mAasset = list.get(0);
    }

    /**
     * Orders frames in place using the comparator below; a null list is a no-op.
     */
    private static void doSort(List<FrameItem> list) {
        if (PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 35577, new Class[]{List.class}).isSupported) {
            return;
        }
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<FrameItem>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public int compare(FrameItem frameItem, FrameItem frameItem2) {
                int compare;
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{frameItem, frameItem2}, this, changeQuickRedirect, false, 35583, new Class[]{Object.class, Object.class});
                if (proxy.isSupported) {
                    compare = ((Integer) proxy.result).intValue();
                } else if (frameItem.videoTime - frameItem2.videoTime > 0) {
                    compare = 1;
                } else {
                    compare = 0;
                }
                return compare;
            }
        });
    }

    /**
     * Yields at most one log entry, and an empty list when metadata is unknown or the log
     * conversion returns null.
     */
    private List<LogVideoMetaInfo> getAssetLogVideoMetaInfo() {
        LogVideoMetaInfo fromVideoMetaInfo;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35580, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        EditorPlayerVideoMetaInfo videoMetaInfo = getVideoMetaInfo();
        if (videoMetaInfo != null && (fromVideoMetaInfo = MultipleVideoEditorLogUtil.getLogVideoMetaInfoFromVideoMetaInfo(videoMetaInfo)) != null) {
            arrayList.add(fromVideoMetaInfo);
        }
        return arrayList;
    }

    /**
     * Reads one frame straight from the file through TXVideoInfoReader with the app context,
     * bypassing the editor and the cache; returns null for an empty path or on any exception.
     */
    public static Bitmap getSampleImage(long timeMs, String videoPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timeMs), videoPath}, null, changeQuickRedirect, true, 35576, new Class[]{Long.TYPE, String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        try {
            return TXVideoInfoReader.getInstance(FoundationContextHolder.context).getSampleImage(timeMs, videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<FrameItem> getTimesFrameList(long startTime, long endTime) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime)}, this, changeQuickRedirect, false, 35575, new Class[]{Long.TYPE, Long.TYPE});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // The first entry is built the same way as in getTimesList; each later entry is given
        // baseTime as its videoTime.
        long frameInterval = this.mFrameInterval;
        long remainder = startTime % frameInterval;
        long frameIndex = startTime / frameInterval;
        ArrayList arrayList = new ArrayList();
        if (remainder > 0) {
            FrameItem frameItem = new FrameItem();
            long interval = this.mFrameInterval;
            long alignedTime = frameIndex * 1000;
            frameItem.videoTime = alignedTime - interval > 0 ? alignedTime - interval : 0L;
            arrayList.add(frameItem);
        } else {
            FrameItem frameItem2 = new FrameItem();
            frameItem2.videoTime = frameIndex * 1000;
            arrayList.add(frameItem2);
        }
        long baseTime = frameIndex * 1000;
        for (long time = baseTime + this.mFrameInterval; time < endTime; time += this.mFrameInterval) {
            FrameItem frameItem3 = new FrameItem();
            frameItem3.videoTime = baseTime;
            arrayList.add(frameItem3);
        }
        return arrayList;
    }

    /**
     * Produces the sample times for a range. Example with interval 1000: start 0, end 3500 gives
     * remainder 0, first 0, then 1000, 2000, 3000 (the loop stops before 4000). Start 2500, end
     * 6000 gives remainder 500, frameIndex 2, first 2000-1000 = 1000, then 3000, 4000, 5000.
     */
    private List<Long> getTimesList(long startTime, long endTime) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime)}, this, changeQuickRedirect, false, 35574, new Class[]{Long.TYPE, Long.TYPE});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        long frameInterval = this.mFrameInterval;
        long remainder = startTime % frameInterval;
        long frameIndex = startTime / frameInterval;
        ArrayList arrayList = new ArrayList();
        if (remainder > 0) {
            long interval = this.mFrameInterval;
            long alignedTime = frameIndex * 1000;
            // Clamped at zero, so a start inside the first or second interval yields 0 as its
            // first time.
            arrayList.add(Long.valueOf(alignedTime - interval > 0 ? alignedTime - interval : 0L));
        } else {
            arrayList.add(Long.valueOf(frameIndex * 1000));
        }
        long baseTime = frameIndex * 1000;
        for (long time = baseTime + this.mFrameInterval; time < endTime; time += this.mFrameInterval) {
            arrayList.add(Long.valueOf(time));
        }
        return arrayList;
    }

    public void fetchOnVideoThumbnailListForCut(boolean useCutTime, final FetchOnVideoThumbnailsCallback fetchOnVideoThumbnailsCallback) {
        long endTime;
        long startTime;
        // Stays true only if every sample time already has a cached bitmap.
        boolean allCached = true;
        if (PatchProxy.proxy(new Object[]{new Byte(useCutTime ? (byte) 1 : (byte) 0), fetchOnVideoThumbnailsCallback}, this, changeQuickRedirect, false, 35573, new Class[]{Boolean.TYPE, FetchOnVideoThumbnailsCallback.class}).isSupported) {
            return;
        }
        String assetPath = this.mAasset.getAssetPath();
        EditorPlayerVideoMetaInfo videoMetaInfo = getVideoMetaInfo();
        this.mVideoMetaInfo = videoMetaInfo;
        // A deleted asset, empty path, or missing or zero-sized metadata ends the fetch with a
        // null list flagged finished.
        if (this.mAasset.innerAttribute().isDeleted || TextUtils.isEmpty(assetPath) || videoMetaInfo == null || videoMetaInfo.width == 0 || videoMetaInfo.height == 0) {
            if (fetchOnVideoThumbnailsCallback != null) {
                fetchOnVideoThumbnailsCallback.callback(null, 0, 0, true, this.mFrameInterval);
                return;
            }
            return;
        }
        int videoHeight = videoMetaInfo.height;
        int thumbnailWidth = THUMBNAIL_WIDTH;
        // Integer math keeps the aspect ratio, e.g. a 1080x1920 video with a 105px thumbnail width
        // gives 105*1920/1080 = 186.
        int thumbnailHeight = (videoHeight * thumbnailWidth) / videoMetaInfo.width;
        long videoDuration = videoMetaInfo.videoDuration;
        // Stores duration and metadata on the asset, which getVideoMetaInfo reads as its second
        // source.
        this.mAasset.innerAttribute().videoLength = this.mVideoMetaInfo.videoDuration;
        this.mAasset.innerAttribute().videoMetaInfo = this.mVideoMetaInfo;
        CTMultipleVideoEditorClipDataModel clipData = this.mAasset.getClipData();
        // The clip's cut range is used only when requested and present; otherwise the strip spans
        // the whole video.
        if (useCutTime && clipData != null && clipData.hasCutTime()) {
            startTime = clipData.getStartTime();
            endTime = clipData.getEndTime();
        } else {
            startTime = 0;
            endTime = videoDuration;
        }
        final ArrayList<FrameItem> arrayList = new ArrayList<>();
        final List<Long> timesList = getTimesList(startTime, endTime);
        for (int i = 0; i < timesList.size(); i++) {
            FrameItem frameItem = new FrameItem();
            long videoTime = timesList.get(i).longValue();
            frameItem.videoTime = videoTime;
            frameItem.bitmap = this.mThumbnailMap.get(Long.valueOf(videoTime));
            if (frameItem.bitmap == null) {
                allCached = false;
            }
            // The first frame may start partway into an interval: start 2500 with interval 1000
            // gives offset 500 and timeRange 0.5 with showType 1. An offset of exactly 1 ms is
            // treated as aligned.
            if (i == 0) {
                long frameInterval = this.mFrameInterval;
                long offset = startTime % frameInterval;
                if (offset > 1) {
                    frameItem.timeRange = (double) (frameInterval - offset) / frameInterval;
                    frameItem.showType = 1;
                }
            } else {
                // The last frame covers only what remains before the end: end 3500 with last time
                // 3000 gives 0.5 with showType 2. A one-frame list takes the first-frame branch
                // only.
                if (i == timesList.size() - 1) {
                    long remaining = endTime - frameItem.videoTime;
                    if (remaining > 0) {
                        frameItem.timeRange = (double) remaining / this.mFrameInterval;
                        frameItem.showType = 2;
                    }
                }
            }
            arrayList.add(frameItem);
        }
        // Delivers the placeholder list, with cached bitmaps already filled, before any extraction
        // starts.
        fetchOnVideoThumbnailsCallback.callbackInit(arrayList, this.mFrameInterval);
        // every thumbnail is already cached, nothing to load
        if (allCached) {
            return;
        }
        // Every sample time is requested again, cached or not, and results land in the same
        // FrameItem objects the caller received.
        this.mTxMediaEditor.getThumbnail(timesList, THUMBNAIL_WIDTH, thumbnailHeight, true, new TXVideoEditer.TXThumbnailListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{new Integer(index), new Long(timeMs), bitmap}, this, changeQuickRedirect, false, 35582, new Class[]{Integer.TYPE, Long.TYPE, Bitmap.class}).isSupported) {
                    return;
                }
                // After release, each arriving thumbnail produces a null, finished callback and is
                // neither stored nor cached.
                if (TXVideoInfoProvider.this.isReleased) {
                    FetchOnVideoThumbnailsCallback releasedCallback = fetchOnVideoThumbnailsCallback;
                    if (releasedCallback != null) {
                        releasedCallback.callback(null, 0, 0, true, TXVideoInfoProvider.this.mFrameInterval);
                        return;
                    }
                    return;
                }
                UbtLogger.logStart("callback1111_timeMs" + timeMs + " index = " + index);
                // index is one-based
                FrameItem frameItem2 = arrayList.get(index - 1);
                frameItem2.bitmap = bitmap;
                // Caching under the frame's own time lets the next fetch find it by the same
                // computed key.
                TXVideoInfoProvider.this.mThumbnailMap.put(Long.valueOf(frameItem2.videoTime), bitmap);
                // Batches by threes. For 7 frames: index 3 reports (0,3,false), 6 reports
                // (3,3,false), 7 reports (4,3,true). For 6 frames, index 6 matches the size first
                // and reports (3,3,true), so the modulo branch is skipped.
                if (index == arrayList.size()) {
                    fetchOnVideoThumbnailsCallback.callback(arrayList, Math.max(0, index - 3), Math.min(3, index), true, TXVideoInfoProvider.this.mFrameInterval);
                } else if (index > 0 && index % 3 == 0) {
                    fetchOnVideoThumbnailsCallback.callback(arrayList, index - 3, 3, false, TXVideoInfoProvider.this.mFrameInterval);
                }
            }
        });
    }

    /**
     * Memoized JSON of the log list; when metadata is missing or serialization throws, it stays
     * null and is rebuilt on the next call.
     */
    public String getAssetLogString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35579, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (this.mAssetLogString == null) {
            try {
                List<LogVideoMetaInfo> assetLogVideoMetaInfo = getAssetLogVideoMetaInfo();
                if (assetLogVideoMetaInfo != null && assetLogVideoMetaInfo.size() > 0) {
                    this.mAssetLogString = JSON.toJSONString(assetLogVideoMetaInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.mAssetLogString;
    }

    /**
     * Requests one frame at the video's full resolution, passing 0x0 when metadata is unknown; the
     * result is neither cached nor checked against the released flag.
     */
    public void getBitmapByTimeMS(long timeMs, final FetchOneBitmapCallback fetchOneBitmapCallback) {
        int width;
        int height;
        if (PatchProxy.proxy(new Object[]{new Long(timeMs), fetchOneBitmapCallback}, this, changeQuickRedirect, false, 35581, new Class[]{Long.TYPE, FetchOneBitmapCallback.class}).isSupported) {
            return;
        }
        EditorPlayerVideoMetaInfo videoMetaInfo = getVideoMetaInfo();
        if (videoMetaInfo != null) {
            width = videoMetaInfo.width;
            height = videoMetaInfo.height;
        } else {
            width = 0;
            height = 0;
        }
        this.mTxMediaEditor.getThumbnail(Collections.singletonList(Long.valueOf(timeMs)), width, height, true, new TXVideoEditer.TXThumbnailListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onThumbnail(int index, long thumbnailTimeMs, Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{new Integer(index), new Long(thumbnailTimeMs), bitmap}, this, changeQuickRedirect, false, 35584, new Class[]{Integer.TYPE, Long.TYPE, Bitmap.class}).isSupported) {
                    return;
                }
                fetchOneBitmapCallback.onBitmapCallback(bitmap);
            }
        });
    }

    /**
     * Returns the asset's clip data object itself, so callers see cut-time changes made on it.
     */
    public CTMultipleVideoEditorClipDataModel getClipDataModel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35572, new Class[0]);
        if (proxy.isSupported) {
            return (CTMultipleVideoEditorClipDataModel) proxy.result;
        }
        return this.mAasset.getClipData();
    }

    /**
     * A null from the file read is not remembered, so the next call tries the asset attribute and
     * the file again.
     */
    public EditorPlayerVideoMetaInfo getVideoMetaInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35578, new Class[0]);
        if (proxy.isSupported) {
            return (EditorPlayerVideoMetaInfo) proxy.result;
        }
        if (this.mVideoMetaInfo == null) {
            this.mVideoMetaInfo = this.mAasset.innerAttribute().videoMetaInfo;
        }
        if (this.mVideoMetaInfo == null) {
            this.mVideoMetaInfo = FetchVideoInfoUtil.getVideoMetaInfo(this.mAasset.getAssetPath());
        }
        return this.mVideoMetaInfo;
    }

    /**
     * Does not cancel a running extraction or clear the cache; it only changes how the strip
     * listener handles later thumbnails.
     */
    public void release() {
        this.isReleased = true;
    }

    /**
     * In callback, startIndex and count give a zero-based slice of the list that gained bitmaps;
     * finished is true on the last batch, and on failure or release with a null list.
     */
    public interface FetchOnVideoThumbnailsCallback {
        void callback(List<FrameItem> list, int startIndex, int count, boolean finished, long frameInterval);

        void callbackInit(List<FrameItem> list, long frameInterval);
    }

    /**
     * Receives the single bitmap extracted for the requested time.
     */
    public interface FetchOneBitmapCallback {
        void onBitmapCallback(Bitmap bitmap);
    }
}
