package com.lantalio.react.views.scroll;

import android.content.Context;

/**
 * The native view of the "RCTScrollableView" component: a QScrollableView (children scrolled to a
 * position, with sticky heads) that React Native creates and lays out.
 */
public class QReactScrollableView extends QScrollableView {

    private boolean removeClippedSubviews;

    public QReactScrollableView(Context context) {
        super(context);
    }

    /** Kept for the prop; children outside the bounds are not detached. */
    public void setRemoveClippedSubviews(boolean removeClippedSubviews) {
        this.removeClippedSubviews = removeClippedSubviews;
    }

    public boolean getRemoveClippedSubviews() {
        return removeClippedSubviews;
    }
}
