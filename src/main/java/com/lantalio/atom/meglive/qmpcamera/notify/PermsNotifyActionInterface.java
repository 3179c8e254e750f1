package com.lantalio.atom.meglive.qmpcamera.notify;

/**
 * Callback of a permission notice view for one permission id: shown, clicked, slid up.
 */
public interface PermsNotifyActionInterface {
    void onShow(String permsId);

    void onClickNotifyView(String permsId);

    void upSlidingView(String permsId);
}
