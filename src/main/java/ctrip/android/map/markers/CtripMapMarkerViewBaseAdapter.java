/*
 * Base for marker card adapters: the constructor stores the model and root view, then immediately
 * calls the subclass's onCreateView to inflate and fill the card. Because that call runs before
 * any subclass constructor body, onCreateView may rely only on mMarkerModel and mRootView, not on
 * the subclass's own fields.
 */
package ctrip.android.map.markers;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapCardMarkerView;
import ctrip.android.map.CtripMapMarkerModel;

public abstract class CtripMapMarkerViewBaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected CtripMapMarkerModel mMarkerModel;
    protected ViewGroup mRootView;

    public abstract void onCreateView();

    public CtripMapMarkerViewBaseAdapter(CtripMapMarkerModel markerModel, ViewGroup rootView) {
        this.mMarkerModel = markerModel;
        this.mRootView = rootView;
        onCreateView();
    }

    public Bitmap getBitmapFromIconName(String iconName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{iconName}, this, changeQuickRedirect, false, 12159, new Class[]{String.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Bitmaps come from the root view only when it is a CtripMapCardMarkerView; any other root
        // yields null.
        ViewGroup viewGroup = this.mRootView;
        if (viewGroup instanceof CtripMapCardMarkerView) {
            return ((CtripMapCardMarkerView) viewGroup).getBitmapFromIconName(iconName);
        }
        return null;
    }
}
