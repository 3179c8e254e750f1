/*
 * Inflates a single image view into the marker's root view and sizes it to the marker's icon. All
 * of the work happens through the base constructor, which calls onCreateView, so create() only has
 * to instantiate the adapter. The size comes from the model's custom dip dimensions when both are
 * set. Otherwise it is the bitmap's pixel size divided by the scale in the icon name, and failing
 * that the layout's own size stays.
 */
package ctrip.android.map.markers;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.R;
import ctrip.foundation.util.DeviceUtil;

public class CtripMapCardPopImageViewAdapter extends CtripMapMarkerViewBaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripMapCardPopImageViewAdapter(CtripMapMarkerModel markerModel, ViewGroup rootView) {
        super(markerModel, rootView);
    }

    public static void create(CtripMapMarkerModel markerModel, ViewGroup rootView) {
        if (PatchProxy.proxy(new Object[]{markerModel, rootView}, null, changeQuickRedirect, true, 12153, new Class[]{CtripMapMarkerModel.class, ViewGroup.class}).isSupported) {
            return;
        }
        new CtripMapCardPopImageViewAdapter(markerModel, rootView);
    }

    @Override // ctrip.android.map.markers.CtripMapMarkerViewBaseAdapter
    public void onCreateView() {
        int width;
        int height;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12154, new Class[0]).isSupported) {
            return;
        }
        // attachToRoot is true, so the layout is added to mRootView here, and the image view is
        // then found in the returned root.
        ImageView imageView = (ImageView) LayoutInflater.from(this.mRootView.getContext()).inflate(R.layout.cmap_marker_card_pop_image_view, this.mRootView, true).findViewById(R.id.popimage_iv);
        String iconName = this.mMarkerModel.mIconName;
        Bitmap bitmapFromIconName = getBitmapFromIconName(iconName);
        imageView.setImageBitmap(bitmapFromIconName);
        float customWidth = this.mMarkerModel.customMarkerWidth;
        // -1 marks an unset custom dimension, and both must be set for either to be used.
        if (customWidth != -1.0f && this.mMarkerModel.customMarkerHeight != -1.0f) {
            width = DeviceUtil.getPixelFromDip(customWidth);
            height = DeviceUtil.getPixelFromDip(this.mMarkerModel.customMarkerHeight);
        } else {
            // the icon name carries its scale factor after '@'
            int multipleByIconName = CMDispalyViewUtil.getMultipleByIconName(iconName);
            // Example: a 60x90 px bitmap whose name holds "@3x" gives 20x30 dip, which is then
            // converted to device pixels. A scale below 1 or a null bitmap leaves both at -1, and
            // the check below then keeps the layout's size.
            if (multipleByIconName > 0 && bitmapFromIconName != null) {
                float bitmapWidth = bitmapFromIconName.getWidth();
                float multiple = multipleByIconName;
                width = DeviceUtil.getPixelFromDip(bitmapWidth / multiple);
                height = DeviceUtil.getPixelFromDip(bitmapFromIconName.getHeight() / multiple);
            } else {
                width = -1;
                height = -1;
            }
        }
        if (width >= 0 && height >= 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
