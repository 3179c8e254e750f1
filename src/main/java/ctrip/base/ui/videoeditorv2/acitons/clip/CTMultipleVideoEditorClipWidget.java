/*
 * Runs the clip panel of a multi-video editor: a horizontally scrolling strip with one thumbnail
 * item view per asset, plus a two-thumb RangeSlider laid over the selected item to trim its start
 * and end. setData supplies the config and bindPlayer registers this view on the player
 * controller; onOpenStart then rebuilds the strip, loads thumbnails on a background thread,
 * applies them on the UI thread and auto-selects each item once it is laid out. Dragging a thumb
 * resizes the selected item and the container padding; on release the layout settles and the cut
 * range is stored on the item and sent to the player. Playback progress scrolls the strip, and
 * manual scrolling while not playing seeks the player, so both share mCurrentClipItemView (null
 * means nothing is selected, and most handlers then do nothing). Cancel restores the clip data
 * saved when the panel opened, confirm replays, and the sort view reorders the assets in the
 * config.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.base.ui.videoeditorv2.acitons.IDynamicHeightWidget;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorClipConfig;
import ctrip.base.ui.videoeditorv2.guide.ClipTipsView;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频剪辑组件
 */
public class CTMultipleVideoEditorClipWidget extends FrameLayout
        implements IDynamicHeightWidget,
        View.OnClickListener,
        CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener,
        ClipFrameListAdapter.OnItemClickListener,
        EditorPlayerCallback,
        RangeSlider.OnRangeChangeListener,
        View.OnScrollChangeListener,
        TXEditorPlayerView.OnPlayerStateCallback,
        ClipHorizontalScrollView.HorizontalScrollViewEventListener {

    /**
     * Static redirect handle passed to every PatchProxy.proxy call below; in each method, when the
     * proxy reports isSupported, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Width of one slider thumb; the slider is always sized as the selected item's width plus two
     * thumbs, one on each side.
     */
    private final int mThumbWidth = RangeSlider.THUMB_WIDTH;

    /**
     * Pixel width of one frame thumbnail, read once from the application context resources when
     * the view is built; getMinTimeLimitWidth multiplies it by the minimum time limit.
     */
    private final int mItemFrameWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);

    /**
     * 底部工具栏确定/取消按钮组件
     */
    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;

    /**
     * 剪辑帧列表布局容器
     */
    private LinearLayout mClipFrameListContainer;

    /**
     * 剪辑帧列表视图
     */
    ClipHorizontalScrollView mHorizontalScrollView;

    /**
     * 剪辑时间范围控制条
     */
    private RangeSlider mRangeSlider;

    /**
     * 工具栏"排序"按钮
     */
    private ViewGroup mSortBtn;

    /**
     * 工具栏"删除"按钮
     */
    private ViewGroup mDeleteBtn;

    /**
     * 排序视图
     */
    private ClipSortView mSortView;

    /**
     * 播放器的引用
     */
    EditorPlayerController mPlayerController;

    /**
     * 当前正在剪去的片段视图
     */
    private ClipItemView mCurrentClipItemView;

    /**
     * view模型集合
     */
    private List<CTMultipleVideoEditorAssetItem> mAssets;

    /**
     * 剪辑配置
     */
    private CTMultipleVideoEditorClipConfig mClipConfig;

    /**
     * 用户配置
     */
    private CTMultipleVideoEditorConfig mConfig;

    /**
     * 顶部时间
     */
    private TextView mCurrTimeTv, mTotalTimeTv;

    /**
     * Its tag doubles as the play state: "playing" while playing, null otherwise; onClick reads
     * the tag to choose between pause and play.
     */
    private ImageView mPlayPauseIv;

    private View mPlayPauseBtn;

    private ClipTipsView mClipTipsView;

    /**
     * 底部菜单栏回调接口
     */
    private OnClipBottomMenuClickListener onClipBottomMenuClickListener;

    public CTMultipleVideoEditorClipWidget(@NonNull Context context) {
        this(context, null);
    }

    public CTMultipleVideoEditorClipWidget(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so init runs exactly once after the FrameLayout is set up,
     * whichever constructor inflation uses.
     */
    public CTMultipleVideoEditorClipWidget(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns scrollX divided by the content width (container width minus its paddings), or -1
     * when nothing is selected or the width is not known yet. Example: content width 1000 and
     * scrollX 250 give 0.25. With half-screen padding on both sides and a screen-wide scroll view,
     * scrollX runs from 0 to about the content width, so the result stays roughly between 0 and 1.
     */
    private float getCurrentScrollProgress() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34714, new Class[0]);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        int width = getFrameListContainerWidth();
        float scrollX = mHorizontalScrollView.getScrollX();
        return (width <= 0 || scrollX < 0) ? -1 : scrollX / width;
    }

    /**
     * The -1 for "no selected item" flows into getCurrentScrollProgress, which then also reports
     * -1 so callers skip seeking.
     */
    private int getFrameListContainerWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34715, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (mCurrentClipItemView == null) {
            return -1;
        }
        return mClipFrameListContainer.getWidth() - mClipFrameListContainer.getPaddingLeft() - mClipFrameListContainer.getPaddingRight();
    }

    /**
     * Half the screen width, used as the left and right padding of the frame list so either end of
     * the strip can be scrolled to the middle of the screen.
     */
    private int getLeftWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34717, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return DeviceUtil.getScreenWidth() / 2;
    }

    /**
     * Smallest allowed item width in pixels: the minimum time limit times one frame width, never
     * less than one frame. Example: limit 3 and frame width 60 give 180; limit 0 gives 0, which is
     * raised to 60.
     */
    private int getMinTimeLimitWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34726, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int miniMumWidth = mClipConfig.getMinTimeLimit() * mItemFrameWidth;
        return miniMumWidth >= mItemFrameWidth ? miniMumWidth : mItemFrameWidth;
    }

    /**
     * Builds one cover model per asset in the current mAssets order, pairing the asset id with the
     * frame bitmap taken at 1 ms; resetAssetsSort later compares these ids against mAssets to
     * detect a reorder.
     */
    private List<ClipSortImageListAdapter.VideoCoverItemModel> getVideoCovers() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34719, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<ClipSortImageListAdapter.VideoCoverItemModel> coverItemModels = new ArrayList<>();
        for (CTMultipleVideoEditorAssetItem itemModel : mAssets) {
            ClipSortImageListAdapter.VideoCoverItemModel videoCoverItemModel = new ClipSortImageListAdapter.VideoCoverItemModel();
            videoCoverItemModel.id = itemModel.innerAttribute().id;
            videoCoverItemModel.bitmap = VideoEditUtil.getFrameBitmapByTimeMs(itemModel.getAssetPath(), 1); //取1毫秒处的帧作为封面
            coverItemModels.add(videoCoverItemModel);
        }
        return coverItemModels;
    }

    /**
     * Inflates the layout attached to this view and wires every click, slider and scroll listener
     * to this object. mPlayerController is not set here, so bindPlayer must be called before any
     * player-dependent callback fires.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34695, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_clip_layout, this, true);
        mBottomConfirmView = findViewById(R.id.clip_bottom_confirm_view);
        mClipFrameListContainer = findViewById(R.id.clip_frame_list_container);
        mHorizontalScrollView = findViewById(R.id.clip_frame_scrollview);
        mRangeSlider = findViewById(R.id.clip_range_slider_view);
        mSortBtn = findViewById(R.id.clip_bottom_action_sort_btn);
        mDeleteBtn = findViewById(R.id.clip_bottom_action_delete_btn);
        mSortView = findViewById(R.id.clip_sort_view);
        mCurrTimeTv = findViewById(R.id.clip_title_curr_time_tv);
        mTotalTimeTv = findViewById(R.id.clip_title_total_time_tv);
        mPlayPauseIv = findViewById(R.id.clip_player_play_pause_iv);
        mPlayPauseBtn = findViewById(R.id.clip_player_play_pause_btn);
        mSortBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mBottomConfirmView.setBottomMenuClickListener(this);
        mRangeSlider.setRangeChangeListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mHorizontalScrollView.setOnScrollChangeListener(this);
        mHorizontalScrollView.setScrollViewEventListener(this);
    }

    private boolean isSortViewShowing() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34704, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only VISIBLE counts as showing; setSortViewVisibility hides with INVISIBLE, which reads
        // as not showing here.
        return mSortView.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds the strip from mConfig, so setData and bindPlayer must both have been called first.
     * It pauses, turns looping off, clears old item views and scrolls back to the start before
     * adding one item per asset.
     */
    private void refreshFrameList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34697, new Class[0]).isSupported) {
            return;
        }
        mAssets = mConfig.getAssets();
        mClipConfig = mConfig.getClip();
        updatePlayerStateIcon(PlayerState.PAUSED);
        mPlayerController.pause();
        mPlayerController.setLooping(false);
        mClipFrameListContainer.removeAllViews();
        mHorizontalScrollView.scrollTo(0, 0);
        for (CTMultipleVideoEditorAssetItem itemModel : mAssets) {
            // Keeps the result of copySelf as lastClipData, or null when the asset has no clip
            // data; onBottomCloseBtnClick restores from this snapshot when the user cancels.
            itemModel.innerAttribute().lastClipData = itemModel.getClipData() != null ? itemModel.getClipData().copySelf() : null;
            ClipItemView itemView = new ClipItemView(getContext());
            itemView.initData(itemModel);
            itemView.setOnItemClickListener(this);
            // Thumbnails load asynchronously; the item is added to the container below right away
            // and filled in later on the UI thread.
            showFrameList(itemModel, itemView);

            // An asset that already has a cut gets that range on the player and on the item, and
            // the header shows the cut length with current time 0. Otherwise the header uses
            // getProgressTimes, whose index 0 is read as the total and index 1 as the current
            // time.
            if (itemModel.getClipData() != null && itemModel.getClipData().hasCutTime()) {
                long startTime = itemModel.getClipData().getStartTime();
                long endTime = itemModel.getClipData().getEndTime();
                mPlayerController.setPlayRange(startTime, endTime, false);
                itemView.setVideoCutTime(startTime, endTime);
                setTopTimeText(endTime - startTime, 0);
            } else {
                long[] progressTimes = mPlayerController.getProgressTimes();
                setTopTimeText(progressTimes[0], progressTimes[1]);
            }
            mClipFrameListContainer.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Padding is applied after all items are added; onDrag changes it temporarily and onKeyUp
        // resets it to these values.
        mClipFrameListContainer.setPadding(getLeftWidth(), 0, getLeftWidth(), 0);
    }

    /**
     * Applies the order chosen in the sort view to the config. It first compares cover ids with
     * mAssets position by position; any missing asset, null id or different id marks a change, and
     * with no change the config is left untouched. Example: assets [a, b] and covers [b, a] differ
     * at index 0, so the new list is built in cover order as [b, a].
     */
    private void resetAssetsSort() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34718, new Class[0]).isSupported) {
            return;
        }
        List<ClipSortImageListAdapter.VideoCoverItemModel> coverItemModels = mSortView.getData();
        // A null or empty sort result means nothing to apply, so the current order is kept.
        if (coverItemModels == null || coverItemModels.size() == 0) {
            return;
        }
        List<CTMultipleVideoEditorAssetItem> newList = new ArrayList<>();
        boolean needChange = false;
        for (int i = 0; i < coverItemModels.size(); i++) {
            ClipSortImageListAdapter.VideoCoverItemModel coverItemModel = coverItemModels.get(i);
            CTMultipleVideoEditorAssetItem videoAssetItem = null;
            // A cover index beyond the end of mAssets throws inside the try; the exception is
            // ignored and the null asset counts as a change.
            try {
                videoAssetItem = mAssets.get(i);
            } catch (Exception e) {
            }
            if (videoAssetItem == null || coverItemModel.id == null || !coverItemModel.id.equals(videoAssetItem.innerAttribute().id)) {
                needChange = true;
            }
        }
        if (!needChange) {
            return;
        }
        // For each cover in sorted order, appends every asset whose id matches, then hands the new
        // list to mConfig.setAssets.
        for (ClipSortImageListAdapter.VideoCoverItemModel coverItemModel : coverItemModels) {
            for (CTMultipleVideoEditorAssetItem assetItem : mAssets) {
                if (coverItemModel.id == assetItem.innerAttribute().id) {
                    newList.add(assetItem);
                }
            }
        }
        mConfig.setAssets(newList);
    }

    /**
     * 重置片段滑动控制条的大小和位置
     */
    private void resetItemRangeSlider() {
        // Returns early when nothing is selected or the item has not been laid out yet (width 0),
        // since the slider size is derived from the item's measured width.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34709, new Class[0]).isSupported) {
            return;
        }
        if (mCurrentClipItemView == null || mCurrentClipItemView.getWidth() == 0) {
            return;
        }
        // Example: an item 300 px wide with 20 px thumbs gives a 340 px slider.
        int itemWidth = mCurrentClipItemView.getWidth() + 2 * mThumbWidth;//控制器宽度
        ViewGroup.LayoutParams desParams = mRangeSlider.getLayoutParams();
        desParams.width = itemWidth;
        mRangeSlider.setLayoutParams(desParams);
        // Converts the item's x inside the container to this view's coordinates and moves left by
        // one thumb, so each thumb sits just outside an edge of the item.
        mRangeSlider.setX(mCurrentClipItemView.getX() + mClipFrameListContainer.getX() - mThumbWidth);
        mRangeSlider.showDurationText(mCurrentClipItemView.getEndTime() - mCurrentClipItemView.getStartTime());
    }

    private void setSortViewVisibility(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{isShow ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 34705, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Hides with INVISIBLE rather than GONE, so the sort view keeps its layout space.
        mSortView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * currTime is shown as given, while totalTime is compared with the max time limit scaled by
     * 1000 to milliseconds. Example: with a limit of 60, a total of 61000 gets the over-limit
     * marker and the warning color, but exactly 60000 stays white.
     */
    private void setTopTimeText(long totalTime, long currTime) {
        if (PatchProxy.proxy(new Object[]{new Long(totalTime), new Long(currTime)}, this, changeQuickRedirect, false, 34700, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        mCurrTimeTv.setText(MultipleVideoEditorUtil.formatTime(currTime));
        if (totalTime > mClipConfig.getMaxTimeLimit() * 1000) {
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(totalTime) + "(超时)");
            mTotalTimeTv.setTextColor(Color.parseColor("#F75D53"));
        } else {
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(totalTime));
            mTotalTimeTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Requests cut thumbnails for one item off the UI thread and does nothing if the controller
     * has no video info provider. Both callbacks switch back to the UI thread because they touch
     * views: the partial callback refreshes a range of frames, and the init callback fills the
     * whole list and then scrolls and selects.
     */
    private void showFrameList(CTMultipleVideoEditorAssetItem assetItem, ClipItemView view) {
        if (PatchProxy.proxy(new Object[]{assetItem, view}, this, changeQuickRedirect, false, 34698, new Class[]{CTMultipleVideoEditorAssetItem.class, ClipItemView.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34729, new Class[0]).isSupported) {
                    return;
                }
                if (mPlayerController.getVideoInfoProvider() == null) {
                    return;
                }
                mPlayerController.getVideoInfoProvider().fetchOnVideoThumbnailListForCut(false, new TXVideoInfoProvider.FetchOnVideoThumbnailsCallback() {
                    @Override
                    public void callback(final List<FrameItem> thumbnails, final int startIndex, final int count, boolean isFromLocalCache, long timeInterval) {
                        if (PatchProxy.proxy(new Object[]{thumbnails, new Integer(startIndex), new Integer(count), new Byte(isFromLocalCache ? (byte) 1 : (byte) 0), new Long(timeInterval)}, this, changeQuickRedirect, false, 34731, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Long.TYPE}).isSupported) {
                            return;
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34735, new Class[0]).isSupported) {
                                    return;
                                }
                                // startIndex and count tell the item which part of its frame list
                                // these thumbnails replace.
                                view.refreshFrameRange(startIndex, count, thumbnails);
                            }
                        });
                    }

                    @Override
                    public void callbackInit(final List<FrameItem> frameList, long thumbnailSize) {
                        if (PatchProxy.proxy(new Object[]{frameList, new Long(thumbnailSize)}, this, changeQuickRedirect, false, 34730, new Class[]{List.class, Long.TYPE}).isSupported) {
                            return;
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34732, new Class[0]).isSupported) {
                                    return;
                                }
                                // After the full list is set, a one-shot layout listener waits for
                                // the item to be measured before computing a scroll position from
                                // its width.
                                view.refreshFrameList(frameList);
                                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34733, new Class[0]).isSupported) {
                                            return;
                                        }
                                        // Removed first so the listener runs only once per init
                                        // callback, even though layout passes repeat.
                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        long totalTime = mPlayerController.getProgressTimes()[0];
                                        long curTime = mPlayerController.getProgressTimes()[1];
                                        // Maps the player's current time onto the item's frame
                                        // width. Example: total 10000 ms, current 2500 ms, width
                                        // 800 px and distance left 0 give a scroll of 200 px.
                                        double scale = curTime / (double) totalTime;
                                        LogUtil.d("scale = " + scale + "-" + curTime + "-" + totalTime + " recyclerViewWidth" + view.getRecyclerViewWidth());
                                        double desScrollX = scale * view.getRecyclerViewWidth() - view.getDistanceLeft();
                                        mHorizontalScrollView.scrollTo((int) desScrollX, 0);
                                        view.resetViewPosition();
                                        // After 200 ms, selects this item through onItemClick with
                                        // isAutoClip true, which shows the slider without pausing
                                        // the player.
                                        view.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34734, new Class[0]).isSupported) {
                                                    return;
                                                }
                                                onItemClick(null, view, true);
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 更新编辑器播放器状态图标
     */
    private void updatePlayerStateIcon(PlayerState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 34699, new Class[]{PlayerState.class}).isSupported) {
            return;
        }
        // The tag set here is the play state that onClick reads, so icon and behavior change
        // together.
        if (state == PlayerState.PLAYING) {
            mPlayPauseIv.setImageResource(R.drawable.common_mul_video_editor_playing_icon);
            mPlayPauseIv.setTag("playing");
        } else {
            mPlayPauseIv.setImageResource(R.drawable.common_mul_video_editor_pausing_icon);
            mPlayPauseIv.setTag(null);
        }
    }

    /**
     * 绑定编辑播放器
     */
    public void bindPlayer(EditorPlayerController playerController) {
        // Removing before adding keeps this view registered only once, even if bindPlayer is
        // called again with the same controller.
        if (PatchProxy.proxy(new Object[]{playerController}, this, changeQuickRedirect, false, 34696, new Class[]{EditorPlayerController.class}).isSupported) {
            return;
        }
        mPlayerController = playerController;
        mPlayerController.removePlayerStateCallback(this);
        mPlayerController.addOnPlayerStateCallback(this);
        mPlayerController.removeEditorPlayerCallback(this);
        mPlayerController.addEditorPlayerCallback(this);
    }

    public Map getLogBase() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34725, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Needs a bound controller; when it has no player view, an empty map is used as the log
        // base.
        if (mPlayerController.getPlayerView() != null) {
            return mPlayerController.getPlayerView().getLogBase();
        }
        return new HashMap();
    }

    @Override
    public int getViewHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34722, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Before the first layout pass getHeight is 0, so the height from resources is reported
        // instead.
        int viewHeight    = getHeight();
        int defaultHeight = getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_clip_widget_height);
        return viewHeight == 0 ? defaultHeight : viewHeight;
    }

    /**
     * 隐藏片段控制器
     */
    public void hideRangeSlider() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34710, new Class[0]).isSupported) {
            return;
        }
        // GONE takes the slider out of layout; onItemClick makes it VISIBLE again when an item is
        // selected.
        mRangeSlider.setVisibility(GONE);
    }

    @Override
    public void onBottomCloseBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34706, new Class[0]).isSupported) {
            return;
        }
        // Cancel has two cases: with the sort view open it only closes the sort view and keeps
        // clip edits; otherwise it rolls every asset back to the snapshot taken in
        // refreshFrameList and clears the selection.
        MultipleVideoEditorLogUtil.trimCancelLog(getLogBase());
        if (isSortViewShowing()) {
            setSortViewVisibility(false);
        } else {
            if (mAssets != null) {//还原剪辑数据
                for (CTMultipleVideoEditorAssetItem itemModel : mAssets) {
                    // A snapshot with a cut restores both the clip data and the player range;
                    // without one, clip data is cleared and the player range becomes 0 to the full
                    // video length. The snapshot is then cleared either way.
                    if (itemModel.innerAttribute().lastClipData != null && itemModel.innerAttribute().lastClipData.hasCutTime()) {
                        itemModel.setClipData(itemModel.innerAttribute().lastClipData);
                        mPlayerController.setPlayRange(itemModel.innerAttribute().lastClipData.getStartTime(), itemModel.innerAttribute().lastClipData.getEndTime(), true);
                    } else {
                        itemModel.setClipData(null);
                        mPlayerController.setPlayRange(0, itemModel.innerAttribute().videoLength, true);
                    }
                    itemModel.innerAttribute().lastClipData = null;
                }
            }
            mCurrentClipItemView = null;
        }
        // The outer listener is told about cancel in both cases, including when only the sort view
        // was closed.
        if (onClipBottomMenuClickListener != null) {
            onClipBottomMenuClickListener.onBottomCloseBtnClick();
        }
    }

    @Override
    public void onBottomConfirmBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34707, new Class[0]).isSupported) {
            return;
        }
        MultipleVideoEditorLogUtil.trimComfirmLog(getLogBase());
        // With the sort view open, confirm only closes it and applies the new order; the panel
        // stays open and the outer listener is not called.
        if (isSortViewShowing()) {
            setSortViewVisibility(false);
            resetAssetsSort();
        } else {
            // Clearing the selection stops progress and scroll callbacks from acting on the old
            // item before playback restarts.
            mCurrentClipItemView = null;
            mPlayerController.rePlay();
            if (onClipBottomMenuClickListener != null) {
                onClipBottomMenuClickListener.onBottomConfirmBtnClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 34703, new Class[]{View.class}).isSupported) {
            return;
        }
        // The sort view is shown before its data is built; covers come from the current mAssets
        // order.
        if (v == mSortBtn) {
            setSortViewVisibility(true);
            mSortView.setData(getVideoCovers());
        } else if (v == mDeleteBtn) {

        } else if (v == mPlayPauseBtn) {
            // A non-null tag means playing. Otherwise play starts and then seeks from the scroll
            // position: 0.99 or more restarts at the range start, and any lower non-negative value
            // maps into the cut range. Example: start 2000 ms, cut duration 8000 ms and progress
            // 0.25 seek to 4000 ms; progress -1 skips the seek.
            if (mPlayPauseIv.getTag() != null) {
                mPlayerController.pause();
            } else {
                mPlayerController.play();
                float progress = getCurrentScrollProgress();
                if (progress >= 0.99) {
                    mPlayerController.seek(mPlayerController.getStartTime());
                } else if (progress >= 0) {
                    long currIntervalDuration = (long) (mPlayerController.getStartTime() + (mPlayerController.getVideoDurationAfterCut() * progress));
                    mPlayerController.seek(currIntervalDuration);
                }
            }
        }
    }

    /**
     * 拖动时回调
     */
    @Override
    public boolean onDrag(RangeSlider.ThumbType type, float currentLeftX, float validRight, float originLeftX) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type, new Float(currentLeftX), new Float(validRight), new Float(originLeftX)}, this, changeQuickRedirect, false, 34712, new Class[]{RangeSlider.ThumbType.class, Float.TYPE, Float.TYPE, Float.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returning false rejects the drag; each rejection below happens before any
        // setLayoutParams or seek call, so nothing on screen changes.
        if (mCurrentClipItemView == null) {
            return false;
        }
        LinearLayout.LayoutParams desParams = (LinearLayout.LayoutParams) mCurrentClipItemView.getLayoutParams();
        float scrollRight = 0;
        // For the left thumb, the new slider width is validRight minus the left offset, and the
        // item width is that minus two thumbs. Example: validRight 400, offset 30 and 20 px thumbs
        // give a slider width of 370 and an item width of 330. A positive offset shrinks the item,
        // so only that direction is checked against the minimum.
        if (type == RangeSlider.ThumbType.LEFT) {
            scrollRight = validRight - currentLeftX;
            desParams.width = (int) (scrollRight - 2 * mThumbWidth);
            if (currentLeftX > 0) {
                if (desParams.width <= getMinTimeLimitWidth()) {
                    return false;
                }
            }
            // The item reports whether moving its left edge by this offset would go past the
            // frames it has available.
            if (mCurrentClipItemView.isOverLeftMaxSize(currentLeftX)) {
                return false;
            }
            float l = mCurrentClipItemView.setRecyclerViewX(currentLeftX);
            LogUtil.d(" params.width = " + desParams.width + " l = " + l + " leftX = " + currentLeftX + " rightX = " + validRight + " distanceX = " + originLeftX);
            mCurrentClipItemView.setLayoutParams(desParams);

            // Adding the offset to the left padding shifts the item right by the amount its left
            // edge moved, so the right edge stays in place on screen.
            mClipFrameListContainer.setPadding(mClipFrameListContainer.getPaddingLeft() + (int) currentLeftX, 0, getLeftWidth(), 0);
        } else {
            // For the right thumb, the offset is added to validRight; a negative offset shrinks
            // the item and is checked against the minimum, and the item itself checks whether the
            // new width passes its maximum.
            scrollRight = currentLeftX + validRight;
            desParams.width = (int) (scrollRight - 2 * mThumbWidth);
            if (currentLeftX < 0) {
                if (desParams.width <= getMinTimeLimitWidth()) {
                    return false;
                }
            }
            if (mCurrentClipItemView.isOverRightMaxSize(desParams.width)) {
                return false;
            }
            mCurrentClipItemView.setLayoutParams(desParams);

            // Right padding shrinks by the drag distance so the container does not jump while the
            // item changes width; onKeyUp restores both paddings.
            mClipFrameListContainer.setPadding(getLeftWidth(), 0, getLeftWidth() - (int) originLeftX, 0);

            LogUtil.d(" params.width = " + desParams.width + " leftX = " + currentLeftX + " rightX = " + validRight + " distanceX = " + originLeftX);
        }
        // The slider follows the drag directly through its layout params: its width becomes the
        // new span, and a left drag also moves its left margin by the same offset.
        FrameLayout.LayoutParams sliderParams = (FrameLayout.LayoutParams) mRangeSlider.getLayoutParams();
        sliderParams.width = (int) scrollRight;
        if (type == RangeSlider.ThumbType.LEFT) {
            sliderParams.leftMargin += (int) currentLeftX;
        }
        mRangeSlider.setLayoutParams(sliderParams);
        long startTime = mCurrentClipItemView.getStartTime();
        // The end time is computed from the pending width, because the item has not been laid out
        // at that width yet.
        long endTime = mCurrentClipItemView.getEndTime(desParams.width);
        mRangeSlider.showDurationText(endTime - startTime);
        // Seeks to the edge being dragged, so the preview shows the frame at the new start or end.
        if (type == RangeSlider.ThumbType.LEFT) {
            mPlayerController.lazySeek(startTime);
        } else {
            mPlayerController.lazySeek(endTime);
        }
        return true;
    }

    @Override
    public void onItemClick(FrameItem frameItem, ClipItemView view, boolean isAutoClip) {
        if (PatchProxy.proxy(new Object[]{frameItem, view, isAutoClip ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 34708, new Class[]{FrameItem.class, ClipItemView.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Manual clicks pause playback so the user can trim. Auto-selection from showFrameList
        // passes isAutoClip true and leaves the player running.
        mCurrentClipItemView = view;
        if (!isAutoClip) {
            mPlayerController.pause();
        }

        mRangeSlider.setVisibility(View.VISIBLE);
        resetItemRangeSlider();
    }

    @Override
    public void onKeyDown(RangeSlider.ThumbType type) {

    }

    @Override
    public void onKeyUp(final RangeSlider.ThumbType type, float currentLeftX, float validRight) {
        if (PatchProxy.proxy(new Object[]{type, new Float(currentLeftX), new Float(validRight)}, this, changeQuickRedirect, false, 34711, new Class[]{RangeSlider.ThumbType.class, Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        if (mCurrentClipItemView == null) {
            return;
        }
        // Undoes the padding changes made while dragging; the item keeps its new width and the
        // rest is finished once layout runs.
        mClipFrameListContainer.setPadding(getLeftWidth(), 0, getLeftWidth(), 0);

        // First pass, after the item relayouts: resizes the slider to the item width plus two
        // thumbs with zero margins and updates the duration text. The null checks cover cancel or
        // confirm clearing the selection before a pass runs.
        mCurrentClipItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34736, new Class[0]).isSupported) {
                    return;
                }
                if (mCurrentClipItemView == null) {
                    return;
                }
                mCurrentClipItemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams sliderParams = (FrameLayout.LayoutParams) mRangeSlider.getLayoutParams();
                sliderParams.width = mCurrentClipItemView.getWidth() + 2 * mThumbWidth;
                sliderParams.leftMargin = 0;
                sliderParams.rightMargin = 0;
                mRangeSlider.setLayoutParams(sliderParams);

                mRangeSlider.showDurationText(mCurrentClipItemView.getEndTime(mCurrentClipItemView.getWidth()) - mCurrentClipItemView.getStartTime());

                // Second pass, after the slider relayouts: scrolls so the edited edge lines up
                // with the strip position, moves the slider over the item, seeks to that edge and
                // commits the range.
                mRangeSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34737, new Class[0]).isSupported) {
                            return;
                        }
                        mRangeSlider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (mCurrentClipItemView == null) {
                            return;
                        }
                        // A left edit scrolls to the item's start (its x minus the half-screen
                        // padding); a right edit adds the item width and one thumb to bring its
                        // end into place.
                        if (type == RangeSlider.ThumbType.LEFT) {
                            mHorizontalScrollView.scrollTo((int) (mCurrentClipItemView.getX() - getLeftWidth()), 0);
                        } else {
                            mHorizontalScrollView.scrollTo((int) (mCurrentClipItemView.getX() - getLeftWidth()) + mCurrentClipItemView.getWidth() + mThumbWidth, 0);
                        }
                        mRangeSlider.setX(mCurrentClipItemView.getX() + mClipFrameListContainer.getX() - mThumbWidth);

                        long startTime = mCurrentClipItemView.getStartTime();
                        long endTime = mCurrentClipItemView.getEndTime();
                        // The header current time is 0 after a left edit and equals the full cut
                        // length after a right edit, matching the edge the player was sought to.
                        if (type == RangeSlider.ThumbType.LEFT) {
                            mPlayerController.lazySeek(startTime);
                            setTopTimeText(endTime - startTime, 0);
                        } else {
                            mPlayerController.lazySeek(endTime);
                            setTopTimeText(endTime - startTime, endTime - startTime);
                        }

                        mCurrentClipItemView.setVideoCutTime(startTime, endTime);//缓存该段剪辑范围
                        // The player range is set only here, on release, not while dragging, where
                        // lazySeek is used instead.
                        mPlayerController.setPlayRange(startTime, endTime, false);
                    }
                });
            }
        });
    }

    @Override
    public void onOpenEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34721, new Class[0]).isSupported) {
            return;
        }
        // Hides the slider once opening ends; it stays hidden until an item is selected.
        hideRangeSlider();
    }

    @Override
    public void onOpenStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34720, new Class[0]).isSupported) {
            return;
        }
        // Pauses, then rebuilds the strip from the current config each time the panel opens.
        mPlayerController.pause();
        refreshFrameList();
    }

    @Override
    public void onPlayProgressChanged(long totalTime, long currentTime, long currentPlayingTime) {
        if (PatchProxy.proxy(new Object[]{new Long(totalTime), new Long(currentTime), new Long(currentPlayingTime)}, this, changeQuickRedirect, false, 34702, new Class[]{Long.TYPE, Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        // Follows playback only while an item is selected, the slider is not being dragged and the
        // player is actually playing.
        if (mCurrentClipItemView != null && !mRangeSlider.isDragging()) {
            if (mPlayerController.getCurrentState() != PlayerState.PLAYING) {
                return;
            }
            long itemStartTime = mCurrentClipItemView.getStartTime();
            long itemEndTime = mCurrentClipItemView.getEndTime();

            // Shown times are relative to the item's start. Example: a cut from 3000 to 9000 ms at
            // current 4500 shows 6000 total and 1500 current.
            setTopTimeText(itemEndTime - itemStartTime, currentTime - itemStartTime);

            // Same mapping as in showFrameList: current divided by total, scaled to the item's
            // frame width, minus the item's distance from the left.
            double scale = currentTime / (double) totalTime;
            LogUtil.d("scale = " + scale + " currentTime=" + currentTime + " totalTime = " + totalTime + " itemStartTime = " + itemStartTime + " itemEndTime = " + itemEndTime);

            double desScrollX = scale * mCurrentClipItemView.getRecyclerViewWidth() - mCurrentClipItemView.getDistanceLeft();

            mHorizontalScrollView.scrollTo((int) desScrollX, 0);
        }
    }

    @Override
    public void onPlayerStateChange(PlayerState playerState) {
        if (PatchProxy.proxy(new Object[]{playerState}, this, changeQuickRedirect, false, 34701, new Class[]{PlayerState.class}).isSupported) {
            return;
        }
        updatePlayerStateIcon(playerState);
    }

    /**
     * 剪辑视图滑动监听
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (PatchProxy.proxy(new Object[]{v, new Integer(scrollX), new Integer(scrollY), new Integer(oldScrollX), new Integer(oldScrollY)}, this, changeQuickRedirect, false, 34713, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Seeking only while not playing keeps the scrolls made by onPlayProgressChanged from
        // feeding back into seeks. A progress of -1 is skipped. Example: start 1000 ms, cut
        // duration 5000 ms and progress 0.4 seek to 3000 ms and show 2000 ms past the item start.
        if (mPlayerController.getCurrentState() != PlayerState.PLAYING && mCurrentClipItemView != null) {//非播放状态才允许定位
            float progress = getCurrentScrollProgress();
            long currIntervalDuration = (long) (mPlayerController.getStartTime() + (mPlayerController.getVideoDurationAfterCut() * progress));
            if (progress >= 0) {
                mPlayerController.lazySeek(currIntervalDuration);
                long startTime = mCurrentClipItemView.getStartTime();
                long endTime = mCurrentClipItemView.getEndTime();
                setTopTimeText(endTime - startTime, currIntervalDuration - startTime);

            }
        }
    }

    @Override
    public void onScrollViewTouchMove() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34716, new Class[0]).isSupported) {
            return;
        }
        // Pausing on touch lets onScrollChange seek while the user drags the strip; the null check
        // covers touches that arrive before bindPlayer.
        if (mPlayerController != null) {
            mPlayerController.pause();
        }
    }

    public void setBottomMenuClickListener(OnClipBottomMenuClickListener onClipBottomMenuClickListener) {
        this.onClipBottomMenuClickListener = onClipBottomMenuClickListener;
    }

    public void setData(CTMultipleVideoEditorConfig config) {
        // Only stores the config; it is read on the next onOpenStart through refreshFrameList.
        this.mConfig = config;
    }

    @Override
    public void setLayoutParamsHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 34723, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Requires existing layout params, so the view must already be attached to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @Override
    public void setShowing(boolean isShowing) {

    }

    @Override
    public void whenAnimationUpdate(boolean isShowPreview, boolean isAnimRunning) {
        if (PatchProxy.proxy(new Object[]{isShowPreview ? (byte) 1 : (byte) 0, isAnimRunning ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 34724, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Forwards animation progress to the player's edit view; a controller must be bound first.
        mPlayerController.getVideoEditView().whenAnimationUpdate(isShowPreview, isAnimRunning);
    }
}
