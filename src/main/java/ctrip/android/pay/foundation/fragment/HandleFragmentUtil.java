/*
 * Removes every fragment held by an activity's support fragment manager, dialog fragments
 * included, by handing each one to CtripFragmentExchangeController.removeFragment.
 */
package ctrip.android.pay.foundation.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;

import java.util.List;

/**
 *　对fragment相关操作进行统一处理入口{@link HandleFragmentUtil}
 */
public class HandleFragmentUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 移出所有的fragment,包括dialog
     */
    public static void removeAllFragment(FragmentActivity fragmentActivity) {
        if (PatchProxy.proxy(new Object[]{fragmentActivity}, null, changeQuickRedirect, true, 17883,
                new Class[]{FragmentActivity.class}).isSupported) {
            return;
        }
        // A null activity, a missing manager or an empty fragment list ends the call with nothing
        // removed.
        if (fragmentActivity == null) {
            return;
        }
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (CommonUtil.isListEmpty(fragmentList)) {
            return;
        }
        // Each fragment is removed through the same manager that listed it.
        for (Fragment fragment : fragmentList) {
            CtripFragmentExchangeController.removeFragment(fragmentManager, fragment);
        }
    }
}
