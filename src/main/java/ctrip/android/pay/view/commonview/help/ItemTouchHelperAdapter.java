package ctrip.android.pay.view.commonview.help;

/**
 * An adapter whose items can be reordered by dragging (see SimpleItemTouchHelperCallBack).
 */
public interface ItemTouchHelperAdapter {

    /**
     * Moves the item at {@code fromPosition} to {@code toPosition}.
     *
     * @return true when the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
