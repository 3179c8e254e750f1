/*
 * Embeds a CRN page as a fragment inside a container view of the given activity. The class
 * registers itself as the fragment's display and error listener, and both of those callbacks are
 * empty.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.CRNBaseFragment;

public class GalleryV2CRNCustomViewManager implements CRNBaseFragment.OnReactViewDisplayListener, CRNBaseFragment.OnLoadRNErrorListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void reactViewDisplayed() {
    }

    @Override
    public void onErrorBrokeCallback(int errorCode, String errorMessage, String errorStack, int subCode) {
    }

    /**
     * Creates a CRNBaseFragment, passes the URL under "CRNURLKey", and adds it to containerResId
     * with the tag "gallery_crn_bottom_view".
     */
    public void addCrnBottomView(FragmentActivity activity, String crnUrl, int containerResId) {
        if (PatchProxy.proxy(new Object[]{activity, crnUrl, new Integer(containerResId)}, this, changeQuickRedirect, false, 32602, new Class[]{FragmentActivity.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        CRNBaseFragment fragment = (CRNBaseFragment) Fragment.instantiate(activity, CRNBaseFragment.class.getName());
        fragment.setLoadRNErrorListener(this);
        fragment.setReactViewDisplayListener(this);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("CRNURLKey", crnUrl);
            fragment.setArguments(bundle);
        } catch (Exception exception) {
        }
        ft.add(containerResId, fragment, "gallery_crn_bottom_view");
        // commit() schedules the transaction, so the fragment attaches later on the main thread;
        // committing after the activity's state is saved throws, which the caller catches.
        ft.commit();
    }
}
