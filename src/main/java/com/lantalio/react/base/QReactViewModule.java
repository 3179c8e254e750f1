/*
 * Holds one page's data and lifecycle state for QReactViewHelper. The constructor reads the page
 * id, initial props, module name and animation type out of the opening Bundle and keeps the Bundle
 * itself. The state is one of four strings, starting at init, that the helper moves through the
 * set*State calls.
 */
package com.lantalio.react.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;

public class QReactViewModule {
    private static final String STATE_SHOW = "show";
    private static final String STATE_HIDE = "hide";
    private static final String STATE_INIT = "init";
    private static final String STATE_READY = "ready";

    private String hybridId = null;
    private String moduleName = null;//用于区分rn的页面
    private ReactRootView reactRootView = null;
    private String animationType = null;
    /**
     * Data handed to the page when navigation returns to it; QReactViewHelper.backToPage sets it
     * before onReceiveData.
     */
    private ReadableMap receiveDate = null;
    private Bundle initProps = null;
    private Bundle bundle = null;//页面打开时由native传递过来的数据

    /**
     * Compared with equals against the four constants.
     */
    private String state = STATE_INIT;
    private int tag;//用于RN和Native层通信，用于标识上层的rn页面
    private boolean enableSwipe;//是否允许滑动侧滑返回

    public QReactViewModule(Bundle bundles, ReactRootView rootView) {
        bundle = bundles;
        // With a null bundle, the id, props, name and animation type all stay null.
        if (bundle != null) {
            hybridId = bundle.getString("hybridid");
            initProps = bundle.getBundle("initProps");
            // The name comes from pageName in initProps and falls back to the bundle's module
            // entry when that is empty.
            String tempName = initProps.getString("pageName");
            if (TextUtils.isEmpty(tempName)) {
                moduleName = bundles.getString("module");
            } else {
                moduleName = tempName;
            }
            animationType = initProps.getString("sceneConfigs");
        }
        reactRootView = rootView;
        // Swipe-back starts enabled for every page.
        enableSwipe = true;
    }

    public String getHybridId() {
        return hybridId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Bundle getInitProps() {
        return initProps;
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public String getAnimationType() {
        return animationType;
    }

    public void setReceiveDate(ReadableMap readableMap){
        this.receiveDate = readableMap;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public ReadableMap getReceiveDate() {
        return receiveDate;
    }
    public void setModuleName(String name) {
        moduleName = name;
    }
    public boolean isEnableSwipe() {
        return enableSwipe;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void unmountRootView() {
        // Does nothing when the module was built without a root view.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
    }

    public boolean isShownState() {
        return state.equals(STATE_SHOW);
    }

    public boolean isInitState() {
        return state.equals(STATE_INIT);
    }

    public boolean isHideState() {
        return state.equals(STATE_HIDE);
    }

    public boolean isReadyState() {
        return state.equals(STATE_READY);
    }

    public void setShowState() {
        state = STATE_SHOW;
    }

    public void setHideState() {
        state = STATE_HIDE;
    }

    public void setInitState() {
        state = STATE_INIT;
    }

    public void setReadyState() { state = STATE_READY; }
}
