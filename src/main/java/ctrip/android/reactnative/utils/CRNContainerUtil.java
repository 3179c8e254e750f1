/*
 * Finds the React Native pieces behind an Android screen, whether the screen is a CRN activity or
 * a plain activity hosting a CRN fragment, in either the original or the V2 variant. The Activity
 * and Fragment overloads check the concrete type and hand off to the typed overloads, which read
 * the instance manager from the owning fragment. Product name, CRNURL and error callback lookups
 * follow the same type-then-fragment order. A separate UI-thread helper sets the status bar colour
 * and text mode from a style string or a numeric hint.
 */
package ctrip.android.reactnative.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.handler.ICRNErrorNotify;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.foundation.ProguardKeep;

public class CRNContainerUtil {
    public static final String NEED_WHITE_STATUSBAR_TEXT_COLOR_STATUS = "whiteStatusbarTextColorStatus";

    @ProguardKeep
    public static ReactInstanceManager getReactInstanceManager(CRNBaseActivity activity){
        if (activity == null) {
            return null;
        }
        // The manager is owned by the fragment found for this activity, not by the activity, so an
        // activity without an attached CRN fragment yields null.
        CRNBaseFragment fragment = CRNBaseFragment.getCRNBaseFragment(activity);
        if (fragment != null) {
            return fragment.getReactInstanceManager();
        }

        return null;
    }

    @ProguardKeep
    public static ReactInstanceManager getReactInstanceManager(CRNBaseActivityV2 activity) {
        if (activity == null) {
            return null;
        }
        CRNBaseFragmentV2 fragment = CRNBaseFragmentV2.getCRNBaseFragment(activity);
        if (fragment != null) {
            return fragment.getReactInstanceManager();
        }

        return null;
    }

    /**
     * The order of checks sets precedence: a CRN activity itself, then a V1 fragment found in the
     * activity, then a V2 fragment. For example, a plain activity hosting only a CRNBaseFragmentV2
     * fails the first three checks and resolves through the V2 fragment. Null activity falls
     * through every check and returns null.
     */
    @ProguardKeep
    public static ReactInstanceManager getReactInstanceManager(Activity activity) {
        if (activity instanceof CRNBaseActivity) {
            // The cast is what selects the typed overload; with the static type Activity the call
            // would resolve back to this method and recurse.
            return getReactInstanceManager((CRNBaseActivity)activity);
        } else if (activity instanceof CRNBaseActivityV2) {
            return getReactInstanceManager((CRNBaseActivityV2)activity);
        }

        CRNBaseFragment crnBaseFragment = CRNBaseFragment.getCRNBaseFragment(activity);
        if (crnBaseFragment != null) {
            return getReactInstanceManager(crnBaseFragment);
        }
        CRNBaseFragmentV2 crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment(activity);
        if (crnBaseFragmentV2 != null) {
            return getReactInstanceManager(crnBaseFragmentV2);
        }

        return null;
    }

    @ProguardKeep
    public static ReactInstanceManager getReactInstanceManager(CRNBaseFragment fragment) {
        if (fragment == null) {
            return null;
        }
        return fragment.getReactInstanceManager();
    }

    @ProguardKeep
    public static ReactInstanceManager getReactInstanceManager(CRNBaseFragmentV2 fragment) {
        if (fragment == null) {
            return null;
        }
        return fragment.getReactInstanceManager();
    }

    @ProguardKeep
    public static ReactInstanceManager getReactInstanceManager(Fragment fragment) {
        if (fragment instanceof CRNBaseFragment) {
            return getReactInstanceManager((CRNBaseFragment)fragment);
        } else if (fragment instanceof CRNBaseFragmentV2) {
            return getReactInstanceManager((CRNBaseFragmentV2)fragment);
        }
        return null;
    }

    @ProguardKeep
    public static String getProductName(Activity activity) {
        String productName = "";
        if (activity instanceof CRNBaseActivity) {
            // For container activities only the URL is consulted; a null URL gives "" even if the
            // running instance knows its product name.
            CRNURL crnurl =  ((CRNBaseActivity) activity).getCRNURL();
            productName = (crnurl == null) ? "" : crnurl.getProductName();
        } else if (activity instanceof CRNBaseActivityV2) {
            CRNURL crnurl =  ((CRNBaseActivityV2) activity).getCRNURL();
            productName = (crnurl == null) ? "" : crnurl.getProductName();

        } else {
            // Non-container activities fall back to the product name recorded on the instance
            // hosted by a CRN fragment.
            ReactInstanceManager instance =  getReactInstanceManager(activity);
            if (instance != null && instance.getCRNInstanceInfo() != null) {
                productName = instance.getCRNInstanceInfo().inUseProductName;
            }
        }
        return productName;
    }

    @ProguardKeep
    public static CRNURL getBusinessCRNURL(Activity activity) {
        if (activity instanceof CRNBaseActivity) {
            return (((CRNBaseActivity)activity).getCRNURL());
        } else if (activity instanceof CRNBaseActivityV2) {
            return ((CRNBaseActivityV2)activity).getCRNURL();
        }

        CRNBaseFragment crnBaseFragment = CRNBaseFragment.getCRNBaseFragment(activity);
        if (crnBaseFragment != null) {
            return crnBaseFragment.getCRNURL();
        }

        CRNBaseFragmentV2 crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment(activity);
        if (crnBaseFragmentV2 != null) {
            return crnBaseFragmentV2.getCRNURL();
        }

        return null;
    }

    @ProguardKeep
    public static boolean isCRNActivityContainer(Activity activity) {
        return (activity instanceof CRNBaseActivity) || (activity instanceof CRNBaseActivityV2);
    }

    @ProguardKeep
    public static boolean isCRNFragmentContainer(Fragment fragment) {
        return (fragment instanceof CRNBaseFragment) || (fragment instanceof CRNBaseFragmentV2);
    }

    @ProguardKeep
    public static ICRNErrorNotify getCRNErrorNotifyCallback(Activity activity) {
        // An activity that implements the callback itself wins over any fragment it hosts; the
        // fragments are returned directly as the callback.
        if (activity instanceof ICRNErrorNotify) {
            return (ICRNErrorNotify)activity;
        }
        CRNBaseFragment crnBaseFragment = CRNBaseFragment.getCRNBaseFragment(activity);
        if (crnBaseFragment != null) {
            return crnBaseFragment;
        }
        CRNBaseFragmentV2 crnBaseFragmentV2 = CRNBaseFragmentV2.getCRNBaseFragment(activity);
        if (crnBaseFragmentV2 != null) {
            return crnBaseFragmentV2;
        }
        return null;
    }

    @ProguardKeep
    @UiThread
    public static void updateH5ContainerStatusBar(String stype, CtripBaseActivity activity, int needChangeIfup){
        if (TextUtils.isEmpty(stype)) {
            return;
        }

        // Skips activities that are already finishing or destroyed, so window changes are never
        // applied to a dead screen.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Catches Throwable so that a failure in any status bar call never reaches the caller; a
        // partly applied state, such as colour set but mode not, is possible.
        try{
            if (CRNURL.isContainerBlackStatusBarText(stype)) {
                CtripStatusBarUtil.setStatusBarForWhiteTitleBar(activity);
                CtripStatusBarUtil.setStatusBarLightMode(activity, true);
            } else if (CRNURL.isContainerWhiteStatusBarText(stype)) {
                CtripStatusBarUtil.setDefaultStatusBarColor(activity);
                CtripStatusBarUtil.setStatusBarLightMode(activity, false);
            }
            else if( needChangeIfup != 0 )
            {
                if( needChangeIfup == 1 )
                {
                    CtripStatusBarUtil.setDefaultStatusBarColor(activity);
                    CtripStatusBarUtil.setStatusBarLightMode(activity, false);
                }
                else if( needChangeIfup == -1  )
                {
                    CtripStatusBarUtil.setStatusBarForWhiteTitleBar(activity);
                    CtripStatusBarUtil.setStatusBarLightMode(activity, true);
                }
            }
        }
        catch (Throwable throwable){
            //ignore.
        }
    }
}
