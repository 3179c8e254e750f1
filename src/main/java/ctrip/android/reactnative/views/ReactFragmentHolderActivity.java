/*
 * Runs a holder activity that issues a myctrip/choose_region bus call and passes its result to a
 * listener given at start. start stores the listener in a static field before launching, and
 * onCreate makes the asynchronous call with this activity as the context. The result callback
 * forwards flag and args, clears the listener and finishes. Back finishes the activity without
 * calling the listener itself.
 */
package ctrip.android.reactnative.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;

/**
 * 通过 myctrip/choose_region 选择国家和区域，并把结果回传给调用方
 */

public class ReactFragmentHolderActivity extends CtripBaseActivity {
    /**
     * Static so that it survives from start to onCreate; it holds a single pending caller, so a
     * second start replaces the first listener.
     */
    private static BusObject.AsyncCallResultListener asyncCallResultListener;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void start(Activity activity, BusObject.AsyncCallResultListener asyncCallResultListener) {
        if (PatchProxy.proxy(new Object[]{activity, asyncCallResultListener}, null, changeQuickRedirect, true, 26608, new Class[]{Activity.class, BusObject.AsyncCallResultListener.class}).isSupported) {
            return;
        }
        // With a null activity nothing is launched and the listener is not stored.
        if (activity == null) {
            return;
        }
        ReactFragmentHolderActivity.asyncCallResultListener = asyncCallResultListener;
        Intent intent = new Intent(activity, ReactFragmentHolderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 26609, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bus.asyncCallData(this, "myctrip/choose_region", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String flag, Object... args) {
                if (PatchProxy.proxy(new Object[]{flag, args}, this, changeQuickRedirect, false, 26612, new Class[]{String.class, Object[].class}).isSupported) {
                    return;
                }
                if (asyncCallResultListener != null) {
                    asyncCallResultListener.asyncCallResult(flag, args);
                }
                // Cleared so that the static field no longer holds the caller once the result has
                // been delivered.
                asyncCallResultListener = null;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26610, new Class[0]).isSupported) {
            return;
        }
        // super is not called; the activity just closes, and no result goes to the listener from
        // here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 26611, new Class[]{Integer.TYPE, KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The event is still passed to super after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
