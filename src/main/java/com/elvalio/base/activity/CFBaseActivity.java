/*
 * Base activity that, after the parent setup, applies immersive status-bar window settings,
 * creates a main-looper handler and resolves an argument bundle. The bundle is taken from the
 * saved state first, then from the launching intent's extras, and finally a new empty Bundle.
 * Subclasses can therefore read myBundle after onCreate without a null check. onDestroy clears
 * anything still queued on the handler.
 */
package com.elvalio.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.util.ImmersiveStatusBarUtils;

public class CFBaseActivity extends CtripBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * activity参数
     */
    protected Bundle myBundle;
    /**
     * Created on the main looper in onCreate and null until then; its handleMessage ignores every
     * message.
     */
    protected Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the patch redirect reports the call as handled, the whole body is skipped,
        // including super.onCreate, and the fields stay unset.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3562, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        ImmersiveStatusBarUtils.initWindowSettingImmersiveNotRequestWindowFeature(this);
        mHandler = new MyHandler(Looper.getMainLooper());
        myBundle = savedInstanceState;
        if (myBundle == null) {
            myBundle = getIntent().getExtras();
        }
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3563, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so nothing
        // queued runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public static class MyHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
        }
    }

}
