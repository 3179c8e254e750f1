/*
 * Keeps at most one spinner box on the page at a time. show() only adds a box while none is held,
 * and dismiss() detaches it and forgets it. Because dismiss() forgets the box, a later show() can
 * add a fresh one.
 */
package ctrip.base.component.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator that does not block the page: a spinner laid over the activity's content,
 * not a window, so touches still reach the page. show() adds it, dismiss() removes it.
 */
public class ModelessDialog {
    private final Activity activity;
    private View view;

    public ModelessDialog(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void show() {
        // Repeated show() calls add nothing while a box is held, and nothing is shown for a
        // missing or finishing activity.
        if (activity == null || activity.isFinishing() || view != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The box is 64 dp converted to pixels. For example, at density 2 this gives a 128 px box,
        // a 64 px spinner and a 16 px corner radius.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, activity.getResources().getDisplayMetrics());
        FrameLayout box = new FrameLayout(activity);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(size / 8f);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        // The box is added last, so it is drawn above the page's existing views.
        content.addView(box, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        view = box;
    }

    public void dismiss() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The reference is cleared even when the box had no parent, so the next show() can attach
        // a new one.
        view = null;
    }
}
