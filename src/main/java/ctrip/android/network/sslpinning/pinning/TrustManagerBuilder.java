package ctrip.android.network.sslpinning.pinning;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * <p>Helper class for building a {@link PinningTrustManager}</p>
 */
public class TrustManagerBuilder {

    // A baseline trust manager built from system-installed CAs; if this is null,
    // then the SDK hasn't been initialized yet
    protected static X509TrustManager baselineTrustManager;

    protected static OnPinningResultCallback mPinningResultCallback;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Build a {@link X509TrustManager} that enforces pinning for the supplied hostname
     *
     * @param hostname hostname for which to return a pinning {@link X509TrustManager}
     * @return a {@link X509TrustManager} able to validate pinned connections to {@code hostname}
     */
    public static X509TrustManager getTrustManager(@NonNull String hostname) {
        // If the patch proxy reports it handled this call, its result is returned and neither the
        // initialization check nor the construction below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostname}, null, changeQuickRedirect, true, 12764, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (X509TrustManager) proxyResult.result;
        }

        // A null baseline means initializeBaselineTrustManager has not run yet, so no trust
        // manager can be built.
        if (baselineTrustManager == null) {
            throw new IllegalStateException("TrustManagerBuilder has not been initialized");
        }

        // Each call builds a new instance holding the shared baseline and the callback stored at
        // initialization.
        return new PinningTrustManager(hostname, baselineTrustManager, mPinningResultCallback);
    }

    /**
     * Initialize this {@link TrustManagerBuilder} with a set of system-provided trusted CAs
     * ; needs to be called once before this can be used
     */
    public static void initializeBaselineTrustManager(@NonNull OnPinningResultCallback callback) throws
            CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 12763, new Class[]{OnPinningResultCallback.class});
        if (proxyResult.isSupported) {
            return;
        }

        // Initialization happens only once; a second call throws, so the callback cannot be
        // replaced afterwards.
        if (baselineTrustManager != null) {
            throw new IllegalStateException("TrustManagerBuilder has already been initialized");
        }
        // Initialize a default baseline TrustManager with system-provided CAs
        baselineTrustManager = SystemTrustManager.getInstance();
        // Every PinningTrustManager built after this point reports to this callback.
        mPinningResultCallback = callback;
    }
}
