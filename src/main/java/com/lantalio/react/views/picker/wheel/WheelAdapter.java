package com.lantalio.react.views.picker.wheel;

/**
 * The items of a WheelView.
 *
 * @param <T> item type; a wheel shows each item's toString()
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    /** The index of the item equal to o, or -1. */
    int indexOf(Object o);
}
