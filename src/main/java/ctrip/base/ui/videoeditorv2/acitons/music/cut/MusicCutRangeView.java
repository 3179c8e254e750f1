/*
 * Shows a scrollable spectrum of a music track beneath a fixed window whose width stands for the
 * video's duration. It turns the scroll position into the selected music start and end times.
 * setSpectrumData waits for the window view to be laid out; calCount2 then works out the lines per
 * window and the time per line, asks ReadFileAudioManager for amplitudes, and passes the result to
 * SpectrumView on the UI thread. When the music is longer than the video, the user scrolls to pick
 * a start; otherwise the music's lines are repeated to fill the window and scroll callbacks return
 * early. Playback progress becomes a highlighted line range only after the initial scroll has been
 * applied.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.cut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.music.readfile.ReadFileAudioCallback;
import ctrip.base.ui.videoeditorv2.acitons.music.readfile.ReadFileAudioManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐剪切范围 View
 */
public class MusicCutRangeView extends FrameLayout implements View.OnScrollChangeListener, ScrollStateHorizontalScrollView.OnScrollStateChangeListener {

    private ScrollStateHorizontalScrollView mScrollView;
    private SpectrumView mSpectrumView;
    private OnMusicCutRangeViewListener mCutRangeViewListener;
    private long mVideoDuration, mMusicDuration;
    private View mVideoDurationView;
    private int mCenterLineCount;//一屏的频谱个数
    /**
     * mOneLinePX is the pixel pitch of one line (width plus gap). mOneLineDuration is the time one
     * line covers, in the same units as the music times passed in.
     */
    private double mOneLinePX, mOneLineDuration;
    private long mSelectedMusicStartTime, mSelectedMusicEndTime; // 裁剪的音乐开始时间，结束时间

    //横向滚动条的开始位置，默认从14dp 开始，计算一个位置的距离
    private int mStartLinePoSition = DeviceUtil.getPixelFromDip(14);
    //横向滚动条的结束位置的距离，默认距离尾部是 12dp ，计算距离尾部的距离
    private int mEndSpace = DeviceUtil.getPixelFromDip(12);

    public MusicCutRangeView(@NonNull Context context) {
        super(context);
        init();
    }

    public MusicCutRangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicCutRangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 初始位置是否已设置完成
    private boolean hasScrollX;
    /**
     * True when the music is not longer than the video. The music's lines are then looped to fill
     * the window, and both scroll callbacks return without changing the selection.
     */
    private boolean isVideoLonger;

    /**
     * Must run after mVideoDurationView has a width, because that width divided by the line pitch
     * is later used as a divisor. For example, a 300 px width at a 10 px pitch gives 30 lines, and
     * a selection from 0 to 15000 gives 500 per line.
     */
    private void calCount2(final String musicFilePath, long musicStarTime, long musicEndTime, long videoDuration, long musicDuration) {
        this.mSelectedMusicStartTime = musicStarTime;
        this.mSelectedMusicEndTime = musicEndTime;
        this.mVideoDuration = videoDuration;
        this.mMusicDuration = musicDuration;
        int allLine = mVideoDurationView.getWidth() / (SpectrumView.mLineWidth + SpectrumView.mSpaceX);
        mCenterLineCount = allLine;
        int startSpace = mStartLinePoSition;
        int endSpace = mEndSpace;
        int oneLine = SpectrumView.mLineWidth + SpectrumView.mSpaceX;
        int onceDisplayLineCount = allLine;
        mOneLinePX = oneLine;
        // A long is divided by an int here, so the per-line time is truncated to a whole number
        // before it is stored as a double.
        mOneLineDuration = (musicEndTime - musicStarTime) / allLine;
        double scrollX = 0;
        if (mMusicDuration > mVideoDuration) { // 音乐时长大于视频时长
            isVideoLonger = false;
            onceDisplayLineCount = (int) (onceDisplayLineCount * mMusicDuration / (musicEndTime - musicStarTime));
            scrollX = (mSelectedMusicStartTime / mOneLineDuration) * (double) oneLine;
        } else { // 音乐时长小于视频时长
            isVideoLonger = true;
            // The music fills only part of the window. Music 10000 against video 30000 with 30
            // lines gives 10 lines, and the per-line time is recomputed from them. If this count
            // rounds down to 0, the earlier count and per-line time are kept.
            int musicLineCount = (int) ((mMusicDuration / (float) videoDuration) * onceDisplayLineCount);
            if (musicLineCount > 0) {
                mOneLineDuration = (musicEndTime - musicStarTime) / musicLineCount;
                onceDisplayLineCount = musicLineCount;
            }
        }


        final int finalOnceDisplayLineCount = onceDisplayLineCount;
        final double finalScrollX = scrollX;
        // Amplitudes are read asynchronously. The callback copies them into its own list, and
        // every view update is posted back to the UI thread.
        ReadFileAudioManager.getInstance().addTask(onceDisplayLineCount, musicFilePath, new ReadFileAudioCallback() {
            @Override
            public void onResult(final List<Float> list) {
                final List<Float> showList = new ArrayList<>();
                if (list == null || list.size() == 0) {
                    // A null or empty read falls back to flat lines of height 1, so the view still
                    // has something to draw.
                    showList.addAll(createDefaultLine(finalOnceDisplayLineCount));
                } else {
                    showList.addAll(list);
                }
                if (isVideoLonger) {
                    // Fills the rest of the window with repeats. With 30 lines per window and 8
                    // lines of music, 22 remain: two full copies, then 6 extra lines.
                    int screenCount2 = mCenterLineCount - finalOnceDisplayLineCount;
                    if (screenCount2 > 0) {
                        // This is the size of the list actually returned, which can differ from
                        // the number of lines requested.
                        int singleCount = showList.size();//每个屏幕音频数
                        int newScreenCount = screenCount2 / singleCount;
                        int lastScreenCount = screenCount2 % singleCount;
                        //全屏循环拷贝
                        if (newScreenCount > 0) {
                            List<Float> oneScreenList = new ArrayList<>(showList);
                            for (int i = 0; i < newScreenCount; i++) {
                                // Each pass turns the current last line into a split marker, then
                                // appends one copy of the music's lines.
                                showList.set(showList.size() - 1, SpectrumView.SPLIT_LINE_NUM);
                                showList.addAll(oneScreenList);
                            }
                        }
                        //最后拷贝一屏音频数据
                        if (lastScreenCount > 0) {
                            // The leftover slots copy lines from the very front of the list. For
                            // example, 6 leftover slots repeat the first 6 lines, after the
                            // current last line has become a split marker.
                            showList.set(showList.size() - 1, SpectrumView.SPLIT_LINE_NUM);
                            for (int i = 0; i < lastScreenCount; i++) {
                                showList.add(showList.get(i));
                            }
                        }
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpectrumView.setData(showList, startSpace, endSpace);
                        mSpectrumView.invalidate();
                        mSpectrumView.requestLayout();
                        // A positive offset is applied 300 ms later. setScrollX also fires
                        // onScrollChange, which recomputes the start from the pixel position
                        // rounded down to a whole line. hasScrollX stays false until then, so
                        // progress updates that arrive earlier are dropped.
                        if (finalScrollX > 0) {
                            mScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCutRangeViewListener != null) {
                                        mCutRangeViewListener.onScrollStateChanged(true, mSelectedMusicStartTime, mSelectedMusicEndTime);
                                    }
                                    mScrollView.setScrollX((int) finalScrollX);
                                    hasScrollX = true;
                                }
                            }, 300);
                        } else {
                            if (mCutRangeViewListener != null) {
                                mCutRangeViewListener.onScrollStateChanged(true, mSelectedMusicStartTime, mSelectedMusicEndTime);
                            }
                            hasScrollX = true;
                        }
                    }
                });


            }
        });
    }

    private List<Float> createDefaultLine(int singleLineCount) {
        List<Float> spectrumList = new ArrayList<>();
        for (int i = 0; i < singleLineCount; i++) {
            spectrumList.add(1f);
        }
        return spectrumList;
    }

    private int findHighlightIndexByPlayTime(long duration) {
        int result = (int) (duration / mOneLineDuration);

        return result - 1;
    }


    private void init() {
        // The layout is attached to this view, and it must contain the three views with these ids.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_select_music_cut_range_view_layout, this, true);
        this.mScrollView = findViewById(R.id.music_cut_drag_scrollview);
        this.mSpectrumView = findViewById(R.id.music_cut_drag_spectrum_list);
        this.mVideoDurationView = findViewById(R.id.music_cut_drag_video_duration_view);
        // This view hears both the pixel scroll changes and the coarser state changes, which the
        // scroll view reports through its own listener interface.
        this.mScrollView.setOnScrollChangeListener(this);
        this.mScrollView.setOnScrollStateChangeListener(this);
    }


    public interface OnMusicCutRangeViewListener {

        /**
         * 滚动状态变化
         */
        void onScrollStateChanged(boolean isIdle, long startTime, long endTime);

        /**
         * 进度条滚动，回调滚动后裁剪的音乐开始时间
         *
         * @param startTime
         */
        void onScrollChange(long startTime);
    }

    // =======================  接口  ======================= //

    public long getSelectedMusicEndTime() {
        return mSelectedMusicEndTime;
    }

    public long getSelectedMusicStartTime() {
        return mSelectedMusicStartTime;
    }

    /**
     * 根据播放进度变化，设置已播放部分进度
     *
     * @param playProgress 当前播放进度
     * @param currentTime  当前播放时间
     * @param offsetTime   裁剪开始 offsetTime
     */
    public void onPlayProgressChanged(long playProgress, long currentTime, long offsetTime) {
        if (!hasScrollX) {
            return;
        }
        // Played time is measured from offsetTime. The highlight runs from the selection start to
        // the start plus the played time, and the third index lies one window past the start.
        long playedTime = currentTime - offsetTime;
        LogUtil.d("onPlayProgressChanged currentTime = " + currentTime + " mSelectedMusicStartTime=" + mSelectedMusicStartTime + " mSelectedMusicEndTime=" + mSelectedMusicEndTime);

        if (isVideoLonger) {//音乐短于视频，循环拷贝滚动处理逻辑
            int playStartIndex = findHighlightIndexByPlayTime(mSelectedMusicStartTime);
            int playEndIndex = findHighlightIndexByPlayTime(mSelectedMusicStartTime + playedTime);
            int nextToStartIndex = playStartIndex + mCenterLineCount;
            mSpectrumView.setHighlightRange(playStartIndex, playEndIndex, nextToStartIndex);
            mSpectrumView.invalidate();
        } else {
            // For a track longer than the video, highlighting stops updating once the played time
            // passes the music duration.
            if (playedTime <= mMusicDuration) {
                int scale = findHighlightIndexByPlayTime(mSelectedMusicStartTime);
                mSpectrumView.setHighlightRange(findHighlightIndexByPlayTime(mSelectedMusicStartTime), findHighlightIndexByPlayTime(mSelectedMusicStartTime + playedTime), scale + mCenterLineCount);
                mSpectrumView.invalidate();
            }
        }
    }

    /**
     * 滚动我内容发生变化
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // When the music is looped there is nothing to pick, so scrolling leaves the selected
        // times unchanged.
        if (isVideoLonger) {
            return;
        }
        // This turns pixels into a start time. For example, scrollX 100 at 10px per line gives
        // line 10, which is 5000 at 500 per line. The end is always start plus the video duration.
        int lineNum = (int) (scrollX / mOneLinePX);
        mSelectedMusicStartTime = (int) (lineNum * mOneLineDuration);
        mSelectedMusicEndTime = mSelectedMusicStartTime + mVideoDuration;
        if (mCutRangeViewListener != null) {
            mCutRangeViewListener.onScrollChange(mSelectedMusicStartTime);
        }
    }

    @Override
    public void onScrollStateChanged(ScrollStateHorizontalScrollView.ScrollState scrollState) {
        if (isVideoLonger) {
            return;
        }
        // IDLE reports true, so the listener can act on the final selection. TOUCH_SCROLL and
        // FLING both report false.
        if (scrollState == ScrollStateHorizontalScrollView.ScrollState.IDLE) {
            if (mCutRangeViewListener != null) {
                mCutRangeViewListener.onScrollStateChanged(true, mSelectedMusicStartTime, mSelectedMusicEndTime);
            }
        } else {
            if (mCutRangeViewListener != null) {
                mCutRangeViewListener.onScrollStateChanged(false, mSelectedMusicStartTime, mSelectedMusicEndTime);
            }
        }
    }

    /**
     * 设置进度变化监听
     */
    public void setOnMusicCutRangeViewListener(OnMusicCutRangeViewListener listener) {
        this.mCutRangeViewListener = listener;
    }

    /**
     * 设置频谱数据
     *
     * @param musicFilePath 音频文件路径
     */
    public void setSpectrumData(String musicFilePath, long musicStartTime, long musicEndTime, long videoDuration, long musicDuration) {
        // Each call adds a one-shot layout listener. It removes itself before running calCount2,
        // so the calculation runs once per call and only after the window view has a width.
        mVideoDurationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mVideoDurationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //设置数据
                calCount2(musicFilePath, musicStartTime, musicEndTime, videoDuration, musicDuration);
            }
        });
    }

}
