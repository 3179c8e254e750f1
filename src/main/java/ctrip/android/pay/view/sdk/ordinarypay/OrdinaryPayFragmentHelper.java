package ctrip.android.pay.view.sdk.ordinarypay;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.ViewData;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.base.component.CtripServiceFragment;

/**
 * Opens the first page of an ordinary payment activity by fragment class name.
 */
public class OrdinaryPayFragmentHelper {

    /**
     * Creates the fragment named {@code fragmentClassName}, gives it {@code extraData} as its
     * arguments and {@code viewData} as its page data, and adds it over the activity content
     * without animation. Nothing is shown when the class cannot be created.
     */
    public static void addFragmentWithoutAnimation(FragmentManager fragmentManager, String fragmentClassName,
                                                   ViewData viewData, Bundle extraData) {
        if (fragmentManager == null || fragmentClassName == null || fragmentClassName.length() == 0) {
            return;
        }
        Fragment fragment;
        try {
            fragment = fragmentManager.getFragmentFactory().instantiate(
                    OrdinaryPayFragmentHelper.class.getClassLoader(), fragmentClassName);
        } catch (Exception e) {
            PayLogUtil.payLogDevTrace("o_pay_add_fragment_failed", fragmentClassName);
            return;
        }
        fragment.setArguments(extraData != null ? new Bundle(extraData) : new Bundle());
        CacheBean cacheBean = viewData instanceof CacheBean ? (CacheBean) viewData : null;
        if (fragment instanceof CtripServiceFragment) {
            PayHalfFragmentUtil.INSTANCE.go2FragmentWithoutAnimation(fragmentManager, (CtripServiceFragment) fragment, cacheBean);
        } else {
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, fragmentClassName)
                    .commitAllowingStateLoss();
        }
    }
}
