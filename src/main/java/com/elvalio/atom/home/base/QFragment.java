/*
 * Base fragment that sends activity results from nested fragments back to the child that started
 * them. startActivityForResult hands the request to a QFragment parent, which remembers the child,
 * masks the request code to 16 bits and starts the request itself. onActivityResult then forwards
 * the result once to that child and forgets it. onCreate keeps the saved state or the arguments in
 * myBundle, and onSaveInstanceState writes myBundle back out, so those values survive recreation.
 * startTransparentFragmentForResult launches TransparentFragmentActivity with the target class
 * name under key and uses the same routing.
 */
package com.elvalio.atom.home.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.component.CtripBaseFragment;

public abstract class QFragment extends CtripBaseFragment implements IView {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String key = "_fragmentName_key";
    /**
     * Child that started the pending request. It is set by startActivityFromChildFragment and
     * cleared when a result arrives. Only one child is held, so a second child request made before
     * the first result replaces it.
     */
    private Fragment mCalledFragment;
    protected Bundle myBundle;

    private void startActivityFromChildFragment(QFragment qFragment, Intent intent, int i) {
        if (PatchProxy.proxy(new Object[]{qFragment, intent, new Integer(i)}, this, changeQuickRedirect, false, 686, new Class[]{QFragment.class, Intent.class, Integer.TYPE}).isSupported) {
            return;
        }
        this.mCalledFragment = qFragment;
        // Keeps only the low 16 bits of the code; for example, 0x10005 becomes 5.
        startActivityForResult(intent, i & 65535);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int i, int i2, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2), intent}, this, changeQuickRedirect, false, 688, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        if (this.mCalledFragment != null) {
            // The result goes to the remembered child instead of this fragment's own handling,
            // with the code masked to the same 16 bits the request was started with.
            this.mCalledFragment.onActivityResult(65535 & i, i2, intent);
            this.mCalledFragment = null;
            return;
        }
        super.onActivityResult(i, i2, intent);
    }

    public boolean onBackPressed() {
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 689, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // Saved state takes priority over arguments, and an empty Bundle replaces null, so
        // myBundle is non-null once this body has run.
        if (bundle == null) {
            bundle = getArguments();
        }
        this.myBundle = bundle;
        if (this.myBundle == null) {
            this.myBundle = new Bundle();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 690, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (this.myBundle != null) {
            // Copies all of myBundle into the outgoing state, which onCreate reads back as its
            // bundle when the fragment is recreated.
            bundle.putAll(this.myBundle);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public void startActivityForResult(Intent intent, int i) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(i)}, this, changeQuickRedirect, false, 687, new Class[]{Intent.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Fails fast with a message naming the fragment when it is not attached to an activity.
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            // A QFragment parent starts the request on this child's behalf, so the result returns
            // through that parent to the child. Any other kind of parent is handed to the activity
            // as the requesting fragment, so that parent receives the result.
            if (parentFragment instanceof QFragment) {
                ((QFragment) parentFragment).startActivityFromChildFragment(this, intent, i);
                return;
            } else {
                getActivity().startActivityFromFragment(getParentFragment(), intent, i);
                return;
            }
        }
        getActivity().startActivityFromFragment(this, intent, i);
    }

    public final void startTransparentFragmentForResult(Class<? extends QFragment> cls, Bundle bundle, int i) {
        if (PatchProxy.proxy(new Object[]{cls, bundle, new Integer(i)}, this, changeQuickRedirect, false, 691, new Class[]{Class.class, Bundle.class, Integer.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The target fragment's class name travels under key, alongside any extras copied from
        // bundle.
        intent.putExtra(key, cls.getName());
        intent.setClass(getActivity(), TransparentFragmentActivity.class);
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // Same routing as startActivityForResult, so a nested fragment's result comes back through
        // a QFragment parent.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof QFragment) {
                ((QFragment) parentFragment).startActivityFromChildFragment(this, intent, i);
                return;
            } else {
                getActivity().startActivityFromFragment(getParentFragment(), intent, i);
                return;
            }
        }
        getActivity().startActivityFromFragment(this, intent, i);
    }
}
