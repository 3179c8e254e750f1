/*
 * A blank, invisible activity that takes the uri from its launching intent, logs it, and hands it
 * to a Scheme handler chosen by the uri's scheme: the app's own scheme gets one handler and every
 * other scheme gets HttpScheme. It finishes at once when there is no uri or when the handler's go
 * returns false. Saved state records whether a uri was already dispatched, so a recreated instance
 * finishes instead of dispatching it again. Results from screens the handler opened are passed
 * back to the caller and close the page, except for two request codes. On resume, a handler that
 * keeps mResumeCheck set makes the page finish after 500 ms.
 */
package com.elvalio.atom.uc.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ctrip.apm.uiwatch.CTUIWatchSkipInterface;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.UCHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

@UIWatchIgnore
public class SchemeControl extends UCBaseActivity implements CTUIWatchSkipInterface {
    public static ChangeQuickRedirect changeQuickRedirect;
    /** The app's own url scheme, which the React Native modules hand to JS as "scheme". */
    public static String scheme = SchemeConstants.SCHEME;
    /**
     * The launching intent, captured in onCreate; onSaveInstanceState reads it to decide the
     * isIntentValid flag.
     */
    private Intent comingIntent;
    /**
     * The handler created by dispatchUri; it stays null when onCreate finishes before dispatching,
     * so the state callbacks check it for null before forwarding.
     */
    private Scheme mScheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports this call as supported, the method returns at once and none of
        // the body below runs; every PatchProxy guard in these files works the same way.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3354, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        //设置一个空界面
        setContentView(new FrameLayout(this));

        this.comingIntent = getIntent();
        // A restored bundle holding isIntentValid=false means an earlier instance already
        // dispatched its uri, so this one closes instead of replaying it; the default of true
        // covers bundles without the key.
        if (savedInstanceState != null && !savedInstanceState.getBoolean("isIntentValid", true)) {
            finish();
            return;
        }
        // Without a uri there is nothing to dispatch, so the empty page closes; with one, it stays
        // open only while the handler's go reports success.
        if (comingIntent != null && comingIntent.getData() != null) {
            LogEngine.getInstance().logCustom("JRUC_SchemeControl", comingIntent.getData().toString(), "finapp_system");
            if (!dispatchUri(comingIntent.getData())) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }

    private boolean dispatchUri(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 3355, new Class[]{Uri.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String uriStr = uri.getScheme();
        LogUtil.d("schemeUri : " + uri);
        // equalsIgnoreCase returns false for a null scheme, so a uri with no scheme falls through
        // to HttpScheme.
        if (SchemeConstants.SCHEME.equalsIgnoreCase(uriStr)) {
            mScheme = new CtripPhoneScheme(this, getIntent(), myBundle);
        } else {
            mScheme = new HttpScheme(this, getIntent(), myBundle);
        }
        return mScheme.go(uri);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 3357, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Writes false when this instance had a uri, which makes onCreate of a recreated instance
        // finish, and true otherwise.
        if (comingIntent != null && comingIntent.getData() != null) {
            outState.putBoolean("isIntentValid", false);
        } else {
            outState.putBoolean("isIntentValid", true);
        }
        if (mScheme != null) {
            // The handler saves its own state into the same bundle before the superclass saves.
            mScheme.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 3358, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onRestoreInstanceState(state);
        if (mScheme != null) {
            mScheme.onRestoreInstanceState(state);
        }
    }

    @Override
    public boolean needToSkipUIWatch() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 3359,
                new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (!Env.isProductEnv()) {
            LogUtil.d("SchemeControl onActivityResult:" + ((data != null && data.getExtras() != null) ? UCHelper.toBundleStr(data.getExtras()) : ""));
        }
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("key_bundle_data_holder")) {
                bundle.remove("key_bundle_data_holder");
            }
        }
        // 这两个请求码返回时不关闭当前页面
        if (requestCode == 12317
                || requestCode == 762) {
            return;
        }
        setResult(resultCode, data);
        finish();
    }

    /**
     * Wraps the code in a bundle under "statusCode" and always reports RESULT_OK through
     * qBackForResult, so a statusCode of 2 returns RESULT_OK with {statusCode=2}.
     */
    public void onBackResult(int statusCode) {
        if (PatchProxy.proxy(new Object[]{statusCode}, this, changeQuickRedirect, false, 3360, new Class[]{int.class}).isSupported) {
            return;
        }
        Bundle backBundle = new Bundle();
        backBundle.putInt("statusCode", statusCode);
        qBackForResult(Activity.RESULT_OK, backBundle);
    }

    @Override
    public void onRegularResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3356, new Class[0]).isSupported) {
            return;
        }
        super.onRegularResume();
        // The flag is checked again after 500 ms, so a handler that clears mResumeCheck within
        // that delay keeps the page open.
        if (mScheme != null && mScheme.mResumeCheck) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3361, new Class[0]).isSupported) {
                        return;
                    }
                    if (mScheme.mResumeCheck) {
                        // The finish call is routed through runOnUiThread so it runs on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3362, new Class[0]).isSupported) {
                                    return;
                                }
                                SchemeControl.this.finish();
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }


}
