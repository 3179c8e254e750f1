package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that put fragments on, swap and take them off a FragmentManager. Pages added with
 * addFragment go on the back stack under their tag, so the back key pops them one by one; the
 * first page of an activity (initFragment) and replaced pages do not. A DialogFragment is added
 * without a container, which shows it as a dialog. Transactions allow state loss, so a call after
 * onSaveInstanceState does not throw.
 */
public class CtripFragmentExchangeController {
    private static final String TAG = "CtripFragmentExchangeController";

    private CtripFragmentExchangeController() {
    }

    /** Puts the first page of an activity into its content view, without a back stack entry. */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        initFragment(fragmentManager, fragment, tag, android.R.id.content);
    }

    /** Puts the first page into the given container, without a back stack entry. */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        commit(transaction);
    }

    /** Opens a page over the content view and puts it on the back stack. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        addFragment(fragmentManager, fragment, android.R.id.content, tag);
    }

    /** Opens a page in the given container and puts it on the back stack. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        addFragment(fragmentManager, fragment, containerId, tag, 0, 0, 0, 0);
    }

    /**
     * Opens a page in the given container with custom animations (0 for none) and puts it on the
     * back stack under its tag. A DialogFragment is shown as a dialog and not put on the back stack.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
                                   int enter, int exit, int popEnter, int popExit) {
        if (fragmentManager == null || fragment == null || fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment instanceof DialogFragment) {
            transaction.add(fragment, tag);
        } else {
            if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
            transaction.add(containerId, fragment, tag);
            transaction.addToBackStack(tag);
        }
        commit(transaction);
    }

    /** Replaces what the content view shows with the given page. */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        replaceFragment(fragmentManager, fragment, tag, android.R.id.content);
    }

    /** Replaces what the container shows with the given page, without a back stack entry. */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        commit(transaction);
    }

    /** Removes the fragment with this tag, if there is one. */
    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || tag == null) {
            return;
        }
        removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
    }

    /**
     * Removes the fragment. One that was added with a back stack entry is popped together with its
     * entry, so the back stack count stays in step with what is shown.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        String tag = fragment.getTag();
        if (tag != null && !fragmentManager.isStateSaved() && hasBackStackEntry(fragmentManager, tag)) {
            try {
                fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (!fragment.isAdded()) {
                    return;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "removeFragment popBackStack " + tag, e);
            }
        }
        if (fragment.isAdded() || fragment.getFragmentManager() == fragmentManager) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            commit(transaction);
        }
    }

    /** All fragments now added to the activity's support fragment manager, in the order added. */
    public static List<Fragment> getAllFragments(FragmentActivity activity) {
        if (activity == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(activity.getSupportFragmentManager().getFragments());
    }

    private static boolean hasBackStackEntry(FragmentManager fragmentManager, String tag) {
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private static void commit(FragmentTransaction transaction) {
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.e(TAG, "commit", e);
        }
    }
}
