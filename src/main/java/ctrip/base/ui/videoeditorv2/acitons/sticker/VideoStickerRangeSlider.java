/*
 * Shows one sticker's display interval as a bar laid over a video frame strip, and turns gestures
 * on that bar into the sticker's start and end times. The state is the bar's left margin and
 * width. Dragging the handle view shifts the margin, and dragging a RangeSlider thumb changes the
 * width (and the margin too, for the left thumb). Every time value comes from dividing these pixel
 * extents by the frame strip width of the bound widget and scaling by the widget's duration.
 * Releasing a thumb writes the derived range onto the sticker view and refreshes the widget's
 * title. Gestures and title updates run only while the edit status is on.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * @Desc 视频贴纸时间选择 bar
 */
public class VideoStickerRangeSlider extends FrameLayout implements RangeSlider.OnRangeChangeListener, View.OnClickListener {
    /**
     * Callback fired when the RangeSlider itself is clicked; onClick below forwards the click to
     * it.
     */
    public interface OnContentClickListener {
        void onContentClick();
    }
    public static ChangeQuickRedirect changeQuickRedirect;
    private StickerItemModel mStickerItemModel;
    private CTMultipleVideoEditorStickerRangeWidget mVideoEditorStickerRangeWidget;
    /**
     * Pixels added to every side of the drag view's hit rect. init sets it to 15 dp, which is 45
     * px at density 3.
     */
    private int mExtendTouchSlop = 0;
    private View mDragView;
    private RangeSlider mRangeSlider;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    /**
     * Gates touch moves, thumb drags and title refreshes; only setEditStatus (and init) change it.
     */
    private boolean mIsEditStatus;
    /**
     * Raw screen X of the last handled touch event, used to turn each move event into a delta.
     */
    private int mLastX;
    private OnContentClickListener mOnContentClickListener;
    private final long mMinTime = 1000;

    public VideoStickerRangeSlider(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoStickerRangeSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStickerRangeSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StickerItemModel getStickerItemModel() {
        return mStickerItemModel;
    }

    public void bindStickerItemModel(StickerItemModel model) {
        mStickerItemModel = model;
    }

    private void init() {
        // Each method first asks PatchProxy; when the call is reported as supported, the method
        // returns at once (with the proxy's result if it returns a value) and skips its own body.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35281, new Class[0]).isSupported) {
            return;
        }
        mExtendTouchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_sticker_slider_view, this, true);
        mDragView = findViewById(R.id.sticker_drag_view);
        mRangeSlider = findViewById(R.id.sticker_rangeslider);
        mStartTimeTv = findViewById(R.id.sticker_start_time_tv);
        mEndTimeTv = findViewById(R.id.sticker_end_time_tv);
        mRangeSlider.setRangeChangeListener(this);
        mRangeSlider.setOnClickListener(this);
        // setEditStatus returns early when the value is unchanged, so the flag is set to true
        // first to force the non-edit branch and apply the unselected look on creation.
        mIsEditStatus = true;
        setEditStatus(false);
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        mOnContentClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35293, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only clicks on the RangeSlider are registered with this listener in init.
        if (mRangeSlider == v) {
            if (mOnContentClickListener != null) {
                mOnContentClickListener.onContentClick();
            }
        }
    }

    public void bindWidget(CTMultipleVideoEditorStickerRangeWidget widget) {
        mVideoEditorStickerRangeWidget = widget;
    }

    /**
     * Hit test for the drag handle with a forgiving margin. getHitRect reports the view's bounds
     * in its parent's coordinates, and these are compared with the touch point local to this view.
     * With a 45 px slop, a handle at 100..140 accepts x from 55 to 185.
     */
    private boolean inInTarget(View view, int mx, int my) {
        Object[] objArr = {view, new Integer(mx), new Integer(my)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = View.class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 35284, clsArr);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.left -= this.mExtendTouchSlop;
        rect.right += this.mExtendTouchSlop;
        rect.top -= this.mExtendTouchSlop;
        rect.bottom += this.mExtendTouchSlop;
        return rect.contains(mx, my);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Object[] objArr = {event};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {MotionEvent.class};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 35283, clsArr);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Returning false here means no later events of the gesture arrive, so a disabled or
        // non-editing bar cannot be moved.
        if (!isEnabled() || !mIsEditStatus) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Raw X is used because moving the bar changes its margin, which would shift local
                // coordinates under the finger and distort the delta.
                mLastX = (int) event.getRawX();
                if (!inInTarget(mDragView, x, y)) {
                    return false;
                }
                // Claiming the gesture and blocking parent interception keeps a scrolling parent
                // from taking the horizontal drag; returning true is what delivers the following
                // MOVE events.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getRawX();
                // Delta since the previous event, e.g. raw X going from 300 to 312 gives +12 px to
                // the right.
                float rangeX = curX - mLastX;
                LogUtil.d("ACTION_MOVE " + rangeX);
                onMove(rangeX);
                // Updated even when onMove refuses the step, so a refused distance is not applied
                // later.
                mLastX = curX;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to the parent once the finger lifts or the gesture is
                // cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            default:
                return false;
        }
    }

    public boolean isEditStatus() {
        return mIsEditStatus;
    }

    public void setEditStatus(boolean isEdit) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEdit ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35282, new Class[]{Boolean.TYPE}).isSupported || isEdit == mIsEditStatus) {
            return;
        }
        mIsEditStatus = isEdit;
        if (isEdit) {
            // The flag is already true at this point, so the refresh passes its edit-status check
            // and shows the current range times.
            refreshSelectTimeTitle(-1);
            mRangeSlider.setThumbViewVisibility(true);
            mRangeSlider.setContentBg(getResources().getDrawable(R.drawable.common_mul_video_editor_sticker_range_slider_selected_bg));
            mDragView.setVisibility(VISIBLE);
            mStartTimeTv.setVisibility(VISIBLE);
            mEndTimeTv.setVisibility(VISIBLE);
        } else {
            mRangeSlider.setThumbViewVisibility(false);
            mRangeSlider.setContentBg(getResources().getDrawable(R.drawable.common_mul_video_editor_sticker_range_slider_unselected_bg));
            mDragView.setVisibility(INVISIBLE);
            mStartTimeTv.setVisibility(INVISIBLE);
            mEndTimeTv.setVisibility(INVISIBLE);
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the parent must supply that type, and the view must be
     * attached before calling.
     */
    public int getMarginLeft() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35292, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return ((LayoutParams) getLayoutParams()).leftMargin;
    }

    public void setMarginLeft(int left) {
        if (PatchProxy.proxy(new Object[]{new Integer(left)}, this, changeQuickRedirect, false, 35291, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Reassigning the params is what requests a new layout at the changed margin.
        LayoutParams marginLayoutParams = (LayoutParams) getLayoutParams();
        marginLayoutParams.leftMargin = left;
        setLayoutParams(marginLayoutParams);
    }

    public void setSelfWidth(int width) {
        if (PatchProxy.proxy(new Object[]{new Integer(width)}, this, changeQuickRedirect, false, 35290, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Pixel offset of the bar's content (just inside the left thumb) from the start of the frame
     * strip: margin minus the strip's left padding, plus one thumb width. It is 0 when the content
     * begins exactly at the strip start and positive further right.
     */
    private int getLeftDragDistance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35288, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return (getMarginLeft() - mVideoEditorStickerRangeWidget.getFrameListParentPaddingLeft()) + RangeSlider.THUMB_WIDTH;
    }

    /**
     * Pixel offset of the content's right edge from the strip's right end, negative while inside.
     * Example: left distance 100, content width (width minus both thumbs) 200 and strip width 600
     * give 100 + 200 - 600 = -300.
     */
    private int getRightDragDistance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35289, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return (getLeftDragDistance() + getWidth()) - (RangeSlider.THUMB_WIDTH * 2) - mVideoEditorStickerRangeWidget.getFrameListRVWidth();
    }

    /**
     * Fraction of the strip covered by the content between the thumbs, e.g. 200 / 600 = 0.333.
     * Multiplied by a 15000 ms duration, that is a 5000 ms selection.
     */
    private float getHeightlightFloat() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35296, new Class[0]);
        return proxy.isSupported ? ((Float) proxy.result).floatValue() : ((getWidth() - (RangeSlider.THUMB_WIDTH * 2)) * 1.0f) / mVideoEditorStickerRangeWidget.getFrameListRVWidth();
    }

    /**
     * Start of the range as a fraction of the strip, e.g. |100| / 600 = 0.1667, which is 2500 ms
     * of 15000.
     */
    public float getLeftRelativePosition() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35294, new Class[0]);
        return proxy.isSupported ? ((Float) proxy.result).floatValue() : (Math.abs(getLeftDragDistance()) * 1.0f) / mVideoEditorStickerRangeWidget.getFrameListRVWidth();
    }

    /**
     * End of the range as a fraction, e.g. 1 - 300 / 600 = 0.5, which is 7500 ms. While the bar
     * stays in bounds this equals the left fraction plus the highlight fraction (2500 + 5000).
     */
    public float getRightRelativePosition() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35295, new Class[0]);
        return proxy.isSupported ? ((Float) proxy.result).floatValue() : (1.0f - ((Math.abs(getRightDragDistance()) * 1.0f) / mVideoEditorStickerRangeWidget.getFrameListRVWidth())) - 0.0f;
    }

    private void onMove(float distance) {
        if (PatchProxy.proxy(new Object[]{new Float(distance)}, this, changeQuickRedirect, false, 35287, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (!mIsEditStatus) {
            return;
        }
        // A step that would bring the content's right edge to or past the strip end is dropped
        // whole, not clamped, so the bar can stop a few pixels short of the edge.
        if (distance > 0.0f && getRightDragDistance() + distance >= 0.0f) {
            return;
        }
        // Same rule on the left: a step reaching or passing the strip start is ignored entirely.
        if (distance < 0.0f && getLeftDragDistance() + distance <= 0.0f) {
            return;
        }
        setMarginLeft(getMarginLeft() + ((int) distance));
    }

    @Override
    public boolean onDrag(RangeSlider.ThumbType pinThumbType, float leftPinOffset, float rightPinOffset, float pinMove) {
        Object[] objArr = {pinThumbType, new Float(leftPinOffset), new Float(rightPinOffset), new Float(pinMove)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[4];
        clsArr[0] = RangeSlider.ThumbType.class;
        Class cls = Float.TYPE;
        clsArr[1] = cls;
        clsArr[2] = cls;
        clsArr[3] = cls;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 35286, clsArr);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!mIsEditStatus) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onDragonDrag type = ");
        sb.append(pinThumbType.toString());
        sb.append(" leftPinIndex = ");
        sb.append(leftPinOffset);
        sb.append(" rightPinIndex = ");
        sb.append(rightPinOffset);
        sb.append(" distance=");
        sb.append(pinMove);
        LogUtil.d(sb.toString());
        if (pinThumbType == RangeSlider.ThumbType.LEFT) {
            // A leftward left-thumb move that would reach or pass the strip start is refused.
            if (leftPinOffset < 0.0f && getLeftDragDistance() + leftPinOffset <= 0.0f) {
                return false;
            }
            float dragSeekRatio = getHeightlightFloat();
            float selectDuration = ((float) mVideoEditorStickerRangeWidget.getDuration()) * dragSeekRatio;
            // Shrinking (offset zero or positive) is refused while the current selection is
            // already 1000 ms or less, and the minimum-duration title is shown instead. The check
            // uses the width before this move.
            if (leftPinOffset >= 0.0f && selectDuration <= 1000.0f) {
                setMinTimeTitle();
                return false;
            }
            // The new width comes from the two pin offsets, and the margin shifts by the left
            // offset so the left edge follows the thumb.
            int w = (int) (rightPinOffset - leftPinOffset);
            setSelfWidth(w);
            setMarginLeft(getMarginLeft() + ((int) leftPinOffset));
            refreshSelectTimeTitle(w);
        } else {
            // For the right thumb, the move is read from leftPinOffset as well. A rightward move
            // reaching or passing the strip end is refused.
            if (leftPinOffset > 0.0f && getRightDragDistance() + leftPinOffset >= 0.0f) {
                return false;
            }
            float dragSeekRatio2 = getHeightlightFloat();
            float selectDuration6 = ((float) mVideoEditorStickerRangeWidget.getDuration()) * dragSeekRatio2;
            // Leftward (shrinking) moves are refused at 1000 ms or less, mirroring the left-thumb
            // rule.
            if (leftPinOffset <= 0.0f && selectDuration6 <= 1000.0f) {
                setMinTimeTitle();
                return false;
            }
            // Only the width changes for the right thumb; the left margin stays put.
            int w2 = (int) (rightPinOffset + leftPinOffset);
            setSelfWidth(w2);
            refreshSelectTimeTitle(w2);
        }
        return false;
    }

    @Override
    public void onKeyDown(RangeSlider.ThumbType pinThumbType) {
    }

    @Override
    public void onKeyUp(RangeSlider.ThumbType pinThumbType, float leftPinIndex, float rightPinIndex) {
        if (PatchProxy.proxy(new Object[]{pinThumbType, new Float(leftPinIndex), new Float(rightPinIndex)}, this, changeQuickRedirect, false, 35285, new Class[]{RangeSlider.ThumbType.class, Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        // Posted to the UI thread, so the layout and sticker updates run there. The order matters:
        // the times are saved first, then the widget refreshes sticker visibility, then the title
        // is set.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35302, new Class[0]).isSupported) {
                    return;
                }
                // Passing 0 and 0 fails the suggested-range check in saveStickerShowTime, so the
                // bar's own computed range is stored unchanged.
                VideoStickerRangeSlider.this.saveStickerShowTime(0, 0);
                VideoStickerRangeSlider.this.mVideoEditorStickerRangeWidget.refreshStickerVisibilityStateByScrollProgress();
                if (VideoStickerRangeSlider.this.mVideoEditorStickerRangeWidget.getDuration() * VideoStickerRangeSlider.this.getHeightlightFloat() <= 1000.0f) {
                    VideoStickerRangeSlider.this.setMinTimeTitle();
                } else {
                    VideoStickerRangeSlider.this.refreshSelectTimeTitle(-1);
                }
            }
        });
    }

    public void refreshSelectTimeTitle(int widthOverride) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthOverride)}, this, changeQuickRedirect, false, 35297, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // A width of -1 means use the current measured width. During a drag the caller passes the
        // pending width, because getWidth() may not reflect the new layout params yet.
        int w = widthOverride == -1 ? getWidth() : widthOverride;
        // w only decides whether to update. The texts themselves are derived from getWidth() and
        // the margin through the relative-position helpers.
        if (mIsEditStatus && w > 0) {
            mVideoEditorStickerRangeWidget.setTitleTv("已选取贴纸持续时长" + MultipleVideoEditorUtil.formatTimeToSecond((long) (((float) mVideoEditorStickerRangeWidget.getDuration()) * getHeightlightFloat())));
            mStartTimeTv.setText(MultipleVideoEditorUtil.formatTime((long) (((float) mVideoEditorStickerRangeWidget.getDuration()) * getLeftRelativePosition())));
            mEndTimeTv.setText(MultipleVideoEditorUtil.formatTime((long) (((float) mVideoEditorStickerRangeWidget.getDuration()) * getRightRelativePosition())));
        }
    }

    private void setMinTimeTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35298, new Class[0]).isSupported) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("贴纸最短持续时长1.0s");
        // The span covers the last 4 characters, "1.0s", so it must be adjusted if the text
        // changes.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4DAAF8")), ssb.length() - 4, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVideoEditorStickerRangeWidget.setTitleTv(ssb);
    }

    // The suggested range, when valid, clamps the shown range to [max(begin), min(end)].
    public void saveStickerShowTime(long suggestShowBeginTime, long suggestShowEndTime) {
        if (PatchProxy.proxy(new Object[]{new Long(suggestShowBeginTime), new Long(suggestShowEndTime)}, this, changeQuickRedirect, false, 35299, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        // Relative positions are converted to absolute times by adding the widget's start time.
        // Example: start 3000, duration 15000, fractions 0.1667 and 0.5 give 5500 and 10500 ms.
        long startTime = mVideoEditorStickerRangeWidget.getStartTime();
        long totalVideoDuration = mVideoEditorStickerRangeWidget.getDuration();
        StickerItemModel item = getStickerItemModel();
        // Nothing is written when no model is bound or the model has no sticker view.
        if (item != null && item.innerGetAttribute().getStickerV2View() != null) {
            CTImageEditEditStickerV2View sticker = item.innerGetAttribute().getStickerV2View();
            float leftRelativePosition = getLeftRelativePosition();
            long leftRelativePositionTime = (long) (leftRelativePosition * totalVideoDuration + startTime);
            long rightRelativePositionTime = (long) (startTime + totalVideoDuration * getRightRelativePosition());
            // Example with computed times 5500..10500: a suggestion of 6000..9000 stores
            // 6000..9000, while a suggestion of 0..0 stores 5500..10500.
            if (suggestShowEndTime > suggestShowBeginTime) {
                long showBeginTime = leftRelativePositionTime >= suggestShowBeginTime ? leftRelativePositionTime : suggestShowBeginTime;
                if (rightRelativePositionTime > suggestShowEndTime) {
                    leftRelativePositionTime = showBeginTime;
                } else {
                    leftRelativePositionTime = showBeginTime;
                    suggestShowEndTime = rightRelativePositionTime;
                }
            } else {
                suggestShowEndTime = rightRelativePositionTime;
            }
            // The end time is kept in suggestShowEndTime, which by now holds either the suggested
            // end or the computed right time.
            sticker.setStartTime(leftRelativePositionTime);
            sticker.setEndTime(suggestShowEndTime);
        }
    }
}
