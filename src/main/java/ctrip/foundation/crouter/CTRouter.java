/*
 * Static URI router. The string overloads either hand the call to an installed ISwitchHandler or
 * pack their arguments into a CTUriRequest. openUri(CTUriRequest) then screens the request for the
 * privacy-blocked register page, reports it to the global listener and dispatches it through the
 * handler center. The switch handler, handler center and listener are static and shared by all
 * callers. Until init runs, handlerCenter is null, so every routed request fails.
 */
package ctrip.foundation.crouter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.core.CTRouterHandlerCenter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUriRequestParams;
import ctrip.foundation.crouter.core.CTUrlHandlerConfig;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.crouter.core.ICTRouterCompleteListener;

import java.util.Map;

public class CTRouter {

    private static ISwitchHandler switchHandler = null;
    private static CTRouterHandlerCenter handlerCenter;
    private static ICTRouterCompleteListener mGlobalCompleteListener;

    /**
     * 可由外部接管openUri的处理实现
     */
    public interface ISwitchHandler{
        /**
         * When a switchTo method returns true, its counterpart takes the call and its result
         * becomes the openUri result, with no listener callbacks.
         */
        boolean switchToOpenUrl();
        boolean switchOpenUrl(Context context, String url, String inputTitle);
        boolean switchToGoToH5Container();
        boolean switchGoToH5Container(Context context, String url, String mTitle, String type, boolean hideBar,
                                      boolean showMask, String maskText);
    }

    public static boolean openUri(Context context, String uriString) {
        // Passes an empty title rather than null.
        return openUri(context, uriString, "");
    }

    public static boolean openUri(Context context, String url, String title) {
        if(switchHandler != null && switchHandler.switchToOpenUrl()){
            return switchHandler.switchOpenUrl(context, url, title);
        }

        CTUriRequestParams params = new CTUriRequestParams();
        params.setTitle(title);
        return openUri(new CTUriRequest.Builder()
                .context(context)
                .url(url)
                .params(params)
                .build());
    }

    public static boolean openUri(Context mContext, String bookUrl, String mTitle, String type,
                             boolean hideBar, boolean showMask, String maskText) {

        if(switchHandler != null && switchHandler.switchToGoToH5Container()){
            return switchHandler.switchGoToH5Container(mContext, bookUrl, mTitle, type, hideBar, showMask, maskText);
        }

        // type becomes pageName, hideBar becomes hideNav, showMask becomes showLoading and
        // maskText becomes loadingTips.
        CTUriRequestParams params = new CTUriRequestParams();
        params.setTitle(mTitle);
        params.setPageName(type);
        params.setHideNav(hideBar);
        params.setShowLoading(showMask);
        params.setLoadingTips(maskText);

        return openUri(new CTUriRequest.Builder()
                .context(mContext)
                .url(bookUrl)
                .params(params)
                .build());
    }

    public static boolean openUri(CTUriRequest request) {
        // A blocked register URL returns false before onStart, so the listener hears nothing about
        // it.
        if (needInterRnReg(request)) {
            return false;
        }
        onStart(request);
        boolean result;
        // On this path the listener gets 400 here and, since result stays false, gets 404 again
        // below.
        if (request == null || handlerCenter == null || request.isUriEmpty()) {
            onError(request, 400);
            result = false;
        } else {
            result = handlerCenter.handleUri(request);
        }
        if (result) {
            onSuccess(request);
        } else {
            onError(request, 404);
        }
        return result;
    }

    /**
     * 初始化Router,注册Handler
     */
    public static void init(@NonNull CTUrlHandlerConfig builder) {
        // Only the first call with a non-null config takes effect; later calls change nothing.
        if (handlerCenter != null || builder == null) {
            return;
        }
        mGlobalCompleteListener = builder.getGlobalCompleteListener();
        handlerCenter = new CTRouterHandlerCenter();
        for (Map.Entry<CtripUriHandler, Integer> item : builder.getHandlers().entrySet()) {
            // Entries with a null handler are skipped; each value is that handler's priority.
            if (item == null || item.getKey() == null) {
                continue;
            }
            handlerCenter.addChildHandler(item.getKey(), item.getValue());
        }
        handlerCenter.setInterceptor(builder.getPreHandleInterceptor());
    }

    /**
     * 隐私受限模式下，通过uri打开reg页面需要拦截并弹出隐私弹窗
     */
    private static boolean needInterRnReg(CTUriRequest request) {
        if (FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            // Only in privacy-restricted mode: a URL containing the register config path shows the
            // privacy dialog and returns true, which blocks the request.
            boolean isInvalidate = request != null && !TextUtils.isEmpty(request.getUrl()) && request.getUrl().contains("/rn_register/_crn_config");
            if (isInvalidate) {
                FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(null);
                return true;
            }
        }
        return false;
    }

    private static void onError(CTUriRequest request, int resultCode) {
        // Listener helpers do nothing before init. A config from CTUrlHandlerConfig.Builder
        // supplies a logging default, so after init the listener is set.
        if (mGlobalCompleteListener != null) {
            mGlobalCompleteListener.onError(request, resultCode);
        }
    }

    private static void onStart(CTUriRequest request) {
        if (mGlobalCompleteListener != null) {
            mGlobalCompleteListener.onStart(request);
        }
    }

    private static void onSuccess(CTUriRequest request) {
        if (mGlobalCompleteListener != null) {
            mGlobalCompleteListener.onSuccess(request);
        }
    }

    /**
     * 设置对外接口的切换策略
     */
    public static void setSwitchHandler(ISwitchHandler global){
        // Read on each string-overload call; null restores normal routing, and
        // openUri(CTUriRequest) never consults it.
        switchHandler = global;
    }
}
