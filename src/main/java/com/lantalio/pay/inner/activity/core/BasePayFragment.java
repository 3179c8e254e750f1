/*
 * Base for cashier fragments that implements the IBaseActFrag navigation calls with startActivity
 * and CTRouter, exposes the parent's task callback and handler, and opens further fragments over
 * the activity's content view. startFragmentForResult and startTransparentFragment both create a
 * fragment by reflection with a copy of the given arguments and add it on the back stack under its
 * class name. Only startFragmentForResult sets this fragment as the new one's target with the
 * request code.
 */
package com.lantalio.pay.inner.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.PatchTaskCallback;
import ctrip.foundation.crouter.CTRouter;
import com.lantalio.tools.log.QLog;

/**
 * Base of the cashier's fragments: exposes the request callback and handler of QBasePayFragment and opens
 * other fragments of the cashier on top of this one, in the hosting activity's content view. A fragment
 * opened for a result gets this one as its target fragment.
 */
public abstract class BasePayFragment extends QBasePayFragment implements IBaseActFrag, View.OnClickListener {

    protected PatchTaskCallback taskCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds whatever mTaskCallback is once super.onCreate returns; a later change to
        // mTaskCallback is not seen here.
        taskCallback = mTaskCallback;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    @Override
    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void qOpenWebView(String url) {
        CTRouter.openUri(getContext(), url);
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of cls in the task, closing
        // the activities above it, and delivers the intent to it instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public FragmentManager getV4FragmentManager() {
        // The manager that holds this fragment, the same one show adds new fragments to.
        return getFragmentManager();
    }

    public void startFragmentForResult(Class<? extends Fragment> clazz, Bundle bundle, int requestCode) {
        Fragment fragment = newFragment(clazz, bundle);
        if (fragment != null) {
            // The target lets the opened fragment report back to this one under requestCode.
            fragment.setTargetFragment(this, requestCode);
            show(fragment);
        }
    }

    public void startTransparentFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        Fragment fragment = newFragment(clazz, bundle);
        if (fragment != null) {
            show(fragment);
        }
    }

    private Fragment newFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        try {
            // newInstance needs a public no-argument constructor; any failure is logged and yields
            // null, and the caller then opens nothing.
            Fragment fragment = clazz.newInstance();
            // The arguments are a copy, so later changes to the caller's bundle do not reach the
            // fragment; a null bundle gives empty arguments.
            fragment.setArguments(bundle == null ? new Bundle() : new Bundle(bundle));
            return fragment;
        } catch (Exception e) {
            QLog.e(e);
            return null;
        }
    }

    private void show(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        // A fragment that is not attached has no manager, and then nothing is shown.
        if (fm == null) {
            return;
        }
        // The fragment is added over the activity's content and tagged and stacked under its class
        // name, so back removes it; commitAllowingStateLoss lets the commit run even after the
        // state has been saved.
        fm.beginTransaction()
                .add(android.R.id.content, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
