package ctrip.android.reactnative;

import android.content.Context;

import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;

/**
 * The CRN page fragment of the first container generation. It loads and shows a page as
 * {@link CRNBaseFragmentV2} does, and is what {@link CRNBaseActivity} and embedded CRN views host.
 */
public class CRNBaseFragment extends CRNBaseFragmentV2 {

    /** The CRN fragment of this kind the user sees in an activity, or null. */
    public static CRNBaseFragment getCRNBaseFragment(Context context) {
        CRNBaseFragmentV2 fragment = CRNBaseFragmentV2.getCRNBaseFragment(context);
        return fragment instanceof CRNBaseFragment ? (CRNBaseFragment) fragment : null;
    }
}
