package ctrip.android.reactnative.views.scroll;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

/**
 * What the shadow node sends its view in one update: the scroll position (also as x/y in dp)
 * and the indices of the sticky heads.
 */
public class QReactScrollableViewUpdate {

    public double x;
    public double y;
    private final WritableMap mScrollPosition;
    private final ReadableArray mHeaderIndices;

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
