/*
 * Routes each certificate check for OkHttp connections. A server chain goes to TrustKit's trust
 * manager for the host recorded on the current thread when pinning is enabled and the recorded URL
 * is not blacklisted, and to the platform's default trust manager otherwise. The interceptor
 * records host and URL through the setters before a request proceeds and calls clearServer when it
 * ends, so the values are only seen by handshakes on that same thread.
 */
package ctrip.android.network.sslpinning.pinning;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.network.sslpinning.TrustKit;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class OkHttpRootTrustManager implements X509TrustManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept per thread because one instance serves concurrent requests. A value stays on its thread
     * until the request that set it ends.
     */
    private final ThreadLocal<String> mServerHostname = new ThreadLocal<>();
    /**
     * URL of the current thread's request, tested against the URL blacklist before pinning
     * applies.
     */
    private final ThreadLocal<String> mServerUrl = new ThreadLocal<>();

    OkHttpRootTrustManager() {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (PatchProxy.proxy(new Object[]{chain, authType}, this, changeQuickRedirect, false, 12753,
                new Class[]{X509Certificate[].class, String.class}).isSupported) {
            return;
        }
        // With no recorded host, client certificates pass without any check.
        if (null != mServerHostname.get()) {
            TrustKit.getInstance().getTrustManager(mServerHostname.get()).checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (PatchProxy.proxy(new Object[]{chain, authType}, this, changeQuickRedirect, false, 12754,
                new Class[]{X509Certificate[].class, String.class}).isSupported) {
            return;
        }
        String host = mServerHostname.get();
        // A missing host or URL sends the chain to the system check; when a host is recorded,
        // isEnableSSLPinning rereads the mobile config on each such call.
        if (null != host && OkHttp3Helper.isEnableSSLPinning() && null != mServerUrl.get()
                && !OkHttp3Helper.isInBlackUrlList(mServerUrl.get())) {
            TrustKit.getInstance().getTrustManager(host).checkServerTrusted(chain, authType);
        } else {
            SystemTrustManager.getInstance().checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no issuer list is offered from here.
        return new X509Certificate[0];
    }

    void setServerHostname(@NonNull String hostname) {
        if (PatchProxy.proxy(new Object[]{hostname}, this, changeQuickRedirect, false, 12755,
                new Class[]{String.class}).isSupported) {
            return;
        }
        mServerHostname.set(hostname);
    }

    void setServerUrl(@NonNull String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 12756,
                new Class[]{String.class}).isSupported) {
            return;
        }
        mServerUrl.set(url);
    }

    void clearServer() {
        // remove drops this thread's entry outright, so a pooled thread keeps no host or URL from
        // a finished request.
        mServerHostname.remove();
        mServerUrl.remove();
    }
}
