package ctrip.android.reactnative;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.android.reactnative.preloadv2.InnerInstanceManagerUsage;
import ctrip.android.reactnative.utils.RNUtils;

/**
 * The CRN page activity of the first container generation: a {@link CRNBaseActivityV2} whose page
 * fragment is a {@link CRNBaseFragment}.
 */
public class CRNBaseActivity extends CRNBaseActivityV2 {

    /**
     * The Bus's first-generation flow opens this page without a preloaded instance: the page starts
     * its application itself, as the second generation's Bus flow does before it opens its container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CRNURL crnurl = RNUtils.getCRNURLFromIntent(getIntent());
        if (crnurl != null && TextUtils.isEmpty(getIntent().getStringExtra(CRNBaseFragmentV2.CRN_CALLBACK_KEY))) {
            getIntent().putExtra(CRNBaseFragmentV2.CRN_CALLBACK_KEY,
                    new InnerInstanceManagerUsage().startCRNApplication(crnurl, null, null, null));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CRNBaseFragmentV2 createCRNBaseFragment() {
        return new CRNBaseFragment();
    }

    @Override
    public CRNBaseFragment getCRNBaseFragment() {
        return (CRNBaseFragment) super.getCRNBaseFragment();
    }
}
