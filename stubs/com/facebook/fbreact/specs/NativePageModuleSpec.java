// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public abstract class NativePageModuleSpec extends ReactContextBaseJavaModule {

    public NativePageModuleSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void back(ReadableMap params);

    public abstract void disableDefaultBack();

    public abstract void getRegisteredPageList(Callback callback);

    public abstract WritableArray getRegisteredPageListSync();

    public abstract void popToPage(String pageId, ReadableMap params);

    public abstract void registerPage(String pageId, Callback callback);

    public abstract void pop();

    public abstract void goHome();

    public abstract void disableNativeDragBack();

    public abstract void enableNativeDragBack();

    public abstract void disableRenderCheck();

    public abstract void enableJSHandleBackEvent(boolean enable);

    public abstract void startCheckPageRender(ReadableMap data);

    public abstract void finishCustomRenderCheck(boolean success, ReadableMap data);

    public abstract void stopRenderCheck(ReadableMap data);

    public abstract void pageDidMount(ReadableMap data);

    public abstract void pageWillUnmount(ReadableMap data);

    public abstract void pageDidDisappear(ReadableMap data);

    public abstract void reload(ReadableMap data);

    public abstract WritableMap createPageViewIdentity();

    public abstract void setPageName(ReadableMap pageInfo);
}
