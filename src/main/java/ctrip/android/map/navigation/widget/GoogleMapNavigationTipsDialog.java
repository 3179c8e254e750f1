/*
 * Shows a modal two-button dialog for Google Maps navigation. showDialog creates a new instance
 * and shows it; onCreate then inflates the layout, applies a rounded white background and routes
 * both buttons to onClick. onClick dismisses the dialog and then calls the matching
 * DialogClickCallback method. show and dismiss swallow exceptions from the base Dialog, so a
 * failed show leaves nothing on screen and raises no error.
 */
package ctrip.android.map.navigation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.mapnavigation.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * google 导航提示弹窗
 */
public class GoogleMapNavigationTipsDialog extends Dialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; onClick checks it before each call.
     */
    private final DialogClickCallback callback;
    /**
     * Both button fields are assigned in onCreate and stay null until the dialog is first created.
     */
    private TextView negativeBtn;
    private TextView positiveBtn;

    /**
     * At most one of the two methods runs per click, and only after the dialog is dismissed.
     */
    public interface DialogClickCallback {
        void onPositiveBtnClick();

        void onNegativeBtnClick();
    }

    public GoogleMapNavigationTipsDialog(Context context, DialogClickCallback callback) {
        super(context, R.style.GoogleMapNavigationTipsDialogStyle);
        this.callback = callback;
    }

    /**
     * No reference to the dialog is returned, so the caller cannot dismiss it; it closes through
     * its buttons or the back key, and the back key calls neither callback method.
     */
    public static void showDialog(Activity context, DialogClickCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, null, changeQuickRedirect, true, 12302, new Class[]{Activity.class, DialogClickCallback.class}).isSupported) {
            return;
        }
        new GoogleMapNavigationTipsDialog(context, callback).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12303, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.common_map_navigation_google_map_tips_dialog);

        // The background is built in code: white fill with 8dp rounded corners.
        findViewById(R.id.rootView).setBackground(createBg());
        negativeBtn = findViewById(R.id.negative_btn);
        positiveBtn = findViewById(R.id.positive_btn);

        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);

        // Touches outside the dialog do not close it; only the Dialog default for the back key
        // still applies.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12306, new Class[0]).isSupported) {
            return;
        }
        // An exception from the base show is ignored, so the dialog simply does not appear.
        try {
            super.show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12307, new Class[0]).isSupported) {
            return;
        }
        try {
            // An exception from the base dismiss is ignored, so onClick still goes on to the
            // callback.
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12305, new Class[]{View.class}).isSupported) {
            return;
        }
        // Buttons are matched by identity against the fields set in onCreate; clicks on any other
        // view do nothing.
        if (v == positiveBtn) {
            dismiss();
            if (callback != null) {
                callback.onPositiveBtnClick();
            }
        } else if (v == negativeBtn) {
            dismiss();
            if (callback != null) {
                callback.onNegativeBtnClick();
            }
        }

    }

    /**
     * The corner radius is converted from 8dp to pixels with DeviceUtil.getPixelFromDip, so the
     * rounding keeps its size across screen densities.
     */
    private Drawable createBg() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12304, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(8.0f));
        return drawable;
    }
}
