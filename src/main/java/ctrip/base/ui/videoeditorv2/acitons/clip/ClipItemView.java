/*
 * Shows one video asset's frame strip inside a window that is this view's width, and converts
 * between pixel offsets and video time. The strip is a ClipRecyclerView shifted left by giving it
 * a negative X. getDistanceLeft is the hidden width on the left, and getDistanceRight is the
 * hidden width on the right. A time is the hidden-left offset divided by the strip width, times
 * videoLength. initData must come before any time getter, because getVideoLength reads mAssetItem.
 * setVideoCutTime stores a start and end, and resetViewPosition turns them back into a window
 * width and strip offset.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.foundation.util.LogUtil;

import java.util.List;

/**
 * @ClassName: ClipItemView
 */
public class ClipItemView extends FrameLayout {

    private ClipRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ClipFrameListAdapter mFrameListAdapter;
    /**
     * Source of videoLength and clip data; stays null until initData is called.
     */
    private CTMultipleVideoEditorAssetItem mAssetItem;

    public ClipItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public ClipItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_clip_view_item_layout, this, true);

        mRecyclerView = findViewById(R.id.video_clip_list_rv);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        // The adapter gets this view so its click callbacks can identify which clip was tapped.
        mFrameListAdapter = new ClipFrameListAdapter(this);

        mRecyclerView.setAdapter(mFrameListAdapter);


    }

    public void initData(CTMultipleVideoEditorAssetItem data) {

        mAssetItem = data;
    }

    public void setOnItemClickListener(ClipFrameListAdapter.OnItemClickListener listener) {
        mFrameListAdapter.setOnItemClickListener(listener);
    }

    public void refreshFrameList(List<FrameItem> frameList) {

        mFrameListAdapter.setDataList(frameList);
        // A full rebind is needed because setDataList does not notify the adapter.
        mFrameListAdapter.notifyDataSetChanged();
    }

    public void refreshFrameRange(int startPosition, int itemCount, List<FrameItem> frameList) {

        // Updates images in the existing child views directly, without going through the adapter.
        mRecyclerView.refreshFrameRange(startPosition, itemCount, frameList);
    }

    public float getDistanceLeft() {
        // The strip's X is 0 or negative, so negating it gives the hidden left width; for example,
        // X = -120 gives 120.
        return -this.mRecyclerView.getX();
    }

    public float getDistanceRight() {
        // Example: a 1000 px strip with 120 px hidden left and a 500 px window leaves 380 px
        // hidden right.
        return getRecyclerViewWidth() - getDistanceLeft() - this.getWidth();
    }

    public float getDistanceRight(float leftX) {
        return getRecyclerViewWidth() - getDistanceLeft() - leftX;
    }

    public int getRecyclerViewWidth() {
        return mRecyclerView.getWidth();
    }

    public long getStartTime() {
        // Example: 120 / 1000 × a videoLength of 20000 gives 2400, in videoLength's units. If the
        // strip width is still 0, the float division gives NaN or infinity before the long cast.
        return (long) (getDistanceLeft() / (getRecyclerViewWidth()) * getVideoLength());
    }

    public long getEndTime(int width) {
        // Example with the numbers above and width 500: (120 + 500) / 1000 × 20000 gives 12400.
        return (long) ((getDistanceLeft() + (width)) / (getRecyclerViewWidth()) * getVideoLength());
    }

    public long getEndTime() {
        return (long) ((getDistanceLeft() + (this.getWidth())) / (getRecyclerViewWidth()) * getVideoLength());
    }

    private long getVideoLength() {
        return mAssetItem.innerAttribute().videoLength;
    }

    public boolean canDragLeft() {
        return getDistanceLeft() > 0 ? true : false;
    }

    public boolean canDragRight() {
        return getDistanceRight() > 0 ? true : false;
    }


    /**
     * Asks whether moving the strip by -leftX would bring its X to 0 or above. For example, X =
     * -120 and leftX = -130 give x = 10, which is true.
     */
    public boolean isOverLeftMaxSize(float leftX) {

        float x = -leftX + mRecyclerView.getX();
        LogUtil.d("setRecyclerViewX2 isOverLeftMaxSize leftX " + leftX + " mRecyclerView.getX " + mRecyclerView.getX() + " x = " + x);
        if (x >= 0) {
            return true;
        }
        return false;
    }

    /**
     * True when no strip width would remain hidden to the right of a window that is cutViewWidth
     * wide.
     */
    public boolean isOverRightMaxSize(int cutViewWidth) {

        float distanceRight = getDistanceRight(cutViewWidth);
        if (distanceRight <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The shift is relative to the current X, not absolute, and a positive leftX moves the strip
     * further left.
     */
    public float setRecyclerViewX(float leftX) {

        float x = -leftX + mRecyclerView.getX();
        LogUtil.d("setRecyclerViewX1 leftX " + leftX + " mRecyclerView.getX= " + mRecyclerView.getX() + " x = " + x);
        mRecyclerView.setX(x);
        return x;
    }


    /**
     * Replaces any earlier clip data with a new model each time, and does nothing before initData.
     */
    public void setVideoCutTime(long start, long end) {

        if (mAssetItem == null) {
            return;
        }
        CTMultipleVideoEditorClipDataModel clipData = new CTMultipleVideoEditorClipDataModel();
        clipData.setStartTime(start);
        clipData.setEndTime(end);
        mAssetItem.setClipData(clipData);
    }

    /**
     * Only runs when clip data exists and reports a cut time.
     */
    public void resetViewPosition() {

        if (mAssetItem == null) {
            return;
        }
        CTMultipleVideoEditorClipDataModel clipData = mAssetItem.getClipData();
        if (clipData != null) {
            long videoLength = mAssetItem.innerAttribute().videoLength;
            if (clipData.hasCutTime()) {

                float recyclerViewWidth = getRecyclerViewWidth();
                // Example: videoLength 20000, start 2000, end 12000 and a 1000 px strip give 100
                // px left, 400 px right and a 500 px window.
                float distanceLeft = ((float) clipData.getStartTime() / (float) videoLength) * recyclerViewWidth;

                float distanceRight = ((float) (videoLength - clipData.getEndTime()) / (float) videoLength) * recyclerViewWidth;

                // This cast requires the view's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
                params.width = (int) (recyclerViewWidth - distanceLeft - distanceRight);
                // The strip ends at X = -distanceLeft only if its X is 0 beforehand, because
                // setRecyclerViewX shifts relative to the current X.
                setRecyclerViewX(distanceLeft);
                this.setLayoutParams(params);
            }

        }
    }
}
