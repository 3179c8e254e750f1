/*
 * Hosts an empty activity that hands itself to a controller registered in GlobalDataController
 * under the key passed as the CLASS_NAME extra. onCreate looks the controller up and calls its
 * execute method with this activity, and it finishes the activity at once if the intent, the key
 * or the controller is missing. onDestroy removes the same key from the registry, so the
 * controller must be put before this activity starts, and it is dropped once the activity is
 * destroyed. finish follows the CLOSE_TYPE extra, finishing at once for 0 and otherwise only after
 * a 240 ms delay.
 */
package ctrip.android.pay.foundation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.pay.foundation.controller.IExecuteController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

@UIWatchIgnore
public class CtripPayActivity2 extends CtripPayBaseActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Controller found in onCreate under mClassName; it stays null if onCreate returned early.
     */
    private IExecuteController payController;
    /**
     * Key read from the CLASS_NAME extra and removed from the registry in onDestroy; if onCreate
     * exited before reading it, it is null and the removal does nothing because the key is empty.
     */
    String mClassName = null;

    @Override
    public void finish() {
        // When the PatchProxy redirect reports the call as supported, the method returns without
        // running its own body; every method in these files opens with the same guard.
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,17755,new Class[0]).isSupported){
            return;
        }
        // Close type 0 finishes immediately; for any other value the delayed post below is the
        // only finish.
        if (mCloseType == 0)
            super.finish();

        // The delayed task is posted for every close type, so with type 0 a second finish call
        // follows 240 ms after the first.
        ThreadUtils.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,17760,new Class[0]).isSupported){
                    return;
                }
                // Calls the base finish directly, so this override is not re-entered and no
                // further delay is posted.
                CtripPayActivity2.super.finish();
            }
        }, 240);
    }

    /**
     * Set from the CLOSE_TYPE extra in onCreate and 0 when the extra is absent.
     */
    int mCloseType = 0;

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 17754, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        CtripStatusBarUtil.setTransparent(this);
        // The activity's whole content is one empty clickable View, so the screen shows nothing of
        // its own while the controller runs.
        View view = new View(this);
        setContentView(view);
        view.setClickable(true);
        Intent intent = getIntent();
        if (intent == null) {
            finishCurrentActivity();
            return;
        }
        mClassName = intent.getStringExtra("CLASS_NAME");
        mCloseType = intent.getIntExtra("CLOSE_TYPE", 0);
        if (StringUtil.emptyOrNull(mClassName)) {
            finishCurrentActivity();
            return;
        }
        // The cast requires that whatever is registered under this key also implements
        // IExecuteController; any other type throws ClassCastException here.
        payController = (IExecuteController) GlobalDataController.getPayController(mClassName);
        if (payController == null) {
            finishCurrentActivity();
            return;
        }
        payController.execute(this);

    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17758, new Class[]{}).isSupported) {
            return;
        }
        super.onDestroy();
        // Releases the registry entry so the map does not keep the controller after this activity
        // is gone.
        GlobalDataController.removePayController(mClassName);
    }

    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17756, new Class[]{}).isSupported) {
            return;
        }
        super.onRestart();
        PayLogUtil.payLogDevTrace("o_pay_verify_restart");
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17757, new Class[]{}).isSupported) {
            return;
        }
        super.onResume();
    }
}
