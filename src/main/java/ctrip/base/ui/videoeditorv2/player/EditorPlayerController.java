/*
 * Wraps one TXEditorPlayerView and forwards the editor's playback, trim range, seek, volume,
 * filter, paster, sticker and export requests to it, so screens drive the player through this
 * single object. setVideoParam is the entry point: it loads the clips, turns on the seek bar and
 * looping, starts playback and then builds the TXVideoInfoProvider from the view's editer. Each
 * public method apart from the constructor and the two plain getters at the end first asks the
 * Robust PatchProxy whether a loaded patch handles the call, and if so returns the patch's result
 * instead of running its own body. Sticker visibility is derived from the view's start, end and
 * current times, and onDestroy releases both the view and the provider.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.tx.IVideoGenerateListener;
import ctrip.base.ui.videoeditorv2.player.tx.Paster;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;

import java.util.List;

public class EditorPlayerController {
    /**
     * Robust's redirect hook; while it is null PatchProxy reports each call as unsupported and
     * every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once in the constructor and dereferenced by every forwarding call without a null check,
     * so the constructor argument must not be null.
     */
    private TXEditorPlayerView mPlayerView;
    /**
     * Null until setVideoParam runs, so getVideoInfoProvider can return null and onDestroy checks
     * it before releasing.
     */
    private TXVideoInfoProvider mVideoInfoProvider;

    public EditorPlayerController(TXEditorPlayerView view) {
        this.mPlayerView = view;
    }

    public void setVideoParam(List<CTMultipleVideoEditorAssetItem> listVideoParam) {
        // When a patch supports this call the whole body is skipped, including starting playback
        // and creating the provider.
        if (PatchProxy.proxy(new Object[]{listVideoParam}, this, changeQuickRedirect, false, 35364, new Class[]{List.class}).isSupported) {
            return;
        }
        // Loading the clips into the view comes first; the provider on the last line is created
        // only afterwards, from the view's editer and the same list.
        mPlayerView.setVideoPlayerParams(listVideoParam, true);
        mPlayerView.setSeekBarVisible(true);
        mPlayerView.setLooping(true);
        mPlayerView.play();
        // Built from the same list given to the view, so the provider and the player describe the
        // same clips.
        mVideoInfoProvider = new TXVideoInfoProvider(mPlayerView.getTXVideoEditer(), listVideoParam);
    }

    public void setLooping(boolean b) {
        // Robust receives a boolean argument boxed as a Byte, 1 for true and 0 for false, while
        // the declared parameter type stays boolean.class.
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35367, new Class[]{boolean.class}).isSupported) {
            return;
        }
        mPlayerView.setLooping(b);
    }

    public void setPlayerViewSeekBarVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35366, new Class[]{boolean.class}).isSupported) {
            return;
        }
        mPlayerView.setSeekBarVisible(visible);
    }

    public void addOnPlayerStateCallback(TXEditorPlayerView.OnPlayerStateCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35365, new Class[]{TXEditorPlayerView.OnPlayerStateCallback.class}).isSupported) {
            return;
        }
        mPlayerView.addOnPlayerStateCallback(callback);
    }

    public PlayerState getCurrentState() {
        // For methods that return a value, the proxy result carries the patched return value,
        // which is cast back to the declared type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35368, new Class[0]);
        if (result.isSupported) {
            return (PlayerState) result.result;
        }
        return mPlayerView.getCurrentState();
    }

    public void setPlayRange(long startTimeMs, long endTimeMs, boolean needPlay) {
        // Primitive arguments are boxed into an array so the proxy can pass them to a patch, with
        // Long.TYPE and Boolean.TYPE describing the original parameter types.
        Object[] objArr = {new Long(startTimeMs), new Long(endTimeMs), new Byte(needPlay ? (byte) 1 : (byte) 0)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 35369, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        mPlayerView.setPlayRange(startTimeMs, endTimeMs, needPlay);
    }

    public void setBGMStartEndTime(long startTimeMs, long endTimeMs) {
        Object[] objArr = {new Long(startTimeMs), new Long(endTimeMs)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 35383, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        mPlayerView.setBGMStartEndTime(startTimeMs, endTimeMs);
    }

    /**
     * lazySeek forwards to seekLazy while seek forwards to seek; this controller applies no
     * clamping to timeMs in either.
     */
    public void lazySeek(long timeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMs)}, this, changeQuickRedirect, false, 35370, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        mPlayerView.seekLazy(timeMs);
    }

    public void seek(long timeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMs)}, this, changeQuickRedirect, false, 35371, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        mPlayerView.seek(timeMs);
    }

    /**
     * Returns a two-element array with total time at index 0 and current time at index 1, read
     * from the view in that order.
     */
    public long[] getProgressTimes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35372, new Class[0]);
        if (result.isSupported) {
            return (long[]) result.result;
        }
        long totalTimeMs = mPlayerView.getTotalTime();
        long currentTimeMs = mPlayerView.getCurrentTime();
        return new long[]{totalTimeMs, currentTimeMs};
    }

    public long getCurrentTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35373, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return mPlayerView.getCurrentTime();
    }

    public long getStartTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35374, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return mPlayerView.getStartTime();
    }

    public long getEndTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35375, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return mPlayerView.getEndTime();
    }

    /**
     * Divides the current time by the length left after the start time, and returns 0 when that
     * length is zero or negative so no division by zero occurs. Example: total 10000 ms, start
     * 2000 ms, current 4000 ms gives 4000 / 8000 = 0.5.
     */
    public float getPlayProgressAfterCut() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35376, new Class[0]);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        long totalTimeAfterCut = mPlayerView.getTotalTime();
        long currentTime = mPlayerView.getCurrentTime();
        // The local named startTime holds total minus start, not a start time.
        long startTime = totalTimeAfterCut - mPlayerView.getStartTime();
        if (startTime > 0) {
            return ((float) currentTime) / ((float) startTime);
        }
        return 0.0f;
    }

    public long getVideoDurationAfterCut() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35377, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return mPlayerView.getVideoDurationAfterCut();
    }

    public long getTotalTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35378, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return mPlayerView.getTotalTime();
    }

    /**
     * The volume reaches the view as given; no range check is made here.
     */
    public void setVideoVolume(float volume) {
        if (PatchProxy.proxy(new Object[]{new Float(volume)}, this, changeQuickRedirect, false, 35379, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        mPlayerView.setVolume(volume);
    }

    public void play() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35380, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.play();
    }

    public void rePlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35381, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.rePlay();
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35382, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.pause();
    }

    public void addEditorPlayerCallback(EditorPlayerCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35384, new Class[]{EditorPlayerCallback.class}).isSupported) {
            return;
        }
        mPlayerView.addEditorPlayerCallback(callback);
    }

    public void removeEditorPlayerCallback(EditorPlayerCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35385, new Class[]{EditorPlayerCallback.class}).isSupported) {
            return;
        }
        mPlayerView.removeEditorPlayerCallback(callback);
    }

    public void removePlayerStateCallback(TXEditorPlayerView.OnPlayerStateCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35386, new Class[]{TXEditorPlayerView.OnPlayerStateCallback.class}).isSupported) {
            return;
        }
        mPlayerView.removePlayerStateCallback(callback);
    }

    public VideoEditView getVideoEditView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35387, new Class[0]);
        if (result.isSupported) {
            return (VideoEditView) result.result;
        }
        return mPlayerView.getVideoEditView();
    }

    /**
     * Releases the view first, then the provider only if setVideoParam ever created one.
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35388, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.release();
        TXVideoInfoProvider videoInfoProvider = this.mVideoInfoProvider;
        if (videoInfoProvider != null) {
            videoInfoProvider.release();
        }
    }

    /**
     * Only pauses; unlike onDestroy it releases nothing, so the same view can be played again
     * later.
     */
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35389, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.pause();
    }

    public void refreshCurrentFrame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35390, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.refreshCurrentFrame();
    }

    /**
     * Returns whatever the view reports for exporting the beginTime to endTime window at the given
     * fps and bitrate into outPath; listener is handed to the view unchanged, and cancelGenerate
     * is the matching stop call.
     */
    public boolean generateVideo(long beginTime, long endTime, int fps, int bitrate, String outPath, IVideoGenerateListener listener) {
        Object[] objArr = {new Long(beginTime), new Long(endTime), new Integer(fps), new Integer(bitrate), outPath, listener};
        PatchProxyResult result = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 35391, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, String.class, IVideoGenerateListener.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return mPlayerView.generateVideo(beginTime, endTime, fps, bitrate, outPath, listener);
    }

    public void cancelGenerate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35392, new Class[0]).isSupported) {
            return;
        }
        mPlayerView.cancelGenerate();
    }

    public void setFilter(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 35393, new Class[]{Bitmap.class}).isSupported) {
            return;
        }
        mPlayerView.setFilter(bitmap);
    }

    public void setFilterStrength(float strength) {
        if (PatchProxy.proxy(new Object[]{new Float(strength)}, this, changeQuickRedirect, false, 35394, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        mPlayerView.setFilterStrength(strength);
    }

    public void setPasterList(List<Paster> pasterList) {
        if (PatchProxy.proxy(new Object[]{pasterList}, this, changeQuickRedirect, false, 35395, new Class[]{List.class}).isSupported) {
            return;
        }
        mPlayerView.setPasterList(pasterList);
    }

    /**
     * Returns the view's bitmap, or the patched Bitmap when a patch handles the call.
     */
    public Bitmap getBitmap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35396, new Class[0]);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        return mPlayerView.getBitmap();
    }

    /**
     * Picks the time to test: -1 means use the current play time, then the value is clamped into
     * the start to end range. Example with start 1000 and end 5000: 6000 becomes 5000 and 500
     * becomes 1000.
     */
    public void refreshStickerVisibilityStateByPlayProgress(long timeMills) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMills)}, this, changeQuickRedirect, false, 35397, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        if (timeMills == -1) {
            timeMills = getCurrentTime();
        }
        // getStartTime and getEndTime each go back to the view on every call, and each runs
        // through its own proxy check.
        if (timeMills < getStartTime()) {
            timeMills = getStartTime();
        }
        if (timeMills > getEndTime()) {
            timeMills = getEndTime();
        }
        // getVideoEditView also goes through the proxy, so a patched result there supplies the
        // sticker list.
        List<CTImageEditEditStickerV2View> stickerList = getVideoEditView().getAllStickersV2();
        for (CTImageEditEditStickerV2View stickerV2View : stickerList) {
            boolean shouldSelfVisible = false;
            // The selection flag is read from the sticker model's attributes for each sticker on
            // every call, and passed to setSelfVisibility together with the visibility result.
            boolean isSelected = stickerV2View.getStickerItemModel().innerGetAttribute().isSelected();
            // A sticker whose start and end are both 0 has no time window and stays visible at
            // every time; otherwise it is visible only when the time lies in its inclusive range,
            // so time 5000 shows a sticker spanning 3000 to 5000.
            if ((stickerV2View.getStartTime() == 0 && stickerV2View.getEndTime() == 0) || (timeMills >= stickerV2View.getStartTime() && timeMills <= stickerV2View.getEndTime())) {
                shouldSelfVisible = true;
            }
            stickerV2View.setSelfVisibility(shouldSelfVisible, isSelected);
        }
    }

    /**
     * Forwards the view's last seek timestamp unchanged, or the patched value when a patch handles
     * the call.
     */
    public long getLastSeekTimeStamp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35398, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return mPlayerView.getLastSeekTimeStamp();
    }

    /**
     * Plain getter with no proxy check; returns null before setVideoParam has run.
     */
    public TXVideoInfoProvider getVideoInfoProvider() {
        return this.mVideoInfoProvider;
    }

    /**
     * Plain getter with no proxy check, returning the same view passed to the constructor.
     */
    public TXEditorPlayerView getPlayerView() {
        return this.mPlayerView;
    }
}
