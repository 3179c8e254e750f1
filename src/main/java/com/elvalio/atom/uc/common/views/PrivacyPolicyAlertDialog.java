/*
 * Shows a modal policy prompt whose title, body text, inline links, button labels, button
 * callbacks and cancelability are first collected in the nested Builder. Builder.show creates the
 * dialog with itself as the only source of settings and shows it. onCreate runs during that first
 * show, inflates the layout and copies the Builder values into the views. Button clicks end in
 * onClick, which runs the matching callback and then always dismisses. The close icon logs an
 * event and dismisses without any callback.
 */
package com.elvalio.atom.uc.common.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.List;

public final class PrivacyPolicyAlertDialog extends Dialog implements View.OnClickListener {
    private IconFontView closeIcon;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * The dialog keeps this reference rather than copying values, and onClick reads the listeners
     * from it at click time.
     */
    private Builder builder;

    private PrivacyPolicyAlertDialog(final Context context, final Builder builder) {
        // Themed with the module's privacy-policy dialog style.
        super(context, R.style.atom_uc_privacy_policy_style_dialog);
        this.builder = builder;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.atom_uc_close_dialog_layout);
        closeIcon = (IconFontView) findViewById(R.id.pricacy_dialog_close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the icon sends only this log event, and no Builder listener runs.
                LogEngine.getInstance().log("Dialog_DisagreePrivacy");
                dismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.atom_uc_dialog_title);
        contentView = (TextView) findViewById(R.id.atom_uc_dialog_content);
        confirmButton = (Button) findViewById(R.id.atom_uc_dialog_confirm_btn);
        cancelButton = (Button) findViewById(R.id.atom_uc_dialog_cancel_btn);
        // Both buttons share one QOnClickListener built with this dialog as its target.
        final QOnClickListener clickListener = new QOnClickListener(this);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // 标题
        if (TextUtils.isEmpty(builder.title)) {
            // A null or empty title removes the title row instead of leaving a blank line.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        }

        // 内容
        contentView.setText(TextUtils.isEmpty(builder.content) ? "" : builder.content);

        // 超链接处理
        if (builder.links != null && !builder.links.isEmpty()) {
            // Links are applied to the text already set above, so a null content reaches the
            // helper as an empty string, not null.
            TextViewUtils.applyLinkText(contentView, contentView.getText().toString(), builder.links);
        }

        // 确定按钮
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmButton.setText(builder.confirmText);
        }

        // 取消按钮
        final boolean noCancel = TextUtils.isEmpty(builder.cancelText);
        if (!noCancel) {
            cancelButton.setText(builder.cancelText);
        }

        // 设置是否显示取消按钮
        cancelButton.setVisibility(noCancel ? View.GONE : View.VISIBLE);

        // 按钮
        final boolean noConfirm = TextUtils.isEmpty(builder.confirmText);
        if (!noConfirm) {
            confirmButton.setText(builder.confirmText);
        }

        // 设置是否显示确定按钮
        confirmButton.setVisibility(noConfirm ? View.GONE : View.VISIBLE);

        // 是否显示分割线
        findViewById(R.id.atom_uc_dialog_vline).setVisibility(noCancel || noConfirm ? View.GONE : View.VISIBLE);

        // 是否可以点击两边dismiss
        setCancelable(builder.cancelable);
    }

    @Override
    public final void onClick(final View v) {
        // The clicked view is compared by identity with each button, and a button without a
        // listener falls through to dismiss alone.
        if (builder.confirmListener != null && v == confirmButton) {
            builder.confirmListener.onClick();
        } else if (builder.cancelListener != null && v == cancelButton) {
            builder.cancelListener.onClick();
        }

        // Runs after any listener, so every button click closes the dialog.
        dismiss();
    }

    public static final class Builder {
        private String title;

        private String content;

        private String confirmText;
        private OnClickListener confirmListener;

        private String cancelText;
        private OnClickListener cancelListener;

        // 是否可以点击两边dismiss
        private boolean cancelable = true;

        // 超链接
        private List<TextViewUtils.LinkText> links;

        public final Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public final Builder setContent(final String content) {
            this.content = content;
            return this;
        }

        public final Builder setLinks(final List<TextViewUtils.LinkText> links) {
            this.links = links;
            return this;
        }

        /**
         * Text and listener are set together, and an empty text hides the confirm button even when
         * a listener is given.
         */
        public final Builder setConfirm(final String text, final OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Each call builds and shows a new dialog, so two calls show two dialogs that share this
         * Builder.
         */
        public final PrivacyPolicyAlertDialog show(final Context context) {
            PrivacyPolicyAlertDialog alert = new PrivacyPolicyAlertDialog(context, this);
            alert.show();
            return alert;
        }
    }

    /**
     * Takes no arguments because the dialog passes no view to the Builder listeners.
     */
    public interface OnClickListener {
        void onClick();
    }
}
