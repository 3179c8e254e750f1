/*
 * Carries a scroll position map and a header index array from the shadow node to the manager's
 * updateExtraData, holding the references it receives without copying them.
 */
package com.lantalio.react.views.scroll;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

public class QReactScrollableViewUpdate {

    private WritableMap mScrollPosition;
    private ReadableArray mHeaderIndices;

    public QReactScrollableViewUpdate(WritableMap scrollPosition, ReadableArray headerIndices) {
        this.mScrollPosition = scrollPosition;
        this.mHeaderIndices = headerIndices;
    }

    public ReadableArray getHeaderIndices() {
        return mHeaderIndices;
    }

    public WritableMap getScrollPosition() {
        return mScrollPosition;
    }

}
