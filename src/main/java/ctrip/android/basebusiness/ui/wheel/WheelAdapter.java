package ctrip.android.basebusiness.ui.wheel;

/**
 * Rows of a WheelPickerView: their count, the row object at an index (shown by its
 * getPickerViewText() or toString()) and the index of a row object.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(Object object);
}
