package ctrip.android.reactnative.views.flash_list;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * One cell of a FlashList ("CellContainer"): a React view that knows the index of the item it
 * shows, so that AutoLayoutView can put the cells back in item order.
 */
public class CellContainerImpl extends ReactViewGroup {

    private int index = -1;

    public CellContainerImpl(Context context) {
        super(context);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
