/*
 * Plays a list of video clips as one continuous timeline inside a frame layout with a seek bar,
 * time labels and a play/pause icon. setVideoPlayerParams builds the per-clip metadata list, sums
 * the total length and loads the first clip. seek maps a timeline position to a clip index plus an
 * offset inside that clip, and getCurrentTime maps it back. Player events advance to the next clip
 * on completion, apply pending or start-point seeks once ready, and update the state. A
 * self-rescheduling handler polls the position to refresh the seek bar and enforce the start/end
 * range. Most methods first ask PatchProxy and return early when it reports the call handled.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑器播放组件
 */
public class EditorPlayerView extends FrameLayout implements EditorPlayerCore.PlayerEventListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Delay in milliseconds between polls of timeHandler, passed to sendMessageDelayed on each
     * round.
     */
    private static final long TIME_INTERVAL = 15;

    /**
     * 播放状态枚举
     */
    public enum State {
        /**
         * Only PLAYING shows the play icon; every other state shows the pause icon. play() reloads
         * from the first clip when the state is COMPLETED or ERROR.
         */
        IDLE, PLAYING, PAUSED, COMPLETED, ERROR;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Notified from whenPlayerStatChanged on every state assignment, including repeats of the same
     * state.
     */
    public interface OnPlayerStateCallback {
        void onPlayerStateChange(State state);
    }


    protected FrameLayout mPlayerContainer;
    private TextView mCurrentTimeTv, mTotalTimeTv;
    private AppCompatSeekBar mSeekBar;
    private ViewGroup mBottomActionLayout;
    // 播放按钮
    private IconFontView mStartOrPauseIF;

    /**
     * Created in addRenderView and bound to the player core the first time initPlayer creates that
     * core.
     */
    private IEditorPlayerRender mTextureView;
    private EditorPlayerCore mPlayerCore;
    private boolean mIsLooping;
    /**
     * Sum of videoLength over all asset items; used as the seek bar maximum, the upper clamp in
     * seek and the progress shown at the end of the timeline.
     */
    private long mTotalTime = 0;
    /**
     * Timeline position where playback should begin; taken from the first item's clip data, or set
     * through setPlayRange.
     */
    private long mStartTime;
    /**
     * Pending target from lazySeek; 0 means nothing is pending, so a lazy seek to 0 is never
     * replayed by onBufferReady.
     */
    private long mCurrentLazyPosition;
    /**
     * Timeline end enforced by the polling handler; reset to mTotalTime whenever new assets are
     * set.
     */
    private long mEndTime;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Receivers of progress updates; addEditorPlayerCallback keeps out nulls and entries already
     * contained.
     */
    private List<EditorPlayerCallback> mCallbacks = new ArrayList<>();
    private State mCurrentState = State.IDLE;
    // 维护播放所需视频的元数据信息
    private List<EditorPlayerVideoMetaInfo> mVideoMetaInfos;
    // 当前播放的视频下标
    private int mCurrVideoIndex;

    // 播放状态回调
    private OnPlayerStateCallback mOnPlayerStateCallback;

    /**
     * Lazily creates the core, clears its previous source, loads the path with an empty header map
     * and prepares it asynchronously; readiness arrives later through onPrepared and
     * onBufferReady.
     */
    private void updateDataSource(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 35440, new Class[]{String.class}).isSupported) {
            return;
        }
        initPlayer();
        mPlayerCore.reset();
        mPlayerCore.setDataSource(path, new HashMap<>());
        mPlayerCore.prepareAsync();
    }

    // 根据下标选择当前播放的视频
    private boolean updateDataSourceByIndex(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 35439, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Returns false without touching the player once index passes the end; onCompletion and
        // setLooping use this false to detect that the last clip has finished.
        if (mVideoMetaInfos == null || mVideoMetaInfos.size() <= index) {
            return false;
        }
        this.mCurrVideoIndex = index;
        updateDataSource(mVideoMetaInfos.get(index).videoPath);
        return true;
    }

    public EditorPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public EditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so the view hierarchy is built exactly once per
     * instance.
     */
    public EditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void addRenderView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35442, new Class[0]).isSupported) {
            return;
        }
        // Drops any previous render view from the container and releases it before its replacement
        // is made.
        if (mTextureView != null) {
            mPlayerContainer.removeView((View) mTextureView);
            mTextureView.release();
        }
        mTextureView = new EditorPlayerTextureView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the render surface below any other child of the container.
        mPlayerContainer.addView((View) mTextureView, 0, lp);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35441, new Class[0]).isSupported) {
            return;
        }
        // Only the first call builds the core; the render view must already exist, which initView
        // guarantees by calling addRenderView during construction.
        if (mPlayerCore == null) {
            mPlayerCore = new EditorPlayerCore(getContext());
            mPlayerCore.setPlayerEventListener(this);
            mTextureView.attachToPlayer(mPlayerCore);
        }
    }

    /**
     * Used by play() after completion or error; assumes the core already exists, then reloads the
     * first clip.
     */
    private void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35444, new Class[0]).isSupported) {
            return;
        }
        mPlayerCore.reset();
        updateDataSourceByIndex(0);
    }

    private void setPauseIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35457, new Class[0]).isSupported) {
            return;
        }
        mStartOrPauseIF.setCode("\uef63");
        // A null tag marks the not-playing icon; onClick reads the tag to decide whether to pause
        // or play.
        mStartOrPauseIF.setTag(null);
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35436, new Class[0]).isSupported) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.video_player_container_bgview_custid);
        imageView.setImageResource(R.drawable.common_video_player_black_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Black background image goes in at index 0 so it sits behind the player container and the
        // inflated controls added after it.
        addView(imageView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //播放器容器layout
        mPlayerContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mPlayerContainer, lp);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.common_multiple_video_editor_player_view, null);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Controls layout is added last, so it draws above the video surface.
        addView(view, lp2);
        mCurrentTimeTv = findViewById(R.id.video_editor_content_player_curr_time_tv);
        mTotalTimeTv = findViewById(R.id.video_editor_content_player_total_time_tv);
        mSeekBar = findViewById(R.id.video_editor_content_player_seekBar);
        mBottomActionLayout = findViewById(R.id.video_editor_content_player_bot_action_view);
        mStartOrPauseIF = findViewById(R.id.video_editor_content_player_bottom_start_or_pause_if);
        mSeekBar.setOnSeekBarChangeListener(this);
        mStartOrPauseIF.setOnClickListener(this);

        // The render view is created here rather than in initPlayer, so it exists before any data
        // source is set.
        addRenderView();
        setPauseIcon();
    }

    /**
     * 添加回调
     */
    public void addEditorPlayerCallback(EditorPlayerCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35467, new Class[]{EditorPlayerCallback.class}).isSupported) {
            return;
        }
        // Null callbacks are ignored rather than stored.
        if (callback == null) {
            return;
        }
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public Bitmap getBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35448, new Class[0]);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // Returns null when no render view exists; otherwise the render view produces the frame.
        return mTextureView != null ? mTextureView.doScreenShot() : null;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35453, new Class[0]);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        if (mPlayerCore == null) {
            return 0;
        }
        // This position is relative to the clip currently loaded, not to the whole timeline.
        long curTime = mPlayerCore.getCurrentPosition();
        // 在非当前播放视频之前的视频的总时长
        long predurationTotal = 0;
        // Adds the durations of every clip before mCurrVideoIndex. Example: durations 4000 and
        // 6000, index 1, core at 1500 gives 4000 + 1500 = 5500.
        for (int i = 0; i < mVideoMetaInfos.size(); i++) {
            if (mCurrVideoIndex > i) {
                predurationTotal += mVideoMetaInfos.get(i).videoDuration;
            }
        }
        curTime = curTime + predurationTotal;
        return curTime;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    /**
     * 懒加载，只记录播放位置，等到播放时进行跳转
     */
    public void lazySeek(long position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 35449, new Class[]{long.class}).isSupported) {
            return;
        }
        // Without a core the position is not even recorded, so the request is lost.
        if (mPlayerCore == null) {
            return;
        }
        mCurrentLazyPosition = position;
        // 若不在播放准备就绪期间 或者 当前时间就是lazy时间 则不调用播放器
        if (mPlayerCore.getPlaybackState() != 3 || getCurrentTime() == mCurrentLazyPosition) {
            return;
        }
        this.seek(position);
        // Cleared after a direct seek so onBufferReady does not repeat it.
        mCurrentLazyPosition = 0;
    }

    @Override
    public void onBufferReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35461, new Class[0]).isSupported) {
            return;
        }
        // 处理之前记录的懒加载跳转位置
        if (mCurrentLazyPosition > 0) {
            // Skips the seek when the player already sits at the recorded position.
            if (getCurrentTime() != mCurrentLazyPosition) {
                seek(mCurrentLazyPosition);
            }
            mCurrentLazyPosition = 0;
        }
        // PLAYING is reported only if the core was asked to play when ready, so a buffered but
        // paused player keeps its state.
        if (mPlayerCore != null && mPlayerCore.getPlayWhenReady()) {
            whenPlayerStatChanged(State.PLAYING);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35456, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v == mStartOrPauseIF) {
            // The toggle follows the icon tag set by setPlayIcon and setPauseIcon rather than
            // mCurrentState.
            if ("playing".equals(mStartOrPauseIF.getTag())) {
                pause();
                setPauseIcon();
            } else {
                play();
                setPlayIcon();
            }
        }
    }

    @Override
    public void onCompletion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35463, new Class[0]).isSupported) {
            return;
        }
        // The current clip has ended; if a next clip exists it is loaded and playback continues,
        // otherwise the whole timeline is finished.
        if (updateDataSourceByIndex(mCurrVideoIndex + 1)) {
            play();
        } else {
            // Pins the progress display at the full length before looping back or reporting
            // completion.
            updateSeekBarProgressText(mTotalTime);
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35475, new Class[0]).isSupported) {
                        return;
                    }
                    if (mIsLooping) {
                        // Looping restarts from the first clip instead of rewinding the last one.
                        updateDataSourceByIndex(0);
                        play();
                    } else {
                        whenPlayerStatChanged(State.COMPLETED);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35462, new Class[0]).isSupported) {
            return;
        }
        whenPlayerStatChanged(State.ERROR);
    }

    @Override
    public void onPrepared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35459, new Class[0]).isSupported) {
            return;
        }
        // 播放器准备就绪后 若当前位置早于播放起始点则跳到起始点
        if (getCurrentTime() < mStartTime) {
            // getCurrentTime includes earlier clip durations, so this compares the timeline
            // position, not the in-clip position, against mStartTime.
            seek(mStartTime);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, progress, fromUser}, this, changeQuickRedirect, false, 35464, new Class[]{SeekBar.class, int.class, boolean.class}).isSupported) {
            return;
        }
        // Only user drags trigger a seek; the programmatic setProgress calls made while polling
        // arrive with fromUser false and do not loop back into seek.
        if (fromUser) {
            seek(progress);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onStateBuffering() {

    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35446, new Class[0]).isSupported) {
            return;
        }
        if (mTextureView != null) {
            // Refreshes the render layer first, then re-seeks to the current timeline position so
            // the same frame is shown again.
            mTextureView.updateTextureViewLayer();
        }
        seek(getCurrentTime());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 35465, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        // Playback stops while the user drags so the seeks from onProgressChanged are not fought
        // by advancing playback.
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 35466, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        // Playback always resumes when the drag ends, even if it was paused before the drag
        // started.
        play();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees) {
        if (PatchProxy.proxy(new Object[]{width, height, unappliedRotationDegrees}, this, changeQuickRedirect, false, 35460, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mTextureView.setVideoSize(width, height, unappliedRotationDegrees);
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35445, new Class[0]).isSupported) {
            return;
        }
        if (mPlayerCore != null) {
            mPlayerCore.setPlayWhenReady(false);
        }
        // The PAUSED state and pause icon are applied even when no core exists.
        whenPlayerStatChanged(State.PAUSED);
    }

    public void play() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35443, new Class[0]).isSupported) {
            return;
        }
        // After completion or error the timeline is restarted from the first clip before resuming.
        if (mCurrentState == State.COMPLETED || mCurrentState == State.ERROR) {
            reset();
        }
        if (mPlayerCore != null) {
            mPlayerCore.setPlayWhenReady(true);
        }
        // PLAYING is reported immediately, before the core has buffered; onBufferReady reports it
        // again when ready.
        whenPlayerStatChanged(State.PLAYING);
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35451, new Class[0]).isSupported) {
            return;
        }
        // Releases the render view and core and stops polling; clip metadata, range times and
        // registered callbacks are kept.
        if (mTextureView != null) {
            mTextureView.release();
        }
        if (mPlayerCore != null) {
            mPlayerCore.release();
        }
        stopTimeTask();
        mPlayerCore = null;
        mTotalTime = 0;
        mCurrVideoIndex = 0;
    }

    /**
     * 移除回调
     */
    public void removeEditorPlayerCallback(EditorPlayerCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 35468, new Class[]{EditorPlayerCallback.class}).isSupported) {
            return;
        }
        // Compares by identity and removes every matching entry, unlike the equals-based check in
        // addEditorPlayerCallback.
        Iterator<EditorPlayerCallback> iterator = mCallbacks.iterator();
        while (iterator.hasNext()) {
            EditorPlayerCallback next = iterator.next();
            if (callback == next) {
                iterator.remove();
            }
        }
    }

    /**
     * 播放器跳转到指定位置
     */
    public void seek(long position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 35450, new Class[]{long.class}).isSupported) {
            return;
        }
        // Negative targets are clamped to the timeline start before anything else.
        if (position < 0) {
            position = 0;
        }
        LogUtil.d("EditorPlayerViewseek" + position);

        if (mPlayerCore == null) {
            return;
        }
        long preDuration = 0L, totalTemp = 0L;
        // Remembers whether the core was playing so that a clip switch keeps the same play or
        // pause intent.
        boolean isPlayWhenReady = mPlayerCore.getPlayWhenReady();

        // Targets past the end are clamped to mTotalTime.
        if (position >= mTotalTime) {
            position = mTotalTime;
        }
        // Finds the first clip whose running end reaches the target. Example: durations 4000 and
        // 6000, target 5000: clip 0 ends at 4000, below 5000, so preDuration becomes 4000; clip 1
        // ends at 10000, so it is loaded if needed and the core seeks to 1000. A target of exactly
        // 4000 stays in clip 0 at offset 4000. If the summed durations never reach the target, no
        // seek is issued.
        for (int i = 0; i < mVideoMetaInfos.size(); i++) {
            totalTemp += mVideoMetaInfos.get(i).videoDuration;
            if (totalTemp < position) {
                preDuration = totalTemp;
                continue;
            }
            if (i != mCurrVideoIndex) {
                updateDataSourceByIndex(i);
                mPlayerCore.setPlayWhenReady(isPlayWhenReady);
            }
            mPlayerCore.seekTo(position - preDuration);
            break;
        }
    }

    /**
     * 设置循环播放
     */
    public void setLooping(boolean isLooping) {
        if (PatchProxy.proxy(new Object[]{isLooping}, this, changeQuickRedirect, false, 35447, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Turning looping off only clears the flag; the player is left where it is.
        mIsLooping = isLooping;
        if (isLooping) {
            // 播放器已播放结束时切到下一个视频
            if (mPlayerCore != null && mPlayerCore.getPlaybackState() == 4) {
                // When the ended clip has a successor, that clip is loaded; otherwise the timeline
                // returns to the first clip and pauses.
                if (!updateDataSourceByIndex(mCurrVideoIndex + 1)) {
                    // 走到这一步说明此时播放器播放到最后一个视频的最后 恢复起始播放位置 并且暂停
                    updateDataSourceByIndex(0);
                    pause();
                }
            }
        }
    }

    /**
     * 设置播放器状态回调
     */
    public void setOnPlayerStateCallback(OnPlayerStateCallback onPlayerStateCallback) {
        mOnPlayerStateCallback = onPlayerStateCallback;
    }

    /**
     * 设置播放状态
     */
    public void setPlayIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35458, new Class[0]).isSupported) {
            return;
        }
        mStartOrPauseIF.setCode("\uef68");
        // This tag is what onClick checks to choose pause on the next tap.
        mStartOrPauseIF.setTag("playing");
    }

    /**
     * 播放起始点/播放终点
     */
    public void setPlayRange(long startTime, long endTime) {
        // Only stores the range; the polling handler enforces it and updateSeekBarProgressText
        // uses it for the labels.
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    /**
     * 设置时间轴显示
     */
    public void setSeekBarVisible(boolean visiable) {
        if (PatchProxy.proxy(new Object[]{visiable}, this, changeQuickRedirect, false, 35438, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (visiable) {
            mBottomActionLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the control area's layout space, so the video area does not resize
            // when the bar is hidden.
            mBottomActionLayout.setVisibility(INVISIBLE);
        }
    }

    private void startTimeTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35454, new Class[0]).isSupported) {
            return;
        }
        // Posts a single delayed message; handleMessage posts the next one, so polling continues
        // until stopTimeTask removes all pending messages.
        Message msg = Message.obtain();
        timeHandler.sendMessageDelayed(msg, TIME_INTERVAL);
    }

    private void stopTimeTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35455, new Class[0]).isSupported) {
            return;
        }
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新seekbar的进度
     */
    private void updateSeekBarProgressText(long curTime) {
        if (PatchProxy.proxy(new Object[]{curTime}, this, changeQuickRedirect, false, 35452, new Class[]{long.class}).isSupported) {
            return;
        }
        // Callbacks receive the total, the current timeline position and the start point, in that
        // order.
        for (EditorPlayerCallback callback : mCallbacks) {
            callback.onPlayProgressChanged(mTotalTime, curTime, mStartTime);
        }
        // 进度条
        mSeekBar.setProgress((int) curTime);
        // 开始时间
        mCurrentTimeTv.setText(MultipleVideoEditorUtil.formatTime(curTime - mStartTime));
        // 终止时间 (传单独的时长部分)
        mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mEndTime - mStartTime));
    }

    /**
     * 更改当前播放的回调
     */
    private void whenPlayerStatChanged(State state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 35469, new Class[]{State.class}).isSupported) {
            return;
        }
        // State is stored and the callback fires even when the state does not change.
        mCurrentState = state;
        if (state == State.PLAYING) {
            setPlayIcon();
        } else {
            setPauseIcon();
        }
        if (mOnPlayerStateCallback != null) {
            mOnPlayerStateCallback.onPlayerStateChange(mCurrentState);
        }
    }

    /**
     * 定时轮询时间,监听播放器时间,更新进度条
     */
    @SuppressLint("HandlerLeak")
    Handler timeHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {

            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 35474, new Class[]{Message.class}).isSupported) {
                return;
            }
            // Range checks run only while a core exists, but the next poll is scheduled either
            // way.
            super.handleMessage(msg);
            if (mPlayerCore != null) {
                long currentTime = getCurrentTime();
                // 当前时间比起点早超过300时 跳回起点
                if (mStartTime > 0 && currentTime + 300 < mStartTime && mStartTime < mTotalTime) {
                    seek(mStartTime);
                }
                // The end check needs an end after the start; once COMPLETED is set, the guard
                // below keeps later polls from pausing and reporting again.
                if (mEndTime > 0 && mEndTime > mStartTime && currentTime >= mEndTime) {
                    if (mIsLooping) {
                        // Looping within a range jumps back to the range start instead of
                        // continuing to the next clip.
                        seek(mStartTime);
                    } else if (mCurrentState != State.COMPLETED) {
                        pause();
                        whenPlayerStatChanged(State.COMPLETED);
                    }
                }
                updateSeekBarProgressText(currentTime);
            }
            // Rescheduling here keeps polling alive until stopTimeTask runs.
            startTimeTask();
        }
    };

    /**
     * 设置视频播放器的信息
     */
    public void setVideoPlayerParams(List<CTMultipleVideoEditorAssetItem> videoEditorAssetItems, boolean showSeekBar) {

        if (PatchProxy.proxy(new Object[]{videoEditorAssetItems, showSeekBar}, this, changeQuickRedirect, false, 35437, new Class[]{List.class, boolean.class}).isSupported) {
            return;
        }
        // Totals and start are reset so that a repeated call rebuilds the timeline from scratch.
        mTotalTime = 0;
        mStartTime = 0;
        // 可切割的视频资源的维护
        mVideoMetaInfos = new ArrayList<>();
        if (videoEditorAssetItems != null && videoEditorAssetItems.size() > 0) {
            for (int i = 0; i < videoEditorAssetItems.size(); i++) {
                CTMultipleVideoEditorAssetItem assetItem = videoEditorAssetItems.get(i);
                CTMultipleVideoEditorClipDataModel clipData = assetItem.getClipData();
                // Only the first item's clip data sets the start point; later items' clip data is
                // not read.
                if (i == 0) {
                    if (clipData != null) {
                        mStartTime = clipData.getStartTime();
                    }
                }
                // Every item adds its videoLength to the total, but only items with metadata are
                // added to mVideoMetaInfos, so metadata indices can differ from item indices.
                mTotalTime += assetItem.innerAttribute().videoLength;
                if (assetItem.innerAttribute().videoMetaInfo != null) {
                    mVideoMetaInfos.add(assetItem.innerAttribute().videoMetaInfo);
                    // Each item with metadata overwrites the size, so the last one determines the
                    // size applied to the render view.
                    mVideoWidth = assetItem.innerAttribute().videoMetaInfo.width;
                    mVideoHeight = assetItem.innerAttribute().videoMetaInfo.height;
                }
            }
        }
        // Any range set earlier through setPlayRange is replaced by the full length here.
        mEndTime = mTotalTime;
        // Loads the first clip; playback still waits for play().
        updateDataSourceByIndex(0);

        if (showSeekBar) {
            this.setSeekBarVisible(true);
            // Seek bar units match the timeline units used by seek and getCurrentTime.
            mSeekBar.setMax((int) mTotalTime);
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mTotalTime));
            mSeekBar.setProgress(0);
            updateSeekBarProgressText(0);
            // Polling, and with it start/end enforcement and progress callbacks, starts only when
            // the seek bar is shown.
            startTimeTask();
        } else {
            this.setSeekBarVisible(false);
        }

        if (mTextureView != null) {
            // Applies the stored size with zero rotation until onVideoSizeChanged reports the real
            // values.
            mTextureView.setVideoSize(mVideoWidth, mVideoHeight, 0);
        }
    }
}
