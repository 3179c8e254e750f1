/*
 * Shows one sticker group as a vertical grid inside a frame that holds a single
 * StickerListRecyclerView. init builds the list and a scroll listener. setData fills the list: on
 * the first call it also creates the grid layout, the spacing decoration and the adapter, and on
 * later calls it only refreshes the adapter. The scroll listener remembers whether a drag started.
 * While that drag scrolls past a threshold, it asks the registered OnScrolledChangedListener to
 * enlarge the menu.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker list item view
 */
public class CTImageEditStickerListItemView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gap between cells: the decoration adds it to the left and bottom of every cell.
     */
    private static final int ITEM_SPACE = DeviceUtil.getPixelFromDip(10);
    /**
     * Outer margin of the grid: the right padding, the top of the first row, and half the scroll
     * threshold.
     */
    private static final int ITEM_MARGIN = DeviceUtil.getPixelFromDip(16);

    private StickerListRecyclerView mRecyclerView;

    /**
     * Callback to the enclosing menu; this class only calls onMenuHeightChanged(true), and it also
     * passes the listener to the list view.
     */
    public interface OnScrolledChangedListener {
        void onMenuHeightChanged(boolean increaseHeight);
        boolean isAnimating();
    }

    public CTImageEditStickerListItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public CTImageEditStickerListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTImageEditStickerListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private StickerListAdapter mAdapter;

    private OnScrolledChangedListener mOnScrolledChangedListener;

    /**
     * Holds DRAGGING until the list reaches IDLE, so a fling that settles after a drag still
     * counts as a drag.
     */
    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

    private void init() {
        // When PatchProxy reports the call as supported, the method returns without running its
        // own body; the same check opens every method below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33706, new Class[0]).isSupported) {
            return;
        }
        // Clears old children so the frame only ever holds this one list.
        removeAllViews();
        mRecyclerView = new StickerListRecyclerView(getContext());
        // The left padding is reduced by ITEM_SPACE because every cell also gets ITEM_SPACE on its
        // left. For example, 16dp - 10dp = 6dp of padding plus a 10dp offset puts the first column
        // 16dp from the edge, matching the 16dp right padding.
        mRecyclerView.setPadding(ITEM_MARGIN - ITEM_SPACE, 0, ITEM_MARGIN, 0);
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 33710, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // A SETTLING state that follows DRAGGING is ignored, and only IDLE ends the drag.
                // So DRAGGING then SETTLING stays DRAGGING, and SETTLING then IDLE becomes IDLE.
                if (lastScrollState != RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastScrollState = newState;
                } else {
                    lastScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 33711, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll step while these hold, so the listener can get repeated
                // calls. The threshold is 2 * ITEM_MARGIN, which is 32dp of vertical offset.
                if (mOnScrolledChangedListener != null
                        && lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING
                        && mRecyclerView.computeVerticalScrollOffset() >= ITEM_MARGIN * 2) {
                    mOnScrolledChangedListener.onMenuHeightChanged(true);
                }
            }
        });
    }

    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33708, new Class[0]).isSupported) {
            return;
        }
        mRecyclerView.scrollToPosition(0);
    }

    public void setData(StickerGroupModel dataModel, StickerListAdapter.OnItemClickListener listener) {
        if (PatchProxy.proxy(new Object[]{dataModel, listener}, this, changeQuickRedirect, false, 33707, new Class[]{StickerGroupModel.class, StickerListAdapter.OnItemClickListener.class}).isSupported) {
            return;
        }
        // Copies the content into a new list. Null content becomes an empty grid.
        List<StickerItemModel> models = dataModel.getContent();
        List<StickerItemModel> datas = new ArrayList<>();
        if (models != null) {
            datas.addAll(models);
        }
        String type = dataModel.getType();
        String title = dataModel.getTitle();
        // The span count is fixed on the first call. A later group of another type keeps the first
        // group's column count.
        if (mAdapter != null) {
            mAdapter.setDataList(datas, type, title);
            mAdapter.notifyDataSetChanged();
        } else {
            // Emoji groups use 5 columns and all other types use 4.
            int spanCount = "emoji".equals(dataModel.getType())?
                5
                : 4;
            GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            // The decoration is added only on this first-call path, so offsets do not stack on
            // later calls.
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount));
            mAdapter = new StickerListAdapter(spanCount);
            mAdapter.setDataList(datas, type, title);
            mRecyclerView.setAdapter(mAdapter);
        }
        // The adapter is always set by this point, so the listener is replaced on every call.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    public void setOnScrolledChangedListener(
            OnScrolledChangedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 33709, new Class[]{OnScrolledChangedListener.class}).isSupported) {
            return;
        }
        mOnScrolledChangedListener = listener;
        mRecyclerView.setTouchAble(listener);
    }

    /**
     * Spacing rule for the grid: the first row gets ITEM_MARGIN above it, and every cell gets
     * ITEM_SPACE to its left and below it.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int spanCount;

        public GridSpacingItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 33712, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                return;
            }
            // Adapter positions below spanCount make up the first row. With 4 columns, positions 0
            // to 3 get the top margin.
            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = ITEM_MARGIN;
            }
            outRect.left = ITEM_SPACE;
            outRect.bottom = ITEM_SPACE;
        }
    }
}
