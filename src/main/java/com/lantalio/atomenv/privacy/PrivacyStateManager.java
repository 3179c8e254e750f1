/*
 * Tracks the privacy-consent stage as one integer in persistent storage, reached through a lazily
 * created singleton. Stages rise from none through shown and agreed to finished, and the queries
 * compare against these values, so their numeric order matters.
 */
package com.lantalio.atomenv.privacy;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

public class PrivacyStateManager {
    private static class InstanceHolder{
        private static final PrivacyStateManager INSTANCE = new PrivacyStateManager();
    }
    public static PrivacyStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * On first creation, a state still at none is moved straight to finished when the older
     * boolean flag says the prompt need not show.
     */
    private PrivacyStateManager() {
        // The storage field is already assigned here because field initializers run before the
        // constructor body, whatever their position in the class.
        if (getState() == STATE_NONE && !storage.getBoolean(PRIVACY_NEED_SHOW_KEY, true)) {
            setState(STATE_FINISH);
        }
    }

    private Storage storage = Storage.newStorage(QApplication.getContext(), "qunar_sys");

    public static final String PRIVACY_STATE_KEY = "isPrivacyShowState";
    public static final String PRIVACY_NEED_SHOW_KEY = "isPrivacyShow";

    public static final int STATE_NONE = 0;
    public static final int STATE_SHOW = 1;
    public static final int STATE_AGREE = 10;
    public static final int STATE_FINISH = 20;

    public void setState(int state) {
        storage.putInt(PRIVACY_STATE_KEY, state);
    }

    private int getState() {
        return storage.getInt(PRIVACY_STATE_KEY, STATE_NONE);
    }

    public boolean isNeedShowPrivacy() {
        boolean isNeedShowPrivacy = getState() != STATE_FINISH;
        return isNeedShowPrivacy;
    }

    public boolean isPrivacyAlreadyAgreed() {
        // Holds for both agreed (10) and finished (20), because it tests order rather than
        // equality.
        return getState() >= STATE_AGREE;
    }

    public boolean isPrivacyStateAgree() {
        return getState() == STATE_AGREE;
    }

    public boolean isPrivacyStateFinish() {
        return getState() == STATE_FINISH;
    }
}
