/*
 * Commits a show transaction only for a fragment that is both added and hidden; null arguments or
 * any other state do nothing, and the commit allows state loss.
 */
package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a fragment that an earlier transaction hid.
 */
public class FragmentShowHelper {

    private FragmentShowHelper() {
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null || !fragment.isAdded() || !fragment.isHidden()) {
            return;
        }
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
    }
}
