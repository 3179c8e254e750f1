/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class JadNativeAd {

    public JadExtra getJadExtra() {
        return new JadExtra(0);
    }

    public List<JadMaterialData> getDataList() {
        return Collections.emptyList();
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> closeViews,
                                   JadNativeAdInteractionListener listener) {
    }

    public void destroy() {
    }
}
