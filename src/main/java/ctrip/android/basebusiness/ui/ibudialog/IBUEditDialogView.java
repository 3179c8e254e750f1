/*
 * Provides the body of an edit dialog: a title, a text field, a tip line, and confirm and cancel
 * buttons. init inflates the layout, focuses the field, opens the keyboard, and clears the tip
 * once text is typed. initConfig fills in the texts and wires the buttons. Confirm takes one of
 * two paths. A CRNDialogEditPositiveOnClickListener sends the text and waits for its Callback. Any
 * other listener answers synchronously through handleConfirmClick. In both paths a null result
 * hides the keyboard and calls clickListener, which IBUDialog uses to dismiss, while a non-null
 * result is shown in tvTip and keeps the dialog open.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;

public class IBUEditDialogView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * handleConfirmClick and onDetachedFromWindow dereference this field, so they rely on
     * initConfig having stored a non-null config.
     */
    private IBUDialogConfig mConfig;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvTip;
    private TextView tvTitle;
    /**
     * This is read at click time, so it may be set after initConfig, which is the order IBUDialog
     * uses.
     */
    private IBUDialogInterface.ButtonClickListener clickListener;
    private EditText etMessage;

    public IBUEditDialogView(Context context) {
        super(context);
        init();
    }

    public IBUEditDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IBUEditDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7483, new Class[0]).isSupported) {
            return;
        }

        inflate(getContext(), R.layout.common_basebusinessio_baseview_view_dialog_edit, this);

        this.tvTitle = findViewById(R.id.tv_title);
        this.tvCancel = findViewById(R.id.tv_cancel);
        this.tvConfirm = findViewById(R.id.tv_confirm);
        this.tvTip = findViewById(R.id.tv_tip);
        this.etMessage = findViewById(R.id.et_message);
        // Posting defers the focus and keyboard request until the view is attached and its queued
        // runnables run.
        etMessage.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7489, new Class[0]).isSupported) {
                    return;
                }
                showKeyboard(etMessage);
            }
        });

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 7490, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                // The tip is cleared only when text is present. If the user deletes everything, an
                // earlier tip such as "Required" stays visible.
                if (editable.toString().length() != 0) {
                    tvTip.setText("");
                }
            }
        });
    }

    public void initConfig(IBUDialogConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 7484, new Class[]{IBUDialogConfig.class}).isSupported) {
            return;
        }

        mConfig = config;
        if (mConfig == null) {
            return;
        }
        // An empty title hides the title view. Otherwise the title is shown with its text.
        if (TextUtils.isEmpty(config.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(config.title);
        }
        if (!TextUtils.isEmpty(config.message)) {
            etMessage.setText(config.message);
            // Puts the cursor after the prefilled text, so "abc" gives selection 3.
            etMessage.setSelection(config.message.length());
        }
        // Empty labels keep the texts already defined in the layout.
        if (!TextUtils.isEmpty(config.textPositive)) {
            tvConfirm.setText(config.textPositive);
        }
        if (!TextUtils.isEmpty(config.textNegative)) {
            tvCancel.setText(config.textNegative);
        }
        // This is captured once here. The confirm click uses this local, not the config field at
        // click time.
        IBUDialogInterface.EditPositiveOnClickListener editPositiveOnClickListener = mConfig.editPositiveOnClickListener;
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7491, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The negative listener runs even when no clickListener is set. The keyboard is
                // hidden only when the dialog is about to be dismissed.
                IBUDialogInterface.EditNegativeOnClickListener editNegativeOnClickListener = config.editNegativeOnClickListener;
                if (editNegativeOnClickListener != null) {
                    editNegativeOnClickListener.onClick();
                }
                if (clickListener != null) {
                    hideKeyboard(getContext(), etMessage);
                    clickListener.onClick();
                }
            }
        });
        if (editPositiveOnClickListener instanceof CRNDialogEditPositiveOnClickListener) {
            ((CRNDialogEditPositiveOnClickListener) config.editPositiveOnClickListener).setCallback(new CRNDialogEditPositiveOnClickListener.Callback() {
                @Override
                public void callback(String errorMsg) {
                    if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 7492, new Class[]{String.class}).isSupported) {
                        return;
                    }

                    // Null means accepted: the keyboard is hidden and the dialog dismissed.
                    // Otherwise the error text becomes the tip and the dialog stays open.
                    if (errorMsg == null) {
                        if (clickListener != null) {
                            hideKeyboard(getContext(), etMessage);
                            clickListener.onClick();
                        }
                    } else {
                        tvTip.setText(errorMsg);
                    }
                }
            });
        }
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7493, new Class[]{View.class}).isSupported) {
                    return;
                }
                // On this path nothing closes the dialog synchronously. It stays open until the
                // Callback receives a null errorMsg.
                if (editPositiveOnClickListener instanceof CRNDialogEditPositiveOnClickListener) {
                    ((CRNDialogEditPositiveOnClickListener) editPositiveOnClickListener).sendEvent(etMessage.getText().toString());
                } else {
                    handleConfirmClick(etMessage.getText().toString());
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7488, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Detaching, for example after cancel or an outside touch, unregisters the event handler,
        // so a dialog closed without accepted input stops receiving responses.
        IBUDialogInterface.EditPositiveOnClickListener editPositiveOnClickListener = mConfig.editPositiveOnClickListener;
        if (editPositiveOnClickListener instanceof CRNDialogEditPositiveOnClickListener) {
            ((CRNDialogEditPositiveOnClickListener) editPositiveOnClickListener).unregisterCRNEvent();
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, null, changeQuickRedirect, true, 7487, new Class[]{Context.class, View.class}).isSupported) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null tip means accept. For example, a listener returning "Too short" shows that text and
     * keeps the dialog open, while one returning null dismisses it. With no positive listener, tip
     * stays null and the dialog always closes.
     */
    public void handleConfirmClick(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 7485, new Class[]{String.class}).isSupported) {
            return;
        }
        IBUDialogInterface.EditPositiveOnClickListener editPositiveOnClickListener = mConfig.editPositiveOnClickListener;
        String tip = null;
        if (editPositiveOnClickListener != null) {
            tip = editPositiveOnClickListener.onClick(message);
            if (tip != null) {
                tvTip.setText(tip);
            }
        }
        if (clickListener != null && (tip == null)) {
            hideKeyboard(getContext(), etMessage);
            clickListener.onClick();
        }
    }

    public void setClickListener(IBUDialogInterface.ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showKeyboard(EditText et) {
        if (PatchProxy.proxy(new Object[]{et}, this, changeQuickRedirect, false, 7486, new Class[]{EditText.class}).isSupported) {
            return;
        }

        if (et != null) {
            // Focusability is set before requestFocus, because requestFocus does not give focus to
            // a view that is not focusable.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }
}
