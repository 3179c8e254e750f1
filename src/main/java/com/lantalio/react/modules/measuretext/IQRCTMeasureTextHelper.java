package com.lantalio.react.modules.measuretext;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * Measures texts for JavaScript before they are rendered.
 */
public interface IQRCTMeasureTextHelper {

    /** Resolves the promise with the height of each text of the params at its width and font. */
    void heights(ReadableMap readableMap, Promise promise);
}
