package com.lantalio.upgrader.platform;

import com.lantalio.upgrader.model.UpdateResult;

/**
 * Outcome of an upgrade check with the full upgrade info; Checker turns it into UpdateCallback calls.
 */
public interface CheckCallback {

    void onCheckResult(Checker checker, boolean force, String newVersion, String changeLog,
                       UpdateResult.UpgradeInfo upgradeInfo);

    void onCheckNoUpdate();

    void onCheckFail(String reason);
}
