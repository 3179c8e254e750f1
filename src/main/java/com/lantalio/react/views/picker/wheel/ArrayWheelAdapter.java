/*
 * Supplies wheel rows from a list by position, plus a starting row that WheelView.setAdapter reads
 * and clamps.
 */
package com.lantalio.react.views.picker.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items from a list, remembering the index that should start selected.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;
    private final int selectedIndex;

    public ArrayWheelAdapter(List<T> items) {
        this(items, 0);
    }

    public ArrayWheelAdapter(List<T> items, int selectedIndex) {
        // A null list becomes empty; the start index is not range-checked here.
        this.items = items == null ? new ArrayList<T>() : items;
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // Out-of-range indexes give null, which WheelView draws as an empty row.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
