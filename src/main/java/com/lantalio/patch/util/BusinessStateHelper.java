package com.lantalio.patch.util;

import android.content.Context;
import android.view.View;

/**
 * Shows one of a page's state views and hides the others: setViewShown(STATE_DATA) the content,
 * STATE_LOADING the loading view, STATE_NETWORK_FAILED the network error view, STATE_FILTER_FAILED
 * the no-result view and STATE_LOGIN_ERROR the not-logged-in view. Missing (null) views are skipped.
 */
public class BusinessStateHelper {
    public static final int STATE_DATA = 1;
    public static final int STATE_FILTER_FAILED = 2;
    public static final int STATE_NETWORK_FAILED = 3;
    public static final int STATE_LOADING = 5;
    public static final int STATE_LOGIN_ERROR = 7;

    private final View dataView;
    private final View loadingView;
    private final View networkFailedView;
    private final View filterFailedView;
    private final View loginErrorView;

    public BusinessStateHelper(Context context, View dataView, View loadingView, View networkFailedView,
                               View loginErrorView) {
        this(context, dataView, loadingView, networkFailedView, null, loginErrorView);
    }

    public BusinessStateHelper(Context context, View dataView, View loadingView, View networkFailedView,
                               View filterFailedView, View loginErrorView) {
        this.dataView = dataView;
        this.loadingView = loadingView;
        this.networkFailedView = networkFailedView;
        this.filterFailedView = filterFailedView;
        this.loginErrorView = loginErrorView;
    }

    public void setViewShown(int state) {
        show(dataView, state == STATE_DATA);
        show(filterFailedView, state == STATE_FILTER_FAILED);
        show(networkFailedView, state == STATE_NETWORK_FAILED);
        show(loadingView, state == STATE_LOADING);
        show(loginErrorView, state == STATE_LOGIN_ERROR);
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
