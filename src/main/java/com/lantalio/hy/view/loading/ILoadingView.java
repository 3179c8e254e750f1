package com.lantalio.hy.view.loading;

import android.content.Context;
import android.view.View;

/**
 * Supplies the view a hy web view shows while its page loads (set through HyInit or
 * LoadingViewManager).
 */
public interface ILoadingView {

    View getLoadingView(Context context);
}
