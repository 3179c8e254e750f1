// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.views.scroll;

import android.content.Context;
import android.widget.ScrollView;

/** The native view of a JS vertical ScrollView. */
public class ReactScrollView extends ScrollView {

    private String mOverflow = "hidden";

    public ReactScrollView(Context context) {
        super(context);
    }

    public void setOverflow(String overflow) {
        mOverflow = overflow;
        invalidate();
    }

    public String getOverflow() {
        return mOverflow;
    }
}
