/*
 * create builds the content through UCToast.buildView, optionally starts an endless spin on the
 * icon, and returns the dialog without showing it, so the caller shows and dismisses it. A new
 * dialog and view come from each create call.
 */
package com.elvalio.atom.uc.common.views.toast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * Loading dialog in the look of UCToast: icon (spinning when rotate is set) above a message.
 */
public class UCToastDialog {

    /** Collects icon, rotation and message, then creates the dialog. */
    public static class Builder {
        private int iconRes;
        private boolean rotate;
        private String message;

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setRotate(boolean rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Dialog create(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout view = UCToast.buildView(context, iconRes, message);
            // Child 0 is the icon only when iconRes is set; without an icon it would be the
            // message, so no spin then.
            if (rotate && iconRes != 0) {
                View icon = view.getChildAt(0);
                // Pivots at half the icon's own width and height, so it turns about its centre.
                RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // One full turn per second, repeated without end; the linear interpolator keeps
                // the speed constant.
                spin.setDuration(1000);
                spin.setRepeatCount(Animation.INFINITE);
                spin.setInterpolator(new LinearInterpolator());
                icon.startAnimation(spin);
            }
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the rounded card visible instead of
                // the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            return dialog;
        }
    }
}
