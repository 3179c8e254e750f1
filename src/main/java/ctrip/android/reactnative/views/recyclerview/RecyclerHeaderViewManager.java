/*
 * Registers a React Native view type named CRNListHeaderView whose views are FrameLayouts with a
 * custom onMeasure. The height prop is stored in the view's tag, and onMeasure uses it as the
 * height bound until the view has been laid out; after that, the current laid-out height is the
 * bound. All addView overloads end in the FrameLayout one, which adds each child with wrap-content
 * size.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RecyclerHeaderViewManager extends ViewGroupManager {

    @Override
    public void addView(View parent, View child, int index) {
        if (PatchProxy.proxy(new Object[]{parent, child, new Integer(index)}, this, changeQuickRedirect, false, 26786, new Class[]{View.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The cast picks the FrameLayout overload at compile time, so this does not recurse; a
        // parent of another type throws ClassCastException.
        addView((FrameLayout) parent,child,index);
    }

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        if (PatchProxy.proxy(new Object[]{parent, child, new Integer(index)}, this, changeQuickRedirect, false, 26785, new Class[]{ViewGroup.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Same cast-based hand-off as the View overload.
        addView((FrameLayout) parent,child,index);
    }

    public void addView(FrameLayout parent, View child, int index) {
        if (PatchProxy.proxy(new Object[]{parent, child, new Integer(index)}, this, changeQuickRedirect, false, 26784, new Class[]{FrameLayout.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Children wrap their content; the frame's own size is bounded in onMeasure.
        parent.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @java.lang.Override
    public java.lang.String getName() {
        return "CRNListHeaderView";
    }

    /**
     * Without the prop the default is NaN, and onMeasure's int cast turns NaN into 0.
     */
    @ReactProp(name = "height", defaultFloat = Float.NaN)
    public void setHeight(FrameLayout view, float height) {
        if (PatchProxy.proxy(new Object[]{view, new Float(height)}, this, changeQuickRedirect, false, 26782, new Class[]{FrameLayout.class, Float.TYPE}).isSupported) {
            return;
        }
        // the height is kept in the tag and read back in onMeasure
        view.setTag(height);
    }

    @Override
    public View createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26787, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        return createFrameLayout(reactContext);
    }

    /**
     * An anonymous subclass so onMeasure can be overridden; it carries its own changeQuickRedirect
     * for its PatchProxy call.
     */
    public FrameLayout createFrameLayout(ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26783, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return new FrameLayout(reactContext) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 26788, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                // getHeight is the last laid-out height, 0 before the first layout.
                int mHeight = getHeight();
                // Example: a height prop of 120 stores a tag of 120.0; on the first measure
                // getHeight is 0, so the bound is 120, and once laid out at, say, 100, later
                // measures are bounded by 100.
                if (getTag() != null) {
                    // before the first layout, fall back to the height set from JS
                    mHeight = getHeight() == 0 ? (int) ((Float) getTag()).floatValue() : getHeight();
                }
                // Both specs become AT_MOST, so the frame sizes to its children but no wider than
                // the given width and no taller than mHeight; with no tag before layout, mHeight
                // is 0.
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.AT_MOST));
            }
        };
    }

    /**
     * Passed to every PatchProxy.proxy call in this manager.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
