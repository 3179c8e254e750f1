/*
 * Relays onCreate, onResume, onStop and onDestroy to one optional AdLifecycleListener. Each
 * callback first checks PatchProxy, then calls the Fragment superclass method, then notifies the
 * listener if one is set.
 */
package ctrip.android.adlib.util;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.nativead.listener.AdLifecycleListener;

public class AdLifecycleFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setAdLifeCycleListener runs; events fired while it is null are not relayed, so a
     * listener set after onCreate misses that event.
     */
    private AdLifecycleListener lifecycleListener;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 6395, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        AdLifecycleListener adLifecycleListener = this.lifecycleListener;
        if (adLifecycleListener != null) {
            adLifecycleListener.onLifeOnCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6398, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        AdLifecycleListener adLifecycleListener = this.lifecycleListener;
        if (adLifecycleListener != null) {
            adLifecycleListener.onLifeOnDestroy();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6397, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        AdLifecycleListener adLifecycleListener = this.lifecycleListener;
        if (adLifecycleListener != null) {
            adLifecycleListener.onLifeOnResume();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6396, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        AdLifecycleListener adLifecycleListener = this.lifecycleListener;
        if (adLifecycleListener != null) {
            adLifecycleListener.onLifeOnStop();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops further relaying.
     */
    public void setAdLifeCycleListener(AdLifecycleListener adLifecycleListener) {
        this.lifecycleListener = adLifecycleListener;
    }
}
