// Stand-in for react-native-gesture-handler, not the real thing: only the members the app calls.
package com.swmansion.gesturehandler.react;

import android.content.Context;
import com.facebook.react.ReactRootView;

/** A root view whose touches go through the gesture handler first. */
public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
