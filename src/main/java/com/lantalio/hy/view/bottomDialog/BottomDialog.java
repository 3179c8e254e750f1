package com.lantalio.hy.view.bottomDialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A panel of the given layout and height that slides in at the bottom of the screen (a popup
 * window). Touching outside closes it like a cancel: the dismiss listener hears of it; hide(false)
 * closes it without telling the listener (the user picked an action).
 */
public class BottomDialog {
    private final Activity activity;
    private final View contentView;
    private final PopupWindow popupWindow;
    private OnDismissChangeListener onDismissChangeListener;
    private boolean notifyDismiss = true;

    public BottomDialog(Activity activity, int layoutId, int height) {
        this.activity = activity;
        this.contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (notifyDismiss && onDismissChangeListener != null) {
                    onDismissChangeListener.onDismiss();
                }
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnDismissChangeListener(OnDismissChangeListener listener) {
        this.onDismissChangeListener = listener;
    }

    /** Shows the panel at the bottom of the window that holds parent. */
    public void showAtBottom(View parent) {
        if (activity.isFinishing()) {
            return;
        }
        notifyDismiss = true;
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** Closes the panel; notifyDismiss tells whether the dismiss listener hears of it. */
    public void hide(boolean notifyDismiss) {
        this.notifyDismiss = notifyDismiss;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Told when the panel closes as a cancel. */
    public interface OnDismissChangeListener {
        void onDismiss();
    }
}
