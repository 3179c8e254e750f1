package ctrip.android.pay.view.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;

/**
 * Opens payment sub pages inside a container of the current page.
 */
public class PayFragmentUtils {

    /**
     * Adds {@code fragment} to the container {@code containerId} and puts it on the back stack,
     * tagged with its class name, so back closes it.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (fragment == null) {
            return;
        }
        CtripFragmentExchangeController.addFragment(fragmentManager, fragment, containerId, fragment.getClass().getName());
    }
}
