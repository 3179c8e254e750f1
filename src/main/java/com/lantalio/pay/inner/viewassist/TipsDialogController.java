/*
 * Custom tips dialog controller: holds title, message, an extra view and two buttons, and binds
 * them into a dialog window. TipsDialogParams.apply stores values through the setters, and
 * installContent inflates the layout and runs setupView to bind them. Button texts and messages
 * are read only in setupButtons, so setButton must run before installContent. A click sends the
 * stored button Message to ButtonHandler, which calls the DialogInterface listener with -1 or -2,
 * then sends a dismiss message. Both messages go to the same handler, so the listener runs before
 * dismissal.
 */
package com.lantalio.pay.inner.viewassist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ViewUtils;

import java.lang.ref.WeakReference;

public class TipsDialogController {
    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;
    private TextView mTitleView;
    private Button mButtonPositive;
    private CharSequence mButtonPositiveText;
    private Message mButtonPositiveMessage;
    private Button mButtonNegative;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;
    private CharSequence mTitle;
    private TextView mMessageView;
    private View mView;
    private LinearLayout mAdditionalView;
    private CharSequence mMessage;
    /**
     * Created in the constructor with Handler's no-argument constructor, so it uses the Looper of
     * the constructing thread, which must have one.
     */
    private final Handler mBtnHandler;

    // 发送被点击按钮的消息，随后关闭对话框
    private final View.OnClickListener mButtonHandler = new SynchronousOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QASMDispatcher.dispatchVirtualMethod(this, v,
                    "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
            Message m;
            if (v.equals(mButtonPositive) && mButtonPositiveMessage != null) {
                // Obtaining a copy keeps the stored Message reusable, since sending a Message
                // consumes it.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v.equals(mButtonNegative) && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else {
                m = null;
            }
            if (m != null) {
                m.sendToTarget();
            }
            // The dialog is dismissed on every click, even if the button has no listener or
            // message.
            mBtnHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
        }
    });

    public TipsDialogController(Context context, DialogInterface di, Window window) {
        this.mContext = context;
        this.mDialogInterface = di;
        this.mWindow = window;
        this.mBtnHandler = new ButtonHandler(di);
    }

    public void installContent() {
        // The feature must be requested before setContentView or the window throws.
        this.mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        this.mWindow.setContentView(R.layout.pub_pay_tips_dialog);
        this.setupView();
    }

    /**
     * Each setup step looks up its own view, so the layout must contain the matching ids or that
     * part is skipped.
     */
    private void setupView() {
        this.setupTitle();
        this.setupContent();
        this.setupButtons();
        this.setupAdditionalView();
    }

    private void setupTitle() {
        this.mTitleView = (TextView)this.mWindow.findViewById(R.id.pub_pay_title);
        if(this.mTitleView != null) {
            ViewUtils.setOrGone(this.mTitleView, this.mTitle);
        }

    }

    private void setupAdditionalView() {
        this.mAdditionalView = (LinearLayout)this.mWindow.findViewById(R.id.pub_pay_additional_view);
        if(this.mAdditionalView != null && this.mView != null) {
            this.mAdditionalView.addView(this.mView);
            // A view was just added, so the count is at least one here and the container becomes
            // VISIBLE.
            this.mAdditionalView.setVisibility(this.mAdditionalView.getChildCount() > 0?View.VISIBLE:View.GONE);
        }

    }

    private void setupContent() {
        this.mMessageView = (TextView)this.mWindow.findViewById(R.id.pub_pay_message);
        if(this.mMessageView != null) {
            ViewUtils.setOrGone(this.mMessageView, this.mMessage);
        }

    }

    private void setupButtons() {
        this.mButtonPositive = (Button)this.mWindow.findViewById(R.id.pub_pay_right_button);
        if(this.mButtonPositive != null) {
            // An empty or null text hides the button, but the click handler is still attached.
            if(TextUtils.isEmpty(this.mButtonPositiveText)) {
                this.mButtonPositive.setVisibility(View.GONE);
            } else {
                this.mButtonPositive.setVisibility(View.VISIBLE);
                this.mButtonPositive.setText(this.mButtonPositiveText);
            }

            this.mButtonPositive.setOnClickListener(this.mButtonHandler);
        }

        this.mButtonNegative = (Button)this.mWindow.findViewById(R.id.pub_pay_left_button);
        if(this.mButtonNegative != null) {
            if(TextUtils.isEmpty(this.mButtonNegativeText)) {
                this.mButtonNegative.setVisibility(View.GONE);
            } else {
                this.mButtonNegative.setVisibility(View.VISIBLE);
                this.mButtonNegative.setText(this.mButtonNegativeText);
            }

            this.mButtonNegative.setOnClickListener(this.mButtonHandler);
        }


    }

    /**
     * Safe before or after installContent: it stores the value, and updates the view only once it
     * exists.
     */
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        if(this.mTitleView != null) {
            ViewUtils.setOrGone(this.mTitleView, title);
        }

    }

    /**
     * Before installContent the view is only stored and added during setup; afterwards each call
     * adds it at once. A null view adds nothing.
     */
    public void setAddView(View view) {
        this.mView = view;
        if(this.mAdditionalView != null && this.mView != null) {
            this.mAdditionalView.addView(this.mView);
            this.mAdditionalView.setVisibility(this.mAdditionalView.getChildCount() > 0?View.VISIBLE:View.GONE);
        }

    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
        if(this.mMessageView != null) {
            ViewUtils.setOrGone(this.mMessageView, message);
        }

    }

    /**
     * whichButton -1 sets the positive (right) button and -2 the negative (left) one; any other
     * value throws. A caller's msg wins over the listener. Otherwise the listener is wrapped in a
     * Message whose what is whichButton and whose obj is the listener. Nothing is redrawn here.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if(msg == null && listener != null) {
            msg = this.mBtnHandler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case -2:
                this.mButtonNegativeText = text;
                this.mButtonNegativeMessage = msg;
                return;
            case -1:
                this.mButtonPositiveText = text;
                this.mButtonPositiveMessage = msg;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Holds the dialog weakly, so a pending message cannot keep it alive. If it has been
     * collected, listeners receive null as the dialog.
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;
        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            this.mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // -1 and -2 carry a button listener; MSG_DISMISS_DIALOG, which is 1 and cannot clash
            // with them, carries the DialogInterface to dismiss.
            switch(msg.what) {
                case -2:
                case -1:
                    if(msg.obj instanceof DialogInterface.OnClickListener) {
                        ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)this.mDialog.get(), msg.what);
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface)msg.obj).dismiss();
            }

        }
    }

    /**
     * Mutable bag of dialog settings; cancelable starts as true.
     */
    public static class TipsDialogParams {
        public final Context context;
        public CharSequence message;
        public CharSequence title;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveOnClickListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeOnClickListener;
        public boolean cancelable;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public LinearLayout addView;

        public TipsDialogParams(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        /**
         * Call before installContent, because the button values set here are read only during
         * setup. Null texts hide the matching buttons.
         */
        public void apply(TipsDialogController dialog) {
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);

            dialog.setAddView(this.addView);

            dialog.setButton(-1, this.positiveButtonText, this.positiveOnClickListener, (Message)null);

            dialog.setButton(-2, this.negativeButtonText, this.negativeOnClickListener, (Message)null);

        }
    }
}
