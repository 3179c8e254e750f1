package com.lantalio.hy.view.loading;

import android.content.Context;
import android.view.View;

/**
 * Supplies a promotion view shown with the loading view while a hy page loads; may give null
 * (no promotion).
 */
public interface IAdLoadingView {

    View getAdView(Context context);
}
