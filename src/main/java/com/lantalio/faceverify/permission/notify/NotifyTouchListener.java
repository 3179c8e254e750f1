/*
 * Turns touches on a notice into swipe-up dismissal, a tap, or a restart of the auto-hide timer.
 * The start point and deltas live on the view behind its static accessors, and the manager is
 * reached by casting the view's notify action; a null action means the notice is already being
 * hidden.
 */
package com.lantalio.faceverify.permission.notify;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public final class NotifyTouchListener implements View.OnTouchListener {

    public final PermsNotifyView notifyView;
    public final Context context;
    /**
     * Time of the last down event, used to tell a hold of more than 500 ms from a tap.
     */
    public long downTime;

    public NotifyTouchListener(PermsNotifyView parent, Context context) {
        this.notifyView = parent;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                PermsNotifyView.setStartX(notifyView, event.getX());
                PermsNotifyView.setStartY(notifyView, event.getY());
                NotifyAction downAction = PermsNotifyView.getNotifyAction(notifyView);
                // Cancels every pending task on the manager's handler, including the scheduled
                // auto-hide, so the notice stays up while it is touched.
                if (downAction != null) {
                    ((PermsNotifyManager) downAction).handler.removeCallbacksAndMessages(null);
                }
            // Down also reaches here, with no break, so both deltas start at zero because the
            // start point and the current point match.
            case MotionEvent.ACTION_MOVE:
                PermsNotifyView.setDeltaY(notifyView, event.getY() - PermsNotifyView.getStartY(notifyView));
                PermsNotifyView.setDeltaX(notifyView, event.getX() - PermsNotifyView.getStartX(notifyView));
                break;
            case MotionEvent.ACTION_UP:
                NotifyAction notifyDelegate = PermsNotifyView.getNotifyAction(notifyView);
                if (notifyDelegate == null) {
                    return true;
                }

                // Swipe to dismiss
                if (Math.abs(PermsNotifyView.getDeltaY(notifyView)) >= 80.0f && (-PermsNotifyView.getDeltaY(notifyView)) > Math.abs(PermsNotifyView.getDeltaX(notifyView))) {
                    // Upward swipe: at least 80 px up and more vertical than horizontal, so deltaY
                    // -100 with deltaX 30 dismisses, while deltaY +100 never does because -deltaY
                    // is then negative.
                    notifyDelegate.onSwipeDismiss(PermsNotifyView.getPermsId(notifyView));
                    return true;
                }
                // Long press schedules the auto-hide again; a short touch without movement is a tap
                long time = System.currentTimeMillis() - downTime;
                // Held for longer than 500 ms: no tap, and the auto-hide is posted again for the
                // manager's duration.
                if (time > 500) {
                    NotifyAction nd = PermsNotifyView.getNotifyAction(notifyView);
                    if (nd != null) {
                        final String perms_id = PermsNotifyView.getPermsId(notifyView);
                        PermsNotifyManager notifyManager = (PermsNotifyManager) nd;
                        notifyManager.handler.postDelayed(new DelayedHideRunnable(notifyManager, perms_id), notifyManager.duration);
                    }
                    return true;
                }
                // Both deltas inside the touch slop count as a tap; any other movement short of a
                // swipe restarts the auto-hide.
                if (Math.abs(PermsNotifyView.getDeltaY(notifyView)) < AppUtils.getTouchSlop(context) && Math.abs(PermsNotifyView.getDeltaX(notifyView)) < AppUtils.getTouchSlop(context)) {
                    notifyDelegate.onTap(PermsNotifyView.getPermsId(notifyView));
                    return true;
                } else {
                    NotifyAction nd = PermsNotifyView.getNotifyAction(notifyView);
                    if (nd != null) {
                        final String perms_id = PermsNotifyView.getPermsId(notifyView);
                        PermsNotifyManager notifyManager = (PermsNotifyManager) nd;
                        notifyManager.handler.postDelayed(new DelayedHideRunnable(notifyManager, perms_id), notifyManager.duration);
                    }
                    return true;
                }
            default:
                // Other actions are consumed without effect; returning true keeps the later events
                // of the gesture coming to this listener.
                return true;
        }
        return true;
    }
}
