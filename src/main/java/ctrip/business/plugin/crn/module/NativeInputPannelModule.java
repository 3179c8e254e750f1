/*
 * Exposes a native text input panel, with emoji keyboard, @ mentions, quick replies and image
 * pick, to React Native. showInputPannel and releaseInputPannel both run their work on the main
 * thread. They parse the ReadableMap into InputPannelParams, drop requests without a pageid, and
 * key dialogs in mDialogMap by pageid plus tag. showInputPannel reuses the cached dialog for that
 * key when it belongs to the current Activity, or else builds and caches a new one. It then
 * applies the per-call text, hint, tips and keyboard mode and shows the dialog. Each send tap is
 * reported through the JS callback, and releaseInputPannel removes the key's dialog from the map
 * and dismisses it.
 */
package ctrip.business.plugin.crn.module;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.fbreact.specs.NativeInputPannelSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.ui.emoticonkeyboard.input.CTInputPannelDialog;
import ctrip.base.ui.emoticonkeyboard.input.InputPannelResult;
import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.AtConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.QuickReplyConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.TipText;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;
import java.util.Map;

/**
 * Registers the module under NAME, the same value getName returns.
 */
@ReactModule(name = NativeInputPannelModule.NAME)
public class NativeInputPannelModule extends NativeInputPannelSpec {
    public static final String NAME = "InputPannel";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeInputPannelModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Dialog cache keyed by getInputPannelTag. Every access shown happens inside a runnable passed
     * to runOnMainThread, so the non-thread-safe ArrayMap is only used on the main thread. An
     * entry stays until releaseInputPannel removes it or a new dialog for the same key replaces
     * it.
     */
    private Map<String, CTInputPannelDialog> mDialogMap = new ArrayMap<>();

    @Override
    public void showInputPannel(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 41288, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // A null map returns before any work is queued, and no callback is made.
        if (params == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41298, new Class[0]).isSupported) {
                    return;
                }
                InputPannelParams inputPannelParams = parseInputPannelParams(params);
                // A failed conversion or an empty pageid ends the call silently.
                if (!check(inputPannelParams)) return;
                Activity currentActivity = getCurrentActivity();
                String pageTag = getInputPannelTag(inputPannelParams);
                CTInputPannelDialog dialog = mDialogMap.get(pageTag);
                // A cached dialog owned by another Activity is ignored rather than removed. The
                // put below then overwrites it with the newly built dialog for the same key.
                if (dialog != null && dialog.getOwnerActivity() != currentActivity) {
                    dialog = null;
                }
                // This check runs after the lookup: without a ComponentActivity nothing is built
                // or shown, and the cache is left as it was.
                if (!(currentActivity instanceof ComponentActivity)) return;

                // A reused dialog only has bizType, pageId and tag refreshed. Builder-only
                // settings such as emoticon loading, quick replies, image pick and the @ config
                // keep the values from when the dialog was first built.
                if (dialog != null) {
                    dialog.setBizType(inputPannelParams.biztype);
                    dialog.setPageId(inputPannelParams.pageid);
                    dialog.setTag(inputPannelParams.tag);
                } else {
                    AtConfig atConfig = null;
                    // The @ feature is configured only when canAT is true and atListUrl is
                    // non-empty; otherwise atConfig stays null.
                    if (inputPannelParams.canAT && !TextUtils.isEmpty(inputPannelParams.atListUrl)) {
                        atConfig = new AtConfig();
                        atConfig.isShowAtBtn = inputPannelParams.isShowAT;
                        atConfig.atListUrl = inputPannelParams.atListUrl;
                    }
                    dialog = (CTInputPannelDialog) CTInputPannelDialog.newConfig((ComponentActivity) currentActivity)
                            .bizType(inputPannelParams.biztype)
                            .pageId(inputPannelParams.pageid)
                            .tag(inputPannelParams.tag)
                            .isLoadExtraEmoticon(!inputPannelParams.isLoadSingleEmoticonPackge)
                            .isShowOutEmoji(inputPannelParams.isShowOutEmoji)
                            .outEmoticonCodeList(inputPannelParams.outEmojiCodeList)
                            .quickReplyConfig(inputPannelParams.quickReplyConfig)
                            .isShowImagePick(inputPannelParams.isShowImagePick)
                            .atConfig(atConfig)
                            .build();
                    mDialogMap.put(pageTag, dialog);
                }

                // The listener is set again on every call, so a reused dialog reports sends to the
                // latest callback rather than the one it was built with.
                dialog.setOnSendClickListener(new CTInputPannelDialog.OnSendClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onClick(InputPannelResult result) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 41299, new Class[]{InputPannelResult.class});
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        // The result is converted to a fastjson JSONObject and then to a React
                        // map; the boolean returned below goes back to the dialog.
                        JSONObject sendCallObj = (JSONObject) JSON.toJSON(result);
                        WritableNativeMap sendCallMap = ReactNativeJson.convertJsonToMap(sendCallObj);
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), sendCallMap);
                        return false;
                    }
                });
                String inputText = inputPannelParams.inputText;
                // A null text or hint leaves the dialog's current value in place, which matters
                // for reused dialogs. tipList and imagePickGuideText, by contrast, are set even
                // when null.
                if (inputText != null) {
                    dialog.setInputText(inputText, inputPannelParams.atUsers);
                }
                String inputHint = inputPannelParams.inputHint;
                if (inputHint != null) {
                    dialog.setInputHint(inputHint);
                }
                dialog.setTipList(inputPannelParams.tipList);
                String imageUrl = inputPannelParams.imageUrl;
                if (imageUrl != null) {
                    dialog.setImageUrl(imageUrl);
                }
                dialog.setImagePickGuideText(inputPannelParams.imagePickGuideText);
                // Only keyboard_system (show type 0) and keyboard_emoji (show type 1) change the
                // mode. An empty or unrecognized string keeps the dialog's current show type.
                if (!TextUtils.isEmpty(inputPannelParams.keyboardType)) {
                    switch (inputPannelParams.keyboardType) {
                        case InputPannelParams.KEYBOARD_TYPE_STYSTEM:
                            dialog.setShowType(0);
                            break;
                        case InputPannelParams.KEYBOARD_TYPE_EMOJI:
                            dialog.setShowType(1);
                            break;
                        default:
                            break;
                    }
                }
                // When showAtList is true, the mention list is opened instead of calling show.
                if (inputPannelParams.showAtList) {
                    dialog.showAtList();
                } else {
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void releaseInputPannel(ReadableMap params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 41289, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        if (params == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41300, new Class[0]).isSupported) {
                    return;
                }
                InputPannelParams inputPannelParams = parseInputPannelParams(params);
                if (!check(inputPannelParams)) {
                    return;
                }

                String pageTag = getInputPannelTag(inputPannelParams);
                // remove drops the cache entry before the dialog is dismissed; a key with no
                // cached dialog leaves the map unchanged and dismisses nothing.
                CTInputPannelDialog ctInputPannelDialog = mDialogMap.remove(pageTag);
                if (ctInputPannelDialog != null) {
                    ctInputPannelDialog.dismiss();
                }
            }
        });
    }

    /**
     * convertToPOJO maps the JS keys onto InputPannelParams fields of the same name. A null result
     * is rejected by check.
     */
    private InputPannelParams parseInputPannelParams(ReadableMap mMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mMap}, this, changeQuickRedirect, false, 41293, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (InputPannelParams) proxyResult.result;
        }
        return ReactNativeJson.convertToPOJO(mMap, InputPannelParams.class);
    }

    /**
     * For example, pageid "p1" with tag "a" gives the key "p1a", and pageid "p1" with an empty tag
     * gives "p1". Callers run check first, so params is non-null here.
     */
    private String getInputPannelTag(InputPannelParams params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 41291, new Class[]{InputPannelParams.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(params.tag)) return params.pageid;
        return params.pageid + params.tag;
    }

    private void runOnMainThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 41290, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        // When already on the main thread, the runnable runs inline and finishes before this
        // method returns; otherwise it is handed to ThreadUtils.runOnUiThread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            runnable.run();
        else
            ThreadUtils.runOnUiThread(runnable);
    }

    private boolean check(InputPannelParams params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 41292, new Class[]{InputPannelParams.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Requires a parsed object and a non-empty pageid, because pageid is the base of the cache
        // key.
        return params != null && !TextUtils.isEmpty(params.pageid);
    }

    /**
     * Parameter object for both JS methods; each public field is read from the JS key of the same
     * name.
     */
    @ProguardKeep
    public static class InputPannelParams {
        public boolean canAT;
        public String atListUrl;
        public boolean isShowAT;
        public String biztype;
        public String pageid;
        public String tag;
        public boolean isLoadSingleEmoticonPackge;
        public String inputText;
        public List<AtUserInfo> atUsers;
        public String inputHint;
        public List<TipText> tipList;
        public String imageUrl;
        public String imagePickGuideText;
        public boolean isShowOutEmoji;
        public List<String> outEmojiCodeList;
        public String keyboardType;
        public boolean showAtList;
        public QuickReplyConfig quickReplyConfig;
        public boolean isShowImagePick = false;
        /**
         * Values compared against keyboardType in showInputPannel.
         */
        static final String KEYBOARD_TYPE_EMOJI = "keyboard_emoji";
        static final String KEYBOARD_TYPE_STYSTEM = "keyboard_system";

        /**
         * Defaults for keys the conversion leaves unset: canAT is false and isShowAT is true, so
         * the @ button is shown once canAT and atListUrl are both supplied.
         */
        public InputPannelParams() {
            canAT = false;
            isShowAT = true;
        }
    }
}
