/*
 * Shows the pending app upgrade held by AppUpgradeHelper, with its version, release notes and two
 * buttons, and closes at once when no package is available. The back key is ignored on this page.
 * For an optional upgrade, tapping upgrade starts the download and closes the page, with a toast
 * when startDownload reports a download; declining just closes it. For a forced upgrade, declining
 * quits the app, and a download callback registered in onCreate moves the progress bar, then shows
 * the button again with install or error text when the download ends. Declining also sends a
 * clear-tips request, and each step is logged with the scene.
 */
package com.elvalio.atom.uc.upgrade;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.home.tip.ClearTipsRequest;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.appupgrade.AppDownloadCallBack;
import ctrip.android.service.appupgrade.ChannelPackage;

import java.util.Map;

import app.upgrade.AppUpgradeHelper;
import app2.AppFlavor;

/**
 * 升级提示页面，强制更新时在页面内显示下载进度
 */
public class UpgradeActivity extends UCBaseActivity implements View.OnClickListener{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package info read from the helper's upgrade response in onCreate; isForce and handleView
     * both depend on it.
     */
    private ChannelPackage mUpgradeInfo;

    private TextView txtVersion;
    private TextView txtUpgradeNote;
    private ActButton btnUpgrade;
    private TextView txtDontUpgrade;
    private ProgressBar progressBar;
    private TextView txtProgress;
    private ImageView imageHeader;

    private String mScene;//场景，埋点用

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3365, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);

        // Closes before the layout is inflated, so no view or package field is touched when there
        // is nothing to install.
        if (!AppUpgradeHelper.getInstance().hasUpgradePackage()) {
            finish();
            return;
        }

        mScene = getIntent().getStringExtra("scene");
        mUpgradeInfo = AppUpgradeHelper.getInstance().getUpgradeResponse().channelPackage;
        setContentView(R.layout.atom_uc_upgrade);

        initView();

        handleView();

        JSONObject logData = new JSONObject();
        logData.put("scene", mScene);
        LogEngine.getInstance().logCustom("UpgradePageShow", logData, "finapp_common");

        // The callback is registered only for forced upgrades, because the optional path closes
        // the page as soon as the download starts.
        if (isForce()) {
            AppUpgradeHelper.getInstance().setDownloadCallBack(new AppDownloadCallBack() {
                @Override
                public void onLogUbt(String eventCode, Map<String, String> map) {

                }

                @Override
                public void onDownloadingSize(int finishedSize, int completeSize) {
                    if (PatchProxy.proxy(new Object[]{finishedSize, completeSize}, this, changeQuickRedirect, false, 3371, new Class[]{int.class, int.class}).isSupported) {
                        return;
                    }
                    // Multiplying by 100L does the arithmetic in long, so large sizes don't
                    // overflow int: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
                    // 60,000,000 = 50, shown as "50%".
                    progressBar.setProgress((int) (finishedSize * 100L / completeSize));
                    txtProgress.setText(String.format("%d%%", (int) (finishedSize * 100L / completeSize)));
                }

                @Override
                public void onDownloadFinish(final String filePath) {
                    if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 3372, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Hides the progress views, shows the button with install text, then hands the
                    // file path to the helper to install.
                    updateUI(true, getString(R.string.atom_uc_install));
                    AppUpgradeHelper.getInstance().installDownloadedApk(filePath);
                }

                @Override
                public void onDownloadFail() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3373, new Class[0]).isSupported) {
                        return;
                    }
                    // Shows the button again with error text; tapping it runs onClick's download
                    // path again.
                    updateUI(true, getString(R.string.atom_uc_upgrade_error));
                }
            });
        }
    }

    @Override
    public boolean needDefaultKeyDown() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3367, new Class[0]).isSupported) {
            return;
        }
        txtVersion = (TextView) this.findViewById(R.id.atom_uc_upgrade_version);
        txtUpgradeNote = (TextView) this.findViewById(R.id.atom_uc_upgrade_note);
        btnUpgrade = (ActButton) this.findViewById(R.id.atom_uc_upgrade_btn_upgrade);
        txtDontUpgrade = (TextView) this.findViewById(R.id.atom_uc_upgrade_not_upgradee);
        progressBar = this.findViewById(R.id.atom_uc_upgrade_progress);
        txtProgress = this.findViewById(R.id.atom_uc_upgrade_progress_txt);
        imageHeader = (ImageView) this.findViewById(R.id.atom_uc_upgrade_header);
    }

    private void handleView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3366, new Class[0]).isSupported) {
            return;
        }
        if (AppFlavor.isJdApp()) {
            imageHeader.setImageResource(R.drawable.atom_uc_upgrade_header_jd);
        }
        // The version line is the localized prefix followed by versionName.
        txtVersion.setText(getString(R.string.atom_uc_version_v) + mUpgradeInfo.versionName);

        //content可能为空，使用默认文案
        if (TextUtils.isEmpty(mUpgradeInfo.content)) {
            mUpgradeInfo.content = getString(R.string.atom_uc_upgrade_note_default);
        }
        // When the html flag is set, the markup is parsed and flattened to plain text, so the tags
        // never show.
        String strNotes = mUpgradeInfo.html ? Html.fromHtml(mUpgradeInfo.content).toString() : mUpgradeInfo.content;
        txtUpgradeNote.setText(strNotes);
        // A forced upgrade labels the decline action as quitting the app, matching what onClick
        // does.
        txtDontUpgrade.setText(getString(isForce() ? R.string.atom_uc_not_update_quit_app : R.string.atom_uc_not_update));

        btnUpgrade.setOnClickListener(this);
        txtDontUpgrade.setOnClickListener(this);
    }

    private boolean isForce() {
        // False when no package info was loaded.
        return mUpgradeInfo != null && mUpgradeInfo.force;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3368, new Class[]{View.class}).isSupported) {
            return;
        }
        if (btnUpgrade == v) {
            JSONObject logData = new JSONObject();
            logData.put("scene", mScene);
            LogEngine.getInstance().logCustom("UpgradePage_UpgradeNow",  logData, "finapp_common");
            // Switches to the progress view at 0% before the download starts.
            updateUI(false, null);
            boolean isDownloading = AppUpgradeHelper.getInstance().startDownload(UpgradeActivity.this);
            // An optional upgrade always closes here, with a toast only when startDownload
            // returned true; a forced one keeps the page open to show progress.
            if (!isForce()) {
                if (isDownloading) {
                    ToastMaker.showToast(getString(R.string.atom_uc_downloading_background));
                }
                finish();
            }
        } else if (txtDontUpgrade == v) {
            // The clear-tips request is sent before logging and before the page closes or the app
            // quits.
            clearTips();
            JSONObject logData = new JSONObject();
            logData.put("scene", mScene);
            LogEngine.getInstance().logCustom("UpgradePage_DontUpgrade", logData, "finapp_common");
            if (isForce()) {
                SysUtils.quitApp(this);
            } else {
                finish();
            }
        }
    }

    /**
     * Sends ClearTipsRequest with a fixed source and mScene as key; both callbacks are empty, so
     * neither a response nor an error changes this page.
     */
    private void clearTips() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3369, new Class[0]).isSupported) {
            return;
        }
        ClearTipsRequest requestModel = new ClearTipsRequest();
        requestModel.source = "app.upgrade.unmarked";
        requestModel.key = mScene;

        CTHTTPRequest ctUCHTTPRequest = CFHTTPRequestUtil.buildHTTPRequest(requestModel.getUrl(), requestModel, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctUCHTTPRequest, new CTHTTPCallback<UCBaseHttpResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {

            }

            @Override
            public void onError(CTHTTPError error) {

            }
        });
    }

    /**
     * true means the download ended: progress views are hidden and the button returns; false shows
     * the progress views reset to 0% and hides the button. A null or empty msg leaves the button
     * text unchanged.
     */
    private void updateUI(boolean isForceClick, String msg) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForceClick ? (byte) 1 : (byte) 0), msg}, this, changeQuickRedirect, false, 3370,
                new Class[]{Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            btnUpgrade.setText(msg);
        }
        if (isForceClick) {
            progressBar.setVisibility(View.INVISIBLE);
            txtProgress.setVisibility(View.INVISIBLE);
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            txtProgress.setVisibility(View.VISIBLE);
            btnUpgrade.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            txtProgress.setText("0%");
        }
    }
}
