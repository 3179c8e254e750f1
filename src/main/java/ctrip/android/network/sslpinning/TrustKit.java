package ctrip.android.network.sslpinning;

import android.content.Context;

import androidx.annotation.NonNull;

import ctrip.android.network.sslpinning.pinning.OnPinningResultCallback;
import ctrip.android.network.sslpinning.pinning.TrustManagerBuilder;

import javax.net.ssl.X509TrustManager;

/**
 * Entry point of SSL pinning: set up once with the result callback, then gives the pinning trust
 * manager for each host.
 */
public class TrustKit {
    private static TrustKit instance;

    private TrustKit() {
    }

    /**
     * Sets up pinning with the system CAs as baseline. The app's pins and pinned hosts come from
     * OkHttp3Helper. Calling it again returns the existing instance.
     */
    @NonNull
    public static synchronized TrustKit initializeWithNetworkSecurityConfiguration(@NonNull Context context,
                                                                                   OnPinningResultCallback callback) {
        if (instance == null) {
            try {
                TrustManagerBuilder.initializeBaselineTrustManager(callback);
            } catch (Exception e) {
                throw new IllegalStateException("Could not initialize trust manager", e);
            }
            instance = new TrustKit();
        }
        return instance;
    }

    @NonNull
    public static synchronized TrustKit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TrustKit has not been initialized");
        }
        return instance;
    }

    /** The trust manager that checks connections to {@code serverHostname}. */
    @NonNull
    public X509TrustManager getTrustManager(@NonNull String serverHostname) {
        return TrustManagerBuilder.getTrustManager(serverHostname);
    }
}
