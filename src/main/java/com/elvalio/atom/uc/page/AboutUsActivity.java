/*
 * Shows the about screen: the app name and version, plus entries for checking for updates, the
 * user agreement, the privacy policy and rating the app. onCreate binds the views, builds the
 * version line from the switch map, registers a listener on the UpgradeManager singleton and only
 * then starts a check. The listener stores any upgrade info in upgradeInfo and recolours
 * updateText, and onClick reads that field to choose between opening the upgrade screen and
 * showing a toast. onDestroy clears the singleton's listener so the manager stops calling into
 * this finished activity.
 */
package com.elvalio.atom.uc.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UpgradeActivity;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.CustomItemLayout;
import com.elvalio.atom.uc.hytive.HyTiveLauncher;
import com.elvalio.atom.uc.manager.UpgradeManager;
import com.elvalio.atom.uc.manager.protocol.UpgradeManagerListener;
import com.elvalio.atom.uc.scheme.SchemeUtils;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.notification.UpgradeNotification;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.spider.base.click.ClickListenerWrapper;
import com.lantalio.spider.base.env.AppInfo;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;

import java.util.Map;

public class AboutUsActivity extends UCBaseActivity {

    private CustomItemLayout scoreItem;
    private CustomItemLayout updateItem;
    private CustomItemLayout agreementItem;
    private CustomItemLayout privacyPolicyItem;


    private TextView updateText;
    private TextView versionText;
    private ImageView iconImage;
    /**
     * Stays null until onCheckResult receives a checker that carries upgrade info; onClick treats
     * null as already being on the latest version.
     */
    private UpdateResult.UpgradeInfo upgradeInfo;

    /**
     * Returning false lets this page open without a logged-in user.
     */
    @Override
    protected boolean needLoginRequset() {
        return false;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.atom_uc_about_us);

        iconImage = (ImageView) findViewById(R.id.atom_uc_Icon);
        versionText = (TextView) findViewById(R.id.atom_uc_tvVersion);

        agreementItem = (CustomItemLayout) findViewById(R.id.atom_uc_ilAgreement);
        privacyPolicyItem = (CustomItemLayout) findViewById(R.id.atom_uc_privacy_policy);
        scoreItem = (CustomItemLayout) findViewById(R.id.atom_uc_toScore);
        updateItem = (CustomItemLayout) findViewById(R.id.atom_uc_ilUpdate);

        updateText = (TextView) findViewById(R.id.atom_uc_textUpdate);

        initTitleBar();
        getTitleBar().setTitle(getString(R.string.atom_uc_about));


        // Version line is the app name, " v " and the version name, plus a suffix from the switch
        // map when the first flag, or else the second, equals the string "true"; with a null map
        // or neither flag set, no suffix is added.
        String title = AppInfo.getAppName();

        Map<String, String> switchMap = SwitchEnv.getInstance().getSwitchMap();
        if (null != switchMap && "true".equals(switchMap.get("forTCL"))) {
            title += " v " + SysUtils.getVersionName(QApplication.getContext()) + " for TCL "
                    + switchMap.get("tclOsVersion");
        } else if (null != switchMap && "true".equals(switchMap.get("forGionee"))) {
            title += " v " + SysUtils.getVersionName(QApplication.getContext()) + " build "
                    + switchMap.get("gioneeBuildTime");
        } else {
            title += " v " + SysUtils.getVersionName(QApplication.getContext());
        }
        versionText.setText(title);

        updateText.setClickable(false);

        // Any Throwable from the tagging call is only logged, so a failure in that library cannot
        // abort onCreate.
        try {
            QAVOpenApi.setCustomKey(updateItem, "corp/shezhi/test");
        } catch (Throwable throwable) {
            QLog.e(throwable, "set custom key crash");
        }

        // One wrapper is shared by the four list items and routes their clicks to onClick; the
        // icon registers this activity directly for both click and long click.
        ClickListenerWrapper clickListener = new ClickListenerWrapper(this);

        updateItem.setOnClickListener(clickListener);

        //关闭webview相关链接开关时隐藏“检查更新”
        if (SwitchEnv.getInstance().isCloseWebLink()) {
            updateItem.setVisibility(View.GONE);
        }


        agreementItem.setOnClickListener(clickListener);
        privacyPolicyItem.setOnClickListener(clickListener);
        scoreItem.setOnClickListener(clickListener);

        iconImage.setOnClickListener(this);
        iconImage.setOnLongClickListener(this);

        // Registered before the check call below so that the result of that check reaches this
        // listener.
        UpgradeManager.getInstance().setListener(new UpgradeManagerListener() {

            @Override
            public void onDownloadProgressUpdate(long countSize, int precent) {
            }

            @Override
            public void onDownloadError() {
            }

            @Override
            public void onCheckResult(Checker checker, boolean hasMandatoryUpgrade,
                    String upgradeMsg, String i) {
                // A null checker also yields null; when info exists the text turns orange with the
                // new-version label, and otherwise the text is left unchanged.
                upgradeInfo = checker != null ? checker.getUpgradeInfo() : null;
                if (upgradeInfo != null) {
                    // 有新版本更新
                    updateText.setText(getString(R.string.atom_uc_has_new_version));
                    updateText.setTextColor(getResources().getColor(R.color.atom_uc_ff8300_orange_yellow));
                }
            }

            @Override
            public void onCheckFail(String exceptionStatus) {

            }

            @Override
            public void onCheckNoUpdate() {
                // 版本无更新
                updateText.setText(getString(R.string.atom_uc_is_new_version));
                updateText.setTextColor(getResources().getColor(R.color.atom_uc_999999_gray));
            }
        });

        UpgradeManager.getInstance().check(this);
    }

    @Override
    public void onClick(View v) {
        // Checked in priority order: a running upgrade notification shows the in-progress toast,
        // then a known upgrade opens UpgradeActivity, and otherwise the already-latest toast
        // appears.
        if (v == updateItem) {
            if (UpgradeNotification.getInstance().hasNotification()) {
                ToastMaker.showToast(getString(R.string.atom_uc_upgrade_doing));
            } else if (null != upgradeInfo) {
                UpgradeActivity.start(upgradeInfo);
            } else {
                ToastMaker.showToast(getString(R.string.atom_uc_is_new_version));
            }
        } else if (v == agreementItem) {
            HyTiveLauncher.openUrl(AboutUsActivity.this, InitDataManager.getUserPolicyUrl());
        } else if (v == privacyPolicyItem) {
            HyTiveLauncher.openUrl(AboutUsActivity.this, InitDataManager.getPrivacyPolicyUrl());
        } else if (v == scoreItem) {
            SchemeUtils.toScore(this, 24);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener on the singleton stops later check results from touching this
        // activity's views after it is destroyed.
        UpgradeManager.getInstance().setListener(null);
    }

}
