package com.elvalio.base.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 这里拦截scheme完成二跳判断
 */

@UIWatchIgnore // 不采集
public class DispatcherActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The tag uses DispatcherLogic's simple name, so this activity's log lines appear under that
     * tag.
     */
    private static final String TAG = DispatcherLogic.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4535, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        CFDeviceUtil.dealTranslucentOrFloatingWithO(this);
        // requestWindowFeature has to run before any content is set, so it is called ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        Intent intent = getIntent();
        // replaceScheme already calls setIntent itself. Storing its return value makes sure the
        // splash check below reads the rewritten intent.
        setIntent(replaceScheme(intent));
        boolean showSplashFirst = DispatcherLogic.isNeedShowSplashAndTransformUri(this, getIntent());
        if (showSplashFirst) {
            finish();
            return;
        }
        // A non-null bundle means the activity is being recreated, so go is skipped and the link
        // is not dispatched a second time.
        if (savedInstanceState == null) {
            this.go();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4536, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        Intent replaced = replaceScheme(intent);
        setIntent(replaced);
        boolean showSplashFirst = DispatcherLogic.isNeedShowSplashAndTransformUri(this, getIntent());
        if (showSplashFirst) {
            finish();
            return;
        }
        //处理热启动
        this.sendGoIntentEvent(replaced);
    }

    private void go() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4530, new Class[]{}).isSupported) {
            return;
        }
        // Rewriting can safely repeat: an intent that was already rewritten still carries
        // push_payload_key, so it produces the same push URI again.
        Intent intent = replaceScheme(getIntent());
        // An intent with no data string finishes the activity with nothing dispatched.
        if (TextUtils.isEmpty(intent.getDataString())) {
            finish();
        } else {
            goOn(intent);
        }
    }


    private void goOn(@NonNull Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4532, new Class[]{Intent.class}).isSupported) {
            return;
        }
        Intent newIntent = getNewIntent(intent);
        // The forward flag is added only when the copy has a URI. If that copy starts an activity,
        // the reply target of this activity passes to it.
        if (newIntent.getData() != null) {
            newIntent.removeExtra("_SPIDER_REQUESTCODE_");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        // The broadcast carries the original intent, not the copy with the cleared component.
        sendGoIntentEvent(intent);
        DispatcherLogic.processIntent(this, newIntent);
    }

    @NonNull
    private Intent getNewIntent(Intent intent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4533, new Class[]{Intent.class});
        if (patchProxyResult.isSupported) {
            return (Intent) patchProxyResult.result;
        }
        Intent newIntent = new Intent(intent);
        // Clearing the component lets the copy resolve by its data instead of targeting this
        // activity again.
        newIntent.setComponent(null);
        return newIntent;
    }

    private Intent replaceScheme(Intent intent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4531, new Class[]{Intent.class});
        if (patchProxyResult.isSupported) {
            return (Intent) patchProxyResult.result;
        }
        // setIntent runs first so that getIntent at the copy step returns this same argument.
        setIntent(intent);
        if (intent.getExtras() != null) {
            String push_scheme = intent.getExtras().getString("push_payload_key");
            if (!TextUtils.isEmpty(push_scheme)) {
                LogUtil.d(TAG, "push_scheme =" + push_scheme);
                Uri uri = null;
                try {
                    uri = Uri.parse(DispatcherLogic.SCHEME + "://push?push_payload_key=" + URLEncoder.encode(push_scheme, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The copy keeps the original extras and flags; only its data is replaced.
                Intent pushIntent = new Intent(this.getIntent());
                pushIntent.setData(uri);
                setIntent(pushIntent);
                return pushIntent;
            } else {
                LogUtil.d("push_scheme", "push_scheme is null");
            }
        } else {
            LogUtil.d("push_scheme", "intent.getExtras is null");
        }
        return intent;
    }

    /**
     * 热启动，通过本地广播发送跳转 intent
     */
    private void sendGoIntentEvent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4534, new Class[]{Intent.class}).isSupported) {
            return;
        }
        try {
            // The action includes the package name, so receivers match only on this app's own
            // action. Any Throwable while sending is ignored, so dispatch continues.
            Intent goIntent = new Intent("GO_INTENT_EVENT_FROM_" + this.getPackageName());
            goIntent.putExtra("intent", intent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(goIntent);
        } catch (Throwable e) {
        }

    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4537, new Class[]{}).isSupported) {
            return;
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 4538, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the launched activity's result code and data to this activity's caller, then
        // closes this activity.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4539, new Class[]{}).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{requestedOrientation}, this, changeQuickRedirect, false, 4540, new Class[]{int.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Orientation requests are dropped whenever CFDeviceUtil says they should be intercepted.
        if (!CFDeviceUtil.shouldInterceptRequestedOrientation(this)) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
