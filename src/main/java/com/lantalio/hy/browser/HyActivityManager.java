package com.lantalio.hy.browser;

import android.app.Activity;
import android.text.TextUtils;

import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of activities that show hy web views, oldest first, each with the infos of its web
 * views. Lets plugins list the open hy pages and find one by name.
 */
public class HyActivityManager {
    private static final HyActivityManager INSTANCE = new HyActivityManager();
    private final List<ActivityItem> activityItems = new ArrayList<>();

    public static HyActivityManager getInstance() {
        return INSTANCE;
    }

    /** A snapshot of the stack, oldest activity first. */
    public synchronized List<ActivityItem> getActivityItems() {
        List<ActivityItem> ret = new ArrayList<>();
        for (ActivityItem item : activityItems) {
            if (item.getActivity() != null) {
                ret.add(item);
            }
        }
        return ret;
    }

    public synchronized void addHyWebView(Activity activity, HyWebViewInfo info) {
        ActivityItem item = find(activity);
        if (item == null) {
            item = new ActivityItem(activity);
            activityItems.add(item);
        }
        if (!item.hyWebViews.contains(info)) {
            item.hyWebViews.add(info);
        }
    }

    public synchronized void removeHyWebView(Activity activity, HyWebViewInfo info) {
        ActivityItem item = find(activity);
        if (item != null) {
            item.hyWebViews.remove(info);
            if (item.hyWebViews.isEmpty()) {
                activityItems.remove(item);
            }
        }
    }

    public synchronized void removeActivity(Activity activity) {
        ActivityItem item = find(activity);
        if (item != null) {
            activityItems.remove(item);
        }
    }

    /** The info of the open web view with this page name, or null. */
    public synchronized HyWebViewInfo hasWebView(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (ActivityItem item : activityItems) {
            for (HyWebViewInfo info : item.hyWebViews) {
                if (name.equals(info.getName())) {
                    return info;
                }
            }
        }
        return null;
    }

    private ActivityItem find(Activity activity) {
        for (ActivityItem item : activityItems) {
            if (item.getActivity() == activity) {
                return item;
            }
        }
        return null;
    }

    /** One activity of the stack and the web view infos it shows. */
    public static class ActivityItem {
        private final WeakReference<Activity> activity;
        private final List<HyWebViewInfo> hyWebViews = new ArrayList<>();

        ActivityItem(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activity.get();
        }

        public List<HyWebViewInfo> getHyWebViews() {
            return new ArrayList<>(hyWebViews);
        }
    }
}
