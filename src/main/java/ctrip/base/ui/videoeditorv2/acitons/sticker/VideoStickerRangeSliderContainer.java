/*
 * Keeps timeline sticker range sliders as children of a FrameLayout and finds them by the identity
 * of their StickerItemModel. Adding a slider wires its content tap to toggle edit state. Tapping a
 * slider that is editing cancels it. Tapping any other slider makes it the only one editing and
 * moves it to the end of the child list. In both cases the EventListener is told afterwards. Every
 * query and bulk operation scans the children in order and skips any child that is not a
 * VideoStickerRangeSlider, except removeAllRangeSliders, which clears every child.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑-贴纸容器
 */
public class VideoStickerRangeSliderContainer extends FrameLayout {
    /**
     * Static hook read by each PatchProxy check in this class. When a check reports the call as
     * supported, the method returns that outcome instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set through setEventListener and may stay null. Taps still change edit state when it is
     * null, but nobody is notified.
     */
    private EventListener mEventListener;

    public VideoStickerRangeSliderContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoStickerRangeSliderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStickerRangeSliderContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * All three constructors call this, and its body is empty, so a new container starts with no
     * children and no listener.
     */
    private void init() {

    }

    /**
     * addView appends the slider at the end of the child list, so it draws on top of earlier
     * sliders. The tap listener captures this slider view to read its state and model.
     */
    public void addRangeSliderItemView(final VideoStickerRangeSlider videoStickerRangeSlider) {
        if (PatchProxy.proxy(new Object[]{videoStickerRangeSlider}, this, changeQuickRedirect, false, 35303, new Class[]{VideoStickerRangeSlider.class}).isSupported) {
            return;
        }
        addView(videoStickerRangeSlider);
        videoStickerRangeSlider.setOnContentClickListener(new VideoStickerRangeSlider.OnContentClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onContentClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35313, new Class[0]).isSupported) {
                    return;
                }
                // The slider's current edit status decides the direction of the toggle, so two
                // taps in a row enter and then leave edit state.
                if (videoStickerRangeSlider.isEditStatus()) {
                    // Cancelling goes through the model lookup, not the captured view, so it
                    // affects the first child that holds this exact model instance.
                    cancelRangeSliderEditState(videoStickerRangeSlider.getStickerItemModel());
                    if (mEventListener != null) {
                        mEventListener.onClickCancelRangeSliderEditState(videoStickerRangeSlider.getStickerItemModel());
                    }
                } else {
                    // On the enter path the listener receives the slider view, while the cancel
                    // path above passes only its model.
                    setRangeSliderShowEditState(videoStickerRangeSlider.getStickerItemModel());
                    if (mEventListener != null) {
                        mEventListener.onClickSetRangeSliderEditState(videoStickerRangeSlider);
                    }
                }
            }
        });
    }

    /**
     * 通过贴纸Model查找时间轴UI组件
     */
    public VideoStickerRangeSlider findRangeSliderByStickerItemModel(StickerItemModel stickerItemModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{stickerItemModel}, this, changeQuickRedirect, false, 35310, new Class[]{StickerItemModel.class});
        if (proxyResult.isSupported) {
            return (VideoStickerRangeSlider) proxyResult.result;
        }
        // Returns null when no child matches, and callers must check for that. Matching uses
        // reference equality, so an equal but distinct model instance is not found.
        VideoStickerRangeSlider resultView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) itemView;
                if (stickerItemModel == rangeSlider.getStickerItemModel()) {
                    resultView = rangeSlider;
                    break;
                }
            }
        }
        return resultView;
    }

    /**
     * 找到位于当前时间轴进度极速条的贴纸Model集合
     */
    public List<StickerItemModel> findStickerItemModelListByProgress(float currentProgress) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(currentProgress)}, this, changeQuickRedirect, false, 35311, new Class[]{float.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<StickerItemModel> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) itemView;
                // Both bounds are inclusive. For a slider spanning 0.2 to 0.5, a progress of 0.2
                // or 0.5 matches and 0.51 does not. Overlapping sliders are all returned, in child
                // order.
                if (currentProgress >= rangeSlider.getLeftRelativePosition()
                        && currentProgress <= rangeSlider.getRightRelativePosition()) {
                    list.add(rangeSlider.getStickerItemModel());
                }
            }
        }

        return list;
    }

    /**
     * 取消编辑状态
     */
    public void cancelRangeSliderEditState(StickerItemModel stickerItemModel) {
        if (PatchProxy.proxy(new Object[]{stickerItemModel}, this, changeQuickRedirect, false, 35305, new Class[]{StickerItemModel.class}).isSupported) {
            return;
        }
        // An unknown model is ignored rather than reported.
        VideoStickerRangeSlider rangeSlider = findRangeSliderByStickerItemModel(stickerItemModel);
        if (rangeSlider != null) {
            rangeSlider.setEditStatus(false);
        }
    }

    /**
     * 进入编辑状态
     */
    public void setRangeSliderShowEditState(StickerItemModel stickerItemModel) {
        if (PatchProxy.proxy(new Object[]{stickerItemModel}, this, changeQuickRedirect, false, 35309, new Class[]{StickerItemModel.class}).isSupported) {
            return;
        }
        // The count is read once, which is sound because the loop only changes edit flags and does
        // not add or remove children.
        int childCount = getChildCount();
        View lastItemView = null;
        for (int i = 0; i < childCount; i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) itemView;
                if (stickerItemModel == rangeSlider.getStickerItemModel()) {
                    rangeSlider.setEditStatus(true);
                    // The slider is only reordered when it is not already last. With three sliders
                    // and the target at index 0, it ends at index 2. A target already at index 2
                    // stays where it is.
                    if (i != childCount - 1) {
                        lastItemView = rangeSlider;
                    }
                } else {
                    rangeSlider.setEditStatus(false);
                }
            }
        }

        // Removing and re-adding moves the view to the end of the child list, and FrameLayout
        // draws that child last, so the editing slider appears above any overlapping ones.
        if (lastItemView != null) {
            removeView(lastItemView);
            addView(lastItemView);
        }
    }

    /**
     * 取消全部的编辑状态
     */
    public void cancelAllRangeSliderEditState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35307, new Class[0]).isSupported) {
            return;
        }
        // Clears the edit flag on every slider without calling the EventListener.
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) itemView;
                rangeSlider.setEditStatus(false);
            }
        }
    }

    /**
     * 根据Model删除时间轴贴纸
     */
    public void removeRangeSliderByStickerItemModel(StickerItemModel stickerItemModel) {
        if (PatchProxy.proxy(new Object[]{stickerItemModel}, this, changeQuickRedirect, false, 35304, new Class[]{StickerItemModel.class}).isSupported) {
            return;
        }
        // Only the first child holding this model instance is removed, and a missing model does
        // nothing.
        VideoStickerRangeSlider rangeSlider = findRangeSliderByStickerItemModel(stickerItemModel);
        if (rangeSlider != null) {
            removeView(rangeSlider);
        }
    }

    /**
     * 删除全部的时间轴组件
     */
    public void removeAllRangeSliders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35306, new Class[0]).isSupported) {
            return;
        }
        // removeAllViews drops every child, including any that is not a range slider.
        removeAllViews();
    }

    /**
     * 获取全部的时间轴组件
     */
    public List<VideoStickerRangeSlider> getAllRangeSlider() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35308, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }

        // Builds a new list on each call, in child order. Changing the list does not add or remove
        // views.
        List<VideoStickerRangeSlider> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) itemView;
                list.add(rangeSlider);
            }
        }

        return list;
    }

    /**
     * Passes both values unchanged to each slider's saveStickerShowTime, in child order.
     */
    public void saveAllRangeSliderShowTime(long durationMS, long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(durationMS), new Long(duration)}, this, changeQuickRedirect, false, 35312, new Class[]{long.class, long.class}).isSupported) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) itemView;
                rangeSlider.saveStickerShowTime(durationMS, duration);
            }
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Receives the outcome of slider taps after the container has already updated the sliders'
     * edit flags.
     */
    public static interface EventListener {

        void onClickSetRangeSliderEditState(VideoStickerRangeSlider videoStickerRangeSlider);

        void onClickCancelRangeSliderEditState(StickerItemModel stickerItemModel);

        boolean isRangeWidgetShowing();
    }
}
