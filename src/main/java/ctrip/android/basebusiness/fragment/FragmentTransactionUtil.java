package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions with custom animations.
 */
public class FragmentTransactionUtil {

    private FragmentTransactionUtil() {
    }

    /** Opens the fragment in the container with the given animations and puts it on the back stack. */
    public static void addFragmentWithAnim(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
                                           int enter, int exit, int popEnter, int popExit) {
        CtripFragmentExchangeController.addFragment(fragmentManager, fragment, containerId, tag, enter, exit, popEnter, popExit);
    }
}
