// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

/** The shadow node of views laid out with the common layout props. */
public class LayoutShadowNode extends ReactShadowNode {

    private float mStyleWidth = Float.NaN;
    private float mStyleHeight = Float.NaN;

    /** The "width" style in dp; a null or non-number value (e.g. "auto") leaves it undefined. */
    @ReactProp(name = "width")
    public void setWidth(Dynamic width) {
        mStyleWidth = toPixels(width);
        dirty();
    }

    /** The "height" style in dp; a null or non-number value (e.g. "auto") leaves it undefined. */
    @ReactProp(name = "height")
    public void setHeight(Dynamic height) {
        mStyleHeight = toPixels(height);
        dirty();
    }

    /** The style width in pixels; NaN when undefined. */
    public float getStyleWidth() {
        return mStyleWidth;
    }

    /** The style height in pixels; NaN when undefined. */
    public float getStyleHeight() {
        return mStyleHeight;
    }

    private static float toPixels(Dynamic value) {
        if (value == null || value.isNull() || value.getType() != ReadableType.Number) {
            return Float.NaN;
        }
        return PixelUtil.toPixelFromDIP(value.asDouble());
    }
}
