/*
 * Builds a modal alert with an optional title and content and up to three labelled buttons, laid
 * out either as a horizontal pair or as a vertical stack. Callers fill a Builder and then create
 * or show the dialog. The dialog keeps that Builder by reference and reads it only in onCreate.
 * There it sets up the window, inflates the layout, looks up the views, and then shows, labels and
 * styles each button according to whether its text is empty. Every button click runs the matching
 * callback, if one is set, and then dismisses the dialog.
 */
package com.elvalio.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.base.R;
import com.elvalio.base.util.CFClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UCAlertDialog extends Dialog implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Callback with no arguments. The dialog dismisses itself after calling it, so the callback
     * need not close it.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Values for Builder.setOrientation. Any other value leaves both button layouts as the XML
     * defines them.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private TextView mTitle;
    private TextView mContent;
    // 水平两个按钮
    private LinearLayout mBtnLayoutH;
    private Button mLeftBtn;
    private Button mRightBtn;
    // 垂直三个按钮
    private LinearLayout mBtnLayoutV;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Button mNatureBtn;

    /**
     * Read on every onCreate, so changes made to the Builder between create and the first show
     * still take effect.
     */
    private Builder builder;

    /**
     * Private, so instances come only from Builder.create or Builder.show.
     */
    private UCAlertDialog(Context context,
                          Builder b) {
        super(context, R.style.atom_uc_style_dialog);
        builder = b;
    }

    private void initWindowSetting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4781, new Class[0]).isSupported) {
            return;
        }
        Window dialogWindow = getWindow();
        // This must run before setContentView, and onCreate calls this method first for that
        // reason.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the dialog's content lay out under the status bar. Together with the
        // transparent status bar colour, the dim background can reach the top of the screen.
        int systemUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        dialogWindow.getDecorView().setSystemUiVisibility(systemUIFlag);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // translucent status is cleared.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialogWindow.setStatusBarColor(Color.TRANSPARENT);
        // When the keyboard opens, the window shrinks instead of being covered.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Valid only after setContentView; called earlier, every lookup would return null.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4782, new Class[0]).isSupported) {
            return;
        }
        mTitle = (TextView) findViewById(R.id.atom_uc_dialog_title);
        mContent = (TextView) findViewById(R.id.atom_uc_dialog_content);
        mBtnLayoutH = (LinearLayout) findViewById(R.id.atom_uc_dialog_btn_layout_h);
        mLeftBtn = (Button) findViewById(R.id.atom_uc_dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.atom_uc_dialog_right_btn);

        mBtnLayoutV = (LinearLayout) findViewById(R.id.atom_uc_dialog_btn_layout_v);
        mPositiveBtn = (Button) findViewById(R.id.atom_uc_dialog_positive_btn);
        mNegativeBtn = (Button) findViewById(R.id.atom_uc_dialog_negative_btn);
        mNatureBtn = (Button) findViewById(R.id.atom_uc_dialog_nature_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4780, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        initWindowSetting();
        setContentView(R.layout.atom_base_dialog_layout);
        initView();

        // Only one button layout ends up visible, and the rest of onCreate relies on that.
        if (Builder.getBtnOrientation(builder) == HORIZONTAL) {
            mBtnLayoutH.setVisibility(View.VISIBLE);
            mBtnLayoutV.setVisibility(View.GONE);
        } else if (Builder.getBtnOrientation(builder) == VERTICAL) {
            mBtnLayoutH.setVisibility(View.GONE);
            mBtnLayoutV.setVisibility(View.VISIBLE);
        }

        // One listener wraps this dialog and is shared by all five buttons. onClick tells them
        // apart by object identity.
        final CFClickListener clickListener = new CFClickListener(this);
        mLeftBtn.setOnClickListener(clickListener);
        mRightBtn.setOnClickListener(clickListener);
        mPositiveBtn.setOnClickListener(clickListener);
        mNegativeBtn.setOnClickListener(clickListener);
        mNatureBtn.setOnClickListener(clickListener);

        if (TextUtils.isEmpty(Builder.getTitle(builder))) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(Builder.getTitle(builder));
        }

        if (TextUtils.isEmpty(Builder.getContent(builder))) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(Builder.getContent(builder));
        }

        // Each label drives two buttons, one in each layout, so the visible layout shows it
        // whichever orientation was chosen. An empty or null label hides both buttons.
        final boolean isCancelEmpty = TextUtils.isEmpty(Builder.getCancelText(builder));

        if (!isCancelEmpty) {
            mLeftBtn.setText(Builder.getCancelText(builder));
            mLeftBtn.setBackgroundResource(R.drawable.atom_uc_dialog_left_selector);
            mNegativeBtn.setText(Builder.getCancelText(builder));
            mNegativeBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_center_btn_selector);
        }

        mLeftBtn.setVisibility(isCancelEmpty ? View.GONE : View.VISIBLE);
        mNegativeBtn.setVisibility(isCancelEmpty ? View.GONE : View.VISIBLE);

        final boolean isConfirmEmpty = TextUtils.isEmpty(Builder.getConfirmText(builder));

        if (!isConfirmEmpty) {
            mRightBtn.setText(Builder.getConfirmText(builder));
            mRightBtn.setBackgroundResource(R.drawable.atom_uc_dialog_right_selector);
            mPositiveBtn.setText(Builder.getConfirmText(builder));
            mPositiveBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_center_btn_selector);
        }

        mRightBtn.setVisibility(isConfirmEmpty ? View.GONE : View.VISIBLE);
        mPositiveBtn.setVisibility(isConfirmEmpty ? View.GONE : View.VISIBLE);

        final boolean isNatureEmpty = TextUtils.isEmpty(Builder.getNatureText(builder));

        if (!isNatureEmpty) {
            mNatureBtn.setText(Builder.getNatureText(builder));
            mNatureBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
        }

        mNatureBtn.setVisibility(isNatureEmpty ? View.GONE : View.VISIBLE);

        // A lone button in the horizontal pair gets the single-button background in place of its
        // left or right half. For example, cancel "No" with an empty confirm label leaves only the
        // left button visible, and it becomes a full-width single button.
        if (mBtnLayoutH.getVisibility() == View.VISIBLE) {
            if (mLeftBtn.getVisibility() == View.VISIBLE && mRightBtn.getVisibility() != View.VISIBLE) {
                mLeftBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            }

            if (mRightBtn.getVisibility() == View.VISIBLE && mLeftBtn.getVisibility() != View.VISIBLE) {
                mRightBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            }
        }

        // In the vertical stack only one button gets the single-button background, checked in the
        // order nature, negative, positive. With nature and negative both visible, only nature
        // changes, and negative keeps its centre background.
        if (mBtnLayoutV.getVisibility() == View.VISIBLE) {
            if (mNatureBtn.getVisibility() == View.VISIBLE) {
                mNatureBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            } else if (mNegativeBtn.getVisibility() == View.VISIBLE) {
                mNegativeBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            } else if (mPositiveBtn.getVisibility() == View.VISIBLE) {
                mPositiveBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            }
        }

        // When false, the back key and outside touches do not close the dialog, so the buttons are
        // the only way out.
        setCancelable(Builder.isCancelable(builder));
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4783, new Class[]{View.class}).isSupported) {
            return;
        }
        // The branches are tested in order: cancel buttons, then confirm buttons, then the nature
        // button. A button whose listener is null falls through every branch.
        if ((Builder.getOnCancelClickListener(builder) != null) && (v == mLeftBtn || v == mNegativeBtn)) {
            Builder.getOnCancelClickListener(builder).onClick();
        } else if ((Builder.getOnConfirmClickListener(builder) != null) && (v == mRightBtn || v == mPositiveBtn)) {
            Builder.getOnConfirmClickListener(builder).onClick();
        } else if ((Builder.getOnNatureClickListener(builder) != null) && (v == mNatureBtn)) {
            Builder.getOnNatureClickListener(builder).onClick();
        }
        // Runs for every click, including buttons with no listener.
        dismiss();
    }

    /**
     * Collects the dialog's settings through chained setters. Each setter only stores its value,
     * and nothing is checked until onCreate.
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private String title;
        private String cancelText;
        private String confirmText;
        private String natureText;
        /**
         * The horizontal pair is used unless setOrientation says otherwise.
         */
        private int btnOrientation = HORIZONTAL;

        private OnClickListener onCancelClickListener;
        private OnClickListener onConfirmClickListener;
        private OnClickListener onNatureClickListener;

        /**
         * True by default, so the dialog can be dismissed without pressing a button.
         */
        private boolean cancelable = true;

        /**
         * Stored as a CharSequence, so styled text can be passed through to setText.
         */
        private CharSequence content;

        public Builder() {
        }

        public Builder setOrientation(int orientation) {
            this.btnOrientation = orientation;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancelListener(String label, UCAlertDialog.OnClickListener onCancelClickListener) {
            this.cancelText = label;
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

        /**
         * Sets a confirm label with no callback; a click on it only dismisses the dialog.
         */
        public Builder setConfirmListener(String label) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{label}, this, changeQuickRedirect, false, 4784, new Class[]{String.class});
            if (result.isSupported) {
                return (Builder) result.result;
            }
            return setConfirmListener(label, null);
        }

        public Builder setConfirmListener(String label, UCAlertDialog.OnClickListener
                onConfirmClickListener) {
            this.confirmText = label;
            this.onConfirmClickListener = onConfirmClickListener;
            return this;
        }

        public Builder setNatureListener(String label, UCAlertDialog.OnClickListener
                onNatureClickListener) {
            this.natureText = label;
            this.onNatureClickListener = onNatureClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds the dialog but does not show it. The same Builder can be used for several
         * dialogs, and all of them share its current values.
         */
        public UCAlertDialog create(Context context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4785, new Class[]{Context.class});
            if (result.isSupported) {
                return (UCAlertDialog) result.result;
            }
            return new UCAlertDialog(context, this);
        }

        /**
         * Creates the dialog and shows it immediately. Showing triggers onCreate, which applies
         * the Builder's settings.
         */
        public UCAlertDialog show(Context context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4786, new Class[]{Context.class});
            if (result.isSupported) {
                return (UCAlertDialog) result.result;
            }
            UCAlertDialog dlg = create(context);
            dlg.show();
            return dlg;
        }

        /**
         * These static accessors are private, so only the enclosing dialog class can use them to
         * read the Builder's fields.
         */
        private static int getBtnOrientation(Builder builder) {
            return builder.btnOrientation;
        }

        private static String getTitle(Builder builder) {
            return builder.title;
        }

        private static CharSequence getContent(Builder builder) {
            return builder.content;
        }

        private static OnClickListener getOnCancelClickListener(Builder builder) {
            return builder.onCancelClickListener;
        }

        private static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        private static OnClickListener getOnConfirmClickListener(Builder builder) {
            return builder.onConfirmClickListener;
        }

        private static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        private static OnClickListener getOnNatureClickListener(Builder builder) {
            return builder.onNatureClickListener;
        }

        private static String getNatureText(Builder builder) {
            return builder.natureText;
        }

        private static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }
    }
}
