package com.lantalio.hy.browser;

import com.lantalio.core.basectx.activity.QFragmentActivity;

/**
 * Base of the activities that host hy web pages. Crash and screenshot logging recognise a hybrid
 * web page by this type; when the activity goes away its entry leaves the
 * {@link HyActivityManager} stack, with every web view info it still held.
 */
public abstract class HyWebBaseActivity extends QFragmentActivity {

    @Override
    protected void onDestroy() {
        HyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
