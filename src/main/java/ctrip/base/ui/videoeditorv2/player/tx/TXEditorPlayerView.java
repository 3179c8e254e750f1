/*
 * Hosts the Tencent video editor player as a full-size view, with a layout of playback controls
 * (time labels, seek bar, play/pause icon) stacked on top of it. It keeps a clip range, start and
 * end times relative to the source video, which both playback and the seek bar follow.
 * setVideoPlayerParams has to run first: it creates the player core, reads the first asset's
 * metadata, picks the range and hands the render view to the core. Until then, and again after
 * release, core-backed calls such as play, pause, seek and the BGM and filter setters do nothing.
 * The core reports back through the IPlayerEventListener methods, and each state change passes
 * through whenPlayerStatChanged, which syncs the icon and notifies state listeners; seek bar
 * position p maps to source time mStartTime + p.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.ugc.TXVideoEditer;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.IDataEventTransfer;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.VideoEditView;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 腾讯视频播放器实现，会有两部分view，一部分是真正的播放view，一部分是播放view上的ui操作，比如播放按钮，进度条等等
 */

public class TXEditorPlayerView extends FrameLayout implements IPlayerEventListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Static redirect consulted by PatchProxy at the top of each guarded method; when the proxy
     * call reports isSupported, that method returns early, or returns the proxied result, instead
     * of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // 视频播放view的容器
    protected TXEditorPlayerContainer mPlayerContainer;
    // ui视图层
    private TextView mCurrentTimeTv;
    /**
     * Once progress updates arrive, this shows the range length (mEndTime - mStartTime);
     * setVideoPlayerParams first writes the full source duration here.
     */
    private TextView mTotalTimeTv;
    /**
     * Max is a duration in milliseconds and progress 0 stands for mStartTime, so the bar is
     * range-relative, not source-relative.
     */
    private AppCompatSeekBar mSeekBar;
    /**
     * Shown or hidden by setSeekBarVisible; when hidden it is INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    private ViewGroup mBottomActionLayout;
    /**
     * Its tag is set to "playing" by setPlayIcon and cleared by setPauseIcon, and onClick reads
     * that tag rather than mCurrentState to pick between pause and play.
     */
    private IconFontView mStartOrPauseIF;
    // 播放器核心，真正的播放实现类
    private IEditorPlayerCore mPlayerCore;
    // 视频播放进度变化回调callback，会有很多监听器加入到此list集中操作
    private List<EditorPlayerCallback> mCallbacks = new ArrayList<>();
    // 播放器状态变化监听
    private List<OnPlayerStateCallback> mOnPlayerStateCallbacks = new ArrayList<>();
    /**
     * Full source duration in milliseconds, taken from the video metadata; release resets it to 0.
     */
    private long mTotalTime = 0;
    private long mStartTime; // 相对于源视频的起始时间
    /**
     * Along with mStartTime, written by setVideoPlayerParams and setPlayRange; release zeroes
     * mStartTime but leaves this value as it was.
     */
    private long mEndTime; // 相对于源视频的结束时间

    // 播放器状态
    private PlayerState mCurrentState = PlayerState.IDLE;

    // 上次seek时的目的位置
    private long mLastSeekPosition = -1L;
    // 上次seek的时间戳
    private long mLastSeekTimeStamp = 0;

    /**
     * Starts true; set to true by pause and release, and to false by play, rePlay and
     * startPlayFromTimeInner, even when no core exists.
     */
    private boolean isForcePause = true;
    /**
     * Read only in onCompletion: when true and the state is PLAYING, a finished range is restarted
     * instead of being reported as COMPLETED.
     */
    private boolean mIsLooping;

    /**
     * Supplies the base log map for getLogBase; while null, the log map is simply empty.
     */
    private IDataEventTransfer mTransfer;

    public TXEditorPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public TXEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the control layer exists at once, while the player core is
     * only created later by setVideoPlayerParams.
     */
    public TXEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the core only if none exists, so repeated setup keeps the same core and listener;
     * after release nulls it, the next setup builds a fresh one.
     */
    private void initPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35527, new Class[0]).isSupported) {
            return;
        }
        if (mPlayerCore == null) {
            mPlayerCore = new TXEditorPlayerCore(getContext());
            mPlayerCore.setPlayerEventListener(this);
        }
    }

    /**
     * Negative targets are clamped to 0, e.g. seekInner(-40) seeks to 0; the upper end is not
     * clamped to mEndTime. The target and a wall-clock timestamp are recorded only when a core
     * took the seek.
     */
    private void seekInner(long timeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMs)}, this, changeQuickRedirect, false, 35536, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        if (timeMs <= 0) {
            timeMs = 0L;
        }
        if (null != mPlayerCore) {
            mPlayerCore.seekTo(timeMs);
            mLastSeekPosition = timeMs;
            mLastSeekTimeStamp = System.currentTimeMillis();
            LogUtil.d("seekInner :" + timeMs);
        }
    }

    /**
     * Clearing the tag makes the next icon tap call play().
     */
    private void setPauseIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35542, new Class[0]).isSupported) {
            return;
        }
        mStartOrPauseIF.setCode("\uef63");
        mStartOrPauseIF.setTag(null);
    }

    /**
     * The flag is cleared before the null check, so a call without a core still marks playback as
     * not force-paused.
     */
    private void startPlayFromTimeInner(long startTimeMs, long endTimeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(startTimeMs), new Long(endTimeMs)}, this, changeQuickRedirect, false, 35533, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        isForcePause = false;
        if (null == mPlayerCore) {
            return;
        }
        mPlayerCore.startPlayFromTime(startTimeMs, endTimeMs);
    }

    /**
     * Converts an absolute source time into a range position: with mStartTime 2000, mEndTime 8000
     * and currentTimeMs 5000, progress becomes 3000 and the labels show 3000 and 6000 formatted. A
     * time before mStartTime gives a negative result and leaves the bar and labels unchanged.
     */
    private void updateSeekBarProgressText(long currentTimeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(currentTimeMs)}, this, changeQuickRedirect, false, 35539, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        int result = (int) (currentTimeMs - mStartTime);
        if (result >= 0) {
            mSeekBar.setProgress(result);
            mCurrentTimeTv.setText(MultipleVideoEditorUtil.formatTime(result));
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mEndTime - mStartTime));
        }
    }

    /**
     * The single place mCurrentState changes; only PLAYING shows the play icon, and every other
     * state shows the pause icon and clears the tag.
     */
    private void whenPlayerStatChanged(PlayerState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 35553, new Class[]{PlayerState.class}).isSupported) {
            return;
        }
        mCurrentState = state;
        if (mCurrentState == PlayerState.PLAYING) {
            setPlayIcon();
        } else {
            setPauseIcon();
        }
        // Listeners are notified in registration order; null entries are skipped because
        // addOnPlayerStateCallback does not filter them out.
        for (OnPlayerStateCallback stateCallback : mOnPlayerStateCallbacks) {
            if (stateCallback != null) {
                stateCallback.onPlayerStateChange(mCurrentState);
            }
        }
    }

    /**
     * 添加播放进度变化callback，内部有个list，加入此list，会在合适的时机回调
     * @param callback 进度变化通知callback
     */
    public void addEditorPlayerCallback(EditorPlayerCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35550, new Class[]{EditorPlayerCallback.class}).isSupported) {
            return;
        }
        // Null and already-registered callbacks are ignored, so each callback gets at most one
        // call per progress event.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Unlike addEditorPlayerCallback, there is no null or duplicate check, so a listener added
     * twice is notified twice; release clears this list.
     */
    public void addOnPlayerStateCallback(OnPlayerStateCallback listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 35554, new Class[]{OnPlayerStateCallback.class}).isSupported) {
            return;
        }
        mOnPlayerStateCallbacks.add(listener);
    }

    /**
     * Forwards to the core; does nothing before setup or after release.
     */
    public void cancelGenerate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35563, new Class[0]).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.cancelGenerate();
        }
    }

    /**
     * Returns false when there is no core; otherwise returns the core's result for the same times,
     * bitrate, fps and target path, with playerCallback handed to the core.
     */
    public boolean generateVideo(long startTime, long endTime, int videoBitRate, int fps, String targetPath, IVideoGenerateListener playerCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), new Integer(videoBitRate), new Integer(fps), targetPath, playerCallback}, this, changeQuickRedirect, false, 35562, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, String.class, IVideoGenerateListener.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return null != mPlayerCore && mPlayerCore.generateVideo(startTime, endTime, videoBitRate, fps, targetPath, playerCallback);
    }

    /**
     * The frame comes from the container's render view, not from the core, so it does not depend
     * on mPlayerCore.
     */
    public Bitmap getBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35566, new Class[0]);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (null != mPlayerContainer) {
            return mPlayerContainer.getBitmap();
        }
        return null;
    }

    public PlayerState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Returns 0 without a core; otherwise the core's position, which callers compare with
     * mStartTime for a range-relative value.
     */
    public long getCurrentTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35540, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        if (mPlayerCore == null) {
            return 0;
        }
        return mPlayerCore.getCurrentPosition();
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * System.currentTimeMillis() of the last seek that reached the core, or 0 if none has.
     */
    public long getLastSeekTimeStamp() {
        return mLastSeekTimeStamp;
    }

    /**
     * A new HashMap is built on each call, so keys a caller adds do not change the transfer's own
     * map.
     */
    public Map getLogBase() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35569, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map logMap = new HashMap();
        if (mTransfer != null) {
            logMap.putAll(mTransfer.getBaseLogMap());
        }
        return logMap;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Null before setVideoPlayerParams and after release.
     */
    public TXVideoEditer getTXVideoEditer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35565, new Class[0]);
        if (proxyResult.isSupported) {
            return (TXVideoEditer) proxyResult.result;
        }
        if (null != mPlayerCore) {
            return mPlayerCore.getTXVideoEditer();
        }
        return null;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    /**
     * 获取裁剪后的视频时长
     */
    public long getVideoDurationAfterCut() {
        // E.g. a range of 2000 to 8000 gives 6000; after release mStartTime is 0, so this returns
        // mEndTime.
        return mEndTime - mStartTime;
    }

    /**
     * Delegates to the container created in initView, so this works even before the core exists.
     */
    public VideoEditView getVideoEditView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35528, new Class[0]);
        if (proxyResult.isSupported) {
            return (VideoEditView) proxyResult.result;
        }
        return mPlayerContainer.getVideoEditView();
    }

    /**
     * Order matters: the container is added first, so the inflated control layout sits above it in
     * z-order, and findViewById can only resolve the control IDs after that layout is added.
     * Ending with the pause icon makes the first tap call play().
     */
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35525, new Class[0]).isSupported) {
            return;
        }
        mPlayerContainer = new TXEditorPlayerContainer(getContext());
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_player_view, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentTimeTv = findViewById(R.id.video_editor_content_player_curr_time_tv);
        mTotalTimeTv = findViewById(R.id.video_editor_content_player_total_time_tv);
        mSeekBar = findViewById(R.id.video_editor_content_player_seekBar);
        mBottomActionLayout = findViewById(R.id.video_editor_content_player_bot_action_view);
        mStartOrPauseIF = findViewById(R.id.video_editor_content_player_bottom_start_or_pause_if);
        mSeekBar.setOnSeekBarChangeListener(this);
        mStartOrPauseIF.setOnClickListener(this);
        setPauseIcon();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35541, new Class[]{View.class}).isSupported) {
            return;
        }
        // The explicit icon calls matter when there is no core: pause() and play() then return
        // before whenPlayerStatChanged, so these calls are what flip the icon and tag.
        if (v == mStartOrPauseIF) {
            if ("playing".equals(mStartOrPauseIF.getTag())) {
                pause();
                setPauseIcon();
                MultipleVideoEditorLogUtil.pauseLog(getLogBase());
            } else {
                play();
                setPlayIcon();
                MultipleVideoEditorLogUtil.playLog(getLogBase());
            }
        }
    }

    /**
     * Handling is posted to the UI thread because it touches views through whenPlayerStatChanged
     * and setPlayRange.
     */
    @Override
    public void onCompletion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35545, new Class[0]).isSupported) {
            return;
        }
        // 正常播放完毕
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35571, new Class[0]).isSupported) {
                    return;
                }
                // A finished range has no pending seek target, so the last seek position is reset.
                mLastSeekPosition = -1;
                if (mIsLooping && mCurrentState == PlayerState.PLAYING) { // 状态为playing才去循环，其它状态暂停，不循环
                    if (mPlayerCore != null) {
                        // Reapplies the same range, which restarts the core from mStartTime;
                        // autoStart is true on this branch, so PLAYING is reported again rather
                        // than PAUSED.
                        setPlayRange(mStartTime, mEndTime, mCurrentState == PlayerState.PLAYING);
                    }
                } else {
                    // Reaching COMPLETED makes the next play() restart from mStartTime instead of
                    // resuming.
                    whenPlayerStatChanged(PlayerState.COMPLETED);
                }
            }
        }, 0);
    }

    @Override
    public void onError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35546, new Class[0]).isSupported) {
            return;
        }
        // ERROR makes the next play() restart the range rather than resume.
        whenPlayerStatChanged(PlayerState.ERROR);
    }

    @Override
    public void onPreviewProgress(long progress) {
        if (PatchProxy.proxy(new Object[]{new Long(progress)}, this, changeQuickRedirect, false, 35544, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        // progress is an absolute source time; the bar is updated first, then each
        // EditorPlayerCallback gets the full source duration, that same progress and mStartTime.
        updateSeekBarProgressText(progress);
        for (EditorPlayerCallback callback : mCallbacks) {
            callback.onPlayProgressChanged(mTotalTime, progress, mStartTime);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(i), new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35547, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Only user drags seek; setProgress from updateSeekBarProgressText reports fromUser as
        // false, so playback updates do not feed back into seeks. Bar progress 1500 with
        // mStartTime 2000 seeks to 3500.
        if (b) {
            seekLazy(mStartTime + seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 35548, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        // Logging happens before pause() so the log map is built while the drag begins; pausing
        // keeps playback from moving the thumb during the drag.
        MultipleVideoEditorLogUtil.seekLog(getLogBase());
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 35549, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        // Seeks to the release position and then calls play(); if the state was COMPLETED or
        // ERROR, play() restarts at mStartTime instead of continuing from this seek.
        seekLazy(mStartTime + seekBar.getProgress());
        play();
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35534, new Class[0]).isSupported) {
            return;
        }
        // The flag is set even without a core, but then no PAUSED state is reported.
        isForcePause = true;
        if (null == mPlayerCore) {
            return;
        }
        mPlayerCore.pause();
        whenPlayerStatChanged(PlayerState.PAUSED);
    }

    /**
     * Starts the range over when the core has not started yet or the state is COMPLETED or ERROR;
     * otherwise it resumes. It reports PLAYING in both cases.
     */
    public void play() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35531, new Class[0]).isSupported) {
            return;
        }
        isForcePause = false;
        if (null == mPlayerCore) {
            return;
        }
        // 尚未开始播放或已播放完毕时需要重新从起点播放
        boolean needStartPlay = !mPlayerCore.hasCallStartPlay();
        if (mCurrentState == PlayerState.COMPLETED) {
            needStartPlay = true;
        }
        // E.g. after onCompletion set COMPLETED, needStartPlay is true and playback restarts at
        // mStartTime; after a pause, the core has started and the state is PAUSED, so resumePlay
        // continues from the current position.
        if (mCurrentState == PlayerState.ERROR || needStartPlay) {
            startPlayFromTimeInner(mStartTime, mEndTime);
        } else {
            mPlayerCore.resumePlay();
        }
        whenPlayerStatChanged(PlayerState.PLAYING);
    }

    /**
     * Always restarts from mStartTime, whatever the current state, unlike play(), which may
     * resume.
     */
    public void rePlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35532, new Class[0]).isSupported) {
            return;
        }
        isForcePause = false;
        if (null == mPlayerCore) {
            return;
        }
        startPlayFromTimeInner(mStartTime, mEndTime);
        whenPlayerStatChanged(PlayerState.PLAYING);
    }

    /**
     * Forwards to the core; does nothing before setup or after release.
     */
    public void refreshCurrentFrame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35561, new Class[0]).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.refreshCurrentFrame();
        }
    }

    /**
     * IDLE is reported even without a core, so state listeners see a final state.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35538, new Class[0]).isSupported) {
            return;
        }
        isForcePause = true;
        if (null != mPlayerCore) {
            mPlayerCore.release();
        }
        whenPlayerStatChanged(PlayerState.IDLE);
        // 清空状态监听器，执行到这就不需要监听器了
        mOnPlayerStateCallbacks.clear();
        // With the core gone, later core-backed calls do nothing until setVideoPlayerParams
        // creates a new one.
        mPlayerCore = null;
        mTotalTime = 0;
        mStartTime = 0;
    }

    public void removeEditorPlayerCallback(EditorPlayerCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35551, new Class[]{EditorPlayerCallback.class}).isSupported) {
            return;
        }
        // Matches by identity and removes every match in one pass; removing through the iterator
        // avoids a ConcurrentModificationException.
        Iterator<EditorPlayerCallback> iterator = mCallbacks.iterator();
        while (iterator.hasNext()) {
            if (callback == iterator.next()) {
                iterator.remove();
            }
        }
    }

    public void removePlayerStateCallback(OnPlayerStateCallback listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 35552, new Class[]{OnPlayerStateCallback.class}).isSupported) {
            return;
        }
        // Because addOnPlayerStateCallback allows duplicates, this pass removes every copy of the
        // listener.
        Iterator<OnPlayerStateCallback> iterator = mOnPlayerStateCallbacks.iterator();
        while (iterator.hasNext()) {
            if (listener == iterator.next()) {
                iterator.remove();
            }
        }
    }

    /**
     * timeMs is an absolute source time, not a position on the seek bar; add mStartTime to a bar
     * position first.
     */
    public void seek(long timeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMs)}, this, changeQuickRedirect, false, 35535, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        seekInner(timeMs);
    }

    /**
     * Does the same as seek: it goes straight to seekInner with no delay or batching.
     */
    public void seekLazy(final long timeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(timeMs)}, this, changeQuickRedirect, false, 35537, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        seekInner(timeMs);
    }

    /**
     * This and the BGM, filter, paster and volume setters below forward straight to the core. They
     * take effect only after setVideoPlayerParams and are not kept across release.
     */
    public void setBGM(String bgmFilePath) {
        if (PatchProxy.proxy(new Object[]{bgmFilePath}, this, changeQuickRedirect, false, 35556, new Class[]{String.class}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setBGM(bgmFilePath);
        }
    }

    /**
     * bgmStartTime is passed unchanged; its meaning and units follow the core.
     */
    public void setBGMAtVideoTime(long bgmStartTime) {
        if (PatchProxy.proxy(new Object[]{new Long(bgmStartTime)}, this, changeQuickRedirect, false, 35560, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setBGMAtVideoTime(bgmStartTime);
        }
    }

    public void setBGMLoop(boolean isLooping) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLooping ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35557, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setBGMLoop(isLooping);
        }
    }

    /**
     * Start and end are forwarded as one pair, unchanged, to the core.
     */
    public void setBGMStartEndTime(long startTimeMs, long endTimeMs) {
        if (PatchProxy.proxy(new Object[]{new Long(startTimeMs), new Long(endTimeMs)}, this, changeQuickRedirect, false, 35559, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setBGMStartEndTime(startTimeMs, endTimeMs);
        }
    }

    public void setBGMVolume(float bgmVolume) {
        if (PatchProxy.proxy(new Object[]{new Float(bgmVolume)}, this, changeQuickRedirect, false, 35558, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setBGMVolume(bgmVolume);
        }
    }

    public void setFilter(Bitmap filterBitmap) {
        if (PatchProxy.proxy(new Object[]{filterBitmap}, this, changeQuickRedirect, false, 35564, new Class[]{Bitmap.class}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setFilter(filterBitmap);
        }
    }

    /**
     * progress is forwarded unchanged; its range follows the core.
     */
    public void setFilterStrength(float progress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 35567, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setFilterStrength(progress);
        }
    }

    /**
     * Takes effect at the next completion, since only onCompletion reads it.
     */
    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    /**
     * May be null; getLogBase then returns an empty map.
     */
    public void setMultipleVideoEditorTransfer(IDataEventTransfer transfer) {
        mTransfer = transfer;
    }

    /**
     * The list reference is handed to the core as is.
     */
    public void setPasterList(List<Paster> pasters) {
        if (PatchProxy.proxy(new Object[]{pasters}, this, changeQuickRedirect, false, 35568, new Class[]{List.class}).isSupported) {
            return;
        }
        if (null != mPlayerCore) {
            mPlayerCore.setPasterList(pasters);
        }
    }

    /**
     * Public, so outside callers can set the tag that onClick reads; this does not change
     * mCurrentState.
     */
    public void setPlayIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35543, new Class[0]).isSupported) {
            return;
        }
        mStartOrPauseIF.setCode("\uef68");
        mStartOrPauseIF.setTag("playing");
    }

    /**
     * 从指定的起始点播放到指定的结束点，设置完后 seekbar会使用endTimeMs减去startTimeMs并限制为播放范围，毫秒为单位
     *
     * @param startTimeMs
     * @param endTimeMs
     */
    public void setPlayRange(long startTimeMs, long endTimeMs, boolean autoStart) {
        if (PatchProxy.proxy(new Object[]{new Long(startTimeMs), new Long(endTimeMs), new Byte(autoStart ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35530, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Stores the new range before starting, so onCompletion and the seek bar use these bounds
        // from then on.
        mLastSeekPosition = -1;
        mStartTime = startTimeMs;
        mEndTime = endTimeMs;
        // The core always starts playing the new range; with autoStart false, pause() then stops
        // it and reports PAUSED.
        startPlayFromTimeInner(startTimeMs, endTimeMs);
        // E.g. setPlayRange(2000, 8000, false) gives a bar max of 6000 and leaves playback paused
        // at the range start.
        mSeekBar.setMax((int) (mEndTime - mStartTime));
        if (autoStart) {
            whenPlayerStatChanged(PlayerState.PLAYING);
        } else {
            pause();
        }
    }

    public void setSeekBarVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35529, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Toggles the whole bottom layout, so the play/pause icon and the time labels are shown or
        // hidden along with the bar.
        if (visible) {
            mBottomActionLayout.setVisibility(VISIBLE);
        } else {
            mBottomActionLayout.setVisibility(INVISIBLE);
        }
    }

    public void setVideoPlayerParams(List<CTMultipleVideoEditorAssetItem> assetItemList, boolean showSeekBar) {
        if (PatchProxy.proxy(new Object[]{assetItemList, new Byte(showSeekBar ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35526, new Class[]{List.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Only the first item is used, and an empty list throws IndexOutOfBoundsException from
        // get(0).
        CTMultipleVideoEditorAssetItem firstAssetItem = assetItemList.get(0);
        initPlayer();
        EditorPlayerVideoMetaInfo metaInfo = FetchVideoInfoUtil.getVideoMetaInfo(firstAssetItem.getAssetPath());
        // Metadata is written back into the item's inner attributes, so other holders of the item
        // see the measured length.
        firstAssetItem.innerAttribute().videoLength = metaInfo.videoDuration;
        firstAssetItem.innerAttribute().videoMetaInfo = metaInfo;
        mTotalTime = metaInfo.videoDuration;
        mStartTime = 0;
        // The range defaults to the whole video, and clip data with a cut time overrides it: a
        // 10000 ms video cut to 2000 to 8000 gets those bounds.
        mEndTime = mTotalTime;
        if (firstAssetItem.getClipData() != null && firstAssetItem.getClipData().hasCutTime()) {
            mStartTime = firstAssetItem.getClipData().getStartTime();
            mEndTime = firstAssetItem.getClipData().getEndTime();
        }
        mPlayerContainer.setVideoSize(metaInfo.width, metaInfo.height, 0);
        // The core receives the metadata path and duration and draws into the container's render
        // view.
        mPlayerCore.setDataSource(metaInfo.videoPath, metaInfo.videoDuration, mPlayerContainer.getVideoPlayerRenderView());
        if (showSeekBar) {
            setSeekBarVisible(true);
            // The bar max here is the full source duration; setPlayRange replaces it with the
            // range length.
            mSeekBar.setMax((int) mTotalTime);
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mTotalTime));
            mSeekBar.setProgress(0);
            // With mStartTime 0 this sets both labels; with a clip start above 0 the result is
            // negative, so the total label keeps the full duration written above.
            updateSeekBarProgressText(0);
        } else {
            setSeekBarVisible(false);
        }
    }

    public void setVolume(float volume) {
        if (PatchProxy.proxy(new Object[]{new Float(volume)}, this, changeQuickRedirect, false, 35555, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // Forwards to the core; does nothing before setup or after release.
        if (null != mPlayerCore) {
            mPlayerCore.setVolume(volume);
        }
    }

    /**
     * Receives every state passed to whenPlayerStatChanged, on the thread that made that call.
     */
    public interface OnPlayerStateCallback {
        void onPlayerStateChange(PlayerState state);
    }
}
