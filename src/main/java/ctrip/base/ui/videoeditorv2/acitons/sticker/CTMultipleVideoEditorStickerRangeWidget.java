/*
 * Lets the user set, for each dynamic sticker on a video, the time span in which it shows, by
 * laying one range slider per sticker over a horizontal strip of video thumbnail frames.
 * bindPlayer must run before most other methods, because nearly every path reads the player's
 * start time, end time or cut duration. Opening the widget fetches thumbnails; while they load,
 * new sliders are queued as AddNewTask and run once the frame list is filled. While paused,
 * scrolling the strip seeks the player; while playing, progress scrolls the strip. Confirm stores
 * the slider times and snapshots the sticker properties, and close rebuilds every sticker from the
 * last snapshot.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;
import ctrip.base.ui.videoeditorv2.IDataEventTransfer;
import ctrip.base.ui.videoeditorv2.acitons.IDynamicHeightWidget;
import ctrip.base.ui.videoeditorv2.acitons.clip.ClipFrameListAdapter;
import ctrip.base.ui.videoeditorv2.acitons.clip.ClipHorizontalScrollView;
import ctrip.base.ui.videoeditorv2.acitons.clip.ClipRecyclerView;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description : 视频编辑动态贴纸,贴纸时长设置
 */
public class CTMultipleVideoEditorStickerRangeWidget extends FrameLayout implements IDynamicHeightWidget,
        CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener, View.OnClickListener, TXEditorPlayerView.OnPlayerStateCallback
        ,EditorPlayerCallback, VideoStickerRangeSelectedListView.EventListener , VideoStickerRangeSliderContainer.EventListener
        ,View.OnScrollChangeListener{

    /**
     * Starts true so that sliders requested before the first thumbnail load finishes are queued
     * instead of laid out against an empty frame list. It is cleared in refreshThumbnailList,
     * either when no reload is needed or after callbackInit has filled the adapter on the UI
     * thread.
     */
    private boolean mIsThumbnailLoading = true;

    /**
     * Receives the bottom-menu clicks and the doShow requests. It also decides through
     * isDynamicActionsPreDisplay whether the SET_TIME popup option is offered.
     */
    private OnStickerRangeEventListener mOnStickerRangeEventListener;
    private View mPlayPauseBtn;
    private ClipRecyclerView mFrameListRV;
    private FrameLayout mFrameListParent;
    private ImageView mPlayPauseIcon;
    private ClipFrameListAdapter mAdapter;
    private EditorPlayerController mPlayerController;
    private boolean mIsShowing;
    private TextView mTitleTv;
    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The clip range the thumbnails were last fetched for. isNeedUpdateFrameList compares against
     * it to skip a refetch when start and end are unchanged.
     */
    private CTMultipleVideoEditorClipDataModel mLastClipDataModel;
    /**
     * The time between thumbnail frames, taken from the init callback. It stays zero until the
     * first load, which makes getOneSecondDistancePx return 0.
     */
    private long mFrameIntervalTime;
    private VideoStickerRangeSelectedListView mStickerSelectedListView;
    private VideoStickerRangeSliderContainer mSlidersContainer;
    private ClipHorizontalScrollView mScrollView;
    /**
     * Slider additions deferred while mIsThumbnailLoading is true. runWaitTasks drains them in
     * insertion order, and initAndAllStickersViews discards them.
     */
    private List<AddNewTask> mAddNewTasks = new ArrayList<>();
    private IDataEventTransfer mTransfer;

    /**
     * The property list as of the last confirm or rebuild. onBottomCloseBtnClick restores stickers
     * from a copy of it, and onDoOtherOption looks up a sticker's saved property here.
     */
    private ArrayList<StickerItemPropertyModel> mLastConfirmStickerItemPropertys = new ArrayList<>();

    public CTMultipleVideoEditorStickerRangeWidget(@NonNull Context context) {
        super(context);
        init();
    }

    public CTMultipleVideoEditorStickerRangeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTMultipleVideoEditorStickerRangeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.common_multiple_video_editor_sticker_range_widget, this, true);
        mFrameListParent = findViewById(R.id.sticker_range_frame_list_parent);
        mPlayPauseBtn = findViewById(R.id.sticker_range_play_pause_btn);
        mPlayPauseIcon = findViewById(R.id.sticker_range_play_pause_iv);
        mFrameListRV = findViewById(R.id.sticker_range_frame_list_rv);
        mTitleTv = findViewById(R.id.sticker_range_title_tv);
        mStickerSelectedListView = findViewById(R.id.sticker_range_selected_list_view);
        mStickerSelectedListView.setEventListener(this);
        mBottomConfirmView = findViewById(R.id.sticker_range_bottom_confirm_view);
        mSlidersContainer = findViewById(R.id.sticker_range_sliders_container);
        mScrollView = findViewById(R.id.sticker_range_horizontal_scrollview);

        mBottomConfirmView.setBottomMenuClickListener(this);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFrameListRV.setLayoutManager(mLinearLayoutManager);
        mFrameListRV.setNestedScrollingEnabled(false);
        mAdapter = new ClipFrameListAdapter(null);
        mFrameListRV.setAdapter(mAdapter);
        mPlayPauseBtn.setOnClickListener(this);
        // The left padding is half the screen width minus the play button width, and the right
        // padding is half the screen width. This lets the strip scroll until its last frame
        // reaches the same spot as its first, so scrollX divided by the list width acts as
        // playback progress.
        mFrameListParent.setPadding(getDefaultLeftDistance(), 0, DeviceUtil.getScreenWidth() / 2, 0);
        mSlidersContainer.setEventListener(this);
        mScrollView.setOnScrollChangeListener(this);

        setTitleTv("点击贴纸进行时长设置");

        // Pausing on drag hands scrolling over to onScrollChange, which seeks only when the player
        // is not PLAYING. Returning false leaves the RecyclerView to handle the touch itself.
        mFrameListRV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mPlayerController != null) {
                        mPlayerController.pause();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Slider layout depends on the frame list width, so while thumbnails are loading the work is
     * wrapped in an AddNewTask and run later by runWaitTasks.
     */
    private void addRangeSlider(final StickerItemModel stickerItemModel, final StickerItemPropertyModel propertyModel) {
        if (mIsThumbnailLoading) {
            mAddNewTasks.add(new AddNewTask() {
                @Override
                public void run() {
                    addNewStickerRangeSliderInner(stickerItemModel, propertyModel);
                }
            });
        } else {
            addNewStickerRangeSliderInner(stickerItemModel, propertyModel);
        }
    }

    /**
     * A null propertyModel passes 0 and 0. setRangeSliderWidth then leaves both offsets at zero,
     * so the slider spans the whole strip.
     */
    private void addNewStickerRangeSliderInner(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        VideoStickerRangeSlider newVideoRangeSlider = new VideoStickerRangeSlider(getContext());
        newVideoRangeSlider.bindWidget(this);
        newVideoRangeSlider.bindStickerItemModel(stickerItemModel);
        mSlidersContainer.addRangeSliderItemView(newVideoRangeSlider);
        setRangeSliderWidth(newVideoRangeSlider
                , propertyModel != null ? propertyModel.getStartTime() : 0
                , propertyModel != null ? propertyModel.getEndTime() : 0);
    }

    /**
     * Creates the sticker view in the player's edit view and stores it on the model's attribute
     * even when it is null. With no property, the view's span defaults to the player's start time
     * through its total time. The return value tells addStickerItem whether to add the list entry
     * and the slider.
     */
    private boolean addVideoSticker(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        CTImageEditEditStickerV2View view = mPlayerController.getVideoEditView().addStickerV2(
                StickerSupportTemplateTypeManager.getStickerTemplateViewByType(getContext(), stickerItemModel),
                stickerItemModel, propertyModel, mEventProvider
        );
        stickerItemModel.innerGetAttribute().setStickerV2View(view);
        if (view != null) {
            if (propertyModel != null) {
                view.setStartTime(propertyModel.getStartTime());
                view.setEndTime(propertyModel.getEndTime());
            } else {
                view.setStartTime(mPlayerController.getStartTime());
                view.setEndTime(mPlayerController.getTotalTime());
            }
        }
        mPlayerController.refreshStickerVisibilityStateByPlayProgress(-1);
        return view != null;
    }

    /**
     * Clears every sticker selection, slider edit state and list selection together.
     * updatePlayerState calls this when playback starts, so nothing stays in edit mode while the
     * video runs.
     */
    private void cancelAllEditState() {
        mPlayerController.getVideoEditView().setAllStickersV2Dismiss();
        mSlidersContainer.cancelAllRangeSliderEditState();
        mStickerSelectedListView.setAllUnSelectedState();
    }

    /**
     * Half the screen width minus the play button width. The same value is used as the frame
     * list's left padding, so the first frame's left edge lines up with it.
     */
    private int getDefaultLeftDistance() {
        return DeviceUtil.getScreenWidth() / 2 - getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_sticker_play_btn_width);
    }
    /**
     * The slider's left thumb sits outside its time range, so the slider is shifted left by one
     * thumb width to keep the range edge on the first frame.
     */
    private int getRangeSliderDefaultMarginLeft() {
        return getDefaultLeftDistance() - RangeSlider.THUMB_WIDTH;
    }

    /**
     * A non-null tag marks the playing icon; updatePlayerState sets it to "playing" or clears it.
     */
    private boolean isIconPlayingState() {
        return mPlayPauseIcon.getTag() != null;
    }

    /**
     * A reload is needed when either model is null or when start or end differ. For example, a
     * clip still at 0–5000 ms after a reopen skips the fetch.
     */
    private boolean isNeedUpdateFrameList(CTMultipleVideoEditorClipDataModel clipDataModel) {
        return clipDataModel == null || mLastClipDataModel == null ||
                (clipDataModel.getEndTime() != mLastClipDataModel.getEndTime()
                        || clipDataModel.getStartTime() != mLastClipDataModel.getStartTime());
    }

    /**
     * Re-lays every slider from its sticker view's times, clamped into the player's start–end
     * range. A slider without a view gets 0 and 0; after clamping the end is still not above the
     * start, so it is laid out full width.
     */
    private void refreshAllRangeSliderWidth() {
        List<VideoStickerRangeSlider> list = mSlidersContainer.getAllRangeSlider();
        long startTime, endTime;
        for (VideoStickerRangeSlider slider : list) {
            startTime = 0;
            endTime = 0;
            if (slider.getStickerItemModel() != null && slider.getStickerItemModel().innerGetAttribute().getStickerV2View() != null) {
                startTime = slider.getStickerItemModel().innerGetAttribute().getStickerV2View().getStartTime();
                endTime = slider.getStickerItemModel().innerGetAttribute().getStickerV2View().getEndTime();
            }
            if (startTime < mPlayerController.getStartTime()) {
                startTime = mPlayerController.getStartTime();
            }
            if (endTime > mPlayerController.getEndTime()) {
                endTime = mPlayerController.getEndTime();
            }

            setRangeSliderWidth(slider, startTime, endTime);
        }
    }

    /**
     * When the clip range is unchanged, the existing thumbnails are kept and queued sliders are
     * released at once. Otherwise the flag goes up again so that new additions wait for the fresh
     * frames.
     */
    private void refreshThumbnailList() {
        if (!isNeedUpdateFrameList(mPlayerController.getVideoInfoProvider().getClipDataModel())) {
            mIsThumbnailLoading = false;
            runWaitTasks();
            return;
        }
        mIsThumbnailLoading = true;
        mPlayerController.getVideoInfoProvider().fetchOnVideoThumbnailListForCut(true,
                new TXVideoInfoProvider.FetchOnVideoThumbnailsCallback() {
                    @Override
                    public void callback(List<FrameItem> frameItems, int positionStart, final int endPosition,
                                         boolean isInit, long frameIntervalTime) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Partial frame batches arrive off the UI thread and are posted to
                                // it, updating only the positionStart..endPosition range.
                                mFrameListRV.refreshFrameRange(positionStart, endPosition, frameItems);
                            }
                        });
                    }

                    @Override
                    public void callbackInit(final List<FrameItem> frameItems, long frameIntervalTime) {
                        // The interval and the clip copy are saved on the callback thread before
                        // posting, so a later isNeedUpdateFrameList sees the range these frames
                        // belong to.
                        mFrameIntervalTime = frameIntervalTime;
                        saveLastVideoClipInfo(mPlayerController.getVideoInfoProvider().getClipDataModel());

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setDataList(frameItems);
                                mAdapter.notifyDataSetChanged();
                                // Cleared only after the adapter has new data, so the queued
                                // sliders run against the new list.
                                mIsThumbnailLoading = false;
                                runWaitTasks();
                                // After 300 ms, requestLayout triggers a layout pass. That pass
                                // fires the one-shot global-layout listeners registered by
                                // refreshAllRangeSliderWidth, so the sliders are sized against the
                                // new list width.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameListRV.requestLayout();
                                        refreshAllRangeSliderWidth();
                                    }
                                }, 300);
                            }
                        });
                    }
                });
    }

    /**
     * Runs each queued task once and removes it. Tasks here only call
     * addNewStickerRangeSliderInner, which never queues, so the list changes during iteration only
     * through iterator.remove.
     */
    private void runWaitTasks() {
        for (Iterator<AddNewTask> iterator = mAddNewTasks.iterator(); iterator.hasNext(); ) {
            iterator.next().run();
            iterator.remove();
        }
    }

    /**
     * Storing null forces the next isNeedUpdateFrameList check to reload.
     */
    private void saveLastVideoClipInfo(CTMultipleVideoEditorClipDataModel clipDataModel) {
        if (clipDataModel != null) {
            mLastClipDataModel = clipDataModel.copySelf();
        } else {
            mLastClipDataModel = null;
        }
    }

    /**
     * Sizing waits for the next global layout so that the frame list width is known. The listener
     * removes itself, so each call sizes the slider once.
     */
    private void setRangeSliderWidth(final VideoStickerRangeSlider newVideoRangeSlider,final long startTime, final long endTime) {
        mFrameListRV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameListRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float endMul, startMul;
                endMul = startMul = 0;
                // startMul is the fraction of the cut duration before startTime, and endMul the
                // fraction after endTime. Both stay zero when the span is empty or the duration is
                // zero, which gives a full-width slider.
                if (endTime > startTime
                        && mPlayerController.getVideoDurationAfterCut() > 0) {
                    long startLeftTime = startTime - mPlayerController.getStartTime();
                    if (startLeftTime > 0) {
                        startMul = (float) startLeftTime / mPlayerController.getVideoDurationAfterCut();
                    }
                    long endRightTime = mPlayerController.getEndTime() - endTime;
                    if (endRightTime > 0) {
                        endMul = (float) endRightTime / mPlayerController.getVideoDurationAfterCut();
                    }
                }
                int rvWidth = getFrameListRVWidth();
                int width = RangeSlider.THUMB_WIDTH * 2 + rvWidth;
                // Worked example with a list width of 1000, a cut duration of 10000 ms, a player
                // range of 0–10000 and a sticker at 2000–7000. startMul is 0.2 and endMul is 0.3,
                // so the width is 2×THUMB_WIDTH+1000−500 and the left margin is the default plus
                // 200.
                width = (int) (width - (rvWidth * (endMul + startMul)));
                newVideoRangeSlider.setSelfWidth(width);
                newVideoRangeSlider.setMarginLeft((int) (getRangeSliderDefaultMarginLeft() + startMul * rvWidth));

                final int defWidth = width;
                // 50 ms later, if this sticker's view is showing, the slider is put in edit state
                // and its time title is refreshed from the computed width.
                newVideoRangeSlider.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CTImageEditEditStickerV2View view = mPlayerController.getVideoEditView().
                                findStickerV2ViewByStickerItemModel(newVideoRangeSlider.getStickerItemModel());
                        if (view != null && view.isShowing()) {
                            mSlidersContainer.setRangeSliderShowEditState(newVideoRangeSlider.getStickerItemModel());
                            newVideoRangeSlider.refreshSelectTimeTitle(defWidth);
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * Playing swaps the icon, sets the tag that isIconPlayingState reads, and drops all edit
     * states. Any other state shows the pause icon and clears the tag.
     */
    private void updatePlayerState(PlayerState status) {
        if (status == PlayerState.PLAYING) {
            mPlayPauseIcon.setImageResource(R.drawable.common_mul_video_editor_playing_icon);
            mPlayPauseIcon.setTag("playing");
            cancelAllEditState();
        } else {
            mPlayPauseIcon.setImageResource(R.drawable.common_mul_video_editor_pausing_icon);
            mPlayPauseIcon.setTag(null);
        }
    }

    /**
     * A deferred slider creation, queued while thumbnails load.
     */
    public interface AddNewTask {
        void run();
    }

    /**
     * 添加动态贴纸操作
     */
    public boolean addStickerItem(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        // The list entry and the slider are added only when the sticker view was created, so all
        // three stay in step.
        boolean result = addVideoSticker(stickerItemModel, propertyModel);
        if (result) {
            mStickerSelectedListView.addStickerItem(stickerItemModel, propertyModel == null);
            addRangeSlider(stickerItemModel, propertyModel);
        }
        return result;
    }

    /**
     * Removing each callback before adding it keeps a repeated bind to the same controller from
     * registering this widget twice.
     */
    public void bindPlayer(EditorPlayerController playerController) {
        mPlayerController = playerController;
        mPlayerController.removePlayerStateCallback(this);
        mPlayerController.addOnPlayerStateCallback(this);
        mPlayerController.removeEditorPlayerCallback(this);
        mPlayerController.addEditorPlayerCallback(this);
    }

    public long getDuration(){
        return mPlayerController.getVideoDurationAfterCut();
    }

    public int getFrameListParentPaddingLeft(){
        // Falls back to the default distance when the padding reads zero.
        int v = mFrameListParent.getPaddingLeft();
        if(v == 0){
            v = getDefaultLeftDistance();
        }
        return v;
    }

    public int getFrameListRVWidth(){
        return mFrameListRV.getWidth();
    }

    public Map getLogBase() {
        Map map = new HashMap();
        if(mTransfer != null){
            map.putAll(mTransfer.getBaseLogMap());
        }
        return map;
    }

    /**
     * Pixels per second equal the frame image width divided by the frame interval. For example, a
     * 60 px frame and a 2000 ms interval give 1000×60/2000 = 30 px. Integer division truncates the
     * result.
     */
    public long getOneSecondDistancePx(){
        if(mFrameIntervalTime > 0){
            int frameWith = getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_sticker_frame_image_size);
            return (1000 * frameWith) / mFrameIntervalTime;
        }
        return 0;
    }

    public long getStartTime(){
        // Read from the player view rather than the controller.
        return mPlayerController.getPlayerView().getStartTime();
    }

    @Override
    public int getViewHeight() {
        // Before the first layout the height is zero, so the dimension resource is used as the
        // expected height.
        return getHeight() == 0 ?
                getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_sticker_widget_height) : getHeight();
    }

    /**
     * Clears the pending tasks, all sticker views, the list entries and the sliders, then re-adds
     * each non-null property. The sticker model is resolved from the property's metadata and
     * passed to addStickerItem even when the property already holds a model. Only properties whose
     * view was created become the new confirmed set.
     */
    public void initAndAllStickersViews(ArrayList<StickerItemPropertyModel> datas) {
        mAddNewTasks.clear();
        mPlayerController.getVideoEditView().removeAllStickerV2View();
        mLastConfirmStickerItemPropertys.clear();
        mStickerSelectedListView.initData(new ArrayList<>());
        mSlidersContainer.removeAllRangeSliders();
        if (datas != null && datas.size() > 0) {
            for (StickerItemPropertyModel propertyModel : datas) {
                if (propertyModel != null) {
                    StickerItemModel stickerItemModel = StickerDataManager.getStickerItemModel(propertyModel.getMetaData());
                    if (propertyModel.getStickerItemModel() == null) {
                        propertyModel.setStickerItemModel(stickerItemModel);
                    }
                    if (addStickerItem(stickerItemModel, propertyModel)) {
                        mLastConfirmStickerItemPropertys.add(propertyModel);
                    }
                }
            }
        }
    }

    /**
     * 此范围窗口是否在显示
     */
    @Override
    public boolean isRangeWidgetShowing() {
        return isShowing();
    }

    public boolean isShowing(){
        return mIsShowing;
    }

    @Override
    public void onBottomCloseBtnClick() {
        if(mOnStickerRangeEventListener != null){
            mOnStickerRangeEventListener.onBottomCloseBtnClick();
        }
        // A copy is passed because initAndAllStickersViews clears mLastConfirmStickerItemPropertys
        // before iterating its argument. Passing the field itself would leave nothing to rebuild.
        ArrayList<StickerItemPropertyModel> stickerItemPropertyModels = new ArrayList<>();
        if (mLastConfirmStickerItemPropertys != null) {
            stickerItemPropertyModels.addAll(mLastConfirmStickerItemPropertys);
        }
        initAndAllStickersViews(stickerItemPropertyModels);
        mPlayerController.play();
    }

    @Override
    public void onBottomConfirmBtnClick() {
        // Slider times are stored with the player's range first, and then the edit view's property
        // data becomes the confirmed snapshot that close restores.
        mSlidersContainer.saveAllRangeSliderShowTime(mPlayerController.getStartTime(), mPlayerController.getEndTime());
        mLastConfirmStickerItemPropertys = mPlayerController.getVideoEditView().getStickersV2PropertyData();

        if(mOnStickerRangeEventListener != null){
            mOnStickerRangeEventListener.onBottomConfirmBtnClick();
        }
        mPlayerController.play();
    }

    @Override
    public void onClick(View v) {
        // When paused, the player seeks to the scroll fraction of the cut duration and plays. For
        // example, scrollX 250 on a 1000 px list with an 8000 ms duration seeks to 2000.
        if(v == mPlayPauseBtn){
            if(isIconPlayingState()){
                mPlayerController.pause();
            }else{
                float scrollProgress = (float) mScrollView.getScrollX() / getFrameListRVWidth();
                mPlayerController.lazySeek((long) (mPlayerController.getVideoDurationAfterCut() * scrollProgress));
                mPlayerController.play();
            }

        }
    }

    @Override
    public void onClickCancelRangeSliderEditState(StickerItemModel stickerItemModel) {
        mPlayerController.getVideoEditView().setAllStickersV2Dismiss();
        mStickerSelectedListView.setAllUnSelectedState();
        refreshStickerVisibilityStateByScrollProgress();
    }

    @Override
    public void onClickSetRangeSliderEditState(VideoStickerRangeSlider rangeSlider) {
        mPlayerController.pause();
        mStickerSelectedListView.setSelectedStateItem(rangeSlider.getStickerItemModel());
        refreshStickerVisibilityStateByScrollProgress();
    }

    @Override
    public void onOpenEnd() {

    }

    @Override
    public void onOpenStart() {
        // Pausing first keeps progress callbacks from scrolling the strip while thumbnails may be
        // reloading.
        mPlayerController.pause();
        refreshThumbnailList();
    }

    @Override
    public void onPlayProgressChanged(long duration, long curProgress,long startTime) {
        // Runs only while PLAYING. The scroll it causes reaches onScrollChange, which ignores the
        // PLAYING state, so playback does not seek itself.
        if (mPlayerController.getCurrentState() == PlayerState.PLAYING) {
            // For example, with startTime 1000, duration 11000 and curProgress 6000, the progress
            // is 0.5 and the strip scrolls to half the list width. Values above 1 are ignored.
            float scrollProgress = (float) (curProgress - startTime) / (duration - startTime);
            if (scrollProgress <= 1.f) {
                int pos = (int) (getFrameListRVWidth() * scrollProgress);
                mScrollView.scrollTo(pos, 0);
                mPlayerController.refreshStickerVisibilityStateByPlayProgress(curProgress);
            }
        }
    }

    @Override
    public void onPlayerStateChange(PlayerState status) {
        updatePlayerState(status);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Seeking from scroll happens only when not playing, so playback-driven scrolling does not
        // feed back. A negative progress, meaning the width is unknown, is skipped.
        if(mPlayerController.getCurrentState() != PlayerState.PLAYING){
            float scrollProgress = getCurrentScrollProgress();
            if(scrollProgress >= 0){
                mPlayerController.lazySeek((long) (mPlayerController.getVideoDurationAfterCut() * scrollProgress));
                refreshStickerVisibilityStateByScrollProgress();
            }
        }
    }

    /**
     * Returns -1 when the list width is not yet known or scrollX is negative. Otherwise it returns
     * scrollX divided by the width.
     */
    private float getCurrentScrollProgress() {
        float currScrollProgress = -1;
        int rvWidth = getFrameListRVWidth();
        int scX = mScrollView.getScrollX();
        if(rvWidth > 0 && scX >= 0){
            currScrollProgress = (float)scX / rvWidth;
        }
        return currScrollProgress;
    }

    @Override
    public void onStickerItemSelectedFromBottomList(StickerItemModel stickerItemModel) {
        // Pausing and putting the matching slider in edit state keeps playback from cancelling the
        // selection through updatePlayerState.
        mPlayerController.pause();
        mSlidersContainer.setRangeSliderShowEditState(stickerItemModel);
        refreshStickerVisibilityStateByScrollProgress();
    }

    /**
     * Maps the scroll fraction to an absolute time by adding the player start. For example, with
     * start 1000, duration 8000 and fraction 0.25, stickers are refreshed for time 3000.
     */
    public void refreshStickerVisibilityStateByScrollProgress() {
        float v = getCurrentScrollProgress();
        if (v >= 0) {
            mPlayerController.refreshStickerVisibilityStateByPlayProgress(
                    (long) (mPlayerController.getStartTime() + (v * mPlayerController.getVideoDurationAfterCut()))
            );
        }
    }

    public void setDataEventTransfer(IDataEventTransfer transfer){
        mTransfer = transfer;
    }

    @Override
    public void setLayoutParamsHeight(int height) {
        // Requires existing layout params, so the widget must already be attached to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setOnStickerRangeBottomMenuClickListener(OnStickerRangeEventListener onStickerRangeEventListener){
        mOnStickerRangeEventListener = onStickerRangeEventListener;
    }

    @Override
    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    public void setTitleTv(CharSequence title){
        mTitleTv.setText(title);
    }

    @Override
    public void whenAnimationUpdate(boolean animating, boolean isExpand) {
        mPlayerController.getVideoEditView().whenAnimationUpdate(animating, isExpand);
    }

    /**
     * Handles sticker view events for this widget. SET_TIME is offered only when a listener exists
     * and is not in pre-display mode, while DELETE is always offered; touches outside the popup do
     * not dismiss it.
     */
    ICTImageEditStickerV2EventProvider mEventProvider = new ICTImageEditStickerV2EventProvider() {

        @Override
        public List<StickerV2PopupWindowOptionsView.Option> getPopOptions() {
            List<StickerV2PopupWindowOptionsView.Option> list = new ArrayList<>();
            if (mOnStickerRangeEventListener != null && !mOnStickerRangeEventListener.isDynamicActionsPreDisplay()) {
                list.add(StickerV2PopupWindowOptionsView.Option.SET_TIME);
            }
            list.add(StickerV2PopupWindowOptionsView.Option.DELETE);
            return list;
        }

        @Override
        public boolean isPopOutsideTouchDismiss() {
            return false;
        }

        @Override
        public StickerLogFrom logFrom() {
            return StickerLogFrom.VIDEO_EDITOR;
        }

        @Override
        public Map logMap() {
            return getLogBase();
        }

        @Override
        public void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option,
                                    CTImageEditEditStickerV2View stickerV2View) {
            // Acts only on SET_TIME while the widget is hidden. It asks the listener to show the
            // widget, logs the click, then hands the sticker view the first confirmed property
            // whose sticker model is the same instance.
            if (option == StickerV2PopupWindowOptionsView.Option.SET_TIME && !isShowing()) {
                if(mOnStickerRangeEventListener != null){
                    mOnStickerRangeEventListener.doShow();
                }
                if (stickerV2View.getStickerItemModel() != null) {
                    MultipleVideoEditorLogUtil.videoStickerLengthClickLog(getLogBase(),
                            stickerV2View.getStickerItemModel().getCn_name());
                }
                if (mLastConfirmStickerItemPropertys != null) {
                    for (StickerItemPropertyModel propertyModel : mLastConfirmStickerItemPropertys) {
                        if (propertyModel != null && propertyModel.getStickerItemModel() == stickerV2View.getStickerItemModel()) {
                            stickerV2View.getStickerItemProperty(propertyModel);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onMoveStop() {

        }

        @Override
        public void onRemoveStickerItem(StickerItemModel stickerItemModel) {
            // Deleting a sticker also removes its list entry and its slider, so the three stay
            // matched.
            mStickerSelectedListView.removeStickerItem(stickerItemModel);
            mSlidersContainer.removeRangeSliderByStickerItemModel(stickerItemModel);
        }

        @Override
        public void onStickerEditStateChange(CTImageEditEditStickerV2View stickerV2View, boolean isShowing) {
            StickerItemModel stickerItemModel = stickerV2View.getStickerItemModel();
            if (stickerItemModel == null) {
                return;
            }
            // Selecting a sticker highlights it in the list and its slider, and pauses playback.
            // Deselecting does nothing while the view reports itself invisible; otherwise it
            // clears both, and once nothing is selected the default hint title returns.
            if (isShowing) {
                mStickerSelectedListView.setSelectedStateItem(stickerItemModel);
                mSlidersContainer.setRangeSliderShowEditState(stickerItemModel);
                mPlayerController.pause();
            } else {
                if (!stickerV2View.isSelfInvisible()) {
                    mStickerSelectedListView.setUnSelectedStateItem(stickerItemModel);
                    mSlidersContainer.cancelRangeSliderEditState(stickerItemModel);
                    if (mStickerSelectedListView.isAllUnSelected()) {
                        setTitleTv("点击贴纸进行时长设置");
                    }
                }
            }
        }
    };
}
