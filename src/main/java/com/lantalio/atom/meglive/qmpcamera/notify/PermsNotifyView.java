/*
 * A banner attached to an activity window's decor view, placed below the status bar, that reports
 * the user's gestures to a PermsNotifyAction, normally the manager. The manager creates it, sets
 * its id and action, fills the titles and then calls show. The touch listener sorts each gesture
 * on release into an upward swipe, a long press, a tap or another drag. Losing window focus while
 * the top task belongs to this app is reported as leaving the activity. clearNotifyAction detaches
 * the listener so that a view being removed stops reporting.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.atom.meglive.qmpcamera.R;

import java.util.List;

public class PermsNotifyView extends FrameLayout {
    public static final int DEFAULT_FLAG = 0;
    private TextView mainTitleView;
    private TextView subTitleView;
    /**
     * Null after clearNotifyAction, so every callback path checks it before use.
     */
    private PermsNotifyAction notifyAction;
    /**
     * The window's root view; show adds the banner to it and ViewRemover removes it from there.
     */
    ViewGroup decorView;
    private String permsId;
    /**
     * Offset of the latest pointer position from the touch-down point, read on ACTION_UP to
     * classify the gesture.
     */
    private float dragDeltaY;
    private float dragDeltaX;
    private float touchDownX;
    private float touchDownY;

    public void clearNotifyAction() {
        notifyAction = null;
    }

    public void show() {
        // Adding to the decor view places the banner over the activity content; the manager calls
        // this through runOnMainThread, so it runs on the main thread.
        decorView.addView(this);
        PointFEvaluator evaluator = new PointFEvaluator();
        ValueAnimator anim = ObjectAnimator.ofFloat(this, "translationY", -500f, 0f);
        anim.setObjectValues(new PointF(0.25f, 0.1f), new PointF(0.25f, 1));
        anim.setEvaluator(evaluator);
        anim.setDuration(300);
        anim.start();
        PermsNotifyActionInterface actionInterface = notifyAction;
        if (actionInterface != null) {
            // The manager forwards this to the callback registered for the same id.
            actionInterface.onShow(permsId);
        }
    }

    /**
     * With flag true the text is parsed as HTML; with false it is set as plain text and, for the
     * main title, made bold.
     */
    public void setMainTitleText(String s, boolean flag) {
        if (flag) {
            mainTitleView.setText(Html.fromHtml(s));
        } else {
            setMianTitle(s);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar dimension by name; an identifier of 0 means it was
        // not found and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setSubTitleText(String s, boolean flag) {
        if (flag) {
            subTitleView.setText(Html.fromHtml(s));
        } else {
            setSubTitle(s);
        }
    }

    public PermsNotifyView(Context context) {
        super(context);
        // The context must be an Activity, because the banner is attached to that activity's
        // window.
        decorView = (ViewGroup) ((Activity) context).getWindow()
                .getDecorView();
        View view = LayoutInflater.from(context).inflate(
                R.layout.qmp_camera_layout_notify_view, this);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((FrameLayout) view
                .findViewById(R.id.qmp_camera_id_fl)).getLayoutParams();
        int statusBarHeight = getStatusBarHeight(context);
        // The top margin equals the status bar height, so the banner content starts just below the
        // status bar.
        layoutParams.topMargin = statusBarHeight;
        mainTitleView = (TextView) view
                .findViewById(R.id.qmp_camera_id_notify_main_title);
        subTitleView = (TextView) view
                .findViewById(R.id.qmp_camera_id_notify_sub_title);
        subTitleView.setMaxLines(Integer.MAX_VALUE);
        view.findViewById(R.id.qmp_camera_id_rl).setOnTouchListener(
                new OnTouchListener() {

                    // Time of the last ACTION_DOWN, used to detect a press held longer than 500
                    // ms.
                    private long touchDownTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            // There is no break here: control falls through to ACTION_MOVE, which
                            // sets both deltas to 0 at touch-down and clears values left from the
                            // previous gesture.
                            case MotionEvent.ACTION_DOWN:
                                this.touchDownTime = System
                                        .currentTimeMillis();
                                touchDownX = event.getX();
                                touchDownY = event.getY();
                                if (notifyAction != null) {
                                    // The manager responds by cancelling pending auto-dismiss
                                    // tasks while the finger is down.
                                    notifyAction.onTouchDown();
                                }
                            case MotionEvent.ACTION_MOVE:
                                dragDeltaY = event.getY() - touchDownY;
                                dragDeltaX = event.getX() - touchDownX;
                                break;

                            case MotionEvent.ACTION_UP:
                                if (notifyAction == null)
                                    break;
                                // An upward swipe needs at least 80 px of vertical travel, upward
                                // and larger than the horizontal travel; dy=-100, dx=30 counts,
                                // dy=-100, dx=120 does not, and dy=+100 never does.
                                if (Math.abs(dragDeltaY) >= 80
                                        && -dragDeltaY > Math.abs(dragDeltaX)) {
                                    notifyAction.upSlidingView(permsId);
                                } else if (System.currentTimeMillis()
                                        - this.touchDownTime > 500) {
                                    if (notifyAction != null)
                                        notifyAction.onLongClick(permsId);
                                } else if (Math.abs(dragDeltaY) < ViewConfiguration
                                        .get(context).getScaledTouchSlop()
                                        && Math.abs(dragDeltaX) < ViewConfiguration
                                        .get(context).getScaledTouchSlop()) {
                                    notifyAction.onClickNotifyView(permsId);
                                } else {
                                    if (notifyAction != null)
                                        notifyAction.onLongClick(permsId);
                                }
                                break;
                        }
                        // Consuming every event keeps the rest of the gesture coming to this
                        // listener.
                        return true;
                    }
                });
    }

    @Override
    public void dispatchWindowFocusChanged(boolean flag) {
        super.dispatchWindowFocusChanged(flag);
        // Checks only when focus is lost and an action is still attached, so a view being removed
        // does not report.
        if (notifyAction != null && !flag) {
            Context context = getContext();
            ActivityManager taskMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task; the proxy can return an empty list, in which case nothing
            // is reported.
            List<ActivityManager.RunningTaskInfo> tasks = RunningTasksProxy.getRunningTasks(taskMgr, 1);
            ActivityManager.RunningTaskInfo taskInfo = null;
            if (tasks != null && !tasks.isEmpty()) {
                taskInfo = tasks.get(0);
            }
            if (taskInfo != null) {
                ComponentName cmp = taskInfo.topActivity;
                String pkgName = cmp.getPackageName();
                // Reported only when the top activity belongs to this app's own package.
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(context.getPackageName())) {
                    notifyAction.onLeaveCurrentActivity();
                }
            }
        }
    }

    public void setMianTitle(String title) {
        mainTitleView.setText(title);
        // Style 1 is Typeface.BOLD, so plain-text main titles are shown in bold.
        mainTitleView.setTypeface(Typeface.defaultFromStyle(1));
    }

    public void setNotifyAction(PermsNotifyAction action) {
        notifyAction = action;
    }

    public void setPermsID(String permsId) {
        this.permsId = permsId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitleView.setText(subTitle);
    }
}
