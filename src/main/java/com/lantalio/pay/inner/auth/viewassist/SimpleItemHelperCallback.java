/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter, passing moves, swipes and the start and
 * end of a drag on to the adapter. Every row may be dragged up or down and swiped left. The
 * constructor flags decide whether a long press starts a drag and whether swiping is active.
 */
package com.lantalio.pay.inner.auth.viewassist;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 该类是实现 拖拽回调接口
 */
public class SimpleItemHelperCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mTouchHelperAdapter;

    private boolean isLongPressDragEnabled;

    private boolean isItemViewSwipeEnabled;

    public SimpleItemHelperCallback(ItemTouchHelperAdapter adapter) {
        // Long-press drag and swipe-to-delete are both on by default.
        this(adapter, true, true);
    }

    public SimpleItemHelperCallback(ItemTouchHelperAdapter adapter, boolean isLongPressDragEnabled, boolean isItemViewSwipeEnabled) {
        this.mTouchHelperAdapter = adapter;
        this.isLongPressDragEnabled = isLongPressDragEnabled;
        this.isItemViewSwipeEnabled = isItemViewSwipeEnabled;
    }

    /**
     * 设置Item拖拽方向 上下拖拽，滑动方向 向左滑动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row gets the same flags; whether a move actually happens is decided later in the
        // adapter's onItemMove.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 是否可以长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    /**
     * 是否可以支持  滑动删除
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    /**
     * 拖拽动作回调
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's result tells ItemTouchHelper whether the move happened, so false keeps the
        // dragged row where it is.
        return mTouchHelperAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * 删除动作回调
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        // A completed left swipe removes the row at its current adapter position.
        mTouchHelperAdapter.onItemRemove(viewHolder.getAdapterPosition());
    }

    /**
     * 拖拽完成动作回调
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        super.clearView(recyclerView, viewHolder);

        // Runs after the base reset, so the adapter restores the card's elevation when the drag or
        // swipe ends.
        mTouchHelperAdapter.clearView(viewHolder);
    }

    /**
     * Item拖拽开始动作回调
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives with a null holder when an interaction ends, so only drag or
        // swipe states are forwarded.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mTouchHelperAdapter.onItemSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Any row may be a drop target here; the adapter's selectability check still refuses moves
        // onto disabled rows.
        return true;
    }

}
