/*
 * A RecyclerView whose touch handling can be switched off from outside: while the scrolling flag
 * is set, dispatchTouchEvent returns false before the list or its children see the event, and
 * clearing the flag restores normal dispatch.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UCRecyclerView extends RecyclerView {
    public UCRecyclerView(@NonNull Context context) {
        super(context);
    }

    public UCRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrolling = false;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public final boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrolling) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
