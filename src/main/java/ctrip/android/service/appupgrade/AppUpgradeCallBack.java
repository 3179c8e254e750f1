package ctrip.android.service.appupgrade;

/**
 * Answer of AppUpgradeManager.checkUpgrade: whether the check succeeded and, if so, the service's
 * answer (whose channelPackage is null when no newer package exists).
 */
public interface AppUpgradeCallBack {
    void doAppUpgradeCallBack(Boolean success, AppUpgradeManager.AppUpgradeResponse response);
}
