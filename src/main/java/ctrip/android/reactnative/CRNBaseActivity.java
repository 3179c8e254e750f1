package ctrip.android.reactnative;

import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;

/**
 * The CRN page activity of the first container generation: a {@link CRNBaseActivityV2} whose page
 * fragment is a {@link CRNBaseFragment}.
 */
public class CRNBaseActivity extends CRNBaseActivityV2 {

    @Override
    protected CRNBaseFragmentV2 createCRNBaseFragment() {
        return new CRNBaseFragment();
    }

    @Override
    public CRNBaseFragment getCRNBaseFragment() {
        return (CRNBaseFragment) super.getCRNBaseFragment();
    }
}
