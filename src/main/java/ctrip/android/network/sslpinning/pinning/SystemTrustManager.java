/*
 * Holds the platform's default X509 trust manager, built once when the class loads and returned by
 * getInstance; OkHttpRootTrustManager falls back to it whenever pinning is skipped. Any failure
 * while building it throws IllegalStateException from the static initializer, so the class fails
 * to load instead of handing out a null manager.
 */
package ctrip.android.network.sslpinning.pinning;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final X509TrustManager systemTrustManager = getSystemTrustManager();

    @NonNull
    public static X509TrustManager getInstance() {
        return systemTrustManager;
    }

    private static X509TrustManager getSystemTrustManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12762, new Class[0]);
        if (result.isSupported) {
            return (X509TrustManager) result.result;
        } else {
            TrustManagerFactory trustManagerFactory;
            try {
                trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("Should never happen");
            }
            try {
                // A null KeyStore makes the factory use the system's default trust store.
                trustManagerFactory.init((KeyStore) null);
            } catch (KeyStoreException e) {
                throw new IllegalStateException("Should never happen");
            }
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            X509TrustManager x509TrustManager = null;
            // If the factory returns several X509TrustManagers, the last one found is kept.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                }
            }
            // With no X509 entry there is no usable fallback, so class loading fails here.
            if (x509TrustManager == null) {
                throw new IllegalStateException("Should never happen");
            }
            return x509TrustManager;
        }
    }
}
