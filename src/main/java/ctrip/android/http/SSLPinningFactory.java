package ctrip.android.http;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

/**
 * Supplies the TLS socket factory, trust manager and interceptor that the OkHttp client is built
 * with, so that certificate pinning can be switched on or off.
 */
public interface SSLPinningFactory {

    SSLSocketFactory provideSSLSocketFactory();

    X509TrustManager provideTrustManager();

    Interceptor provideInterceptor();
}
