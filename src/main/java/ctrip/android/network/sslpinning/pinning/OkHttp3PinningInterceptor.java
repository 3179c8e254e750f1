package ctrip.android.network.sslpinning.pinning;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records the request's host and URL in the shared trust manager before proceeding, so the
 * certificate check for this request can read them, and clears them when the request ends.
 */
public class OkHttp3PinningInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final OkHttpRootTrustManager mTrustManager;

    public OkHttp3PinningInterceptor(@NonNull OkHttpRootTrustManager trustManager) {
        mTrustManager = trustManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 12752,
                new Class[]{Interceptor.Chain.class});
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request request = chain.request();
        String hostname = request.url().host();

        // Must run before proceed, because the trust manager reads these values through
        // thread-locals on the thread that runs the chain.
        mTrustManager.setServerHostname(hostname);
        if(request.url() != null) {
            mTrustManager.setServerUrl(request.url().toString());
        }

        try {
            return chain.proceed(request);
        } finally {
            // Cleared when the request ends, so a later handshake on this thread that no request
            // set up gets the system check rather than this request's host.
            mTrustManager.clearServer();
        }
    }
}
