package com.elvalio.atom.uc.hytive.view;

import android.content.Context;
import android.view.View;

import com.lantalio.hy.view.loading.IAdLoadingView;

/**
 * The app's promotion view for loading hy pages. The app shows no promotion while a page loads,
 * so it gives none.
 */
public class DefaultAdView implements IAdLoadingView {

    @Override
    public View getAdView(Context context) {
        return null;
    }
}
