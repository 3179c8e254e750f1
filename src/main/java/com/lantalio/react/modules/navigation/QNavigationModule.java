/*
 * Exposes page-stack navigation to JS as the QNavigation module. Each method validates its
 * arguments, calls the shared QActivityStackManager scoped by the current hybrid id, and resolves
 * the promise with a map of ret, status and msg. Failures are also delivered through resolve, with
 * ret false and status -1, never through reject. The backTo, gotoPage and close methods check that
 * the page exists inside a UI-thread task before they act, and gotoPage picks backTo or open from
 * that check. The open, back, backTo, gotoPage and close methods return without doing anything
 * when the promise is null.
 */
package com.lantalio.react.modules.navigation;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.utils.ArgumentsExtend;

@ReactModule(name = QNavigationModule.NAME)
public class QNavigationModule extends ReactContextBaseJavaModule {
    protected static final String NAME = "QNavigation";

    public QNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void open(String name, ReadableMap opts, Promise promise) {
        // Without a promise there is nowhere to report a result, so the call is dropped before any
        // navigation happens.
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            invoke(promise, false, -1, "function 'open' must have name!");
            return;
        }

        // A null opts is replaced with an empty map, so the hasKey checks below need no null
        // guard.
        if (opts == null) {
            opts = Arguments.createMap();
        }
        // A missing sceneConfigs stays null and is stored as null in initProps.
        String sceneConfig = opts.hasKey("sceneConfigs") ? opts.getString("sceneConfigs") : null;

        Bundle initProps = new Bundle();

        // param is wrapped under a "param" key. An object such as {id: 3} becomes
        // {"param":{"id":3}}. If converting it as a map fails, for example because it is a string
        // "x", it is read as a string and becomes {"param":"x"}. If reading it as a string also
        // fails, the promise resolves as a failure and nothing is opened.
        if (opts.hasKey("param")) {
            String jsonFrProps;
            try {
                JSONObject params = ArgumentsExtend.fromMapToJson(opts.getMap("param"));
                JSONObject paramsWrapWithParam = new JSONObject();
                paramsWrapWithParam.put("param", params);
                jsonFrProps = paramsWrapWithParam.toJSONString();
            } catch (Exception e1) {
                try {
                    JSONObject paramsWrapWithParam = new JSONObject();
                    paramsWrapWithParam.put("param", opts.getString("param"));
                    jsonFrProps = paramsWrapWithParam.toJSONString();
                } catch (Exception e2) {
                    invoke(promise, false, -1, "param 只能为字符串或对象！");
                    return;
                }
            }
            initProps.putString("qJsonInitProps", jsonFrProps);
        }

        initProps.putBoolean("isQRCTShareStore", true);
        initProps.putString("pageName", name);
        initProps.putString("sceneConfigs", sceneConfig);

        Bundle bundle = new Bundle();
        // assertNotNull throws when no hybrid id is available, so open stops before reaching the
        // stack manager.
        bundle.putString("hybridid", Assertions.assertNotNull(getHybridId()));
        bundle.putString("module", name);
        bundle.putBundle("initProps", initProps);

        QActivityStackManager.getInstance().open(bundle);
        // Resolves as soon as the stack manager's open call returns.
        invoke(promise, true, 0, null);
    }

    @ReactMethod
    public void back(ReadableMap opts, Promise promise) {
        if (promise == null) {
            return;
        }
        if (opts == null) {
            opts = Arguments.createMap();
        }

        // Runs on the thread that called this method and is not posted to the UI thread, unlike
        // backTo and close.
        QActivityStackManager.getInstance().back(opts);
        invoke(promise, true, 0, null);
    }

    @ReactMethod
    public void backTo(final String hybridId, final String name, final ReadableMap opts, final Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            invoke(promise, false, -1, "function 'backTo' must have name!");
            return;
        }

        // The existence check and the navigation run together in one UI-thread task.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copied to a local because the captured parameter is final. An empty hybridId
                // falls back to the current context's id.
                String innerHybridid = hybridId;

                if (TextUtils.isEmpty(innerHybridid)) {
                    innerHybridid = getHybridId();
                }

                boolean hasPage = QActivityStackManager.getInstance().hasPage(innerHybridid, name);
                if (!hasPage) {
                    invoke(promise, false, -1, "could not find " + name + " , please checkout the NAME");
                    return;
                }

                ReadableMap args = opts == null ? Arguments.createMap() : opts;
                QActivityStackManager.getInstance().backTo(innerHybridid, name, args);
                invoke(promise, true, 0, null);
            }
        });
    }

    @ReactMethod
    public void gotoPage(final String name, final ReadableMap opts, final Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            invoke(promise, false, -1, "function 'goTo' must have name!");
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean hasPage = QActivityStackManager.getInstance().hasPage(getHybridId(), name);
                if (hasPage) {
                    // This path uses the current hybrid id. backTo then posts its own UI task and
                    // checks for the page a second time. The open branch runs on the UI thread.
                    backTo(getHybridId(), name, opts, promise);
                } else {
                    open(name, opts, promise);
                }
            }
        });

    }

    @ReactMethod
    public void home(ReadableMap opts, Promise promise) {
        // Unlike the other navigation methods, home does not check for a null promise before
        // calling invoke.
        if (opts == null) {
            opts = Arguments.createMap();
        }
        QActivityStackManager.getInstance().backToHome(getHybridId(), opts);
        invoke(promise, true, 0, null);
    }

    @ReactMethod
    public void close(final String name, final Promise promise) {
        if (promise == null) {
            return;
        }
        // An empty name means "close the current page", which is handled as back with empty
        // options.
        if (TextUtils.isEmpty(name)) {
            back(Arguments.createMap(), promise);
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean hasPage = QActivityStackManager.getInstance().hasPage(getHybridId(), name);
                if (!hasPage) {
                    invoke(promise, false, -1, "could not find " + name + " , please checkout the NAME");
                    return;
                }
                // close runs only after hasPage confirms the page exists in the current hybrid
                // id's stack.
                QActivityStackManager.getInstance().close(getHybridId(), name);
                invoke(promise, true, 0, null);
            }
        });

    }

    @ReactMethod
    public void exit(ReadableMap opts, Promise promise) {
        if (opts == null) {
            opts = Arguments.createMap();
        }
        // exit does not check for a null promise either. Its opts is normalized to an empty map
        // first.
        QActivityStackManager.getInstance().exit(getHybridId(), opts);
        invoke(promise, true, 0, null);
    }

    /**
     * 设置首页名字
     */
    @ReactMethod
    public void setHomeModuleName(String moduleName) {
        // An empty name, a missing view helper or a missing home module makes this a silent no-op,
        // because there is no promise to report to.
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        QReactViewHelper helper = QActivityStackManager.getInstance().getCurrentViewHelper();
        if (helper == null) {
            return;
        }
        QReactViewModule reactViewModule = helper.getHomeModule();
        if (reactViewModule != null) {
            reactViewModule.setModuleName(moduleName);
        }
    }


    @ReactMethod
    public void setViewName(int viewId, String name) {
        // Non-positive view ids and empty names are ignored.
        if (TextUtils.isEmpty(name) || viewId <= 0) {
            return;
        }
        QActivityStackManager.getInstance().setViewName(getHybridId(), viewId, name);
    }


    /**
     * Every outcome goes through resolve. For example, success gives {ret: true, status: 0, msg:
     * null}, and a missing name gives {ret: false, status: -1, msg: "..."}.
     */
    private void invoke(Promise promise, boolean ret, int status, String msg) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("ret", ret);
        map.putInt("status", status);
        map.putString("msg", msg);
        promise.resolve(map);
    }

    private String getHybridId() {
        // Reads the hybrid id from the QRNInfo extension of this module's React context. Every
        // stack call uses it to scope its pages.
        return getReactApplicationContext().getYCore().getExt(QRNInfo.class).hybridIdConf.hybridId;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
