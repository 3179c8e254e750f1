/*
 * Hosts the Hybrid3 render page in a video-capable WebView whose requests to the
 * hybrid3.app.example host are answered from files under the HybridPathProvider root instead of
 * the network. loadRenderPage registers the __CLIB JavaScript bridge, applies the settings and
 * installs the WebView and Chrome clients, then loads the fixed render URL. The WebViewClient
 * serves local files with CORS headers on API 21 and above and returns an empty body for files
 * that are missing or outside the root. It also forwards navigation, page start and page finish
 * events to an optional H5WebView listener. Console messages and page events are written to the
 * log and sent over Bus, and each finished page emits a tracking event.
 */
package ctrip.android.view.hybrid3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.spider.modules.bridge.HybridEventSender;
import com.lantalio.spider.modules.bridge.HybridJsInterface;
import com.lantalio.spider.modules.storage.HybridPathProvider;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.util.H5AppInfoUtil;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5.view.VideoEnabledWebChromeClient;
import ctrip.android.view.h5.view.VideoEnabledWebView;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid3.0专用WebView
 */
public class Hybridv3WebView extends VideoEnabledWebView {

	/**
	 * Built lazily on first use by getResourceHeaders and then shared by every intercepted local
	 * response.
	 */
	private Map<String, String> resourceHeaders;
	/*WebView事件监听*/
	private H5WebView.IWebViewEventListener webViewEventListener;
	private boolean initialized = false;
	/**
	 * Captured once at construction; shouldInterceptRequest appends request paths to it by plain
	 * string concatenation, and isInsideCacheDir compares canonical paths against it.
	 */
	private String cacheDir = HybridPathProvider.getRootPath();

	public Hybridv3WebView(Context context) {
		this(context, null);
	}

	public Hybridv3WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF5F5F5);
		// Runs in the constructor, so the MIUI check happens once per instance, before any page
		// loads.
		setSoftwareLayerForMiui();
	}

	/**
	 * 设置WebView事件监听器
	 */
	public void setWebViewEventListener(final H5WebView.IWebViewEventListener webViewEventListener) {
		// Read at each callback, so events raised before this is set are not forwarded; a null
		// listener simply turns forwarding off.
		this.webViewEventListener = webViewEventListener;
	}

	/**
	 * Hybrid3.0入口页
	 */
	public void loadRenderPage() {
		// Order matters: the bridge and the settings, including the WebViewClient that serves
		// local files, must be in place before the render URL loads, since its host is only
		// answered from local files.
		registerJsBridge();
		configureSettings();
		loadUrl("http://hybrid3.app.example/hybrid3/base/render.html");
	}

	public void registerJsBridge() {
		// On API 11 to 18, three named interfaces are removed before the app's own bridge is added
		// under the name __CLIB.
		if (Build.VERSION.SDK_INT <= 18 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.removeJavascriptInterface("searchBoxJavaBridge_");
			this.removeJavascriptInterface("accessibility");
			this.removeJavascriptInterface("accessibilityTraversal");
		}

		this.addJavascriptInterface(new HybridJsInterface(), "__CLIB");
	}

	/*实现WebView的配置*/
	private void configureSettings() {
		WebSettings settings = getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			/*允许本地文件跨域访问*/
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(true);
		}
		// Remote debugging is switched on only in the test environment and only above API 19.
		if (Env.isTestEnv() && Build.VERSION.SDK_INT > 19) {
			/*允许调试当前WebView*/
			setWebContentsDebuggingEnabled(true);
		}

		if (Build.VERSION.SDK_INT >= 21) { // allow passive mixed content only
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// allow video autoplay without user gesture
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		/*设置滚动条*/
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		/*设置UserAgent*/
		DeviceUtil.isTablet();
		// The WebView's default user agent is recorded with DeviceUtil before it is replaced by
		// the app user agent.
		DeviceUtil.setUserAgentWebview(settings.getUserAgentString());
		String userAgent = AppInfoConfig.getAppUserAgent();
		settings.setUserAgentString(userAgent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setAllowContentAccess(true);
		}

		/*设置是否允许JavaScript*/
		settings.setJavaScriptEnabled(true);
		/*设置是否允许DomStorage*/
		settings.setDomStorageEnabled(true);
		/*设置数据库路径*/
		if (getContext() != null) {
			// The app-private database directory serves as both the database path and the app
			// cache path.
			String databasePath = getContext().getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			settings.setDatabasePath(databasePath);
			settings.setAppCachePath(databasePath);
		}
		/*设置布局*/
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		/*设置是否缓存应用数据*/
		settings.setAppCacheEnabled(true);

		//设置webviewCache大小
		settings.setAppCacheMaxSize(10506250L);
		/*设置文字大小*/
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		/*设置渲染优先级为高*/
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		/*设置CookieManager允许Cookie*/
		CookieManager.getInstance().setAcceptCookie(true);
		/*设置WebViewClient*/
		setWebViewClient(getWebClient());
		/*设置WebChromeClient*/
		setWebChromeClient(new VideoEnabledWebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Each console message is prefixed, written to the error log with its line and
				// source, then sent to the listener and the Bus log route; the superclass still
				// decides the return value.
				String message = consoleMessage.message();
				int lineNumber = consoleMessage.lineNumber();
				String sourceId = consoleMessage.sourceId();

				message = "日志:" + message;

				LogUtil.e("AppHybrid3-Hybridv3WebView", "chrome msg:" + message);
				LogUtil.e("AppHybrid3-Hybridv3WebView", "lineNumber:" + lineNumber);
				LogUtil.e("AppHybrid3-Hybridv3WebView", "sourceID:" + sourceId);

				logToListener(message);

				printLogMessage(message);

				return super.onConsoleMessage(consoleMessage);
			}
		});
	}

	public void logToListener(String message) {
		if (webViewEventListener != null) {
			webViewEventListener.writeLog(message);
		}
	}

	private void printLogMessage(String message) {
		String logMessage = "AppHybrid3-Hybridv3WebView" +
				" , " + message;
		// Sends the tagged message through Bus to the reactnative/print_log_message route with the
		// view's context.
		Bus.callData(getContext(), "reactnative/print_log_message", logMessage);
	}

	/**
	 * 获取WebViewClient
	 */
	private WebViewClient getWebClient() {
		return new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
											   boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				if (webViewEventListener != null) {
					webViewEventListener.updateVisitedHistory(view, url, isReload);
				}
			}

			/**
			 * 监听URLLoading,以便部分情况下拦截URL，执行相关业务处理。
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				// Every navigation is logged; a listener returning true consumes it, otherwise, or
				// when there is no listener, the default handling decides.
				String url = "加载URL :" + s;
				printLogMessage(url);
				if (webViewEventListener != null) {
					webViewEventListener.writeLog(url);
					if (webViewEventListener.overrideUrlLoading(webView, s)) {
						/*已经进行了相应的处理，不执行super的策略*/
						return true;
					}
					return super.shouldOverrideUrlLoading(webView, s);
				}
				return super.shouldOverrideUrlLoading(webView, s);
			}

			/**
			 * 获取到异常错误时执行的方法
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			/**
			 * 获取到SSL异常错误时执行的方法
			 */
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// SSL errors are not decided here: the handler goes to the business config with
				// the flag false, and the SslError itself is not passed on.
				HybridConfig.getHybridBusinessConfig().handleWebViewSSLError(handler, false);
			}

			/**
			 * 开始载入页面执行的方法
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (webViewEventListener != null) {
					webViewEventListener.onPageStarted(view, url, favicon);
				}
				super.onPageStarted(view, url, favicon);
			}

			/**
			 * 页面加载完成执行的方法
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// On Nubia devices the bridge is registered again after every page finish.
				if (DeviceUtil.isNubia()) {
					registerJsBridge();
				}

				// 页面加载完成
				String message = "页面加载完成: " + url;
				if (webViewEventListener != null) {
					webViewEventListener.writeLog(message);
					// The listener gets the finished URL along with the current canGoForward and
					// canGoBack values.
					webViewEventListener.onPageFinished(view, url,
							canGoForward(), canGoBack());
				}

				trackWebViewFinished();
				printLogMessage(message);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Only the hybrid3.app.example host is served locally. Example: the render URL has
				// path /hybrid3/base/render.html, the leading slash is dropped, and the file
				// becomes cacheDir + hybrid3/base/render.html, so cacheDir must end with a
				// separator.
				if (!TextUtils.isEmpty(url)) {
					Uri uri = Uri.parse(url);
					String filePath = uri.getPath();
					if ("hybrid3.app.example".equals(uri.getHost())) {
						if (!TextUtils.isEmpty(filePath) && filePath.startsWith("/")) {
							filePath = filePath.substring(1);
						}
						filePath = cacheDir + filePath;
						File file = new File(filePath);
						// A file is served only if it exists and its canonical path lies under
						// cacheDir; the MIME type comes from the file extension, and the body is
						// always tagged utf-8.
						if (file.exists() && isInsideCacheDir(file)) {
							try {
								MimeTypeMap mtm = MimeTypeMap.getSingleton();
								String mime = mtm.getMimeTypeFromExtension(
										MimeTypeMap.getFileExtensionFromUrl(filePath));
								FileInputStream is = new FileInputStream(file);
								// 编码设置为 UTF-8
								WebResourceResponse response = new WebResourceResponse(
										mime, "utf-8", is);
								return applyCorsHeaders(response);
							} catch (Exception e) {
								// If opening the file fails, the error is logged and control falls
								// through to the empty response below.
								LogUtil.e("AppHybrid3-Hybridv3WebView",
										"hybrid3 webview loadurl error, path:"
												+ filePath);
								e.printStackTrace();
							}
						}
						/*本地缺失时不走明文网络*/
						return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
					}
				}
				// Requests to every other host, and empty URLs, get the default WebView handling.
				return super.shouldInterceptRequest(view, url);
			}


			/**
			 * 支持跨域
			 */
			private WebResourceResponse applyCorsHeaders(WebResourceResponse response) {
				// setResponseHeaders needs API 21; on older devices the file is served without the
				// CORS headers.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Map<String, String> headers = getResourceHeaders();
					response.setResponseHeaders(headers);
				}
				return response;
			}
		};
	}

	/**
	 * 判断文件是否位于缓存目录内
	 */
	private boolean isInsideCacheDir(File file) {
		// Canonical paths resolve .. segments and symlinks before the comparison. Example: with
		// cacheDir /root/, the request path a/../../x resolves to /x, which lacks the /root/
		// prefix, so the method returns false and the caller answers with an empty body. Appending
		// the separator keeps /root2 from matching /root.
		try {
			String base = new File(cacheDir == null ? "" : cacheDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the cache directory.
			return false;
		}
	}

	/**
	 * H5增加WebView统计
	 */
	private void trackWebViewFinished() {
		try {
			// Builds the load-finished event from the app version, platform 2, the external source
			// id and an osVersion such as Android_28 for SDK 28, then sends it as
			// web_view_finished_load; a JSON error only prints a stack trace.
			JSONObject obj = new JSONObject();
			obj.put("version", H5AppInfoUtil.getAppVersion(getContext()));
			obj.put("platform", "2");
			obj.put("extSouceID", HybridConfig.getHybridBusinessConfig().getExtSourceId());
			obj.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
			HybridEventSender.getInstance().send(obj, "web_view_finished_load");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 减少产品包的使用计数。
	 *
	 * @param productName 产品名称
	 */
	public void decreaseProductUsage(String productName) {
		// Delegates directly to PackageCacheUtil for the given product name.
		PackageCacheUtil.decreaseProductUsedCount(productName);
	}

	/**
	 * 返回用于跨域访问的首部
	 */
	private Map<String, String> getResourceHeaders() {
		// The same map instance is returned on every call, so callers share it and must not change
		// it.
		if (resourceHeaders == null) {
			resourceHeaders = new HashMap<String, String>();
			resourceHeaders.put("Access-Control-Allow-Origin", "*");
			resourceHeaders.put("Access-Control-Allow-Headers", "Content-Type");
		}

		return resourceHeaders;
	}

	/**
	 * MIUI V6 上使用软件渲染层
	 */
	private void setSoftwareLayerForMiui() {

		try {
			// Reads the system property through Build's non-public getString by reflection; any
			// failure, including a missing method, is printed and ignored, which leaves the layer
			// type unchanged.
			Method get = Build.class.getDeclaredMethod("getString", String.class);
			get.setAccessible(true);
			// Only the exact value V6 switches the view to a software layer.
			if ("V6".equals((String) get.invoke(null, "ro.miui.ui.version.name"))) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义App名称后缀
	 */
	private String getCustomAppName() {
		return "_App_";
	}

	/**
	 * WebView事件监听类
	 */
	public interface IWebViewEventListener {

		public void updateVisitedHistory(WebView webView, String url, boolean isReload);

		public boolean overrideUrlLoading(WebView webView, String url);

		public void onPageStarted(WebView webView, String url, Bitmap favicon);

		public void onPageFinished(WebView webView, String url, boolean canForward, boolean canBack);

		public void receivedError(WebView webView, int errorCode, String description,
								  String failingUrl);

		public void receivedSslError(WebView webView, SslErrorHandler handler, SslError error);

		public void writeLog(String message);
	}
}
