/*
 * Lets the user pick a time range of a local video for cutting. A VideoView plays the clip, a
 * strip of frame thumbnails sits between two draggable range thumbs, and a SeekBar laid out
 * between the thumbs shows playback inside the chosen range. onCreateView reads the
 * VideoEditConfig and then runs initView, initData, setListener and initVideo in that order, but
 * the pixel-to-time mapping (pixelRangeMax, mDuration) is only set once the player reports
 * prepared. Thumb drags and list scrolls all go through onSeekThumbs, while a Handler polls
 * playback every 50 ms and loops it back to the range start. The confirm button checks the range
 * length against the configured limits and records the confirmed range, which the host activity
 * reads through getLastConfimPositions; the mute flag lives in that activity.
 */
package ctrip.base.ui.videoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.videoeditor.CTVideoEditorActivity;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.interfaces.OnRangeSeekBarListener;
import ctrip.base.ui.videoeditor.interfaces.ShootVideoCallback;
import ctrip.base.ui.videoeditor.model.VideoThumbModel;
import ctrip.base.ui.videoeditor.utils.VideoCutUtils;
import ctrip.base.ui.videoeditor.utils.VideoEditUiThreadExecutor;
import ctrip.base.ui.videoeditor.view.ShootRangeSeekBarView;
import ctrip.base.ui.videoeditor.view.VideoEditorBottomMenuView;
import ctrip.base.ui.videoeditor.view.VideoEditorTopMenuView;
import ctrip.base.ui.videoeditor.view.VideoFrameHorizontalListView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.text.TextResolver;
import app.text.TextResources;

/**
 * 选择视频片段页面
 */
public class VideoRangeCutFragment extends CtripBaseFragment implements View.OnClickListener {

    /**
     * These three bounds are applied in getVideoTimeLimit; the 300000 ms cap also decides how many
     * milliseconds the visible frame strip spans.
     */
    private static final int VIDEO_EDIT_TIME_MAX_LIMIT = 300000;//视频剪切最长时长，ms
    private static final int VIDEO_EDIT_TIME_MIN_DEFAULT = 5000;//默认最短时长，ms
    private static final int VIDEO_EDIT_TIME_MIN_LIMIT = 1000;//最短时长下限，ms

    /**
     * 左边距 和 seekBar长的一般 宽
     */
    public final static int MARGIN_SAPCE = DeviceUtil.getPixelFromDip(20);

    private VideoEditorTopMenuView mTopMenuView;
    private VideoEditorBottomMenuView mBottomMenuView;
    private VideoThumbAdapter videoThumbAdapter;
    private String mVideoPath;//本地视频路径
    private VideoEditConfig videoEditConfig;//视频编辑参数
    private ShootRangeSeekBarView mShootRangeView;//range seek bar
    private SeekBar mSeekBarView;//控制时间轴滚动
    private VideoFrameHorizontalListView mListView;//帧界面
    private VideoView mVideoView;//视频视图
    private IconFontView mVolumeIF;//音量开关
    private MediaPlayer mMediaPlayer;//视频播放器

    private int mVideoTimeMin;//视频长度最短限制
    private int mVideoTimeMax;//视频长度最大限制
    private int mStartPosition = 0;//视频起始时间
    private int mEndPosition = 0;//视频结束时间
    private float leftThumbValue;//视频Thumb开始位置
    private float rightThumbValue;//视频Thumb结束位置

    /**
     * Snapshot written at init and on each successful confirm; getLastConfimPositions and
     * resetPositionOnReShow read it back.
     */
    private int mLastConfimStartPosition = 0;//上一次确定剪切视频起始时间
    private int mLastConfimEndPosition = 0;//上一次确定剪切视频结束时间
    private Float mLastConfimLeftThumbValue = null;//上一次确定剪切视频Thumb开始位置
    private Float mLastConfimRightThumbValue = null;//上一次确定剪切视频Thumb结束位置
    private List<VideoThumbModel> mLastConfimThumbs;//上一次确定剪切视频时的关键帧图

    /**
     * Pixel length of the whole video in the frame strip: equals useAbleWidth when the video is at
     * most 300 s, and grows in proportion beyond that so the visible width always covers at most
     * 300 s.
     */
    public float pixelRangeMax;//入points像素范围的最大像素数（最大seekbar像素数）
    private int useAbleWidth;//列表实际可显示宽度
    private int listShowMargin;//seekbar左边距
    private int currentPixMax;// seekbar长度
    private int screen_width = DeviceUtil.getScreenWidth(); // 屏幕的宽度

    private int mDuration;//视频总时长，ms
    private int mMaxDuration;//最长时长

    private int thumbWidth;//thumb宽度

    /**
     * Horizontal scroll of the frame list in pixels, kept at 0 or above; added to thumb x values
     * so they map to content positions rather than screen positions.
     */
    private int mScrolledOffset;//偏移量
    private boolean isActivityPause;//页面切换
    /**
     * Guards one-time layout in onPrepared and stops pauseVideo from touching the player before it
     * is ready.
     */
    private boolean hasPrepared;//视频是否加载完成
    /**
     * Set only by a successful preClickConfirmBtn; until then getLastConfimPositions returns null.
     */
    private boolean hasConfimCut;//是否确定过剪切

    @Override
    public Map<String, Object> generatePageInfo() {
        // Page info for logging is the host activity's shared log map, or an empty map when hosted
        // elsewhere.
        return getLogBaseMap();
    }

    @Override
    public String getPageCode() {
        return "widget_video_edit";
    }

    /**
     * 返回公共日志参数
     *
     * @return
     */
    public Map<String, Object> getLogBaseMap() {
        // Only CTVideoEditorActivity supplies log parameters; any other host yields a new empty
        // map.
        if (this.getActivity() instanceof CTVideoEditorActivity) {
            return ((CTVideoEditorActivity) this.getActivity()).getLogBaseMap();
        } else {
            return new HashMap<>();
        }
    }

    /**
     * 获取剪切范围
     *
     * @return
     */
    public int[] getLastConfimPositions() {
        // Returns {start, end} in ms of the last confirmed cut, or null if the user never
        // confirmed; an end of 0 or less is replaced by the full duration before returning.
        if (hasConfimCut) {
            if (mLastConfimEndPosition <= 0) {
                mLastConfimEndPosition = mDuration;
            }
            return new int[]{mLastConfimStartPosition, mLastConfimEndPosition};
        }
        return null;
    }


    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_videoeditor_cut_fragment, null);
        Bundle arg = getArguments();
        // Without arguments videoEditConfig stays null and mVideoPath stays empty, so the check
        // below finishes the activity before any init runs.
        if (arg != null) {
            videoEditConfig = (VideoEditConfig) arg.getSerializable("video_edit_config_key");
            mVideoPath = videoEditConfig.getVideoPath();
        }
        // With no video path nothing can be played, so the host activity is closed and the bare
        // inflated view is returned.
        if (StringUtil.isEmpty(mVideoPath)) {
            getActivity().finish();
            return view;
        }
        // Order matters: views must exist before initData toggles menus, and listeners are
        // attached before initVideo starts playback so prepared callbacks find everything wired.
        initView(view);
        initData();
        setListener();
        initVideo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping pending SHOW_PROGRESS messages stops the polling loop from reading a VideoView
        // that is being torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            // stopPlayback is wrapped so a failure while releasing the player does not break view
            // destruction.
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses and drops polling; showing again replays from mStartPosition, and
        // restartVideo itself does nothing while the activity is paused.
        if (hidden) {
            pauseVideo();
        } else {
            restartVideo();
        }
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        mSeekBarView = (SeekBar) view.findViewById(R.id.video_cut_seekbar_view);
        // The SeekBar is display-only: it shows playback progress and is never dragged by the
        // user.
        mSeekBarView.setEnabled(false);
        mShootRangeView = (ShootRangeSeekBarView) view.findViewById(R.id.video_cut_shootrange_view);
        mListView = (VideoFrameHorizontalListView) view.findViewById(R.id.video_cut_thumb_listview);
        mVideoView = (VideoView) view.findViewById(R.id.video_cut_video_view);
        mVolumeIF = (IconFontView) view.findViewById(R.id.video_cut_volume_btn);
        mTopMenuView = (VideoEditorTopMenuView) view.findViewById(R.id.video_cut_top_menu_view);
        mBottomMenuView = (VideoEditorBottomMenuView) view.findViewById(R.id.video_cut_bottom_menu_view);
        videoThumbAdapter = new VideoThumbAdapter(getContext());
        mListView.setAdapter(videoThumbAdapter);
        // The left thumb drawable's width sets the list margin and the SeekBar thumb offset, so
        // the frame strip lines up with the inner edges of the range thumbs.
        thumbWidth = BitmapFactory.decodeResource(getResources(), R.drawable.common_video_cut_btn_left).getWidth();// 获取左thumb图片的宽度
        listShowMargin = thumbWidth + MARGIN_SAPCE;
        mSeekBarView.setThumbOffset(thumbWidth / 2);// 设置进度条中的 thumb的Offset
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        param.leftMargin = listShowMargin;
        param.rightMargin = listShowMargin;
        // Equal left and right margins leave useAbleWidth = screen width - 2 * listShowMargin for
        // frames.
        mListView.setLayoutParams(param);
        mListView.setEnabled(false);
        // The range thumbs and progress bar stay hidden until onPrepared has the duration needed
        // to place them.
        mShootRangeView.setVisibility(View.INVISIBLE);
        mSeekBarView.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // EDIT mode uses the top menu (back/complete); any other type uses the bottom menu
        // (cancel/confirm).
        if (videoEditConfig.getEditType() == VideoEditConfig.EditType.EDIT) {
            mTopMenuView.setVisibility(View.VISIBLE);
            mBottomMenuView.setVisibility(View.GONE);
        } else {
            mTopMenuView.setVisibility(View.GONE);
            mBottomMenuView.setVisibility(View.VISIBLE);
        }
        // Stored in ms; preClickConfirmBtn checks the cut length against these two values.
        int[] timeLimit = getVideoTimeLimit(videoEditConfig);
        mVideoTimeMin = timeLimit[0];
        mVideoTimeMax = timeLimit[1];
    }

    /**
     * Converts the config's second-based limits to ms and clamps them. Example: min 0 s, max 60 s
     * gives {5000, 60000}; min 3 s, max 2 s gives min 3000 and, since 2000 < 3000, max 300000. A
     * null config returns null.
     */
    public static int[] getVideoTimeLimit(VideoEditConfig config) {
        if (config == null) {
            return null;
        }
        int minTime = config.getEditTimeMinLenth() * 1000;
        int maxTime = config.getEditTimeMaxLenth() * 1000;
        // A configured minimum below 1000 ms, including 0, falls back to 5000 rather than to 1000.
        int defaultMin = minTime >= VIDEO_EDIT_TIME_MIN_LIMIT ? minTime : VIDEO_EDIT_TIME_MIN_DEFAULT;
        // A maximum shorter than the minimum or longer than 300000 ms is replaced by 300000.
        int limitMax = maxTime < defaultMin || maxTime > VIDEO_EDIT_TIME_MAX_LIMIT ? VIDEO_EDIT_TIME_MAX_LIMIT : maxTime;
        return new int[]{defaultMin, limitMax};
    }

    /**
     * 初始化设置SeekBar位置
     */
    private void initSeekBarPosition() {
        mShootRangeView.setVisibility(View.VISIBLE);
        mSeekBarView.setVisibility(View.VISIBLE);
        mDuration = mVideoView.getDuration();

        screen_width = DeviceUtil.getScreenWidth();
        this.useAbleWidth = screen_width - listShowMargin * 2;
        // 视频定位到起始时间
        seekTo(mStartPosition);
        // The visible strip never spans more than 300000 ms, even for longer videos.
        mMaxDuration = Math.min(mDuration, VIDEO_EDIT_TIME_MAX_LIMIT);

        // The long cast keeps width * duration from overflowing int. Example: useAbleWidth 1000 px
        // and a 600000 ms video give mMaxDuration 300000 and pixelRangeMax 2000, so the strip is
        // twice the visible width.
        pixelRangeMax = (long) useAbleWidth * mDuration / mMaxDuration;

        mShootRangeView.initThumbForRangeSeekBar(mDuration, pixelRangeMax, mMaxDuration / 1000);
        // The initial selection covers the whole video, or its first 300000 ms if longer.
        mEndPosition = mDuration >= mMaxDuration ? mMaxDuration : mDuration;// 设置结束点最大值
        // 设置进度条参数
        setUpProgressBarMarginsAndWidth(listShowMargin, screen_width - (int) TimeToPix(mEndPosition) - listShowMargin);
        // 设置按钮初始位置
        mShootRangeView.setThumbValue(0, MARGIN_SAPCE);
        mShootRangeView.setThumbValue(1, TimeToPix(mEndPosition) + listShowMargin);
        // 对进度条上进行标注
        setProgressBarMax();
        setSeekBarPosition(mStartPosition);

        // SeeBar最大值，对标注进行赋值
        mShootRangeView.initMaxWidth();
        mShootRangeView.setStartEndTime(mStartPosition, mEndPosition);

        // Stored thumb positions let the scroll listener recompute times after the list moves.
        leftThumbValue = MARGIN_SAPCE;
        rightThumbValue = TimeToPix((mDuration <= mMaxDuration ? mDuration : mMaxDuration)) + listShowMargin;
        // 记录已设置初始化值
        mLastConfimStartPosition = mStartPosition;
        mLastConfimEndPosition = mEndPosition;
    }

    /**
     * 初始化视频文件
     */
    private void initVideo() {
        // Reset so the next onPrepared runs the one-time layout for this URI.
        hasPrepared = false;
        mVideoView.setVideoURI(Uri.parse(mVideoPath));
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The MediaPlayer can differ between prepare callbacks, so the mute state is
                // re-applied every time.
                mMediaPlayer = mp;
                changeVolume(getCurrentMute());
                // Later prepare callbacks reuse the existing layout and thumbnails instead of
                // rebuilding them.
                if (!hasPrepared) {
                    initSeekBarPosition();
                    refreshVideoThumb(Uri.parse(mVideoPath));
                    // Playback starts in initVideo regardless of visibility, so it is paused here
                    // if the page is hidden or the activity is paused.
                    if (!isPageShowing()) {
                        mVideoView.pause();
                    }
                }
                hasPrepared = true;
            }
        });
        mVideoView.start();
    }

    /**
     * 判断当前页面是否可见
     *
     * @return
     */
    private boolean isPageShowing() {
        return !isActivityPause && !isHidden();
    }


    /**
     * 设置事件监听
     */
    private void setListener() {
        mVideoView.setOnClickListener(this);
        mVolumeIF.setOnClickListener(this);
        mTopMenuView.setTopMenuClickListener(new VideoEditorTopMenuView.OnTopMenuBtnClickListener() {

            @Override
            public void onTopBackBtnClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onTopCompleteBtnClick() {
                // Assumes the host is CTVideoEditorActivity; it builds the result and returns it
                // to the caller.
                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).completeVideoAndCallBack();
                }
            }
        });

        mBottomMenuView.setBottomMenuClickListener(new VideoEditorBottomMenuView.OnBottomMenuBtnClickListener() {

            @Override
            public void onBottomCancleBtnClick() {
                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).showVideoPreviewFragment();
                }
            }

            @Override
            public void onBottomConfirmBtnClick() {
                // The preview fragment is shown only when the range passes length validation and
                // has been saved.
                if (preClickConfirmBtn()) {
                    if (getActivity() != null) {
                        ((CTVideoEditorActivity) getActivity()).showVideoPreviewFragment();
                    }
                }
            }
        });

        mShootRangeView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {

            @Override
            public void onCreate(ShootRangeSeekBarView scrollBarView, int index, float value) {

            }

            @Override
            public void onSeek(ShootRangeSeekBarView scrollBarView, int index, float value) {
                // The range view reports screen x; adding the scroll offset turns it into a
                // position in the full frame strip.
                onSeekThumbs(index, value + Math.abs(mScrolledOffset));
            }

            @Override
            public void onSeekStart(ShootRangeSeekBarView scrollBarView, int index, float value) {
                // The progress bar is hidden and playback paused while a thumb is dragged, then
                // both come back in onSeekStop.
                if (mSeekBarView.getVisibility() != View.GONE) {
                    mSeekBarView.setVisibility(View.GONE);
                }
                pauseVideo();
            }

            @Override
            public void onSeekStop(ShootRangeSeekBarView scrollBarView, int index, float value) {
                if (mSeekBarView.getVisibility() != View.VISIBLE) {
                    mSeekBarView.setVisibility(View.VISIBLE);
                }
                onStopSeekThumbs();
            }
        });
        mListView.setOnScrollStateChangedListener(new VideoFrameHorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(VideoFrameHorizontalListView.OnScrollStateChangedListener.ScrollState newState, int scrolledOffset) {
                // Scroll events at list position 0 are ignored.
                if (mListView.getCurrentX() == 0) {
                    return;
                }
                switch (newState) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Negative deltas scroll back and the offset is floored at 0; positive
                        // deltas are applied only while the time at the right edge of the visible
                        // strip does not pass the video duration.
                        if (scrolledOffset < 0) {
                            mScrolledOffset -= Math.abs(scrolledOffset);
                            if (mScrolledOffset <= 0) {
                                mScrolledOffset = 0;
                            }
                        } else {
                            int maxScrollOffset = PixToTime(mScrolledOffset + useAbleWidth);
                            if (maxScrollOffset <= mDuration) {
                                mScrolledOffset += scrolledOffset;
                            }
                        }
                        // 校正滑标值
                        onSeekThumbs(0, mScrolledOffset + leftThumbValue);
                        onSeekThumbs(1, mScrolledOffset + rightThumbValue);
                        mShootRangeView.invalidate();
                        break;
                }
            }
        });
    }

    /**
     * 拖动进度条
     *
     * @param index
     * @param value
     */
    private void onSeekThumbs(int index, float value) {
        int offset = 0;
        int offsetWidth = 0;
        switch (index) {
            case 0:
                leftThumbValue = value;
                int offset_time = PixToTime(value - MARGIN_SAPCE);
                // The progress bar's left edge sits just right of the left thumb image.
                offset = (int) leftThumbValue + thumbWidth;
                offsetWidth = screen_width - (int) TimeToPix(mEndPosition) - listShowMargin;
                mStartPosition = offset_time;
                seekTo(mStartPosition);
                break;

            case 1:
                rightThumbValue = value;
                int position = PixToTime(value - listShowMargin);
                // The end time is clamped so a thumb past the strip's end cannot select beyond the
                // video length.
                if (position <= mDuration) {
                    mEndPosition = position;
                } else {
                    mEndPosition = mDuration;
                }
                seekTo(mEndPosition);
                offset = (int) TimeToPix(mStartPosition) + listShowMargin;
                // The progress bar's right margin reaches the right thumb's x.
                offsetWidth = (int) (screen_width - rightThumbValue);
                break;
        }
        // 设置进度条参数
        setProgressBarMax();
        setSeekBarPosition(mStartPosition);
        mShootRangeView.setStartEndTime(mStartPosition, mEndPosition);
        setUpProgressBarMarginsAndWidth(offset, offsetWidth);
    }

    /**
     * 释放进度条
     */
    private void onStopSeekThumbs() {
        // 刷新handler
        mHandler.removeMessages(SHOW_PROGRESS);
        setSeekBarPosition(mStartPosition);
        restartVideo();
    }

    /**
     * seekTo
     */
    private void seekTo(int position) {
        mVideoView.seekTo(position);
    }

    /**
     * 暂停
     */
    private void pauseVideo() {
        // Polling is stopped even when nothing was playing, so no further progress updates fire.
        if (hasPrepared && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    /**
     * 重新播放
     */
    private void restartVideo() {
        // Playback always resumes at the range start, and only while the page is visible.
        if (isPageShowing() && mVideoView != null) {
            seekTo(mStartPosition);
            updateVideoProgress(mStartPosition);
            playVideo();
        }
    }

    /**
     * 播放
     */
    private void playVideo() {
        mVideoView.start();
        // The first poll waits 200 ms; the handler then repeats every 50 ms.
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 200);
    }

    /**
     * 点击视频后
     */
    private void onClickVideoView() {
        if (!hasPrepared) {
            return;
        }
        if (mVideoView.isPlaying()) {
            pauseVideo();
        } else {
            // Resuming from before the range start jumps to the start first; a position past the
            // end is caught by updateVideoProgress, which loops back.
            if (mVideoView.getCurrentPosition() < mStartPosition) {
                seekTo(mStartPosition);
            }
            playVideo();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isActivityPause = false;
        restartVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityPause = true;
        pauseVideo();
    }

    /**
     * 点击确定/完成按钮前回调
     */
    public boolean preClickConfirmBtn() {
        // Lengths are in ms and compared with the limits from getVideoTimeLimit.
        int cutTime = mEndPosition - mStartPosition;
        if (cutTime < mVideoTimeMin) {
            String warnStr = String.format(TextResolver.resolve(TextResources.getVideoMinLengthToast()), mVideoTimeMin / 1000);
            ToastUtil.show(warnStr);
            return false;
        }
        // 超出最大时长500毫秒及以上视为不合法
        if (cutTime >= mVideoTimeMax + 500) {
            String warnStr = String.format(TextResolver.resolve(TextResources.getVideoMaxLengthToast()), mVideoTimeMax / 1000);
            ToastUtil.show(warnStr);
            return false;
        }
        //保存当前的选择预览参数
        mLastConfimStartPosition = mStartPosition;
        mLastConfimEndPosition = mEndPosition;
        mLastConfimLeftThumbValue = leftThumbValue;
        mLastConfimRightThumbValue = rightThumbValue;
        mLastConfimThumbs = mShootRangeView.getThumbs();
        hasConfimCut = true;
        return true;
    }

    /**
     * 点击事件处理：视频播放/暂停、音量开关
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (view == mVideoView) {
            onClickVideoView();
        } else if (view == mVolumeIF) {
            // Toggles against the activity-held flag, not a local one, so the state is shared with
            // the other editor pages.
            boolean isMute = getCurrentMute();
            changeVolume(!isMute);
        }
    }

    /**
     * 切换音量
     *
     * @param isMute
     */
    public void changeVolume(boolean isMute) {
        // Nothing happens before the first onPrepared, when no player exists yet; onPrepared then
        // applies the stored state.
        if (mMediaPlayer == null) {
            return;
        }
        if (isMute) {
            mMediaPlayer.setVolume(0, 0);
            mVolumeIF.setCode("\uED9A");
        } else {
            // Unmuting sets the music stream before restoring full volume; the icon glyph switches
            // with the state.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(1f, 1f);
            mVolumeIF.setCode("\uEDA3");
        }
        // The new value is written back to the host activity after the player and icon are
        // updated.
        setCurrentMute(isMute);
    }

    /**
     * 获取当前的mute值
     * 从activity获取mute值，activity为空时返回true
     *
     * @return
     */
    private boolean getCurrentMute() {
        // Returns muted when the fragment is detached; otherwise it trusts the host to be
        // CTVideoEditorActivity.
        return (getActivity() != null) ? (((CTVideoEditorActivity) getActivity()).getCurrentMute()) : true;
    }

    /**
     * 设置当前的mute值到activity缓存中
     *
     * @param isMute
     */
    private void setCurrentMute(boolean isMute) {
        if (getActivity() != null) {
            ((CTVideoEditorActivity) getActivity()).setCurrentMute(isMute, true);
        }
    }

    /**
     * 恢复到上一次确定的剪切位置
     */
    private void resetPositionOnReShow() {
        // Nothing to restore when the current range already equals the confirmed one.
        if (mStartPosition == mLastConfimStartPosition && mEndPosition == mLastConfimEndPosition) {
            return;
        }
        mStartPosition = mLastConfimStartPosition;
        mEndPosition = mLastConfimEndPosition;
        // Re-runs the full layout from the restored positions, then puts back the frame thumbnails
        // saved at confirm time.
        initSeekBarPosition();
        if (mLastConfimThumbs != null) {
            mShootRangeView.setThumbs(mLastConfimThumbs);
            mShootRangeView.invalidate();
        }
    }

    /**
     * 设置起始位置
     */
    private void setSeekBarPosition(int position) {
        // Progress is measured from the range start; positions before it show as 0.
        int pro = position - mStartPosition;
        mSeekBarView.setProgress(pro >= 0 ? pro : 0);
    }


    /**
     * 设置进度条的边距和宽度
     *
     * @param margeLeft
     * @param margeRight
     */
    private void setUpProgressBarMarginsAndWidth(int margeLeft, int margeRight) {
        // A left margin of 0 is treated as unset and replaced by the list margin.
        margeLeft = margeLeft == 0 ? listShowMargin : margeLeft;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSeekBarView.getLayoutParams();
        param.setMargins(margeLeft, 0, margeRight, 0);
        mSeekBarView.setLayoutParams(param);
        // The width is recomputed from the margins so the bar spans exactly the space between
        // them.
        currentPixMax = screen_width - margeLeft - margeRight;
        mSeekBarView.getLayoutParams().width = currentPixMax;
    }

    /**
     * seekbar最大值
     */
    private void setProgressBarMax() {
        mSeekBarView.setMax(mEndPosition - mStartPosition);
        // Reapplied after each max change so the SeekBar thumb stays centred on the progress
        // point.
        mSeekBarView.setThumbOffset(thumbWidth / 2);
    }

    /**
     * 当前时间点转成像素点
     *
     * @param time
     * @return
     */
    private float TimeToPix(long time) {
        return (float) pixelRangeMax * time
                / mDuration;
    }

    /**
     * 像素点转成当前时间
     *
     * @param pix
     * @return
     */
    private int PixToTime(float pix) {
        // Returns 0 before layout (pixelRangeMax still 0) and for negative x, such as a thumb left
        // of the margin.
        if (pixelRangeMax == 0 || pix < 0) {
            return 0;
        }
        double time = (double) ((float) mDuration * pix) / pixelRangeMax;
        // Rounds up, so a fractional millisecond counts as the next whole one. Example:
        // pixelRangeMax 1000, mDuration 60000, pix 250.01 gives 15000.6, returned as 15001.
        return (int) Math.ceil(time);
    }

    private static final int SHOW_PROGRESS = 1;
    /**
     * Self-rescheduling poll: each SHOW_PROGRESS reads the player position, updates progress and
     * posts the next one 50 ms later until pauseVideo or onDestroyView removes it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS:
                    int progress = mVideoView.getCurrentPosition();
                    updateVideoProgress(progress);
                    sendEmptyMessageDelayed(SHOW_PROGRESS, 50);
                    break;
                default:
            }
        }
    };

    /**
     * 视频播放进度
     *
     * @param progress
     */
    private void updateVideoProgress(int progress) {
        // An end of 0 means initSeekBarPosition has not run yet, so there is no range to check
        // against.
        if (mEndPosition == 0) {
            return;
        }
        // Within 120 ms of the range end the bar is filled, and playback loops back to the start
        // so it stays inside the selection.
        if (progress + 120 >= mEndPosition) {
            setSeekBarPosition(mEndPosition);
            seekTo(mStartPosition);
            mVideoView.start();
        } else {
            setSeekBarPosition(progress);
        }
    }

    // 生成缩略图
    public void refreshVideoThumb(final Uri uri) throws RuntimeException {
        // Frames are extracted in the background for the visible width and the 300000 ms cap, then
        // handed to the adapter on the UI thread.
        VideoCutUtils.backgroundShootVideoThumb(getContext(), uri, new ShootVideoCallback() {

            @Override
            public void onSingleCallback(Object bitmap, Object object, int Width) {
                // The callback receives untyped values; they are cast to the bitmap list, frame
                // interval and per-frame width that this overload expects.
                onSingleCallback((ArrayList<Bitmap>) bitmap, (Integer) object, Width);
            }

            public void onSingleCallback(final ArrayList<Bitmap> bitmaps,
                                         Integer interval, final int thumb_Width) {
                String tag = "";
                VideoEditUiThreadExecutor.runTask(tag, new Runnable() {

                    @Override
                    public void run() {
                        // The width must be set before the new items are displayed because getView
                        // applies it when inflating item views.
                        videoThumbAdapter.setWidth(thumb_Width);
                        videoThumbAdapter.addAll(bitmaps);
                        videoThumbAdapter.notifyDataSetChanged();
                    }
                }, 0);
            }
        }, useAbleWidth, VIDEO_EDIT_TIME_MAX_LIMIT);
    }

    /**
     * List adapter for the frame strip that shows one bitmap per item at the width set by
     * setWidth.
     */
    public class VideoThumbAdapter extends VideoFrameHorizontalListView.CompatArrayAdapter<Bitmap> {

        VideoThumbAdapter(Context context) {
            super(context, 0);
        }

        private int width;
        // 使用holder复用item视图
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            VideoThumbHolder holder = null;
            // The width is applied only when a new item view is inflated; recycled views keep the
            // width they were created with.
            if (convertView == null) {
                holder = new VideoThumbHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_video_range_cut_view, null);
                holder.frameIv = (ImageView) convertView.findViewById(R.id.video_frame_iv);
                ViewGroup.LayoutParams layoutParams = holder.frameIv.getLayoutParams();
                layoutParams.width = width;
                holder.frameIv.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (VideoThumbHolder) convertView.getTag();
            }
            if (holder.frameIv != null) {
                holder.frameIv.setImageBitmap(getItem(position));
            }
            return convertView;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Caches the item's ImageView in the view tag so recycled rows skip findViewById.
     */
    public static class VideoThumbHolder {
        public ImageView frameIv = null;

        private VideoThumbHolder() {
        }
    }
}
