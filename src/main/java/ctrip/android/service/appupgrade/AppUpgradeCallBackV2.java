package ctrip.android.service.appupgrade;

/**
 * Answer of AppUpgradeManagerV2.checkUpgrade: whether the check succeeded and, if so, the
 * service's answer (whose channelPackage is null when no newer package exists).
 */
public interface AppUpgradeCallBackV2 {
    void doAppUpgradeCallBack(Boolean success, AppUpgradeManagerV2.AppUpgradeResponse response);
}
