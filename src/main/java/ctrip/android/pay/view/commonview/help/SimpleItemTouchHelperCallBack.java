/*
 * An ItemTouchHelper callback for vertical drag reordering in a RecyclerView. Swipe and long-press
 * drag are both off, so a drag starts only through ItemTouchHelper.startDrag. A move between
 * holders of the same view type is passed on to the adapter's onItemMove. isItemSelected, set on
 * selection and cleared in clearView, makes each draw report the drag offset to holders that
 * implement ItemTouchHelperViewHolder. isNearBottom, worked out on each draw for the
 * second-to-last item, chooses the bounding-box margin used to collect drop candidates.
 */
package ctrip.android.pay.view.commonview.help;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SimpleItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    /**
     * Set only by the one-argument constructor.
     */
    private ItemTouchHelperAdapter adapter;
    private boolean isNearBottom = false;
    private boolean isItemSelected = false;

    public SimpleItemTouchHelperCallBack() {
    }

    public SimpleItemTouchHelperCallBack(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down only; a swipe flag of 0 also turns off swiping.
        final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlag = 0;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false leaves both items in place when their view types differ.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // target为当前移动到的ViewHolder
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Looks at the second-to-last position: with 10 items, that is position 8. A downward
        // offset above half the item's height sets isNearBottom, e.g. dY 61 on a 120px row, since
        // 61 > 60.
        if(viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 2){
            isNearBottom = dY > viewHolder.itemView.getHeight()/2;
        }else{
            isNearBottom = false;
        }
        dispatchItemSelected(actionState, viewHolder, (int) dY);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void dispatchItemSelected(int actionState, RecyclerView.ViewHolder viewHolder, int dY) {
        // Reports the offset only between a selection and the next clearView, so holders get no
        // offset callbacks during the settle animation after release.
        if (isItemSelected && actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected(dY);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected(0);
        }
        // Set on every selection change, including the idle one; only clearView resets it.
        isItemSelected = true;
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity on every holder leaving the drag.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        isItemSelected = false;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // Moves the pointer y by one move threshold of item height in the drag direction before
        // targets are compared. With a 100px item and ItemTouchHelper's default 0.5 threshold,
        // curY moves by 50px.
        if (selected.itemView.getTop() > (int) (curY))
            curY -= (selected.itemView.getHeight() * getMoveThreshold(selected));
        else
            curY += (selected.itemView.getHeight() * getMoveThreshold(selected));
        return super.chooseDropTarget(selected, dropTargets, curX, curY);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The same shift is applied to the y passed to super.onMoved.
        if (viewHolder.itemView.getTop() > (int) (y))
            y -= (viewHolder.itemView.getHeight() * getMoveThreshold(viewHolder));
        else
            y += (viewHolder.itemView.getHeight() * getMoveThreshold(viewHolder));
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public int getBoundingBoxMargin() {
        // ItemTouchHelper grows the dragged item's bounds by this margin when it collects
        // candidate targets. At -1000, the search box is empty for items narrower and shorter than
        // 2000px, so no swap targets are found near the bottom.
        if(isNearBottom){
            return -1000;
        }else{
            return 1000;
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    //是否处于拖拽状态
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
