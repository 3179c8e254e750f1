/*
 * Shows the camera-permission notice under one fixed id and replaces any previous one. It builds a
 * fresh view bound to the manager, fills it from the NotifyInfo, registers the callback under the
 * same id, attaches the view and schedules its auto-hide.
 */
package com.lantalio.faceverify.permission.notify;

import com.lantalio.faceverify.ui.DetectActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ShowPermsNotifyTask implements NotifyTask {

    public final PermsNotifyManager manager;
    public final DetectActivity activity;
    public final NotifyInfo request;
    public final NoOpNotifyCallback callback;

    public ShowPermsNotifyTask(PermsNotifyManager manager, DetectActivity activity, NotifyInfo request, NoOpNotifyCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        // 如果有上一条notify没处理,自己主动remove
        manager.hideView(false, "sdk_face_verify_camera_perms");
        // The maps hold only weak references, so each later step rereads the entry and checks
        // get() before using it.
        Reference<PermsNotifyView> ref = new WeakReference<PermsNotifyView>(new PermsNotifyView(this.activity));
        ref.get().setNotifyAction(manager);
        ref.get().setPermsID("sdk_face_verify_camera_perms");
        manager.views.put("sdk_face_verify_camera_perms", (WeakReference<PermsNotifyView>) ref);

        NotifyInfo nr = request;
        WeakReference<PermsNotifyView> rf = manager.views.get("sdk_face_verify_camera_perms");
        if ((rf != null) && (rf.get() != null)) {
            PermsNotifyView perms_notify_view = rf.get();
            perms_notify_view.setMianTitle(nr.title);
            perms_notify_view.setSubTitle(nr.subTitle);
            // This notice overwrites the shared duration, which drives both the delay below and
            // later re-posts from touch.
            manager.duration = nr.duration;
        }

        NoOpNotifyCallback cb = callback;
        manager.callbacks.put("sdk_face_verify_camera_perms", new WeakReference<NotifyCallback>(cb));

        WeakReference<PermsNotifyView> r = manager.views.get("sdk_face_verify_camera_perms");
        if ((r != null) && (r.get() != null)) {
            r.get().show();
            // Auto-hide fires after duration, which is 5000 ms unless the NotifyInfo changed it.
            manager.handler.postDelayed(new DelayedHideRunnable(manager, "sdk_face_verify_camera_perms"), manager.duration);
        }
    }
}
