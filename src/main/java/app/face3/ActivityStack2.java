/*
 * Tracks open activities in push order and ties that list to the background executor's idle
 * release. push marks the app as foreground in TaskExecutor, remove recomputes foreground from
 * whether any activity is left, and pushIfAbsent adds without touching that flag. getTopActivity
 * reads the last pushed entry.
 */
package app.face3;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.threads.TaskExecutor;
import app.util2.FaceUtils;

public class ActivityStack2 {
    private static ActivityStack2 instance;

    static {
        instance = new ActivityStack2();
    }

    private List<Activity> activities;

    private ActivityStack2() {
        activities = new CopyOnWriteArrayList<>();
    }

    public static ActivityStack2 getInstance() {
        return instance;
    }

    public void finishAll() {
        int actSize = activities.size();
        if (actSize > 0) {
            // CopyOnWriteArrayList iterates over a snapshot, so entries removed while activities
            // are being finished do not disturb the loop.
            for (Activity activity : activities) {
                activity.finish();
            }

        }
    }

    public Activity getTopActivity() {
        if (null == activities || activities.size() == 0) {
            return null;
        }
        // The last element is the most recently added one; after pushing A then B, this returns B.
        return activities.get(activities.size() - 1);
    }

    public boolean hasActivities() {
        return activities.size() > 0;
    }

    public void push(Activity activity) {
        activities.add(activity);

        TaskExecutor.setForeground(true);
    }

    public void onActivityResumed(Activity activity) {
        FaceUtils.onPageResumed();
    }

    public void remove(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }

        TaskExecutor.setForeground(activities.size() > 0);
    }

    public void pushIfAbsent(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

}
