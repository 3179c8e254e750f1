/*
 * Adds a rubber-band pull to a ScrollView. When a drag continues past the top or bottom edge, the
 * single child is laid out shifted by 30% of the drag distance. On release the child is laid back
 * at its normal place with a short animation. onFinishInflate picks the child, onLayout saves its
 * regular bounds, and dispatchTouchEvent applies the stretch before passing every event on to
 * ScrollView for normal scrolling.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 弹性拉伸的滚动视图
 */
public class StretchScrollView extends ScrollView {
    private View content;
    /**
     * Rest bounds of the child from the last layout pass; both the stretch offsets and the release
     * restore use it.
     */
    private Rect contentRect = new Rect();
    private boolean atTop = false;
    private boolean atBottom = false;
    private float touchStartY;
    private boolean dragging = false;

    public StretchScrollView(Context context) {
        super(context);
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is used, which matches the single direct child that ScrollView
        // holds.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (content == null) return;
        contentRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                atTop = isAtTop();
                atBottom = isAtBottom();
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Starts a 100 ms vertical translation from the dragged top toward the rest
                    // top, and then lays the child back in its saved rect.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, content.getTop(), contentRect.top);
                    animation.setDuration(100);
                    content.startAnimation(animation);
                    content.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
                    // Clearing the flags makes the next gesture detect the edges again on its down
                    // event.
                    atTop = false;
                    atBottom = false;
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Until an edge is reached, touchStartY is reset on every move. The stretch is
                // therefore measured from the point where the edge was reached.
                if (atTop || atBottom) {
                    int offset = (int)(ev.getY() - touchStartY);
                    // Only a pull away from the edge stretches: down at the top, up at the bottom,
                    // or either way when the content fits without scrolling. For example, a
                    // 100-pixel pull down at the top moves the child 30 pixels.
                    if ((atTop && offset > 0) || (atBottom && offset < 0) || (atBottom && atTop)) {
                        offset *= .3f;
                        content.layout(contentRect.left, contentRect.top + offset, contentRect.right, contentRect.bottom + offset);
                        dragging = true;
                    }
                }  else {
                    touchStartY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            default: break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Also true when the content is shorter than the visible height plus the scroll, for
        // example content 500 high in an 800-high view with scroll 0.
        return getScrollY() == 0 || content.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        // True once the content's bottom lies within the viewport. With the same 500 and 800, both
        // edge checks hold, so a pull in either direction stretches.
        return content.getHeight() <= getHeight() + getScrollY();
    }

}
