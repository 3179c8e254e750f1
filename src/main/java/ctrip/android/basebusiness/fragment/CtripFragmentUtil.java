/*
 * Hands the init, add and remove calls on unchanged to CtripFragmentExchangeController, so they
 * keep its null checks, back stack rules and commits that allow state loss. removeFragment with a
 * tag and removeFragmentByTag make the same call. popFragment works on the back stack directly.
 * showDialog shows a hidden fragment again and shows its dialog again too.
 */
package ctrip.android.basebusiness.fragment;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ctrip.foundation.util.LogUtil;

/**
 * Short forms of the {@link CtripFragmentExchangeController} calls, plus popping a page by tag and
 * bringing back a hidden dialog.
 */
public class CtripFragmentUtil {
    private static final String TAG = "CtripFragmentUtil";

    private CtripFragmentUtil() {
    }

    /**
     * Adds to the content view with no back stack entry.
     */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        CtripFragmentExchangeController.initFragment(fragmentManager, fragment, tag);
    }

    /**
     * Goes on the back stack under its tag; does nothing if the fragment is already added.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        CtripFragmentExchangeController.addFragment(fragmentManager, fragment, tag);
    }

    /**
     * All four animations 0 means no custom animations; a DialogFragment ignores the container and
     * animations.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
                                   int enter, int exit, int popEnter, int popExit) {
        CtripFragmentExchangeController.addFragment(fragmentManager, fragment, containerId, tag, enter, exit, popEnter, popExit);
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        CtripFragmentExchangeController.removeFragment(fragmentManager, tag);
    }

    /**
     * Pops the fragment's back stack entry when its tag has one, otherwise commits a plain remove.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        CtripFragmentExchangeController.removeFragment(fragmentManager, fragment);
    }

    public static void removeFragmentByTag(FragmentManager fragmentManager, String tag) {
        CtripFragmentExchangeController.removeFragment(fragmentManager, tag);
    }

    /** Pops the back stack down to and including the page added under this tag. */
    public static void popFragment(FragmentManager fragmentManager, String tag) {
        // Skipped once state is saved, since popBackStackImmediate throws IllegalStateException
        // then.
        if (fragmentManager == null || tag == null || fragmentManager.isStateSaved()) {
            return;
        }
        try {
            // If no back stack entry has this name, nothing is popped.
            fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            LogUtil.e(TAG, "popFragment " + tag, e);
        }
    }

    /** Shows again the hidden fragment (or dialog) filed under this tag. */
    public static void showDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || tag == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        // Only a fragment hidden by a transaction needs this show commit.
        if (fragment.isHidden()) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // A DialogFragment's dialog can be hidden on its own while the fragment is not, so it is
        // shown again separately.
        if (fragment instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
