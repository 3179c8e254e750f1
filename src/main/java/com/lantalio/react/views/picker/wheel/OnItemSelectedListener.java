package com.lantalio.react.views.picker.wheel;

/**
 * Told the index of the item a WheelView settled on after the user scrolled it.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
