/*
 * Builds a permission explanation notice for a DetectActivity and hands it to PermsNotifyManager
 * to display. The text is assembled from PermissionDescriptions.descriptions, one line per
 * recognised permission. Paired calendar, location and storage permissions add one line per pair.
 * Unrecognised permission strings are skipped. The notice is passed on only when its text ends up
 * non-empty. It is wrapped in a ShowPermsNotifyTask with a NoOpNotifyCallback, so its result is
 * not acted on.
 */
package com.lantalio.faceverify.permission.notify;

import android.text.TextUtils;

import com.lantalio.faceverify.ui.DetectActivity;

import java.util.ArrayList;

/**
 * 在主线程中弹窗
 */
public final class PermissionNoticeTask implements Runnable {

    public final DetectActivity activity;
    public final ArrayList permissions;

    public PermissionNoticeTask(DetectActivity activity, ArrayList permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void run() {
        // A finishing activity gets no notice, so nothing is queued against a window that is
        // closing.
        if (activity.isFinishing()) {
            return;
        }
        NotifyInfo notice = new NotifyInfo();
        // The duration is the largest value an int can hold.
        notice.duration = Integer.MAX_VALUE;
        notice.title = "\u6743\u9650\u8bf4\u660e";
        String content;
        if (!permissions.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int size = permissions.size();
            // calendar, location and storage permissions are described once per group
            boolean calendarAdded = false;
            boolean locationAdded = false;
            boolean storageAdded = false;
            for (int i = 0; i < size; i++) {
                String permission = (String) permissions.get(i);
                switch (permission) {
                    case "android.permission.READ_CALENDAR":
                    case "android.permission.WRITE_CALENDAR":
                        if (!calendarAdded) {
                            // Within a pair, the description of whichever permission comes first
                            // in the list is used, e.g. [WRITE_CALENDAR, READ_CALENDAR] shows
                            // WRITE_CALENDAR's text.
                            builder.append((String) PermissionDescriptions.descriptions.get(permission));
                            builder.append("\n");
                            calendarAdded = true;
                        }
                        break;
                    case "android.permission.ACCESS_FINE_LOCATION":
                    case "android.permission.ACCESS_COARSE_LOCATION":
                        if (!locationAdded) {
                            builder.append((String) PermissionDescriptions.descriptions.get(permission));
                            builder.append("\n");
                            locationAdded = true;
                        }
                        break;
                    case "android.permission.READ_EXTERNAL_STORAGE":
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        if (!storageAdded) {
                            builder.append((String) PermissionDescriptions.descriptions.get(permission));
                            builder.append("\n");
                            storageAdded = true;
                        }
                        break;
                    case "android.permission.CAMERA":
                    case "android.permission.GET_ACCOUNTS":
                    case "android.permission.RECORD_AUDIO":
                    case "android.permission.READ_CONTACTS":
                        builder.append((String) PermissionDescriptions.descriptions.get(permission));
                        builder.append("\n");
                        break;
                    default:
                        break;
                }
            }
            // Drops the final newline when more than two characters were built, e.g. "A\nB\n" (5
            // chars) becomes "A\nB". An empty builder stays "", which blocks the notice below.
            content = builder.length() > 2 ? builder.substring(0, builder.length() - 1) : builder.toString();
        } else {
            content = "";
        }
        notice.subTitle = content;
        PermsNotifyManager manager = PermsNotifyManager.getInstance();
        NoOpNotifyCallback listener = new NoOpNotifyCallback();
        // The notice is sent only when a title and at least one matched description exist. A list
        // with only unrecognised permissions produces an empty subtitle and shows nothing.
        if (!TextUtils.isEmpty(notice.title) && !TextUtils.isEmpty(notice.subTitle)
                && !TextUtils.isEmpty("sdk_face_verify_camera_perms")) {
            manager.runOnMainThread(new ShowPermsNotifyTask(manager, activity, notice, listener));
        }
    }
}
