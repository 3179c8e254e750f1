package ctrip.android.pay.view.commonview.help;

/**
 * A view holder that shows when it is being dragged (see SimpleItemTouchHelperCallBack).
 */
public interface ItemTouchHelperViewHolder {

    /**
     * The item is being dragged; {@code dY} is its vertical offset (0 when the drag starts).
     */
    void onItemSelected(int dY);

    /** The drag ended; the item returns to its normal look. */
    void onItemClear();
}
