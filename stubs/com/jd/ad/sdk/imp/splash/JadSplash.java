/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadBaseAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplash extends JadBaseAd {

    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }
}
