package com.lantalio.react.atom.modules.image;

import com.facebook.react.bridge.ReadableMap;

/**
 * Outcome of an image choice started by {@link ChooseImageHelper}.
 */
public interface ChooseImageCallback {

    /** The chosen images' data. */
    void success(ReadableMap result);

    /** The choice failed or was cancelled; the map carries the message and error code. */
    void error(ReadableMap errorResult);
}
