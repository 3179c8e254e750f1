/*
 * Opens the payment web page: jumpToPayH5Fragment packs its arguments into a bundle under
 * PayWebViewFragment's keys and starts CtripPayActivity with the fragment class name, that bundle
 * and an activity proxy name as extras. A new CtripPayActivityImpl is stored in PayDataStore under
 * its class name, the same string sent as ACTIVITY_PROXY_CLASS_NAME, so the started activity can
 * find it by that key, and each call replaces the previous one. LoadType holds the two mode
 * strings the fragment compares against.
 */
package ctrip.android.pay.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.activity.CtripPayActivity;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.view.activity.CtripPayActivityImpl;

/**
 * Opens PayWebViewFragment in CtripPayActivity
 */
public class PayWebViewManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void jumpToPayH5Fragment(FragmentActivity fragmentActivity, String title, boolean isShowTitleName, String payUrl, String packageName, String loadType) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity, title, new Byte(isShowTitleName ? (byte) 1 : (byte) 0), payUrl,
                packageName, loadType}, null, changeQuickRedirect, true, 22327,
                new Class[]{FragmentActivity.class, String.class, boolean.class, String.class, String.class,
                String.class}).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PayWebViewFragment.URL, payUrl);
        bundle.putString(PayWebViewFragment.LOAD_TYPE, loadType);
        bundle.putString(PayWebViewFragment.TITLE_NAME,  title);
        bundle.putString(PayWebViewFragment.PACKAGE_NAME, packageName);
        // The fragment decides title visibility from whether title is empty, whatever value this
        // flag holds.
        bundle.putBoolean(PayWebViewFragment.IS_SHOW_TITLE, isShowTitleName);
        Intent intent = new Intent(fragmentActivity, CtripPayActivity.class);
        intent.putExtra("Fragment_Class_Name", PayWebViewFragment.class.getName());
        intent.putExtra("Extra_Data", bundle);
        CtripPayActivityImpl proxy = new CtripPayActivityImpl();
        PayDataStore.putValue(CtripPayActivityImpl.class.getName(), proxy);
        intent.putExtra("ACTIVITY_PROXY_CLASS_NAME", CtripPayActivityImpl.class.getName());
        fragmentActivity.startActivity(intent);
    }

    public static class LoadType {
        public static final String URL = "URL";
        public static final String HTML = "HTML";
    }
}
