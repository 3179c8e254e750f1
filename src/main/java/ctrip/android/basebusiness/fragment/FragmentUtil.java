package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a page's main fragment into the activity's content view.
 */
public class FragmentUtil {

    private FragmentUtil() {
    }

    /** Adds the fragment over the content view, without a back stack entry. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        CtripFragmentExchangeController.initFragment(fragmentManager, fragment, tag);
    }
}
