/*
 * Shows a modal loading dialog with a spinning icon and an optional message. The static show
 * method creates the dialog through the private constructor, which rebuilds the shared rotation,
 * and then inflates the layout. It starts the rotation on the icon, sets the window's gravity and
 * dim, shows the dialog, and stops the rotation on dismiss. setMessage can replace the text
 * afterwards.
 */
package com.lantalio.atom.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.share.R;

public class LoadingDialog extends Dialog {
    /**
     * Static, and replaced each time the private constructor runs, so show must create the dialog
     * before it starts this animation on the icon.
     */
    private static RotateAnimation mRotateAnimation;

    private LoadingDialog(final Context context, final int theme) {
        super(context, theme);
        // Two full turns about the icon's centre every 2000 ms, at a steady speed, restarting
        // without end.
        mRotateAnimation = new RotateAnimation(
                0, 360 * 2, Animation. RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(2000);
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    public LoadingDialog(final Context context) {
        super(context, 0);
    }


    /**
     * Null or empty text is ignored, which leaves the current message in place. The content must
     * already be set, as show does, or the view lookup finds nothing.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            TextView txt = (TextView)findViewById(R.id.atom_share_loading_message);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        }
    }


    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable, OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.atom_share_custom_progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.atom_share_layout_loading);

        final ImageView loadingIcon = (ImageView) dialog.findViewById(R.id.atom_share_loading_icon);
        TextView loadingMessage = (TextView)dialog.findViewById(R.id.atom_share_loading_message);
        loadingIcon.startAnimation(mRotateAnimation);
        // An empty message hides the text view entirely rather than leaving a blank line under the
        // icon.
        if (message == null || message.length() == 0) {
            loadingMessage.setVisibility(View.GONE);
        } else {
            loadingMessage.setVisibility(View.VISIBLE);
            loadingMessage.setText(message);
        }

        dialog.setCancelable(cancelable);
        // A touch outside never cancels. The back key cancels only when cancelable is true, and
        // then cancelListener is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // Clearing the animation on dismiss stops the endlessly repeating rotation on the icon.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingIcon != null){
                    loadingIcon.clearAnimation();
                }
            }
        });
        return dialog;
    }

}
