package com.lantalio.atom.meglive.qmpcamera.notify;

/**
 * Full set of notice view events, implemented by PermsNotifyViewManager: the per-notice callbacks
 * plus touch, long click and leaving the activity.
 */
public interface PermsNotifyAction extends PermsNotifyActionInterface {
    void onTouchDown();

    void onLongClick(String permsId);

    void onLeaveCurrentActivity();
}
