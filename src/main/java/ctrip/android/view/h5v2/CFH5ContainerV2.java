/*
 * Hosts an H5 page in a CFH5FragmentV2 inside an H5Container activity. onCreate applies immersive
 * window settings after the base setup. initFragment decides from the bundle flag or the load URL
 * whether to hide the navigation bar, writes that decision back into the bundle, and attaches the
 * fragment with those arguments. onActivityResult passes results to the base class and then to the
 * file chooser helper.
 */
package ctrip.android.view.h5v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5.input.InputFileChooserHelper;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.common.R;

public class CFH5ContainerV2 extends H5Container {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29451, new Class[0]).isSupported) {
            return;
        }
        super.finish();
    }

    @Override
    public void initFragment(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 29452, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // The bar is hidden if the bundle already asks for it, or if the URL contains
        // ishidenavbar=yes or shownavibar=false. The URL is lowercased first, so ?isHideNavBar=YES
        // also matches. The bundle must not be null, since getBoolean is called on it first.
        if (bundle.getBoolean("hide nav bar flag") || (!TextUtils.isEmpty(getLoadURL()) && getLoadURL().toLowerCase().contains("ishidenavbar=yes")) || (!TextUtils.isEmpty(getLoadURL()) && getLoadURL().toLowerCase().contains("shownavibar=false"))) {
            bundle.putBoolean("hide nav bar flag", true);
            bundle.putBoolean("navbar_style", false);
            ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
        }
        // Arguments are set only after the flags above are written, so the fragment sees the final
        // nav bar choice.
        h5Fragment = new CFH5FragmentV2();
        h5Fragment.setArguments(bundle);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.h5FragmentView, h5Fragment, H5Fragment.TAG);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but in
        // that case the addition can be lost on restore.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 29453, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, and then the file chooser helper receives it.
        InputFileChooserHelper.handleFileChooser(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 29450, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        ImmersiveStatusBarUtils.initWindowSettingImmersiveNotRequestWindowFeature(this);
    }
}
