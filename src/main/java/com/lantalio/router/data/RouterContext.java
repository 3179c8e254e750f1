package com.lantalio.router.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Where a route starts from: a Context or a Fragment. Activities are started from it, for a
 * result when a request code is given and the start point can receive one.
 */
public class RouterContext {
    private final Context context;
    private final Fragment fragment;

    public RouterContext(Context context) {
        this.context = context;
        this.fragment = null;
    }

    public RouterContext(Fragment fragment) {
        this.context = null;
        this.fragment = fragment;
    }

    /** The Context to use: the given one, or the fragment's activity. */
    public Context getRealContext() {
        return fragment != null ? fragment.getActivity() : context;
    }

    public void startActivityForResult(Class<?> cls, RouterParams params) {
        Intent intent = new Intent(getRealContext(), cls);
        if (params.getUri() != null) {
            intent.setData(params.getUri());
        }
        startActivityForResult(intent, params);
    }

    public void startActivityForResult(Intent intent, RouterParams params) {
        startActivityForResult(intent, params.getRequestCode(), params.getOptionsBundle());
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (fragment != null) {
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else {
                fragment.startActivity(intent, options);
            }
            return;
        }
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode, options);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }
}
