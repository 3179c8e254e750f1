/*
 * A two-button dialog, styled with map_dialog, whose layout is inflated and wired up in onCreate.
 * Both buttons share one listener that dismisses the dialog and then reports the choice through
 * DialogClickCallback. show and dismiss swallow any exception from the platform, so failures there
 * are silent.
 */
package ctrip.android.map.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.map.R;

public class GoogleMapTipsDialog extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * May be null; a click then only dismisses the dialog.
     */
    DialogClickCallback callback;
    /**
     * Null until onCreate, which runs when the dialog is first shown.
     */
    TextView sureBtn, navigatBtn;

    /**
     * Dispatches on view id: sure_btn leads to onPositiveBtnClick and navigate_btn to
     * onNegtiveBtnClick. Dismissal comes first, so the callback runs with the dialog already
     * closing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12505, new Class[]{View.class}).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.sure_btn) {
                dismiss();
                if (callback != null) {
                    callback.onPositiveBtnClick();
                }
            } else if (id == R.id.navigate_btn) {
                dismiss();
                if (callback != null) {
                    callback.onNegtiveBtnClick();
                }
            }
        }
    };

    public GoogleMapTipsDialog(Context context, DialogClickCallback callback) {
        super(context, R.style.map_dialog);
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12504, new Class[0]).isSupported) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12502, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.google_map_dialog_bg);
        setContentView(R.layout.google_map_tips_dialog);
        sureBtn = findViewById(R.id.sure_btn);
        navigatBtn = findViewById(R.id.navigate_btn);
        sureBtn.setOnClickListener(onClickListener);
        navigatBtn.setOnClickListener(onClickListener);
        // Outside taps no longer close the dialog; the back key can still cancel it, and that path
        // calls neither callback.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12503, new Class[0]).isSupported) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public interface DialogClickCallback {
        void onPositiveBtnClick();

        void onNegtiveBtnClick();
    }

}
