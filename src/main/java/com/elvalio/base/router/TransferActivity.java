/*
 * Reads a BusiAction from the launching intent's extras, opens its actionId through CFURLUtil for
 * a result, and reports the outcome to RouterManager before finishing. Without an action or
 * actionId the activity finishes at once.
 */
package com.elvalio.base.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@UIWatchIgnore
public class TransferActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BusiAction mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4640, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        CFDeviceUtil.dealTranslucentOrFloatingWithO(this);
        super.onCreate(savedInstanceState);
        // mAction is read again on every creation, so it is still set after recreation. Without
        // extras it stays null and the launch branch finishes.
        if (getIntent().getExtras() != null) {
            mAction = (BusiAction) getIntent().getExtras().getSerializable(RouterManager.KEY_ACTION);
        }
        // Only the first creation opens the URL; a recreated instance skips the launch.
        if(savedInstanceState == null){
            if(mAction != null && !TextUtils.isEmpty(mAction.actionId)){
                CFURLUtil.openUrlForResult(this, mAction.actionId, mAction.requestCode);
            }else{
                finish();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 4641, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        RouterManager.getInstance().onActionResult(mAction, data, requestCode, resultCode);
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4642, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Runs on every destroy, including after onActivityResult. On that path onActionResult is
        // called twice, the second time with RESULT_CANCELED, null data and request code -1.
        RouterManager.getInstance().onActionResult(mAction, null, -1, Activity.RESULT_CANCELED);
    }

}
