package com.lantalio.atom.attemper.pupgrade;

import android.content.Intent;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.pupgrade.callback.UpgradeManager;

/**
 * Start-up task of the scheduler: runs the app's upgrade check once (UpgradeManager.check, which
 * asks the upgrade service and shows the upgrade page if there is a new version). A failure to start
 * the check leaves the task eligible to run again.
 */
public class CheckUpdateTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus(TASK_RUNING);
        try {
            UpgradeManager.getInstance().check(AttemperApp.getContext(), null);
            setStatus(TASK_SUCCESS);
        } catch (Exception e) {
            setStatus(TASK_FAILED);
        }
    }
}
