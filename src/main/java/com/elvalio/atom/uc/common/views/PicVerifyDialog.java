/*
 * Shows a dialog with a verification image, a code input field and a confirm button, and reports
 * the user's actions to an OnPicVerifyClickListener. onCreate inflates the layout and calls
 * initView, which finds the views, routes their clicks into onClick and enables the confirm button
 * only once the input has at least four characters. onClick closes the dialog, asks the listener
 * for a new image, or hands the trimmed input to the listener and closes only when the listener
 * returns true. The image can be supplied before the dialog exists; it is kept in picVerifyBitmap
 * and applied in show().
 */
package com.elvalio.atom.uc.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.base.util.CFClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description: 图形校验码 dialog
 */
public class PicVerifyDialog extends Dialog implements View.OnClickListener {
    /**
     * Read by the PatchProxy.proxy checks in this class; when a check reports isSupported, the
     * method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView        closeBtn;
    private ImageView        picVerifyIV;
    private LinearLayout     picVerifyLayout;
    private InputView        vcodeInput;
    private ActButton        sureBtn;
    private OnPicVerifyClickListener onPicVerifyClickListener;
    private Bitmap picVerifyBitmap;

    /**
     * onSureClick returns whether the dialog should close; onRefreshPicVerifyClick is called when
     * the image area is tapped.
     */
    public interface OnPicVerifyClickListener {
        boolean onSureClick(String input);
        void onRefreshPicVerifyClick();
    }

    public PicVerifyDialog(Context context) {
        super(context, R.style.atom_uc_style_dialog);
    }

    /**
     * The bitmap is only stored here, because the image view does not exist until onCreate; show()
     * applies it.
     */
    public PicVerifyDialog(Context context, Bitmap bitmap) {
        super(context, R.style.atom_uc_style_dialog);
        picVerifyBitmap = bitmap;
    }

    /**
     * Must run after setContentView in onCreate, since every findViewById here reads the inflated
     * layout.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1727, new Class[0]).isSupported) {
            return;
        }
        closeBtn = (ImageView) findViewById(R.id.atom_uc_pic_verify_close);
        picVerifyIV = (ImageView) findViewById(R.id.atom_uc_pic_verify_iv);
        picVerifyLayout = (LinearLayout) findViewById(R.id.atom_uc_pic_verify_layout);
        vcodeInput = (InputView) findViewById(R.id.atom_uc_pic_verify_vcode);
        sureBtn = (ActButton) findViewById(R.id.atom_uc_pic_verify_sure);

        // The close button, image area and confirm button share one CFClickListener wrapping this
        // dialog.
        CFClickListener clickListener = new CFClickListener(this);
        closeBtn.setOnClickListener(clickListener);
        picVerifyLayout.setOnClickListener(clickListener);
        sureBtn.setOnClickListener(clickListener);
        // Re-checks the button state after every edit, so typing or deleting crosses the
        // four-character threshold at once.
        vcodeInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 1732, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                refreshBtnStatus();
            }
        });
        // Sets the starting state, so the button is disabled while the field is still empty.
        refreshBtnStatus();
    }

    /**
     * Counts the untrimmed input: "12a" leaves the button disabled and "12ab" enables it. "ab  "
     * also counts four, even though onClick sends the trimmed "ab".
     */
    private void refreshBtnStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1728, new Class[0]).isSupported) {
            return;
        }
        int inputCount = vcodeInput.getInput().length();
        if (inputCount >= 4) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1730, new Class[]{View.class}).isSupported) {
            return;
        }
        // Views are matched by reference against the stored fields; a click from any other view
        // does nothing.
        if (v.equals(closeBtn)) {
            dismiss();
        } else if (v.equals(picVerifyLayout)) {
            if (onPicVerifyClickListener != null) {
                onPicVerifyClickListener.onRefreshPicVerifyClick();
            }
        } else if (v.equals(sureBtn)) {
            // With a listener, a false result such as a rejected code keeps the dialog open for
            // another try; without one, confirm simply closes it.
            if (onPicVerifyClickListener != null) {
                if(onPicVerifyClickListener.onSureClick(vcodeInput.getInput().trim()))
                    dismiss();
            } else {
                dismiss();
            }
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, and initView has to come after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1726, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_uc_register_pic_vcode_dialog);
        initView();
    }

    /**
     * Has no patch check and returns this, so it can be chained after the constructor.
     */
    public PicVerifyDialog setOnPicVerifyClickListener(OnPicVerifyClickListener listener) {
        onPicVerifyClickListener = listener;
        return this;
    }

    public PicVerifyDialog setPicVerifyVcode(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1731, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (PicVerifyDialog) proxy.result;
        }
        // Before the dialog is created the view is null, so the bitmap is kept and show() applies
        // it.
        picVerifyBitmap = bitmap;
        if (picVerifyIV != null)
            picVerifyIV.setImageBitmap(bitmap);
        return this;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1729, new Class[0]).isSupported) {
            return;
        }
        super.show();
        // super.show() runs onCreate on the first show, so picVerifyIV is set by now. The latest
        // bitmap, from the constructor or setPicVerifyVcode, is applied again on every show.
        if (picVerifyBitmap != null)
            picVerifyIV.setImageBitmap(picVerifyBitmap);
    }
}
