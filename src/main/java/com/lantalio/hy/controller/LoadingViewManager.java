package com.lantalio.hy.controller;

import android.content.Context;
import android.view.View;

import com.lantalio.hy.view.loading.IAdLoadingView;
import com.lantalio.hy.view.loading.ILoadingView;

/**
 * Holds the host app's loading and promotion views for hy web views.
 */
public class LoadingViewManager {
    private static final LoadingViewManager INSTANCE = new LoadingViewManager();
    private ILoadingView loadingView;
    private IAdLoadingView adView;

    public static LoadingViewManager getInstance() {
        return INSTANCE;
    }

    public void setLoadingView(ILoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setAdView(IAdLoadingView adView) {
        this.adView = adView;
    }

    /** The host's loading view for this context, or null when the host gave none. */
    public View createLoadingView(Context context) {
        return loadingView == null ? null : loadingView.getLoadingView(context);
    }

    /** The host's promotion view for this context, or null. */
    public View createAdView(Context context) {
        return adView == null ? null : adView.getAdView(context);
    }
}
