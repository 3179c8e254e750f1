/*
 * Supplies the shared pieces the workers and work units use to build React instances. These are
 * three unit singletons for one-bundle, non-one-bundle and platform-bundle builds, a patch object
 * that adjusts core behaviour, a dev support factory and report listeners. Most of the patch's
 * answers come from the runtime configuration, read on each call. The root-view interception flag
 * depends on the one-bundle flag, and initial props conversion depends on the incoming bundle.
 */
package com.lantalio.react.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.devsupport.ReactInstanceDevCommandsHandler;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.unit.IReactInstanceManagerWorkerUnit;
import com.lantalio.react.bridge.unit.NonOneBundleWorkerUnit;
import com.lantalio.react.bridge.unit.OneBundleWorkerUnit;
import com.lantalio.react.bridge.unit.PLTBundleWorkerUnit;
import com.lantalio.react.devsupport.QDevSupportManagerImpl;
import com.lantalio.react.exp.QDisabledDevSupportManager;
import com.lantalio.react.utils.ArgumentsExtend;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YDevSupportInterface;
import com.cyvabex.core.base.YErrorReportListener;
import com.cyvabex.core.base.YPatch;
import com.cyvabex.core.base.YPerformenceReportListener;
import com.cyvabex.core.log.Timber;

import javax.annotation.Nullable;

public final class QReactInstanceManagerWorkerHelper {

    /**
     * Static finals, so every worker that picks a unit uses this same instance.
     */
    public static final IReactInstanceManagerWorkerUnit ONEBUNDLE_UNIT = new OneBundleWorkerUnit();
    public static final IReactInstanceManagerWorkerUnit NONONEBUNDLE_UNIT = new NonOneBundleWorkerUnit();
    public static final IReactInstanceManagerWorkerUnit PLTBUNDLE_UNIT = new PLTBundleWorkerUnit();

    public static YPatch createYPatch(final boolean isOneBundle) {
        return new YPatch() {
            @Override
            public WritableMap convertInitialProps(Bundle initialProps) {
                Timber.tag("YRN").d("使用自定义的初始参数转换器");
                // Null props give an empty map rather than null.
                if (initialProps == null) return Arguments.createMap();


                // Copied so that removing the JSON key leaves the caller's bundle unchanged.
                android.os.Bundle bundle = new android.os.Bundle(initialProps);
                // Example: a bundle with title "A" and qJsonInitProps holding a JSON object with
                // id 1 becomes a map of title only; the parsed object and that map then go to
                // fromJsonToMap, whose result is returned.
                String jsonInitProps = bundle.getString("qJsonInitProps");
                bundle.remove("qJsonInitProps");
                WritableMap writableMap = Arguments.fromBundle(bundle);

                if(!TextUtils.isEmpty(jsonInitProps)){
                    try {
                        writableMap = ArgumentsExtend.fromJsonToMap(
                                JSONObject.parseObject(jsonInitProps),
                                writableMap);
                    } catch (Exception e) {
                        Timber.e(e, "Json转换错误, Json: %s", jsonInitProps);
                    }
                }
                return writableMap;
            }

            @Override
            public boolean shouleInterceptMeasuredRootViewToInstanceWhenReactContextSetup() {
                // True only for non-one-bundle builds.
                return !isOneBundle;
            }

            @Override
            public boolean hasCustomizeForwardingCookieHandler() {
                return QRNRuntime.getInstance().getQRNConfigure().getCustomForwardingCookieHandlerCreator() != null;
            }

            @Override
            public ForwardingCookieHandler getCustomizeForwardingCookieHandler(ReactContext context) {
                Timber.tag("YRN").d("使用自定义的CookieHandler");
                return (ForwardingCookieHandler) QRNRuntime.getInstance()
                        .getQRNConfigure()
                        .getCustomForwardingCookieHandlerCreator()
                        .create(context);
            }

            @Override
            public boolean shouldInterceptFrescoInitOperation() {
                return QRNRuntime.getInstance().getQRNConfigure().shouldInterceptFrescoInitOperation();
            }

            @Override
            public boolean hasCustomizeInitialPropsConverter() {
                return true;
            }
        };
    }

    public static YDevSupportInterface createDevSupportInterface() {
        return new YDevSupportInterface() {
            @Override
            public DevSupportManager createDevSupportManager(
                    ReactInstanceManager reactInstanceManager, final Context applicationContext,
                    ReactInstanceDevCommandsHandler commandsHandler,
                    @Nullable final String packagerPathForJSBundleName,
                    final boolean enableOnCreate, @Nullable RedBoxHandler redBoxHandler)
            {
                // enableOnCreate alone picks the manager: a full dev support manager when it is
                // set, otherwise a disabled one bound to the same instance manager.
                if (enableOnCreate) {
                    return new QDevSupportManagerImpl(
                            reactInstanceManager, applicationContext, commandsHandler,
                            packagerPathForJSBundleName, enableOnCreate, redBoxHandler);
                } else {
                    return new QDisabledDevSupportManager(reactInstanceManager);
                }
            }
            @Override
            public boolean hasCustomDevManager() {
                return true;
            }
        };
    }

    public static YErrorReportListener createErrorReportListener() {
        // Returns the listener held by the runtime configuration rather than creating a new one.
        return QRNRuntime.getInstance().getQRNConfigure().getErrorReportListener();
    }

    public static YPerformenceReportListener createPerformenceListener() {
        return new YPerformenceReportListener() {
            @Override
            public void onComponentLoadedTime(YCore core, long l) {
                Timber.tag("YRN").d("性能检测: 初始化到展示: %s", l);
            }
        };
    }
}
