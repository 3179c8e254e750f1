package com.lantalio.react.views.alertview;

/**
 * Told which button of an AlertView was pressed.
 *
 * @param <T> the button type
 */
public interface OnItemClickListener<T> {

    /** id is the button's index in the list given to the view. */
    void onItemClick(int id, T data);
}
