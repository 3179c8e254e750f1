// Stand-in for react-native-video, not the real thing: only the members the app calls.
package com.brentvatne.react;

import android.widget.VideoView;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/** The view manager of the Video component: an Android VideoView. */
public class ReactVideoViewManager extends SimpleViewManager<VideoView> {

    public static final String REACT_CLASS = "RCTVideo";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext themedReactContext) {
        return new VideoView(themedReactContext);
    }
}
