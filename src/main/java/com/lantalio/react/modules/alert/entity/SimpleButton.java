package com.lantalio.react.modules.alert.entity;

/**
 * One button of an alert or action sheet: its index in the list JS gave and its title.
 */
public class SimpleButton {

    private final int position;
    private final String title;

    public SimpleButton(int position, String title) {
        this.position = position;
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
