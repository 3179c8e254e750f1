/*
 * Opens a debug settings screen that hosts one SettingRemoteLogFragment. Callers use
 * startActivity, which can attach a string extra; onCreate inflates the layout and hands a new
 * fragment to CtripFragmentExchangeController.initFragment together with a string. That string is
 * the extra when it is non-empty, and SettingRemoteLogFragment.TAG_CRN otherwise.
 */
package ctrip.android.reactnative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.foundation.util.StringUtil;

public class CRNSettingCtripIpActivity extends CtripBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra key that startActivity writes and onCreate reads back.
     */
    private static final String EXTRA_STR = "extra_str";

    public static void startActivity(Context context, String extraStr) {
        // When PatchProxy reports the call as supported, the method returns here and no activity
        // is started.
        if (PatchProxy.proxy(new Object[]{context, extraStr}, null, changeQuickRedirect, true, 25593, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, CRNSettingCtripIpActivity.class);
        // An empty extra is not stored. onCreate applies the same StringUtil.isEmpty test before
        // it chooses its fallback.
        if (!StringUtil.isEmpty(extraStr)) {
            intent.putExtra(EXTRA_STR, extraStr);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25595, new Class[0]).isSupported) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 25594, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crn_ip_setting_layout);
        // Example: an extra of SettingRemoteLogFragment.TAG_COMMON is passed through unchanged. An
        // absent or empty extra yields TAG_CRN, which gives the fragment its CRN setup.
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), new SettingRemoteLogFragment(), !StringUtil.isEmpty(getIntent().getStringExtra(EXTRA_STR)) ? getIntent().getStringExtra(EXTRA_STR) : SettingRemoteLogFragment.TAG_CRN);
    }
}
