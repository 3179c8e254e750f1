package com.lantalio.core.basectx.launcherfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lantalio.core.basectx.fragment.QFragment;

/**
 * Activity hosting one {@link QFragment} whose class name comes in the extra
 * {@link QFragment#key}. It passes back presses, results and new intents to the fragment, keeps its
 * extras over recreation, and names itself in the activity stack after the fragment.
 */
public abstract class LauncherFragmentActivityBase extends FragmentActivity {

    private static final String TAG = "LauncherFragmentActivity";
    private static final int CONTAINER_ID = android.R.id.content;

    /** Class name of the hosted fragment; read by reflection for page names. */
    protected String _fragmentName;
    protected Bundle myBundle;
    private QFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        myBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        setFragmentName(myBundle.getString(QFragment.key));
        if (savedInstanceState == null) {
            showFragment(_fragmentName, myBundle);
        } else {
            Fragment f = getSupportFragmentManager().findFragmentByTag(_fragmentName);
            if (f instanceof QFragment) {
                fragment = (QFragment) f;
            }
        }
    }

    /** Records the hosted fragment's class name; subclasses may keep their own copy. */
    protected void setFragmentName(String name) {
        _fragmentName = name;
    }

    private void showFragment(String name, Bundle args) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "no fragment named in " + QFragment.key);
            return;
        }
        try {
            QFragment f = (QFragment) Class.forName(name).newInstance();
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, f, name)
                    .commitNowAllowingStateLoss();
            fragment = f;
        } catch (Exception e) {
            Log.e(TAG, "cannot show fragment " + name, e);
        }
    }

    /** The fragment name shown in the activity stack. */
    public String getInStackName() {
        return _fragmentName;
    }

    public QFragment getQFragment() {
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String name = intent.getStringExtra(QFragment.key);
        if (!TextUtils.isEmpty(name) && !name.equals(_fragmentName)) {
            // backToFragment / clear-top start of another page: show that page here.
            setIntent(intent);
            myBundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            setFragmentName(name);
            showFragment(name, myBundle);
        } else if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (fragment != null && !fragment.onBackPressed()) {
            return;
        }
        if (tryDoBack()) {
            finish();
        }
    }

    /** Pops the fragment back stack; true when there was nothing to pop and the activity may finish. */
    public boolean tryDoBack() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                return !fm.popBackStackImmediate();
            }
        } catch (IllegalStateException ignore) {
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        outState.putString(QFragment.key, _fragmentName);
        super.onSaveInstanceState(outState);
    }
}
