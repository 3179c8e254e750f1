package com.lantalio.react.modules.font;

import android.graphics.Typeface;

/**
 * Told when an icon font's typeface is ready (null when it could not be loaded).
 */
public interface Callback {

    void invoke(Typeface typeface);
}
