/*
 * React Native view manager that exposes CRNSpwdView to JavaScript under the name "CRNSpwdView".
 * createViewInstance creates a view and sets its two listeners so that they call pushEvent, which
 * sends onInputComplete with the encoded password and onKeySure with an empty map. It also adds
 * FLAG_SECURE to the current activity's window. Two props, pwdTips and showActionBtn, go straight
 * to the view. The command clearPwd is exported as id 1 and runs the view's clearPwd. The event
 * names returned by getExportedCustomDirectEventTypeConstants must match the names pushEvent
 * sends.
 */
package com.elvalio.atom.loginV2.crn.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * CRN 自定义键盘组件
 */
@ProguardKeep
public class CRNSpwdViewManager extends SimpleViewManager<CRNSpwdView> {

    /**
     * Returned by getName; this is the component name JavaScript uses to create the view.
     */
    public static final String NAME = "CRNSpwdView";
    /**
     * Must match both the id exported in getCommandsMap and the case in the int receiveCommand.
     */
    private static final int COMMAND_CLEAR_PWD = 1;
    /**
     * Used both when pushing events and in the exported event constants; renaming one side alone
     * stops delivery to JavaScript.
     */
    private static final String ON_INPUT = "onInputComplete";
    private static final String ON_KEY_SURE = "onKeySure";
    /**
     * Robust patch hook; a method covered by a patch returns early from its PatchProxy check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Nonnull
    @Override
    public CRNSpwdView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // A patch may return its own view; otherwise each mounted component gets a new view whose
        // listeners capture that same instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 896, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CRNSpwdView) result.result;
        }
        // Final so the anonymous listeners can capture it and use it as the event target.
        final CRNSpwdView view = new CRNSpwdView(reactContext);
        LogUtil.d("CRNInit", "createViewInstance CRNSpwdView");
        //数字键盘输入回调
        view.setOnInputCompleteListener(new CRNSpwdView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String password) {
                if (PatchProxy.proxy(new Object[]{password}, this, changeQuickRedirect, false, 907, new Class[]{String.class}).isSupported) {
                    return;
                }
                // The payload is {password: <Base64 of the encoded input>}; raw digits never reach
                // JavaScript.
                WritableMap param = new WritableNativeMap();
                param.putString("password", password);
                pushEvent(view, ON_INPUT, param);
            }
        });
        //数字键盘确认回调
        view.setOnKeySureListener(new CRNSpwdView.OnKeySureListener() {
            @Override
            public void onKeySure() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 908, new Class[0]).isSupported) {
                    return;
                }
                // Empty payload: the JavaScript handler receives the event with no fields.
                WritableMap param = new WritableNativeMap();
                pushEvent(view, ON_KEY_SURE, param);
            }
        });
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; the flag
        // applies to the whole activity and is not cleared here.
        try {
            // getCurrentActivity may return null, and the catch then swallows the resulting
            // exception, so the view is still returned without the flag.
            Activity activity = reactContext.getCurrentActivity();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Throwable e) {
        }
        return view;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * A null or empty pwdTips from JavaScript hides the tips line through setTvPwdTips.
     */
    @ReactProp(name = "pwdTips")
    public void setPwdTips(CRNSpwdView view, String pwdTips) {
        if (PatchProxy.proxy(new Object[]{view, pwdTips}, this, changeQuickRedirect, false, 898, new Class[]{CRNSpwdView.class, String.class}).isSupported) {
            return;
        }
        LogUtil.d("CRNInit", " setPwdTips msgTips = " + pwdTips);
        view.setTvPwdTips(pwdTips);
    }

    /**
     * If the prop is removed, React Native calls this with the default false, which hides the next
     * button.
     */
    @ReactProp(name = "showActionBtn")
    public void setShowActionBtn(CRNSpwdView view, boolean show) {
        if (PatchProxy.proxy(new Object[]{view, show ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 899, new Class[]{CRNSpwdView.class, Boolean.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("CRNInit", "  setShowActionBtn  showActionBtn = " + show);
        view.setShowActionBtn(show);
    }

    /**
     * String commands only go to the base class; clearPwd is acted on in the int overload below.
     */
    @Override
    public void receiveCommand(@NonNull CRNSpwdView view, String commandId, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{view, commandId, args}, this, changeQuickRedirect, false, 897, new Class[]{CRNSpwdView.class, String.class, ReadableArray.class}).isSupported) {
            return;
        }
        super.receiveCommand(view, commandId, args);
    }

    @Override
    public void receiveCommand(@NonNull CRNSpwdView view, int commandType, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(commandType), args}, this, changeQuickRedirect, false, 900, new Class[]{CRNSpwdView.class, Integer.TYPE, ReadableArray.class}).isSupported) {
            return;
        }
        // The base call runs first, then id 1 clears the view; any other id is ignored, and args
        // are never read.
        super.receiveCommand(view, commandType, args);
        switch (commandType) {
            case COMMAND_CLEAR_PWD: {
                // 清除密码
                view.clearPwd();
                // Clearing also disables the next button and the sure key until a new valid entry
                // is made.
                LogUtil.d("CRNInit", " receiveCommand clearPwd");
            }
            default:
                break;
        }
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 901, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Maps the JavaScript command name "clearPwd" to id 1.
        return MapBuilder.of("clearPwd", COMMAND_CLEAR_PWD);
    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 902, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Each event name maps to itself as registrationName, so JavaScript receives the events
        // through props named onInputComplete and onKeySure.
        return MapBuilder.of(ON_INPUT, MapBuilder.of("registrationName", ON_INPUT),
                ON_KEY_SURE, MapBuilder.of("registrationName", ON_KEY_SURE));
    }

    /**
     * Sends one event to the JavaScript component backing view; it returns silently when any
     * precondition below fails.
     */
    private void pushEvent(final View view, final String eventName, final WritableMap params) {
        if (PatchProxy.proxy(new Object[]{view, eventName, params}, this, changeQuickRedirect, false, 903, new Class[]{View.class, String.class, WritableMap.class}).isSupported) {
            return;
        }
        if (null == view) {
            return;
        }

        // A null context fails the instanceof check; only a ThemedReactContext can provide the
        // JavaScript event module.
        if (view.getContext() == null || !(view.getContext() instanceof ThemedReactContext)) {
            return;
        }
        // NO_ID means React has not assigned a tag, so there is no JS component to target.
        if (view.getId() == View.NO_ID) {
            return;
        }
        ThemedReactContext reactContext = (ThemedReactContext) view.getContext();
        // The view id is the React tag, so receiveEvent delivers the event to the JavaScript
        // component that owns this view.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, params);
    }
}
