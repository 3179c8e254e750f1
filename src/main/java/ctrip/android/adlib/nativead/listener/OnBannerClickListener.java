package ctrip.android.adlib.nativead.listener;

import android.view.View;

/**
 * Click on a banner item: its view, position, model and whether the click counts as effective.
 */
public interface OnBannerClickListener {

    void onBannerClick(View view, int position, Object model, boolean isEffective);
}
