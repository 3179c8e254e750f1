package com.elvalio.atom.uc.hytive.view;

import android.content.Context;
import android.view.View;

import com.lantalio.hy.view.loading.ILoadingView;

/**
 * The app's loading view for hy pages: the user center's loading container.
 */
public class DefaultLoadingView implements ILoadingView {

    @Override
    public View getLoadingView(Context context) {
        return new LoadingContainer(context, null);
    }
}
