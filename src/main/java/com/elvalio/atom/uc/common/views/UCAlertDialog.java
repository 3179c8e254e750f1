/*
 * Builds an alert dialog with a title, content and buttons, all set through the nested Builder.
 * The setters record texts, listeners, orientation and cancelability, and create or show passes
 * the Builder itself to the private constructor. The dialog reads these settings only in onCreate,
 * so Builder changes made after create but before the first show still take effect. onCreate fills
 * both a horizontal and a vertical button set from the same texts and shows one set. It then
 * restyles a lone or leading visible button. Every button click runs the matching listener, if
 * there is one, and then dismisses the dialog.
 */
package com.elvalio.atom.uc.common.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.lantalio.spider.core.listener.DelegatingClickListener;

/**
 * AlertDialog
 */

public class UCAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for Builder.setOrientation; any other value leaves the visibility of both button
     * layouts unchanged.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    // 左右布局
    private LinearLayout mBtnLayoutH;
    private Button mLeftBtn;
    private Button mRightBtn;


    // 上下布局
    private LinearLayout mBtnLayoutV;
    /**
     * Vertical-set buttons; positive and negative share their texts and listeners with right and
     * left respectively.
     */
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Button mNatureBtn;

    // 标题、内容布局
    private TextView mTitle;
    private TextView mContent;

    // Builder
    private Builder builder;

    /**
     * Private so instances come only from Builder.create; the Builder is kept by reference, not
     * copied.
     */
    private UCAlertDialog(Context context, Builder builder) {
        super(context, R.style.atom_uc_style_dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.atom_uc_dialog_layout);

        initView();

        // 根据按钮布局方向，显示或隐藏对应按钮布局
        if (builder.btnOrientation == HORIZONTAL) {
            mBtnLayoutH.setVisibility(View.VISIBLE);
            mBtnLayoutV.setVisibility(View.GONE);
        } else if (builder.btnOrientation == VERTICAL) {
            mBtnLayoutH.setVisibility(View.GONE);
            mBtnLayoutV.setVisibility(View.VISIBLE);
        }

        // 设置按钮点击事件
        DelegatingClickListener listener = new DelegatingClickListener(this);
        mLeftBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
        mPositiveBtn.setOnClickListener(listener);
        mNegativeBtn.setOnClickListener(listener);
        mNatureBtn.setOnClickListener(listener);

        // 标题
        if (TextUtils.isEmpty(builder.title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(builder.title);
        }

        // 内容
        if (TextUtils.isEmpty(builder.content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(builder.content);
        }

        // 左右布局 or 上下布局
        boolean leftBlank = TextUtils.isEmpty(builder.cancelText);
        boolean rightBlank = TextUtils.isEmpty(builder.confirmText);
        boolean centerBlank = TextUtils.isEmpty(builder.natureText);

        // Each text fills both its horizontal and vertical button, whichever layout is shown;
        // vertical buttons get the single-center background here, which the checks below may
        // replace.
        if (!leftBlank) {
            mLeftBtn.setText(builder.cancelText);
            mLeftBtn.setBackgroundResource(R.drawable.atom_uc_dialog_left_selector);

            mNegativeBtn.setText(builder.cancelText);
            mNegativeBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_center_btn_selector);
        }
        mLeftBtn.setVisibility(leftBlank ? View.GONE : View.VISIBLE);
        mNegativeBtn.setVisibility(leftBlank ? View.GONE : View.VISIBLE);

        if (!rightBlank) {
            mRightBtn.setText(builder.confirmText);
            mRightBtn.setBackgroundResource(R.drawable.atom_uc_dialog_right_selector);

            mPositiveBtn.setText(builder.confirmText);
            mPositiveBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_center_btn_selector);
        }
        mRightBtn.setVisibility(rightBlank ? View.GONE : View.VISIBLE);
        mPositiveBtn.setVisibility(rightBlank ? View.GONE : View.VISIBLE);

        if (!centerBlank) {
            mNatureBtn.setText(builder.natureText);
            mNatureBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
        }
        mNatureBtn.setVisibility(centerBlank ? View.GONE : View.VISIBLE);

        // 实现 左右布局、上下布局、三按钮布局 按钮背景动态改变效果
        if (mBtnLayoutH.getVisibility() == View.VISIBLE) {
            if (mLeftBtn.getVisibility() == View.VISIBLE && mRightBtn.getVisibility() != View.VISIBLE) {
                mLeftBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            }
            if (mRightBtn.getVisibility() == View.VISIBLE && mLeftBtn.getVisibility() != View.VISIBLE) {
                mRightBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            }
        }
        // In the vertical set, the first visible button in the order nature, negative, positive
        // gets the single-button background and the rest keep the center style. Example: with
        // cancel and confirm set and nature unset, negative gets the single style and positive
        // keeps the center one.
        if (mBtnLayoutV.getVisibility() == View.VISIBLE) {
            if (mNatureBtn.getVisibility() == View.VISIBLE) {
                mNatureBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            } else if (mNegativeBtn.getVisibility() == View.VISIBLE) {
                mNegativeBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            } else if (mPositiveBtn.getVisibility() == View.VISIBLE) {
                mPositiveBtn.setBackgroundResource(R.drawable.atom_uc_dialog_single_btn_selector);
            }
        }

        // Applied last from the Builder; with false, the back key does not dismiss the dialog.
        setCancelable(builder.cancelable);
    }

    /**
     * Looks up views in the content view, so it must run after setContentView; every later step in
     * onCreate dereferences these fields.
     */
    private void initView() {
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
    public void onClick(View v) {
        if (builder.onCancelClickListener != null && (v == mLeftBtn || v == mNegativeBtn)) {
            builder.onCancelClickListener.onClick();
        } else if (builder.onConfirmClickListener != null && (v == mRightBtn || v == mPositiveBtn)) {
            builder.onConfirmClickListener.onClick();
        } else if (builder.onNatureClickListener != null && v == mNatureBtn) {
            builder.onNatureClickListener.onClick();
        }
        dismiss();
    }

    /**
     * UCAlertDialog 内部接口
     */
    public interface OnClickListener {
        public void onClick();
    }

    /**
     * UCAlertDialog Builder
     */
    public static class Builder {
        /**
         * Unset text fields leave the matching title, content or buttons hidden; the defaults are
         * horizontal orientation and cancelable.
         */
        private String title;
        private String content;
        private int btnOrientation = HORIZONTAL;
        private String cancelText;
        private String confirmText;
        private String natureText;
        private OnClickListener onCancelClickListener;
        private OnClickListener onConfirmClickListener;
        private OnClickListener onNatureClickListener;
        private boolean cancelable = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelListener(String text, OnClickListener l) {
            this.cancelText = text;
            this.onCancelClickListener = l;
            return this;
        }

        /**
         * Shows a confirm button whose click only dismisses the dialog.
         */
        public Builder setConfirmListener(String text) {
            return setConfirmListener(text, null);
        }

        public Builder setConfirmListener(String text, OnClickListener l) {
            this.confirmText = text;
            this.onConfirmClickListener = l;
            return this;
        }

        public Builder setNatureListener(String text, OnClickListener l) {
            this.natureText = text;
            this.onNatureClickListener = l;
            return this;
        }

        public Builder setOrientation(int btnOrientation) {
            this.btnOrientation = btnOrientation;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Does not show the dialog; onCreate applies the Builder's settings when the dialog is
         * first shown.
         */
        public UCAlertDialog create(Context context) {
            return new UCAlertDialog(context, this);
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public UCAlertDialog show(Context context) {
            UCAlertDialog dialog = create(context);
            dialog.show();
            return dialog;
        }
    }
}
