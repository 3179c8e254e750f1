package com.lantalio.react.devsupport;

import android.os.Bundle;

import com.lantalio.react.base.QRNBaseActivity;
import com.lantalio.react.qrnlib.R;

/**
 * QRN developer screen: shows {@link RnDebugFragment} in its container (main_fm_container), over
 * which that page opens its own sub-pages; Back goes back through them.
 */
public class RnDebugActivity extends QRNBaseActivity {

    private static final String TAG_DEBUG = "RnDebug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_debug);
        // After a restore the fragment manager brings the page back by itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_fm_container, RnDebugFragment.newInstance(), TAG_DEBUG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
