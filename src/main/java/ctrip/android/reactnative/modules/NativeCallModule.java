/*
 * Lets JavaScript start a phone call or a consult widget through the app's Bus router. Each method
 * posts its work through ThreadUtils.post, resolves a CtripBaseActivity in the body and then calls
 * a "call/..." Bus action with it. consultWidget passes a single consultWidgetParam value.
 * makeCall sends a phone number, business code and page id, or the channel number when JS gives no
 * parameters. If no CtripBaseActivity can be found, the request is dropped without any reply to
 * JavaScript.
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeCallSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCallModule extends NativeCallSpec {
    /**
     * Registered bridge name returned by getName.
     */
    public static final String NAME = "Call";
    public static ChangeQuickRedirect changeQuickRedirect;


    public NativeCallModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void consultWidget(final ReadableMap stringifyString) {
        if (PatchProxy.proxy(new Object[]{stringifyString}, this, changeQuickRedirect, false, 25934, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // Work runs later in a posted Runnable, so the activity is resolved at run time rather
        // than when JS made the call; the final parameter is captured for that.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25940, new Class[0]).isSupported) {
                    return;
                }
                // The bridge's current activity is preferred, and FoundationContextHolder's
                // activity is the fallback; either must be a CtripBaseActivity, since Bus is
                // called with that type.
                CtripBaseActivity activity = getCurrentActivity() instanceof CtripBaseActivity
                        ? (CtripBaseActivity) getCurrentActivity() : FoundationContextHolder.getCurrentActivity()
                        instanceof CtripBaseActivity
                        ? (CtripBaseActivity) FoundationContextHolder.getCurrentActivity() : null;
                if (activity == null) {
                    return;
                }

                // With null parameters nothing is sent, unlike makeCall, which falls back to a
                // channel number.
                if (stringifyString != null) {
                    String consultWidgetParam = CRNPluginManager.checkValidString(stringifyString, "consultWidgetParam");
                    Object[] obj = new Object[]{consultWidgetParam};

                    // The listener only logs completion, so whatever the consult widget action
                    // returns is not passed back to JavaScript.
                    Bus.asyncCallData(activity, "call/consultwidget",
                            new BusObject.AsyncCallResultListener() {
                                @Override
                                public void asyncCallResult(String action, Object... params) {
                                    if (PatchProxy.proxy(new Object[]{action, params}, this, changeQuickRedirect, false, 25941, new Class[]{String.class, Object[].class}).isSupported) {
                                        return;
                                    }
                                    LogUtil.d("consultWidget done");
                                }
                            }, obj);
                }
            }
        });
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * 调用接口
     *
     * @param stringifyString 手机号和渠道参数
     */
    @Override
    public void makeCall(final ReadableMap stringifyString) {
        if (PatchProxy.proxy(new Object[]{stringifyString}, this, changeQuickRedirect, false, 25933, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25939, new Class[0]).isSupported) {
                    return;
                }
                // Same activity resolution as consultWidget; a null result ends the call silently.
                CtripBaseActivity activity = getCurrentActivity() instanceof CtripBaseActivity
                        ? (CtripBaseActivity) getCurrentActivity() : FoundationContextHolder.getCurrentActivity()
                        instanceof CtripBaseActivity
                        ? (CtripBaseActivity) FoundationContextHolder.getCurrentActivity() : null;
                if (activity == null) {
                    return;
                }

                String callNumber;
                String businessCode = null;
                String pageId = null;
                // Without parameters, the number comes from the "call/getChannelNumber" Bus
                // action, cast to String, and businessCode and pageId stay null.
                if (stringifyString == null) {
                    callNumber = (String) Bus.callData(activity, "call/getChannelNumber");
                } else {

                    // Each field is read through CRNPluginManager.checkValidString under its JS
                    // key.
                    callNumber = CRNPluginManager.checkValidString(stringifyString, "phoneNumber");
                    businessCode = CRNPluginManager.checkValidString(stringifyString, "businessCode");
                    pageId = CRNPluginManager.checkValidString(stringifyString, "pageId");
                }
                JSONObject param = new JSONObject();

                try {
                    param.put("callNumber", callNumber);
                    if (!TextUtils.isEmpty(businessCode)) {
                        param.put("businessCode", businessCode);
                    }
                    if (!TextUtils.isEmpty(pageId)) {
                        param.put("pageID", pageId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The activity goes in twice, as the Bus context and as the first action argument;
                // businessCode and pageId may be null here, even though the JSON above only
                // includes them when non-empty.
                Bus.callData(activity, "call/goCall", activity, callNumber, businessCode, pageId);

            }
        });
    }


}
