/*
 * Full-width notice laid over the current activity by adding itself to the window's decor view. It
 * inflates its layout, pushes its content below the status bar and lets NotifyTouchListener handle
 * touches on the inner container. The title, subtitle, id and the manager acting as notify action
 * are set before show, and the manager later clears the action and removes the view. Package-level
 * static accessors let the touch and dismiss classes read and update its private state.
 */
package com.lantalio.faceverify.permission.notify;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.faceverify.R;

public class PermsNotifyView extends FrameLayout {

    public static final int ZERO = 0;
    private final ViewGroup decorView;
    private final TextView titleView;
    private final TextView subTitleView;
    /**
     * Null once the manager starts hiding this view.
     */
    private NotifyAction notifyAction;
    private String permsId;
    /**
     * Touch start point and movement since the down event, written by NotifyTouchListener.
     */
    private float startX, startY, deltaY, deltaX;

    public PermsNotifyView(Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws, and the notice attaches to
        // that activity's decor view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        View view = LayoutInflater.from(context).inflate(R.layout.facelib_layout_notify_view, this);
        final FrameLayout fl = view.findViewById(R.id.facelib_id_fl);
        FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams) fl.getLayoutParams();
        // Platform status-bar height resource; getIdentifier returns 0 when it is missing, and the
        // margin then stays 0.
        int statusBarResId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarResId > 0 ? context.getResources().getDimensionPixelSize(statusBarResId) : 0;
        flParam.topMargin = statusBarHeight;
        titleView = view.findViewById(R.id.facelib_id_notify_main_title);
        subTitleView = view.findViewById(R.id.facelib_id_notify_sub_title);
        // No line limit, so long permission explanations wrap in full.
        subTitleView.setMaxLines(Integer.MAX_VALUE);
        // handles tap and swipe-up dismissal
        final View anchorView = view.findViewById(R.id.facelib_id_rl);
        anchorView.setOnTouchListener(new NotifyTouchListener(this, context));
    }

    public void setNotifyAction(NotifyAction notifyAction) {
        this.notifyAction = notifyAction;
    }

    public void setPermsID(String permsID) {
        this.permsId = permsID;
    }

    public void setMianTitle(String title) {
        titleView.setText(title);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public final void show() {
        // Adding a view that already has a parent throws, so show runs once per instance, and
        // ShowPermsNotifyTask creates a new view each time.
        decorView.addView(this);
        final PointF startPoint = new PointF(0.25f, 0.1f);
        final PointF endPoint = new PointF(0.25f, 1f);
        final ValueAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{-500, 0});
        objectAnimator.setObjectValues(new Object[]{startPoint, endPoint});
        objectAnimator.setEvaluator(new PointFEvaluator());
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // The notify action's onTimeout fires right away, as soon as the view is attached.
        if (notifyAction != null) {
            notifyAction.onTimeout(permsId);
        }
    }

    @Override
    public final void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
        // A null action means this view is already being hidden, so focus changes are ignored.
        if (notifyAction == null) {
            return;
        }
        // 手机锁屏等原因，取消所有显示推送
        if (!hasFocus && AppUtils.isKeyguardLocked(this.getContext())) {
            PermsNotifyManager notifyManager = (PermsNotifyManager) notifyAction;
            notifyManager.runOnMainThread(new HideAllNotifyTask(notifyManager));
        }
    }

    public final void clearNotifyAction() {
        this.notifyAction = null;
    }

    static ViewGroup getDecorView2(PermsNotifyView view) {
        return view.decorView;
    }

    static float getStartX(PermsNotifyView view) {
        return view.startX;
    }

    static float getStartY(PermsNotifyView view) {
        return view.startY;
    }

    static NotifyAction getNotifyAction(PermsNotifyView view) {
        return view.notifyAction;
    }

    static float getDeltaY(PermsNotifyView view) {
        return view.deltaY;
    }

    static float getDeltaX(PermsNotifyView view) {
        return view.deltaX;
    }

    static String getPermsId(PermsNotifyView view) {
        return view.permsId;
    }

    static void setStartX(PermsNotifyView view, float startX) {
        view.startX = startX;
    }

    static void setStartY(PermsNotifyView view, float startY) {
        view.startY = startY;
    }

    static void setDeltaY(PermsNotifyView view, float deltaY) {
        view.deltaY = deltaY;
    }

    static void setDeltaX(PermsNotifyView view, float deltaX) {
        view.deltaX = deltaX;
    }
}
