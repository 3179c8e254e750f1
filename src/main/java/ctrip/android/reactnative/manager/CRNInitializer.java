/*
 * Installs the app's React Native hooks once per process: a drawable-name resolver, a local-file
 * URI resolver, a factory for the networking module's OkHttp client, and a status-bar text colour
 * callback. doInitializeOnce guards the setup with a static flag and installs the hooks in a fixed
 * sequence. The OkHttp client first offers each request to an HTTP resource proxy and reports
 * every request that reaches the network back to that proxy. Each method, including the anonymous
 * handlers, first returns early when its PatchProxy check reports the call as supported.
 */
package ctrip.android.reactnative.manager;

import android.content.Context;
import android.net.Uri;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IHttpResourceRequestProxy;
import ctrip.crn.image.CRNAssetResourceHandler;
import ctrip.crn.image.CRNLocalSourceHandler;
import ctrip.crn.image.CRNResourceUriHelper;
import ctrip.crn.image.CRNStatusContentChangeHandler;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CRNInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static guard for doInitializeOnce; nothing in this class clears it, so the hooks are
     * installed at most once per process.
     */
    private static boolean isInitialized;

    /**
     * Installs the handlers in this sequence: drawable resolver, asset URI resolver, OkHttp
     * factory, status-bar callback. Calls after the first return at once.
     */
    public static void doInitializeOnce() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25729, new Class[0]).isSupported) {
            return;
        }
        if (isInitialized) {
            return;
        }
        // Set before the handlers are installed, so a second call returns immediately, even one
        // made while the first call is still installing them.
        isInitialized = true;
        setLocalResourceHandler();
        setLocalAssetsResourceHandler();
        initializeCRNOKHttpClient();
        setStatusbarContentHandleCallback();
    }

    private static void initializeCRNOKHttpClient() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25732, new Class[0]).isSupported) {
            return;
        }
        // Only registers a factory; a client is built each time the networking module calls
        // createNewNetworkModuleClient.
        OkHttpClientProvider.setOkHttpClientFactory(new OkHttpClientFactory() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public OkHttpClient createNewNetworkModuleClient() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25736, new Class[0]);
                if (proxy.isSupported){
                    return (OkHttpClient) proxy.result;
                }
                // In OkHttp a timeout of zero means no timeout, so connect, read and write never
                // time out on their own.
                OkHttpClient.Builder client = new OkHttpClient.Builder()
                        .connectTimeout(0, TimeUnit.MILLISECONDS)
                        .readTimeout(0, TimeUnit.MILLISECONDS)
                        .writeTimeout(0, TimeUnit.MILLISECONDS)
                        .cookieJar(new ReactCookieJarContainer())
                        .addInterceptor(new Interceptor() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            // Obtained on the first intercept and reused by later requests through
                            // this same interceptor instance.
                            private IHttpResourceRequestProxy mHttpResourceRequestProxy;

                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 25737, new Class[]{Chain.class});
                                if (proxy.isSupported) {
                                    return (Response) proxy.result;
                                }
                                Response response = null;
                                IOException ioException = null;
                                Request request = chain.request();
                                if (mHttpResourceRequestProxy == null) {
                                    mHttpResourceRequestProxy = HttpServiceProxyClient.getInstance().getHttpResourceRequestProxy();
                                }
                                try {
                                    if (request != null) {
                                        // The proxy is given a freshly built copy of the request.
                                        // If it returns a response, that response goes back to the
                                        // caller and the network is never contacted.
                                        Request tempCopyOrigRequest = request.newBuilder().build();
                                        Response tempResources = mHttpResourceRequestProxy.proxyResourceRequest(tempCopyOrigRequest, true);
                                        if (tempResources != null) {
                                            return tempResources;
                                        }
                                        // When the proxy returns null, the copy is what goes to
                                        // the network. Any exception from the proxy step is
                                        // ignored, and the request continues on to the network.
                                        request = tempCopyOrigRequest;
                                    }
                                } catch (Exception e) {
                                }
                                // These defaults are what gets reported if proceed throws. For
                                // example, a failed connection reports error code 0 and an empty
                                // message.
                                String mUrl = "";
                                boolean mIsPost = false;
                                int mErrorCode = 0;
                                String mMessage = "";
                                try {
                                    mIsPost = "post".equalsIgnoreCase(request.method());
                                    mUrl = request.url().toString();
                                    response = chain.proceed(request);
                                    mErrorCode = response.code();
                                    mMessage = response.message();
                                } catch (IOException e) {
                                    ioException = e;
                                } catch (Throwable e) {
                                    // Non-IO throwables are wrapped in an IOException, so
                                    // intercept only ever throws the IOException type it declares.
                                    ioException = new IOException("load image error: " + e.getMessage());
                                }
                                if (mHttpResourceRequestProxy != null) {
                                    // Runs on both success and failure, before any exception is
                                    // rethrown, so the proxy sees every request that went to the
                                    // network.
                                    mHttpResourceRequestProxy.markNoProxyHttpResourceResponse(mUrl, mIsPost, true, mErrorCode, mMessage, System.currentTimeMillis());
                                }
                                if (ioException != null) throw ioException;
                                return response;
                            }
                        });
                // Prefer Conscrypt as the first security provider; fall back to enabling TLS 1.2 on pre-Lollipop devices.
                try {
                    // Looks up Conscrypt by reflection and inserts it at position 1, the most
                    // preferred security provider.
                    final Class<?> aClass = Class.forName("org.conscrypt.OpenSSLProvider");
                    Security.insertProviderAt((Provider) aClass.newInstance(), 1);
                    return client.build();
                } catch (Exception e) {
                    // If Conscrypt is absent or cannot be created, the builder is instead passed
                    // through OkHttpClientProvider.enableTls12OnPreLollipop before it is built.
                    return OkHttpClientProvider.enableTls12OnPreLollipop(client).build();
                }
            }
        });
    }

    private static void setLocalAssetsResourceHandler() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25731, new Class[0]).isSupported) {
            return;
        }
        // Maps an asset URI to a file URI using its path alone. The scheme and host of the
        // incoming URI are dropped.
        CRNResourceUriHelper.setCRNAssetResourceHandler(new CRNAssetResourceHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public Uri resolveResource(Context context, Uri uri){
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, uri}, this, changeQuickRedirect, false,
                        25735, new Class[]{Context.class, Uri.class});
                if (patchProxyResult.isSupported) {
                    return (Uri) patchProxyResult.result;
                }
                String pathStr = uri.getPath();
                String finalUrl = null;
                if (pathStr != null) {
                    File sourceFile = new File(pathStr);
                    if (sourceFile.exists()) {
                        finalUrl = "file://" + pathStr;
                    }
                }
                if (finalUrl == null) return null;
                return Uri.parse(finalUrl);
            }
        });
    }

    private static void setLocalResourceHandler() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25730, new Class[0]).isSupported) {
            return;
        }
        // The drawable hook is installed only in a non-debuggable package, and only when the
        // context config asks for resource hooking. Otherwise ResourceDrawableIdHelper keeps its
        // default behaviour.
        if (!ctrip.android.basebusiness.env.Package.isPackageDebugable() && CRNConfig.getContextConfig().needHookResource()) {
            ResourceDrawableIdHelper.setCRNLocalSourceHandler(new CRNLocalSourceHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;
                // The resource module config is read once, when the handler is created, and is not
                // refreshed afterwards.
                HashMap<String, String> resourceMap = CRNProvider.provideResourceModuleConfig();

                @Override
                public int resolveResourceId(Context context, String imageName) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, imageName}, this, changeQuickRedirect, false, 25734, new Class[]{Context.class, String.class});
                    if (proxy.isSupported){
                        return (Integer) proxy.result;
                    }
                    // Each value in the map is used as a package name for a drawable lookup. The
                    // first nonzero identifier wins, in the map's iteration order, which HashMap
                    // does not define.
                    if (resourceMap != null && context != null) {
                        for (String key : resourceMap.keySet()) {
                            int res = context.getResources().getIdentifier(imageName, "drawable", resourceMap.get(key));
                            if (res != 0) return res;
                        }
                    }
                    // getIdentifier returns 0 when no match exists, so 0 here means the drawable
                    // name was not found in any configured package, or the map or context was
                    // null.
                    return 0;
                }
            });
        }
    }

    /**
     * 回调CRN处理状态栏字体颜色
     */
    public static void setStatusbarContentHandleCallback(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25733, new Class[0]).isSupported) {
            return;
        }
        CRNResourceUriHelper.setStatusContentHandled(new CRNStatusContentChangeHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void handledCRNStatusContent(boolean darkStatusBarText) {
                if (PatchProxy.proxy(new Object[]{new Byte(darkStatusBarText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25738, new Class[]{boolean.class}).isSupported) {
                    return;
                }
                // The colour change is applied only on the main thread. A call made from any other
                // thread is silently ignored.
                if (ThreadUtils.isMainThread()){
                    CtripStatusBarUtil.setStatusBarTextColorIsDark(darkStatusBarText);
                }
            }
        });
    }
}
