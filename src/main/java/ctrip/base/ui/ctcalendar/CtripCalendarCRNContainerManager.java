/*
 * Embeds a CRN page in an activity: addCrnView creates a CRNBaseFragment, passes it the URL under
 * the CRNURLKey argument and adds it into the given container view. It registers this object as
 * both the fragment's display listener and its load-error listener, and both callbacks have empty
 * bodies.
 */
package ctrip.base.ui.ctcalendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.CRNBaseFragment;

public class CtripCalendarCRNContainerManager implements CRNBaseFragment.OnReactViewDisplayListener, CRNBaseFragment.OnLoadRNErrorListener {
    public static ChangeQuickRedirect changeQuickRedirect;


    CtripCalendarCRNContainerManager() {
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state,
     * though the fragment may then be missing when that state is restored. The tag
     * "calendar_top_tab_view" lets findFragmentByTag locate it later.
     */
    void addCrnView(FragmentActivity activity, String crnUrl, int containerId) {
        if (PatchProxy.proxy(new Object[]{activity, crnUrl, new Integer(containerId)}, this, changeQuickRedirect, false, 30823, new Class[]{FragmentActivity.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        CRNBaseFragment mFragment = (CRNBaseFragment) Fragment.instantiate(activity, CRNBaseFragment.class.getName());
        mFragment.setLoadRNErrorListener(this);
        mFragment.setReactViewDisplayListener(this);
        Bundle mBundle = new Bundle();
        mBundle.putString("CRNURLKey", crnUrl);
        mFragment.setArguments(mBundle);
        mFragmentTransaction.add(containerId, mFragment, "calendar_top_tab_view");
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void reactViewDisplayed() {

    }

    @Override
    public void onErrorBrokeCallback(int viewTag, String errorMessage, String errStack, int subCode) {

    }
}
