// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;

/** The native view of a JS View. React positions children itself, so layout places nothing. */
public class ReactViewGroup extends ViewGroup implements ReactPointerEventsView {

    private PointerEvents mPointerEvents = PointerEvents.AUTO;

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public PointerEvents getPointerEvents() {
        return mPointerEvents;
    }

    public void setPointerEvents(PointerEvents pointerEvents) {
        mPointerEvents = pointerEvents;
    }
}
