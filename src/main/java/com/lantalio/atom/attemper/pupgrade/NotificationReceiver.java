/*
 * Handles taps on the download notification's action button, which UpgradeCallback2 builds as a
 * broadcast carrying an action string and the UpgradeInfo. It resolves the download URL with the
 * same patch-or-full rule as UpgradeCallback2, then either cancels that URL's download in
 * DownLoader or re-adds a task with a fresh UpgradeCallback2 and starts it.
 */
package com.lantalio.atom.attemper.pupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.upgrader.QunarUtils;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra(UpgradeCallback2.KEY_ACTION);
            UpdateResult.UpgradeInfo upgradeInfo = (UpdateResult.UpgradeInfo) intent.getSerializableExtra(UpgradeCallback2.KEY_DOWNLOAD_DATA);
            if (upgradeInfo != null) {
                // A null or empty URL, for example when neither patchUrl nor upgradeUrl is set,
                // makes the tap do nothing.
                String url = resolveDownloadUrl(upgradeInfo);
                if (!TextUtils.isEmpty(url)) {
                    if (UpgradeCallback2.ACTION_PAUSE.equals(action)) {
                        DownLoader.getInstance().cancel(url);
                    } else if (UpgradeCallback2.ACTION_PROCEED.equals(action)) {
                        //恢复：重新添加任务并开始下载
                        DownLoader.getInstance().addPlatFormTask(AttemperApp.getContext(), upgradeInfo, new UpgradeCallback2(upgradeInfo));
                        // Starts the task registered on the line above under the same URL.
                        DownLoader.getInstance().start(url);
                    }
                }
            }
        }
    }
    /**
     * Prefers patchUrl only when hasDiffPatch() is true and patchUrl is non-empty; otherwise falls
     * back to upgradeUrl, which may be null.
     */
    private String resolveDownloadUrl(UpdateResult.UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null)
            return null;
        //patch apk
        if (QunarUtils.hasDiffPatch() && !TextUtils.isEmpty(upgradeInfo.patchUrl))
            return upgradeInfo.patchUrl;
        //normal apk
        return upgradeInfo.upgradeUrl;
    }
}
