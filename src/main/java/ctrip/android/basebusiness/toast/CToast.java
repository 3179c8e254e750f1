/*
 * Shows a view as a toast by wrapping it in a new FrameLayout and adding that to the activity's
 * decor view, then removing it after a timeout posted on a main-thread Handler. show() moves
 * itself to the main thread when needed, first cancels anything this instance is already showing,
 * and schedules mHideRunnable. cancel() drops that pending hide and detaches the container.
 * Gravity and offsets are only turned into layout params inside show(), so they must be set before
 * it is called.
 */
package ctrip.android.basebusiness.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * A toast drawn inside the activity's own window, for when the app may not post notifications and
 * the system toast would not show. Same calls as android.widget.Toast: setView, setDuration,
 * setGravity, show and cancel.
 */
public class CToast {
    /**
     * Display times in milliseconds: a duration of LENGTH_LONG maps to LONG_MS, and any other
     * value maps to SHORT_MS.
     */
    private static final long SHORT_MS = 2000;
    private static final long LONG_MS = 3500;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private int mDuration = Toast.LENGTH_SHORT;
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mXOffset;
    private int mYOffset;
    /**
     * Wrapper of the view that is currently on screen; null whenever nothing is shown.
     */
    private FrameLayout mContainer;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public CToast(Activity activity) {
        mActivity = activity;
    }

    public void setView(View view) {
        mView = view;
    }

    /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    public void show() {
        // Off the main thread the call re-posts itself to the main looper, because views may only
        // be touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        if (mView == null || mActivity == null || mActivity.isFinishing() || mActivity.getWindow() == null) {
            return;
        }
        // Clears a toast still showing from an earlier show(), and its pending hide, so one
        // instance never has two containers attached.
        cancel();
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // A view that still has a parent, for example from an earlier show, must be detached
        // first, or addView would throw.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mContainer = new FrameLayout(mActivity);
        mContainer.setClickable(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
        lp.leftMargin = mXOffset;
        lp.rightMargin = mXOffset;
        // The Y offset is measured from the edge the view is pinned to: TOP gravity uses the top
        // margin, anything else uses the bottom margin, so BOTTOM with yOffset 100 sits 100 px
        // above the bottom.
        if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            lp.topMargin = mYOffset;
        } else {
            lp.bottomMargin = mYOffset;
        }
        mContainer.addView(mView, lp);
        decor.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With LENGTH_LONG the hide runs after 3500 ms; any other duration hides after 2000 ms.
        mHandler.postDelayed(mHideRunnable, mDuration == Toast.LENGTH_LONG ? LONG_MS : SHORT_MS);
    }

    public void cancel() {
        // The pending hide is removed first, so a hide scheduled for an older show cannot close a
        // newer toast.
        mHandler.removeCallbacks(mHideRunnable);
        if (mContainer != null) {
            if (mContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            // Empties the container so mView has no parent and can be added again by the next
            // show().
            mContainer.removeAllViews();
            mContainer = null;
        }
    }
}
