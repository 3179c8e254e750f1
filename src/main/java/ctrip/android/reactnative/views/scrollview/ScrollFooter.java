/*
 * Footer placed inside the custom scroll view. It derives drag limits from its height and pushes
 * offset and state changes to JS as events. The scroll view can ask for the maximum drag height
 * and the release height, both fractions of the cached measured height. It reports progress
 * through onFooterOffsetChange and onFooterStateChange, and each sends an event only when the
 * value differs from the last one sent. The footer's size comes only from update, because
 * onMeasure applies the stored width and height whatever the measure specs say.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ScrollFooter extends ReactViewGroup {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null when the view is created with a non-React context, in which case pushEvent sends
     * nothing.
     */
    private ReactContext mReactContext;
    private boolean mAllowDrag;
    private int mMeasureHeight;
    /**
     * Starts at -1 so the first state reported after creation is sent unless it is itself -1.
     */
    private int mLastScrollState;
    /**
     * Starts at -1 so the first offset reported after creation is sent unless it is itself -1.
     */
    private int mLastBottomOffset;
    //具体释放开始刷新的偏移比例
    private double mTouchOffFactor = 0.75;
    //具体最大下拉的偏移比例
    private double mMaxDragFactor = 0.999;
    private int mUpdatedWidth;
    private int mUpdatedHeight;

    public ScrollFooter(@NonNull Context context) {
        super(context);
        if (context instanceof ReactContext) {
            mReactContext = (ReactContext) context;
        }
        mLastScrollState = -1;
        mLastBottomOffset = -1;
        mAllowDrag = true;
    }

    /**
     * Once mMeasureHeight holds a positive value it is reused as is. A height still below 1 falls
     * back to 72, e.g. 72 × 0.999 truncates to 71.
     */
    public int getMaxDragHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27286, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            if (mMeasureHeight < 1) {
                mMeasureHeight = getMeasuredHeight();
            }
            if (mMeasureHeight < 1) {
                mMeasureHeight = 72;
            }
            return (int) (mMeasureHeight * mMaxDragFactor);
        }
    }

    /**
     * Uses the same cached height as getMaxDragHeight, e.g. with the 72 fallback and the default
     * factor, 72 × 0.75 gives 54.
     */
    public int getReleaseHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27285, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            if (mMeasureHeight < 1) {
                mMeasureHeight = getMeasuredHeight();
            }
            if (mMeasureHeight < 1) {
                mMeasureHeight = 72;
            }
            return (int) (mMeasureHeight * mTouchOffFactor);
        }
    }

    public boolean enableDrag() {
        return mAllowDrag;
    }

    /**
     * Repeated calls with the same offset, such as during a layout pass with no movement, send no
     * further events.
     */
    public void onFooterOffsetChange(int offset) {
        if (PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 27288, new Class[]{int.class}).isSupported) {
            return;
        } else if (mLastBottomOffset != offset) {
            mLastBottomOffset = offset;
            WritableMap map = new WritableNativeMap();
            map.putInt("offset", mLastBottomOffset);
            pushEvent(this, "onFooterOffsetChange", map);
        }
    }

    public void onFooterStateChange(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 27287, new Class[]{int.class}).isSupported) {
            return;
        } else if (mLastScrollState != state) {
            mLastScrollState = state;
            WritableMap map = new WritableNativeMap();
            // The state is sent to JS as a string, e.g. state 2 arrives as "2".
            map.putString("state", Integer.toString(mLastScrollState));
            pushEvent(this, "onFooterStateChange", map);
        }
    }

    public void setTouchOffFactor(double touchOffFactor) {
        // Only values strictly between 0 and 1 are kept; anything else, e.g. 1.2 or 0, resets the
        // factor to 0.75.
        this.mTouchOffFactor = touchOffFactor >= 1.0 || touchOffFactor <= 0.0 ? 0.75 : touchOffFactor;
    }

    public void setMaxDragFactor(double maxDragFactor) {
        // A valid value lies in [0, 1] and is not below the current touch-off factor, otherwise
        // 0.999 is used; e.g. touch-off 0.8 and max 0.6 gives 0.999. Set the touch-off factor
        // first, since this check reads it.
        this.mMaxDragFactor = maxDragFactor > 1.0 || maxDragFactor < 0.0 || maxDragFactor < mTouchOffFactor ? 0.999 : maxDragFactor;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.mAllowDrag = enableDrag;
    }

    /**
     * Stores the size for onMeasure and requests a new layout so the stored size is applied.
     */
    public void update(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 27284, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        } else {
            mUpdatedWidth = width;
            mUpdatedHeight = height;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int measuredWidth, int measuredHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(measuredWidth), new Integer(measuredHeight)}, this, changeQuickRedirect, false, 27283, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        } else {
            // The parent's measure specs are ignored; until update is called, both stored values
            // are 0, so the measured size is 0 by 0.
            setMeasuredDimension(mUpdatedWidth, mUpdatedHeight);
        }
    }

    void pushEvent(View view, String eventName, WritableMap event) {
        if (PatchProxy.proxy(new Object[]{view, eventName, event}, this, changeQuickRedirect, false, 27289, new Class[]{View.class, String.class, WritableMap.class}).isSupported) {
            return;
        } else {
            // Events go to the given view's id, which for both callers here is this footer.
            if (mReactContext != null && view != null) {
                mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, event);
            }
        }
    }
}
