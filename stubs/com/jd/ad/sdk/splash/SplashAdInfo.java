/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.splash;

import android.view.View;

import com.jd.ad.sdk.work.JadPlacementParams;

/** A loaded splash ad: its request parameters and the view that shows it. */
public class SplashAdInfo {
    private final JadPlacementParams loadParams;
    private View view;

    public SplashAdInfo(JadPlacementParams loadParams) {
        this.loadParams = loadParams;
    }

    public JadPlacementParams getLoadParams() {
        return loadParams;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getPlacementId() {
        return loadParams == null ? null : loadParams.getPlacementId();
    }
}
