/*
 * Turns a touch gesture into either a drag or a tap. Each move rewrites the view's margin layout
 * params by how far the finger has gone on screen since the down event. An up event counts as a
 * tap only if the finger never went past the system touch slop. setImageMargin sets where the
 * button starts. Dragging needs margin params from the parent; without them, touches get the plain
 * ImageView handling.
 */
package ctrip.android.basebusiness.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Floating debug button laid over a page's content: shows an icon, can be dragged anywhere on the
 * screen, and calls its {@link OnOpenListener} when tapped.
 */
@SuppressLint("AppCompatCustomView")
public class CtripFloatDebugView extends ImageView {

    /** Told when the button is tapped (not dragged). */
    public interface OnOpenListener {
        void onOpen();
    }

    private OnOpenListener mOnOpenListener;
    /**
     * Scaled for density, in pixels; a finger that stays within this on both axes still counts as
     * a tap.
     */
    private final int mTouchSlop;
    /**
     * Raw position and margins captured at down; each move offsets from these, not from the
     * previous move, so int truncation never adds up across moves.
     */
    private float mDownRawX;
    private float mDownRawY;
    private int mDownLeft;
    private int mDownTop;
    private boolean mDragging;

    public CtripFloatDebugView(Context context, int iconResId) {
        super(context);
        setImageResource(iconResId);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default params, so margin params already exist before the view is added to a parent.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    /** Places the button at the given top and left offsets inside its parent, in pixels. */
    public void setImageMargin(int top, int left) {
        ViewGroup.LayoutParams params = getLayoutParams();
        FrameLayout.LayoutParams lp = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Negative offsets clamp to 0 so the button never starts above or left of the parent.
        lp.topMargin = Math.max(0, top);
        lp.leftMargin = Math.max(0, left);
        setLayoutParams(lp);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return super.onTouchEvent(event);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownLeft = lp.leftMargin;
                mDownTop = lp.topMargin;
                mDragging = false;
                // Consuming the down event is what makes the rest of the gesture arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so they do not shift as the view moves under
                // the finger.
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once set, dragging stays set until up or cancel, so coming back inside the slop
                // does not turn the gesture into a tap.
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    // E.g. parent 1080 wide and view 120 wide allows left 0 to 960; with no parent
                    // there is no upper bound.
                    int maxLeft = parent != null ? Math.max(0, parent.getWidth() - getWidth()) : Integer.MAX_VALUE;
                    int maxTop = parent != null ? Math.max(0, parent.getHeight() - getHeight()) : Integer.MAX_VALUE;
                    // E.g. down at left 100 and finger moved by -150 gives max(0, -50) = 0.
                    lp.leftMargin = Math.min(maxLeft, Math.max(0, mDownLeft + (int) dx));
                    lp.topMargin = Math.min(maxTop, Math.max(0, mDownTop + (int) dy));
                    setLayoutParams(lp);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mOnOpenListener != null) {
                    mOnOpenListener.onOpen();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets without calling the listener.
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
