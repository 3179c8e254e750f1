/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.core.an.JadExtra;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.work.JadPlacementParams;

public abstract class JadBaseAd {
    private JadListener listener;

    protected JadBaseAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.listener = listener;
    }

    /** No ad is served: the listener gets onAdLoadFailed. */
    public void loadAd() {
        final JadListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdLoadFailed(JadError.NOT_AVAILABLE, JadError.NOT_AVAILABLE_MESSAGE);
            }
        });
    }

    public JadExtra getJadExtra() {
        return null;
    }

    public void destroy() {
        listener = null;
    }
}
