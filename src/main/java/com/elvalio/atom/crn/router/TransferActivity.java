/*
 * Intermediate activity that launches a CRN page for a result and forwards it to CRNRouter, keyed
 * by the URL it started with. An empty URL finishes it at once.
 */
package com.elvalio.atom.crn.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.apm.uiwatch.CTUIWatchSkipInterface;
import com.elvalio.atom.crn.plugin.CRNPluginLauncher;
import com.lantalio.patch.BaseActivity;

/**
 * 启动CRN的中转Activity
 */
public class TransferActivity extends BaseActivity implements CTUIWatchSkipInterface {

    /**
     * The same code launches the page and recognizes its result.
     */
    private static int requestCode = 151;
    private String transferUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = myBundle;
        transferUrl = bundle.getString(CRNRouter.URL_KEY);

        if (TextUtils.isEmpty(transferUrl)) {
            finish();
            return;
        }
        CRNPluginLauncher.launch(this, transferUrl, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes pass through untouched; a match reports the result and closes this
        // activity.
        if (requestCode == TransferActivity.requestCode) {
            //callback
            CRNRouter.getInstance().onResult(transferUrl, data, resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports null data and code 0 whenever a URL string was read, including after a delivered
        // result, so the router may be called twice for one URL.
        if (transferUrl != null) {
            CRNRouter.getInstance().onResult(transferUrl, null, 0);
        }
    }

    @Override
    public boolean needToSkipUIWatch() {
        //中转页面，不用计入页面秒开时间
        return true;
    }
}
