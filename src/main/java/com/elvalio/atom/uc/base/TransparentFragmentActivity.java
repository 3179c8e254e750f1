/*
 * Hosts one QFragment inside a full-screen FrameLayout and routes activity results, new intents
 * and back presses to it. The fragment class is named by "_fragmentName_key" in the intent extras.
 * That class name doubles as the fragment tag. The extras and name are written into saved state,
 * so after recreation the framework-restored fragment can be found again by tag. Calls guarded by
 * PatchProxy return early when the proxy reports them as supported.
 */
package com.elvalio.atom.uc.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.QFragment;
import com.elvalio.base.activity.CFBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@UIWatchIgnore
public class TransparentFragmentActivity extends CFBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected String _fragmentName;
    /**
     * Target for the forwarded callbacks. It stays null if creation failed, and onBackPressed then
     * treats the activity as having no fragment.
     */
    private QFragment fragment;
    protected Bundle myBundle;

    /**
     * The tag is the fragment's class name, so only one fragment of a given class is looked up
     * here.
     */
    private String getFragmentTag() {
        return _fragmentName;
    }

    @Override
    public boolean needDefaultKeyDown() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1538, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        if (fragment != null) {
            // FragmentActivity packs a fragment index into the upper 16 bits of request codes it
            // starts for fragments. Masking recovers the fragment's own code, for example 0x10005
            // & 0xffff = 5.
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1536, new Class[0]).isSupported) {
            return;
        }
        // The activity closes only when the fragment agrees (returns true) and tryDoBack finds
        // nothing left to pop. A fragment returning false keeps the activity open.
        if (fragment != null && fragment.onBackPressed()) {
            if (tryDoBack()) {
                finish();
                fragment = null;
            }
        } else if (fragment == null) {
            if (tryDoBack()) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentTransaction ft;
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1534, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new FrameLayout(this);
        // The fragment is added into this id below, so the container must carry it before the add.
        contentView.setId(android.R.id.empty);
        setContentView(contentView);
        // On recreation the saved state replaces the intent extras as the source of the fragment
        // name and arguments.
        this.myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (this.myBundle == null) {
            this.myBundle = new Bundle();
        }
        if (this.myBundle.containsKey("_fragmentName_key")) {
            this._fragmentName = this.myBundle.getString("_fragmentName_key");
        }
        try {
            if (savedInstanceState == null) {
                // Instantiated by reflection through its no-argument constructor. A null or
                // unknown name, or a class that is not a QFragment, ends in the catch below with
                // fragment left null.
                fragment = (QFragment) Class.forName(_fragmentName).newInstance();
                fragment.setArguments(myBundle);
                ft = getSupportFragmentManager().beginTransaction();
                ft.add(android.R.id.empty, fragment, getFragmentTag());
                // Commits synchronously, so the fragment is attached before onCreate returns and
                // before any forwarded callback can reach it.
                ft.commitNowAllowingStateLoss();
            } else {
                fragment = (QFragment) getSupportFragmentManager().findFragmentByTag(this.getFragmentTag());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 1533, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 1535, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (myBundle != null) {
            // Copied before super writes its own entries, so keys the framework stores overwrite
            // any same-named keys from myBundle.
            outState.putAll(myBundle);
        }
        outState.putString("_fragmentName_key", _fragmentName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only redirects callback routing. The FragmentManager is not changed.
     */
    public void setQFragment(QFragment f) {
        fragment = f;
    }

    /**
     * Returns true when nothing was popped, meaning the caller may finish. With two back-stack
     * entries, one is popped and the result is false. An IllegalStateException while popping
     * leaves the result true.
     */
    public boolean tryDoBack() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1537, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean ret = true;
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                ret = !supportFragmentManager.popBackStackImmediate();
            }
        } catch (IllegalStateException ignore) {
        }
        return ret;
    }
}
