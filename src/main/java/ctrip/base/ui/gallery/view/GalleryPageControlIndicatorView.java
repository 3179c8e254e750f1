/*
 * Draws a row of page dots, at most ten wide, with a horizontal RecyclerView whose items are
 * fixed-size circle views. setPointCount builds the model list and sizes the RecyclerView for up
 * to ten dots and their gaps. updateSelectedIndex then marks the current page and, past ten pages,
 * smooth-scrolls the row and shrinks the dots at the visible edges. The adapter's list holds the
 * same ItemModel objects as mDataList, so type changes from refreshDataList appear after
 * notifyDataSetChanged. The row takes no touches, so only these calls move it.
 */
package ctrip.base.ui.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GalleryPageControlIndicatorView extends FrameLayout {
    /**
     * Dots shown at once; the RecyclerView's width is capped at this many dots.
     */
    private static final int POINT_DISPLAY_MAX_COUNT = 10;
    /**
     * BIG and SELECTED dots use the full size and MID and SMALL the reduced sizes; only SELECTED
     * is drawn fully opaque.
     */
    private static final int POINT_TYPE_BIG = 0;
    private static final int POINT_TYPE_SELECTED = 1;
    private static final int POINT_TYPE_MID = 2;
    private static final int POINT_TYPE_SMALL = 3;
    private RecyclerView mRecyclerView;
    private PointListAdapter mAdapter;
    /**
     * Gap after each dot except the last, applied by PointItemDecoration; all sizes are pixels set
     * in init.
     */
    private int mPointItemSpace;
    private int mPointSize;
    private int mPointMidSize;
    private int mPointSmallSize;
    private final List<ItemModel> mDataList = new ArrayList<>();
    /**
     * Last selected page; setPointCount marks it, and updateSelectedIndex compares against it to
     * tell forward moves from backward ones.
     */
    private int mSelectedIndex;
    private CustomScrollLinearLayoutManger mLinearLayoutManger;

    public GalleryPageControlIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public GalleryPageControlIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryPageControlIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // These must be set before the layout manager is built, because its currentDx field starts
        // from mPointItemSpace.
        mPointItemSpace = dp2px(getContext(), 8);
        mPointSize = dp2px(getContext(), 7);
        mPointMidSize = dp2px(getContext(), 5);
        mPointSmallSize = dp2px(getContext(), 3);
        mRecyclerView = new RecyclerView(getContext());
        mAdapter = new PointListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mLinearLayoutManger = new CustomScrollLinearLayoutManger(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManger);
        mRecyclerView.addItemDecoration(new PointItemDecoration());
        addView(mRecyclerView);
    }

    private static int dp2px(Context context, double dpValue) {
        // Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus 0.5 gives 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public void setPointCount(int count) {
        // A repeated count returns early, so neither the list nor its selection mark is rebuilt.
        if (count < 0 || count == mDataList.size()) {
            return;
        }
        mDataList.clear();
        for (int i = 0; i < count; i++) {
            if (i == mSelectedIndex) {
                mDataList.add(new ItemModel(POINT_TYPE_SELECTED));
            } else {
                mDataList.add(new ItemModel(POINT_TYPE_BIG));
            }
        }
        mAdapter.setDataList(mDataList);
        // n dots plus n-1 gaps, capped at ten dots: at density 1, 5 pages give (7+8)*5-8 = 67px
        // and 30 pages give (7+8)*10-8 = 142px.
        int w = (mPointSize+mPointItemSpace)*Math.min(count,POINT_DISPLAY_MAX_COUNT)-mPointItemSpace;
        FrameLayout.LayoutParams rvParams =new FrameLayout.LayoutParams(w,FrameLayout.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(rvParams);
    }

    public void updateSelectedIndex(int index) {
        // Out-of-range indexes are ignored, and so is any call made before setPointCount.
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        int selectedType4BigPointPos = -1;
        int selectedType4MidPointPos = -1;
        int selectedType4SmallPointPos = -1;
        int selectedType4SmallPointListEndPos = -1;
        int scrollToIndex = index;
        int firstVisibleIndex = mLinearLayoutManger.findFirstVisibleItemPosition();
        // With ten or fewer pages every dot fits, so only the selection changes and scrollToIndex
        // stays equal to index.
        if (mDataList.size() > POINT_DISPLAY_MAX_COUNT) {
            int lastVisibleIndex = mLinearLayoutManger.findLastVisibleItemPosition();
            int listNeedScrollIndex = -1;
            // A forward move scrolls once the selection passes the eighth slot and nears the right
            // edge, putting the row start seven dots before it. A backward move scrolls when the
            // selection reaches the first two visible slots, leaving two dots before it. With 20
            // pages showing 0..9, going from 5 to 8 targets 1.
            if (index > mSelectedIndex) {
                if (index > 7 && index > (lastVisibleIndex-3)) {
                    listNeedScrollIndex = index - 7;
                }
            } else {
                if (index < (firstVisibleIndex+2)) {
                    listNeedScrollIndex = index - 2;
                }
            }
            // A -1 target means no scroll.
            scrollToIndex = listNeedScrollIndex;
            int displayStartIndex = firstVisibleIndex;
            // The new start drives the edge shading only if ten dots fit after it; otherwise the
            // current first visible position is used.
            if (listNeedScrollIndex >= 0 && (listNeedScrollIndex + POINT_DISPLAY_MAX_COUNT) <= mDataList.size()) {
                displayStartIndex = listNeedScrollIndex;
            }
            // A hidden dot before the window shrinks the first two visible dots; in the example,
            // start 1 picks dots 1 and 2.
            if (displayStartIndex > 0) {
                selectedType4MidPointPos = displayStartIndex;
                selectedType4BigPointPos = selectedType4MidPointPos + 1;
            }
            // Hidden dots after the window shrink the last two visible dots: start 1 with 20 pages
            // picks dots 10 and 9.
            if ((displayStartIndex + POINT_DISPLAY_MAX_COUNT) < mDataList.size()) {
                selectedType4SmallPointListEndPos = displayStartIndex + POINT_DISPLAY_MAX_COUNT - 1;
                selectedType4SmallPointPos = selectedType4SmallPointListEndPos - 1;
            }
        }
        if (scrollToIndex >= 0 && scrollToIndex < mDataList.size()) {
            mRecyclerView.smoothScrollToPosition(scrollToIndex);
        }
        mSelectedIndex = index;
        // The last two arguments fill refreshDataList's fourth and fifth parameters. The outermost
        // dot on each side (1 and 10 in the example) therefore becomes SMALL, and the next dot
        // inward (2 and 9) becomes MID.
        refreshDataList(index, selectedType4MidPointPos, selectedType4BigPointPos, selectedType4SmallPointListEndPos, selectedType4SmallPointPos);
    }

    private void refreshDataList(int selectedPos, int type4MidPointPos, int type4BigPointPos, int type4SmallPointPos, int type4SmallPointListEndPos) {
        for (int i = 0; i < mDataList.size(); i++) {
            // The selected dot stays SELECTED even when it sits on an edge slot.
            if (selectedPos == i) {
                //选中项
                mDataList.get(i).pointType = POINT_TYPE_SELECTED;
            } else {
                if (i == type4MidPointPos || i == type4SmallPointPos) {
                    mDataList.get(i).pointType = POINT_TYPE_SMALL;
                } else if (i == type4BigPointPos || i == type4SmallPointListEndPos) {
                    mDataList.get(i).pointType = POINT_TYPE_MID;
                } else {
                    mDataList.get(i).pointType = POINT_TYPE_BIG;
                }
            }
        }
        // The adapter holds these same ItemModel objects, so a full rebind shows the new types.
        mAdapter.notifyDataSetChanged();
    }

    public class PointListAdapter extends RecyclerView.Adapter<PointListAdapter.PointViewHolder> {
        private final List<ItemModel> mAdapterDataList = new ArrayList<>();
        private final Context mContext;

        PointListAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PointViewHolder(new PointView(mContext));
        }

        @Override
        public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
            ((PointView) holder.itemView).updatePointType(mAdapterDataList.get(position).pointType);
        }

        @Override
        public int getItemCount() {
            return mAdapterDataList.size();
        }

        /**
         * Copies the references, so later type changes in mDataList stay visible here; a change in
         * size needs another call.
         */
        void setDataList(List<ItemModel> list) {
            mAdapterDataList.clear();
            mAdapterDataList.addAll(list);
            notifyDataSetChanged();
        }

        public class PointViewHolder extends RecyclerView.ViewHolder {

            public PointViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    public class PointView extends View {
        private final Paint mPointPaint = new Paint();
        /**
         * Unselected dots use a translucent white and the selected dot an opaque white.
         */
        private final int mUnselectedColor = Color.parseColor("#7Fffffff");
        private final int mSelectedColor = Color.parseColor("#FFffffff");
        private int mPointType;

        public PointView(Context context) {
            super(context);
            mPointPaint.setAntiAlias(true);
            mPointPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPointPaint.setColor(mPointType == POINT_TYPE_SELECTED ? mSelectedColor : mUnselectedColor);
            // Every view is mPointSize square with its dot centered, so smaller dots keep the same
            // pitch; only the radius and the color change.
            float radius = mPointSize / 2.0f;
            if (mPointType == POINT_TYPE_MID) {
                radius = mPointMidSize / 2.0f;
            } else if (mPointType == POINT_TYPE_SMALL) {
                radius = mPointSmallSize / 2.0f;
            } else if (mPointType == POINT_TYPE_SELECTED) {
                mPointPaint.setColor(mSelectedColor);
            }
            canvas.drawCircle(mPointSize / 2.0f, mPointSize / 2.0f, radius, mPointPaint);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mPointSize, mPointSize);
        }

        public void updatePointType(int pointType) {
            // Calls invalidate only when the type actually changes.
            if (mPointType != pointType) {
                mPointType = pointType;
                invalidate();
            }
        }
    }

    public static class ItemModel {
        public int pointType;

        public ItemModel(int pointType) {
            this.pointType = pointType;
        }
    }

    public class PointItemDecoration extends RecyclerView.ItemDecoration {
        PointItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getAdapter() == null) {
                return;
            }
            int pos = parent.getChildAdapterPosition(view);
            // No gap follows the last dot, which matches the width formula in setPointCount.
            if (pos < parent.getAdapter().getItemCount() - 1) {
                outRect.right = mPointItemSpace;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch before the RecyclerView sees it, so the user cannot drag the row.
        return true;
    }

    public class CustomScrollLinearLayoutManger extends LinearLayoutManager {
        /**
         * Distance of the latest scroll request as stored by calculateTimeForScrolling; it starts
         * at 16dp, below the threshold in calculateSpeedPerPixel.
         */
        private int currentDx = mPointItemSpace*2;

        public CustomScrollLinearLayoutManger(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            final RecyclerView.SmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
                        }
                        @Override
                        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Returns milliseconds per pixel. Past two dot pitches (2*(7dp+8dp) =
                            // 30dp) the rate is 30ms per inch and currentDx resets to 0. Shorter
                            // distances get 300ms per inch, ten times slower per pixel.
                            float rate = 0;
                            if(currentDx>(mPointItemSpace+mPointSize)*2) {
                                currentDx = 0;
                                rate = 30f / displayMetrics.densityDpi;
                            }else{
                                rate = 300f / displayMetrics.densityDpi;
                            }
                            return rate;
                        }

                        @Override
                        public int calculateTimeForScrolling(int dx) {
                            // Stores the distance before the superclass turns it into a duration,
                            // so calculateSpeedPerPixel can read it.
                            currentDx = dx;
                            return super.calculateTimeForScrolling(dx);
                        }
                        @Override
                        public int getVerticalSnapPreference() {
                            return SNAP_TO_START;
                        }

                        @Override
                        public int getHorizontalSnapPreference() {
                            // Puts the target dot at the left edge, which the index-7 and index-2
                            // targets in updateSelectedIndex rely on.
                            return SNAP_TO_START;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
