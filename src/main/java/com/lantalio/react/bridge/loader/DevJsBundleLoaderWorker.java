/*
 * Builds bundle loaders for development, pulling JavaScript from a packager host and port taken
 * from the configure object. Business, common and single-bundle requests all go through
 * loadJsBundle and differ only in the jsBundleType they ask for. When Chrome debugging is on,
 * nothing is downloaded here; the callback instead gets a proxy executor factory that uses the
 * packager's debugger websocket, plus a remote-debugger loader. Otherwise the bundle is downloaded
 * and passed to the callback with no executor factory.
 */
package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaJSExecutor;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.ProxyJavaScriptExecutor;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.devsupport.WebsocketJavaScriptExecutor;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.deprecated.BundleLoaderUtil;
import com.lantalio.react.deprecated.JSBundleLoaderListener;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.EnvType;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DevJsBundleLoaderWorker implements IJsBundleLoaderWorker {

    /**
     * Placeholders in order are host, port, dev flag, minify flag and bundle type; the flags go
     * through String.valueOf, so they read true or false.
     */
    private static final String DEV_ADDR_ALL = "http://%s:%s/index.bundle?platform=android&dev=%s&minify=%s&jsBundleType=%s";
    private static final String WEBSOCKET_PROXY_URL_FORMAT = "ws://%s:%s/debugger-proxy?role=client";
    private static final String LAUNCH_CHROME_DEVTOOLS_COMMAND_URL_FORMAT = "http://%s:%s/launch-chrome-devtools";
    /**
     * In split mode, business and platform code are requested separately; otherwise every request
     * asks for the whole bundle.
     */
    private static final String BUNDLE_TYPE_ALL = "all";
    private static final String BUNDLE_TYPE_BIZ = "biz";
    private static final String BUNDLE_TYPE_PLT = "platform";

    @Override
    public boolean isOneBundle(HybridIdConfigure configure) {
        // Reports a single bundle regardless of configuration, unlike the beta and release
        // workers.
        return true;
    }

    @Override
    public void createBizJsBundleLoader(HybridIdConfigure configure, Callback callback) {
        Assertions.assertCondition(configure != null);
        // Only DEV configurations are accepted; the assertion fails for any other environment.
        Assertions.assertCondition(configure.envType == EnvType.DEV);

        loadJsBundle(configure, callback, configure.splitMode ? BUNDLE_TYPE_BIZ : BUNDLE_TYPE_ALL);
    }

    @Override
    public void createCommonJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback) {
        Assertions.assertCondition(configure != null);
        Assertions.assertCondition(configure.envType == EnvType.DEV);

        loadJsBundle(configure, callback, configure.splitMode ? BUNDLE_TYPE_PLT : BUNDLE_TYPE_ALL);
    }


    @Override
    public void createOneJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback) {
        Assertions.assertCondition(configure != null);
        Assertions.assertCondition(configure.envType == EnvType.DEV);
        // Requests the same type as the common loader: platform in split mode, all otherwise.
        loadJsBundle(configure, callback, configure.splitMode ? BUNDLE_TYPE_PLT : BUNDLE_TYPE_ALL);
    }

    private void loadJsBundle(HybridIdConfigure configure, final Callback callback, String type) {
        String url;
        // The mapper receives only the configure object, not the bundle type.
        if (QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper() != null) {
            url = QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper().mapDevBundleUrl(configure);
        }else{
            url = String.format(Locale.US, DEV_ADDR_ALL,
                    configure.host,
                    String.valueOf(configure.port),
                    String.valueOf(configure.debugMode),
                    String.valueOf(configure.minify),
                    type);
        }


        // The proxy source URL repeats the template with localhost in place of the host, while url
        // stays the address reachable from the device.
        if (configure.debugInChrome) {
            String proxySourceURL = String.format(Locale.US,
                    DEV_ADDR_ALL,
                    "localhost",
                    String.valueOf(configure.port),
                    String.valueOf(configure.debugMode),
                    String.valueOf(configure.minify),
                    type);
            // Success is reported right away, before any connection exists; the websocket link is
            // made only when the factory creates an executor.
            callback.onSuccess(createProxyJsExecutorFactory(configure),
                    JSBundleLoader.createRemoteDebuggerBundleLoader(
                            proxySourceURL,
                            url));
        } else {
            // Without Chrome debugging, the download result arrives through the listener and is
            // forwarded unchanged.
            BundleLoaderUtil.getStringFromUrl(HybridMessage.getAdrHybridId(configure.hybridId), url, new JSBundleLoaderListener() {
                @Override
                public void onJSBundleLoaderSuccess(JSBundleLoader loader) {
                    callback.onSuccess(null, loader);
                }

                @Override
                public void onJSBundleLoaderFailure(String errorMessage) {
                    callback.onError(errorMessage);
                }
            });
        }
    }

    private JavaScriptExecutor.Factory createProxyJsExecutorFactory(final HybridIdConfigure conf) {
        // Asks the packager to open Chrome DevTools before the factory is returned; the request is
        // queued asynchronously and does not block.
        launchChromeDevtools(conf);
        Timber.d(WEBSOCKET_PROXY_URL_FORMAT, conf.host, conf.port);
        JavaJSExecutor.Factory javaJSExecutorFactory =
                new JavaJSExecutor.Factory() {
                    @Override
                    public JavaJSExecutor create() throws Exception {
                        WebsocketJavaScriptExecutor executor = new WebsocketJavaScriptExecutor();
                        SimpleSettableFuture<Boolean> future = new SimpleSettableFuture<>();
                        // Connects to the debugger proxy as a client; the connect callback
                        // completes the future on either success or failure.
                        executor.connect(
                                String.format(
                                        Locale.US, WEBSOCKET_PROXY_URL_FORMAT, conf.host, conf.port),
                                getExecutorConnectCallback(future));
                        try {
                            // Blocks the creating thread for up to 90 seconds while it waits for
                            // the connection.
                            future.get(90, TimeUnit.SECONDS);
                            return executor;
                        } catch (ExecutionException e) {
                            // Unwraps the failure set by the connect callback, an IOException, so
                            // callers see the real cause.
                            throw (Exception) e.getCause();
                        } catch (InterruptedException e) {
                            // Interruption and timeout are rethrown unchecked, wrapping the
                            // original exception.
                            throw new RuntimeException(e);
                        } catch (TimeoutException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };

        return new ProxyJavaScriptExecutor.Factory(javaJSExecutorFactory);
    }

    private void launchChromeDevtools(HybridIdConfigure configure) {
        Timber.d(LAUNCH_CHROME_DEVTOOLS_COMMAND_URL_FORMAT, configure.host, configure.port);

        Request request = new Request.Builder().
                url(String.format(LAUNCH_CHROME_DEVTOOLS_COMMAND_URL_FORMAT, configure.host, configure.port)).
                build();

        Call call = QOkHttpUtils.getOkHttpClientBuilder().
                connectTimeout(10, TimeUnit.SECONDS).
                build().
                newCall(request);

        // Both the response and any failure are ignored; the call only triggers the packager, with
        // the 10 second connect timeout set above.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    private WebsocketJavaScriptExecutor.JSExecutorConnectCallback getExecutorConnectCallback(final SimpleSettableFuture<Boolean> future) {
        return new WebsocketJavaScriptExecutor.JSExecutorConnectCallback() {
            @Override
            public void onSuccess() {
                future.set(true);
            }

            @Override
            public void onFailure(Throwable cause) {
                Timber.tag("YRN").e(cause, "Unable to connect to remote debugger");
                // Wrapping the cause here makes future.get raise it as the cause of an
                // ExecutionException.
                future.setException(new IOException("Unable to connect with remote debugger", cause));
            }
        };
    }
}
