/*
 * Implements a pull header view that works out pull thresholds from its own height and reports
 * drag progress to JavaScript. Its size comes only from update, which stores width and height and
 * requests layout, so that onMeasure applies them instead of the parent's measure specs. The
 * release height and the maximum pull height scale the measured height by mTouchOffFactor and
 * mMaxPullFactor, and the setters clamp both factors. Offset and state changes go out as direct
 * events only when they differ from the last value sent, through the React context the view was
 * built with.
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

public class ScrollHeader extends ReactViewGroup {
    /**
     * Read by each proxied method here to decide whether PatchProxy supplies the result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean mAllowRefresh;
    private double mMaxPullFactor;
    /**
     * Cached height used by both threshold getters; stays 0 until the posted runnable or a getter
     * fills it.
     */
    private int mMeasureHeight;
    private ReactContext mReactContext;
    private int mUpdatedHeight;
    private int mUpdatedWidth;
    /**
     * Starts at -1 so the first state report, even 0, differs and is sent.
     */
    private int mLastScrollState;
    /**
     * Starts at -1 for the same reason, so the first offset of 0 is still reported.
     */
    private int mLastTopOffset;
    private double mTouchOffFactor;

    public ScrollHeader(@NonNull Context context) {
        super(context);
        this.mTouchOffFactor = 0.75D;
        this.mMaxPullFactor = 0.999D;
        if (context instanceof ReactContext) {
            this.mReactContext = (ReactContext) context;
        }
        this.mLastScrollState = -1;
        this.mLastTopOffset = -1;
        this.mAllowRefresh = true;
        // Posting defers the read until after the view has been laid out; an unmeasured view
        // reports a measured height of 0.
        this.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27308, new Class[0]).isSupported) {
                    ScrollHeader.this.mMeasureHeight = ScrollHeader.this.getMeasuredHeight();
                }
            }
        });
    }

    public boolean enableRefresh() {
        return this.mAllowRefresh;
    }

    public int getMaxPullHeight() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27304, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // Example: with a measured height of 100 and the default factor 0.999 this returns 99.
        // Before any measurement it falls back to 72 and returns 71.
        if (this.mMeasureHeight < 1) {
            this.mMeasureHeight = this.getMeasuredHeight();
        }

        if (this.mMeasureHeight < 1) {
            this.mMeasureHeight = 72;
        }

        return (int) ((double) this.mMeasureHeight * this.mMaxPullFactor);
    }

    public int getReleaseHeight() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27303, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        if (this.mMeasureHeight < 1) {
            this.mMeasureHeight = this.getMeasuredHeight();
        }
        if (this.mMeasureHeight < 1) {
            this.mMeasureHeight = 72;
        }
        // Example: with a height of 100 and the default factor 0.75 the release height is 75. With
        // the fallback of 72 it is 54.
        return (int) ((double) this.mMeasureHeight * this.mTouchOffFactor);
    }

    public void onHeaderOffsetChange(int offset) {
        // Repeated offsets are dropped; the new offset is stored before the event is built and
        // sent.
        if (!PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 27306, new Class[]{Integer.TYPE}).isSupported && this.mLastTopOffset != offset) {
            this.mLastTopOffset = offset;
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            writableNativeMap.putInt("offset", this.mLastTopOffset);
            this.pushEvent(this, "onHeaderOffsetChange", writableNativeMap);
        }
    }

    public void onHeaderStateChange(int topScrollState) {
        if (!PatchProxy.proxy(new Object[]{topScrollState}, this, changeQuickRedirect, false, 27305, new Class[]{Integer.TYPE}).isSupported && this.mLastScrollState != topScrollState) {
            this.mLastScrollState = topScrollState;
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            // The state goes out as a string, so state 2 arrives in JavaScript as "2".
            writableNativeMap.putString("state", Integer.toString(mLastScrollState));
            this.pushEvent(this, "onHeaderStateChange", writableNativeMap);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 27301, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            // Measure specs are ignored. Until update runs, both stored sizes are 0 and the view
            // measures as 0 by 0.
            this.setMeasuredDimension(this.mUpdatedWidth, this.mUpdatedHeight);
        }
    }

    void pushEvent(View view, String eventName, WritableMap event) {
        if (!PatchProxy.proxy(new Object[]{view, eventName, event}, this, changeQuickRedirect, false, 27307, new Class[]{View.class, String.class, WritableMap.class}).isSupported) {
            // If the context was not a ReactContext or the view is null, the event is not sent.
            // Otherwise it is addressed by the view's id.
            if (this.mReactContext != null && view != null) {
                ((RCTEventEmitter) this.mReactContext.getJSModule(RCTEventEmitter.class)).receiveEvent(view.getId(), eventName, event);
            }
        }
    }

    public void setEnableRefresh(boolean enable) {
        this.mAllowRefresh = enable;
    }

    public void setMaxPullFactor(double value) {
        // Only values from 0 to 1 that are not below the current touch-off factor are kept. For
        // example, 0.5 with a touch-off of 0.75 becomes 0.999, and so does 1.5. Because the check
        // uses the current touch-off factor, the order in which the two props are set matters.
        if (!(value > 1D) && !(value < 0D)) {
            if (value < this.mTouchOffFactor) {
                value = 0.999D;
            }
        } else {
            value = 0.999D;
        }
        this.mMaxPullFactor = value;
    }

    public void setTouchOffFactor(double value) {
        // Only the open range between 0 and 1 is kept; 0, 1 or values outside reset to 0.75. The
        // max pull factor is not checked again here.
        if (!(value >= 1D) && !(value <= 0D)) {
            this.mTouchOffFactor = value;
        } else {
            this.mTouchOffFactor = 0.75D;
        }
    }

    public void update(int width, int height) {
        if (!PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false, 27302, new Class[]{int.class, Integer.TYPE}).isSupported) {
            this.mUpdatedWidth = width;
            this.mUpdatedHeight = height;
            // The layout request makes onMeasure run again, so the new stored size takes effect.
            this.requestLayout();
        }
    }
}
