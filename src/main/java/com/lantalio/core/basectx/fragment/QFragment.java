package com.lantalio.core.basectx.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the base-context framework. Pages built on it are hosted by the launcher
 * fragment activities (the class name travels under {@link #key}); it keeps a bundle that survives
 * recreation, routes activity results of nested QFragments through their parent, and lets the
 * host ask it about back presses.
 */
public abstract class QFragment extends Fragment {

    /** Extra holding the class name of the fragment a host activity shows. */
    public static final String key = "_fragmentName_key";

    /** Arguments, or the saved state after recreation; never null after onCreate. */
    protected Bundle myBundle;

    private Fragment mCalledFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the host on back. True lets the host go back (pop or finish); false means the
     * fragment handled the press itself.
     */
    public boolean onBackPressed() {
        return true;
    }

    /** The host activity received a new intent. */
    public void onNewIntent(Intent intent) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        Fragment parent = getParentFragment();
        if (parent instanceof QFragment) {
            ((QFragment) parent).startActivityFromChildFragment(this, intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @SuppressWarnings("deprecation")
    private void startActivityFromChildFragment(QFragment child, Intent intent, int requestCode) {
        mCalledFragment = child;
        // Fragments may only use the lower 16 bits of a request code.
        startActivityForResult(intent, requestCode & 0xffff);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCalledFragment != null) {
            Fragment child = mCalledFragment;
            mCalledFragment = null;
            child.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
