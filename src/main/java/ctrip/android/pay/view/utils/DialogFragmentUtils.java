package ctrip.android.pay.view.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;

/**
 * Shows payment pop-up pages (half screen fragments) and closes open dialog fragments.
 */
public class DialogFragmentUtils {

    /**
     * Shows {@code fragment} as a half screen page, with {@code targetViewData} as its data
     * (may be null).
     */
    public static void showDialogFragment(FragmentManager fragmentManager, PayBaseHalfScreenFragment fragment, CacheBean targetViewData) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        PayHalfFragmentUtil.INSTANCE.go2HalfFragment(fragmentManager, fragment, targetViewData, null);
    }

    /** Shows {@code fragment} as a half screen page without extra data. */
    public static void showDialogAllowingStateLoss(FragmentManager fragmentManager, PayBaseHalfScreenFragment fragment) {
        showDialogFragment(fragmentManager, fragment, null);
    }

    /** Dismisses every dialog fragment the manager shows. */
    public static void dismissDialogFragments(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
