/*
 * Hosts a single Hybridv3Fragment in an activity, copying the launch intent's extras (guid, type,
 * url, callbackid, pagename, navBarStyle and the hide-nav-bar flag) into the fragment's argument
 * bundle. onCreate builds that bundle, attaches the fragment, then registers the activity on
 * ActivityStack under the page name. Back presses are routed to the fragment first through the
 * shared fragment field.
 */
package ctrip.android.view.hybrid3.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lantalio.spider.hybrid.util.LogUtil;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;

public class Hybridv3Container extends CtripBaseActivity {
    private static String TAG = "CtripHybrid3-Hybridv3Container";
    public Hybridv3Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Bundle fParams = new Bundle();
        // The page name is read once because it feeds both the fragment arguments and the
        // ActivityStack key below.
        String pageName = intent.getStringExtra("pagename");
        fParams.putString("guid", intent.getStringExtra("guid"));
        fParams.putString("type", intent.getStringExtra("type"));
        fParams.putString("url", intent.getStringExtra("url"));
        fParams.putString("callbackid", intent.getStringExtra("callbackid"));
        fParams.putString("pagename", pageName);
        fParams.putString("navBarStyle", intent.getStringExtra("navBarStyle"));
        // A missing extra yields false, so the nav bar stays visible unless the caller opts in.
        fParams.putBoolean("hide nav bar flag", intent.getBooleanExtra("hide nav bar flag", false));
        // The fragment must exist before any key event, since onKeyDown dereferences this field
        // without a null check.
        this.addFragment(fParams);
        ActivityStack.push((ActivityStack.ActivityProxy) this, pageName);
        LogUtil.log(TAG, "Hybridv3Container onCreate invoke......webview guid is:" + intent.getStringExtra("guid"));
    }

    protected void addFragment(Bundle fParams) {
        this.fragment = new Hybridv3Fragment(fParams);
        // The fixed tag string identifies this fragment within the support fragment manager.
        CtripFragmentUtil.initFragment(this.getSupportFragmentManager(), this.fragment, "CtripHybrid3-Hybridv3Fragment");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is offered to the fragment. If the fragment
        // returns false, the key gets default handling. The fragment field is set in onCreate
        // before any key events arrive.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ? (this.fragment.handleBackPress() ? true : super.onKeyDown(keyCode, event)) : super.onKeyDown(keyCode, event);
    }
}
