/*
 * Sets up the app's URL router once through init. It registers three handlers (SchemeRouter,
 * HybridRouter and CRNRouter) with priorities 0, 5 and 6. A pre-handle interceptor first rewrites
 * every request URL: it applies URL mapping, adds the app scheme to scheme-less URLs, renames the
 * "ctripfinancephone" scheme, and turns the "hy" authority into "cthy", which HybridRouter
 * unwraps. The interceptor then passes a copy of the rewritten request to the handler center. A
 * global listener logs dispatch failures. A switch handler reads the remote "CTRouterConfig" entry
 * to decide whether to route through CtripH5Manager instead.
 */
package com.elvalio.base.crouter;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.router.DispatcherLogic;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.util.URLMappingUtil;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.crouter.core.CTRouterHandlerCenter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUrlHandlerConfig;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.crouter.core.ICTRouterCompleteListener;
import ctrip.foundation.crouter.core.ICTUriInterceptor;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: Ctrip Router 注册管理
 */
public class CtripRouterManager {

    private static final String tag = "CtripRouterManager";

    public static void init() {

        // Maps each handler instance to its priority. The order in which CTRouter tries the
        // handlers is decided by CTRouter from these values.
        Map<CtripUriHandler, Integer> handlers = new HashMap<>();
        handlers.put(new SchemeRouter(),0);
        handlers.put(new HybridRouter(),5);
        handlers.put(new CRNRouter(),6);

        //初始化 CTRouter
        CTRouter.init(new CTUrlHandlerConfig.Builder()
                .handlers(handlers)
                //添加请求处理前的拦截器
                .preHandleInterceptor(new ICTUriInterceptor() {
                    @Override
                    public boolean intercept(@NonNull CTUriRequest request, @NonNull CTRouterHandlerCenter center) {
                        LogUtil.d(tag, "intercept all Url Router, origin url:" + request.getUrl());

                        //url-mapping 映射
                        String mappingUrl = "";
                        // Mapping runs only when the request allows it, and an empty mapping
                        // result leaves the URL unchanged; mappingUrl is kept only for the log
                        // line below.
                        if (request.isUrlMappingEnable()) {
                            mappingUrl = URLMappingUtil.getMappingUrl(request.getUrl());
                            if (!StringUtil.isEmpty(mappingUrl)) {
                                request.setUrl(mappingUrl);
                            }
                        }

                        //兼容代码 不带scheme情况
                        if (!StringUtil.isEmpty(request.getUrl())) {
                            String url = request.getUrl();
                            String scheme = Uri.parse(url).getScheme();
                            // A URL that has a scheme, or that is already a CRN URL, is kept as
                            // is; only the exact scheme "ctripfinancephone" is rewritten. Because
                            // the equals check ensures the URL starts with that text, replaceFirst
                            // changes the scheme itself.
                            if (!StringUtil.isEmpty(scheme) || CtripURLUtil.isCRNURL(url)) {
                                //ctrip加起方式为另外一种方式
                                if ("ctripfinancephone".equals(scheme)) {
                                    url = url.replaceFirst("ctripfinancephone", DispatcherLogic.SCHEME);
                                }
                            } else {
                                // A URL with no scheme gets the app scheme prepended. For example,
                                // "cthy?url=x" becomes DispatcherLogic.SCHEME + "://cthy?url=x".
                                url = DispatcherLogic.SCHEME + "://" + url;
                            }
                            //内部容器统一处理
                            if (CFURLUtil.isCFSchemeUrl(url)) {
                                if ("hy".equals(Uri.parse(url).getAuthority())) {

                                    // replaceFirst acts on the first "hy" in the whole string. The
                                    // result gives HybridRouter a "cthy" authority, which makes it
                                    // read the inner "url" parameter.
                                    url = url.replaceFirst("hy", "cthy");

                                }

                            }
                            request.setUrl(url);

                        }


                        LogUtil.d(tag, "intercept all Url Router, process url:" + request.getUrl() + "; \nmapped url:" + mappingUrl);
                        // The mutated request is copied into a fresh CTUriRequest for processing,
                        // and the result of center.process becomes this interceptor's return
                        // value.
                        return center.process(new CTUriRequest.Builder().copy(request));
                    }
                })
                //添加处理结果监听器
                .globalCompleteListener(new ICTRouterCompleteListener() {
                    // Start and success events need no action; only onError does work.
                    @Override
                    public void onStart(@NonNull CTUriRequest request) {

                    }

                    @Override
                    public void onSuccess(@NonNull CTUriRequest request) {

                    }

                    @Override
                    public void onError(@NonNull CTUriRequest request, int type) {
                        String url = request.getUrl();
                        LogUtil.e(tag, "分发失败 ! CtripRouterManager onError:" + url);
                        // Requests with an empty URI are logged locally but not reported as a
                        // custom error.
                        if (!request.isUriEmpty()) {
                            UBTLogUtil.logCustomError("RouterDispatchError", "RouterDispatchError: " + url,
                                    "87", "", null
                            );
                        }
                    }
                })
                .build());


        //控制是否使用 CtripH5Manager 的方法（OpenUrl、goToH5Container）
        CTRouter.setSwitchHandler(new CTRouter.ISwitchHandler() {

            @Override
            public boolean switchToOpenUrl() {
                // Reads "enable" from CTRouterConfig. It defaults to true when the config, its
                // JSON or the key is missing. The result is inverted, so this returns true only
                // when the config explicitly sets enable to false.
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTRouterConfig");
                JSONObject jsonObject;
                boolean enable = true;
                if (model != null && (jsonObject = model.configJSON()) != null) {
                    enable = jsonObject.optBoolean("enable", true);
                }
                LogUtil.d(tag, "CTRouterConfig enable:" + enable);
                return !enable;
            }

            @Override
            public boolean switchToGoToH5Container() {
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTRouterConfig");
                JSONObject jsonObject;
                boolean enable = true;
                if (model != null && (jsonObject = model.configJSON()) != null) {
                    // The local variable holds disableGoToContainer, which also defaults to true.
                    // After the inversion, this returns true only when disableGoToContainer is
                    // explicitly false.
                    enable = jsonObject.optBoolean("disableGoToContainer", true);
                }
                LogUtil.d(tag, "CTRouterConfig disableGoToContainer:" + enable);
                return !enable;
            }

            @Override
            public boolean switchOpenUrl(Context context, String link, String title) {
                LogUtil.d(tag, "CTRouterConfig switch to OpenUrl:" + link);
                // The switched path opens the link directly through CtripH5Manager and returns
                // whether that open succeeded.
                return CtripH5Manager.openHybridUrl(context, link, title);
            }


            @Override
            public boolean switchGoToH5Container(Context context, String title, String showText, String pageName, boolean isShowLoading, boolean isNativeBackHandle, String instanceKey) {
                LogUtil.d(tag, "CTRouterConfig switch to goToH5Container:" + title);
                CtripH5Manager.goToH5Container(context, title, showText, pageName, isShowLoading, isNativeBackHandle, instanceKey);
                // The outcome of goToH5Container is not checked, so this path always reports
                // success.
                return true;
            }


        });

    }


}
