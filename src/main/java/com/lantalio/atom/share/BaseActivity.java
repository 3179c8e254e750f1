package com.lantalio.atom.share;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Base page of the share module: the atom modules' common BaseActivity (myBundle kept across
 * recreation, title bar, q* navigation helpers) under the share package name its pages extend.
 */
public class BaseActivity extends com.lantalio.patch.BaseActivity {

    /**
     * Shows a share panel fragment over this (transparent) page: the fragment is created with its
     * no-argument constructor, gets bundle as its arguments and fills the content area. The page
     * closes when the fragment cannot be created.
     */
    public void startTransparentFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragmentClass.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("ShareBaseActivity", "startTransparentFragment " + fragmentClass, e);
            finish();
        }
    }
}
