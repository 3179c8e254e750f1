/*
 * Exposes a React Native module named "Share" that takes share requests from JavaScript and starts
 * them through CTShare on the UI thread. customShare parses a JSON-array string and hands it, with
 * the meta string and business code, to callShareAction. callShareAction builds a CTShare with
 * custom items, templates, click listeners and a data source. systemShare shares only the first
 * list entry, with a decoded local image, and oneShare reads its fields straight from the map and
 * shares to a single channel. Share outcomes reach the JavaScript callback through the listener
 * from getShareListener, and most methods first ask PatchProxy whether a patch takes over the
 * call.
 */
package com.elvalio.atom.crn.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.elvalio.base.hybrid.plugin.H5SharePlugin;
import com.facebook.fbreact.specs.NativeShareSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareCustomItem;
import ctrip.business.share.CTShareMeta;
import ctrip.business.share.CTShareModel;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the annotation and getName use the same NAME constant, so the name JavaScript looks the
 * module up by cannot drift between them.
 */
@ReactModule(name = NativeShareModule.NAME)
public class NativeShareModule extends NativeShareSpec {
    public static final String NAME = "Share";
    /**
     * Hook handed to every PatchProxy check in this class; each anonymous class below declares its
     * own field of the same name for its own checks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void customShare(final ReadableMap readableMap, final Callback callback) {
        // When the proxy reports isSupported, a patch has handled the call and the original body
        // is skipped; the same guard opens the other methods.
        if (PatchProxy.proxy(new Object[]{readableMap, callback}, this, changeQuickRedirect, false, 390, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        //视图操作需要在主线程进行
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(readableMap, ShareParams.class);
        // dataList is parsed here, before anything is posted, so a malformed JSON string is
        // reported at once as a "customShare" failure carrying the parser's message, and no UI
        // work is queued.
        try {
            final JSONArray dataArray = new JSONArray(shareParams.dataList);
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 399, new Class[0]).isSupported) {
                        return;
                    }
                    // Prefers the activity known to the React context and falls back to the one
                    // FoundationContextHolder tracks; if both are null the request is dropped
                    // without calling the callback.
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity == null) {
                        currentActivity = FoundationContextHolder.getCurrentActivity();
                    }
                    if (currentActivity == null) {
                        return;
                    }
                    // callShareAction runs on the UI thread here, so CTShare can build its views
                    // directly.
                    callShareAction(currentActivity, dataArray, shareParams.meta, shareParams.businessCode, callback);
                }
            });
        } catch (JSONException e) {
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildFailedMap("customShare", e.getMessage()));
        }
    }

    /**
     * Shares only the first entry of dataList as a common share, using a local image file decoded
     * into a bitmap instead of an image URL.
     */
    public void systemShare(ReadableMap readableMap, Callback callback) {
        if (PatchProxy.proxy(new Object[]{readableMap, callback}, this, changeQuickRedirect, false, 392, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(readableMap, ShareParams.class);
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 401, new Class[0]).isSupported) {
                    return;
                }
                try {
                    String meta = shareParams.meta;
                    // Only index 0 is read; an empty array throws, and the catch below reports it
                    // as "Params error".
                    JSONObject jsonObject = new JSONArray(shareParams.dataList).getJSONObject(0);
                    String imageRelativePath = jsonObject.getString("imageRelativePath");
                    // If the path contains a slash, everything up to and including the first slash
                    // is replaced by the hybrid module folder H5URL derives from the whole path,
                    // e.g. "mod/img/a.png" becomes that folder followed by "img/a.png".
                    int position = imageRelativePath.indexOf("/");
                    if (position >= 0) {
                        String modelFolderByUrl = H5URL.getHybridModleFolderPathByUrl(imageRelativePath);
                        imageRelativePath = modelFolderByUrl + imageRelativePath.substring(position + 1);
                    }
                    // getString throws when "text", "title", "linkUrl" or later "ext" is missing,
                    // which ends in the "Params error" callback; the two mini-program fields are
                    // optional and default to "".
                    String text = jsonObject.getString("text");
                    String title = jsonObject.getString("title");
                    String linkUrl = jsonObject.getString("linkUrl");

                    String miniProgramPath = jsonObject.optString("miniProgramPath", "");
                    String miniProgramID = jsonObject.optString("miniProgramID", "");

                    String ext = jsonObject.getString("ext");

                    int start = imageRelativePath.indexOf("file://");
                    if (start >= 0) {
                        imageRelativePath = imageRelativePath.substring(start + "file://".length());
                    }

                    // Unlike customShare, only FoundationContextHolder is consulted; with no
                    // activity nothing is shared and the callback is never called.
                    Activity currentActivity = FoundationContextHolder.getCurrentActivity();
                    if (currentActivity != null) {
                        CTShare ctShare = new CTShare(currentActivity, null);
                        // decodeFile returns null when the file is missing or cannot be decoded,
                        // so the model may be built with a null bitmap.
                        Bitmap bmp = BitmapFactory.decodeFile(imageRelativePath);
                        CTShareModel shareModel = new CTShareModel(title, text, linkUrl, bmp);
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            shareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                        }
                        shareModel.setExt(ext);
                        ctShare.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(meta));
                        ctShare.doCommonShare(shareModel, getShareListener(callback));
                    }
                } catch (Exception e) {
                    // Every exception in this body collapses into the same fixed message, so the
                    // cause is not passed to JavaScript.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("systemShare", "Params error"));
                }
            }
        });
    }

    /**
     * Builds the result listener that turns a CTShare outcome into exactly one callback: an error
     * map first, then a map holding the numeric result and share type as strings.
     */
    private CTShare.CTShareResultListener getShareListener(final Callback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 395, new Class[]{Callback.class});
        if (proxyResult.isSupported) {
            return (CTShare.CTShareResultListener) proxyResult.result;
        }
        return new CTShare.CTShareResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType shareType, String errMsg) {
                if (PatchProxy.proxy(new Object[]{result, shareType, errMsg}, this, changeQuickRedirect, false, 403, new Class[]{CTShare.CTShareResult.class, CTShare.CTShareType.class, String.class}).isSupported) {
                    return;
                }

                WritableNativeMap shareResult = new WritableNativeMap();
                // Values go over as strings, e.g. a result value of 0 is sent as "0".
                shareResult.putString("shareResult", String.valueOf(result.getValue()));
                shareResult.putString("shareType", String.valueOf(shareType.getValue()));

                // Only success yields a success map; cancel and parameter errors get fixed
                // messages with code -1, and any other result passes CTShare's errMsg through with
                // code -1.
                switch (result) {
                    case CTShareResultSuccess:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), shareResult);
                        break;
                    case CTShareResultCancel:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "分享被取消"), shareResult);
                        break;
                    case CTShareResultParamError:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "分享参数有错误"), shareResult);
                        break;
                    default:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, errMsg), shareResult);
                        break;
                }
            }
        };
    }

    /**
     * The top-right button title is parsed as a JSON object and broadcast on the event center as
     * "ShareTopRightClickEvent"; a title that is not JSON is only logged and no event is sent.
     */
    private CTShare.CTShareTopRightClickListener getShareTopRightClickListener(final Callback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 396, new Class[]{Callback.class});
        if (proxyResult.isSupported) {
            return (CTShare.CTShareTopRightClickListener) proxyResult.result;
        }
        return new CTShare.CTShareTopRightClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(String topRightTitle) {
                if (PatchProxy.proxy(new Object[]{topRightTitle}, this, changeQuickRedirect, false, 404, new Class[]{String.class}).isSupported) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(topRightTitle);
                    CtripEventCenter.getInstance().sendMessage("ShareTopRightClickEvent", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Each tap on a share channel broadcasts "ShareClickEvent" with the channel's type name; the
     * callback is left alone, so JavaScript still gets the outcome from the result listener.
     */
    private CTShare.CTShareClickListener getShareClickListener(final Callback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 394, new Class[]{Callback.class});
        if (proxyResult.isSupported) {
            return (CTShare.CTShareClickListener) proxyResult.result;
        }
        return new CTShare.CTShareClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(CTShare.CTShareType shareType) {
                if (PatchProxy.proxy(new Object[]{shareType}, this, changeQuickRedirect, false, 402, new Class[]{CTShare.CTShareType.class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("shareType", String.valueOf(shareType.getName()));
                    CtripEventCenter.getInstance().sendMessage("ShareClickEvent", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Reads every field from the map on the UI thread and shares to the one channel named by
     * "shareType", passing the image as a URL rather than a bitmap.
     */
    @Override
    public void oneShare(final ReadableMap readableMap, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{readableMap, callback}, this, changeQuickRedirect, false, 391, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 400, new Class[0]).isSupported) {
                    return;
                }
                try {
                    String shareType = readableMap.getString("shareType");
                    String imageUrl = readableMap.getString("imageUrl");
                    String title = readableMap.getString("title");
                    String text = readableMap.getString("text");
                    String linkUrl = readableMap.getString("linkUrl");
                    String businessCode = readableMap.getString("businessCode");
                    String ext = readableMap.getString("ext");
                    String fileUrl = readableMap.getString("fileUrl");
                    String fileName = readableMap.getString("fileName");

                    String miniProgramPath = "";
                    String miniProgramID = "";
                    String miniprogramType = "";
                    boolean withShareTicket = false;
                    boolean showOpenThirdToast = false;
                    String dialogKey = "";
                    boolean isDisableShareResultToast = false;
                    // Optional keys are read only when present, so each keeps its default of "",
                    // false or "" otherwise.
                    if (readableMap.hasKey("miniProgramPath")) {
                        miniProgramPath = readableMap.getString("miniProgramPath");
                    }
                    if (readableMap.hasKey("miniProgramID")) {
                        miniProgramID = readableMap.getString("miniProgramID");
                    }
                    if (readableMap.hasKey("miniprogramType")) {
                        miniprogramType = readableMap.getString("miniprogramType");
                    }
                    if (readableMap.hasKey("withShareTicket")) {
                        withShareTicket = readableMap.getBoolean("withShareTicket");
                    }
                    if (readableMap.hasKey("showOpenThirdToast")) {
                        showOpenThirdToast = readableMap.getBoolean("showOpenThirdToast");
                    }
                    if (readableMap.hasKey("dialogKey")) {
                        dialogKey = readableMap.getString("dialogKey");
                    }
                    if (readableMap.hasKey("meta")) {
                        ReadableMap meta = readableMap.getMap("meta");
                        if (meta.hasKey("isDisableShareResultToast")) {
                            isDisableShareResultToast = meta.getBoolean("isDisableShareResultToast");
                        }
                    }
                    CTShareModel shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                    if (!StringUtil.emptyOrNull(miniProgramPath)) {
                        // Normalises a null or empty ID to "", so setMiniProgramPath never
                        // receives null once a path is given.
                        if (StringUtil.emptyOrNull(miniProgramID)) {
                            miniProgramID = "";
                        }
                        shareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                        shareModel.setMiniprogramType(miniprogramType);
                    }
                    shareModel.setWithShareTicket(withShareTicket);
                    // The result toast shows unless meta.isDisableShareResultToast is true; with
                    // no meta map it stays shown.
                    shareModel.setShowResultToast(!isDisableShareResultToast);
                    shareModel.setExt(ext);
                    shareModel.setShowOpenThirdToast(showOpenThirdToast);
                    shareModel.setDialogKey(dialogKey);
                    shareModel.setFileUrl(fileUrl);
                    shareModel.setFileName(fileName);
                    // The string name is mapped to the CTShareType enum that doOneShare needs.
                    CTShare.CTShareType type = CTShare.CTShareType.getShareTypeByName(shareType);
                    Activity currentActivity = FoundationContextHolder.getCurrentActivity();
                    if (currentActivity != null) {
                        CTShare ctShare = new CTShare(currentActivity, businessCode);
                        ctShare.doOneShare(shareModel, type, getShareListener(callback));
                    }
                } catch (Exception e) {
                    // Any failure, including a missing activity-independent field, reports a
                    // "oneShare" failure with an empty message.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("oneShare", ""));
                }
            }
        });
    }

    /**
     * Called by customShare on the UI thread; a null context or list returns without touching the
     * callback.
     */
    public void callShareAction(Context context, JSONArray dataList, String metaStr, String businessCode, Callback callback) {
        if (PatchProxy.proxy(new Object[]{context, dataList, metaStr, businessCode, callback}, this, changeQuickRedirect, false, 393, new Class[]{Context.class, JSONArray.class, String.class, String.class, Callback.class}).isSupported) {
            return;
        }
        if (context == null || dataList == null) {
            return;
        }
        int shareType = H5SharePlugin.getShareTypeFromShareDataList(dataList);
        String topRightTitle = "";
        boolean isDisableShareResultToast = false;
        // isDisableShareResultToast is read before needTopRightButton, so when getString throws
        // for a meta lacking that key, the toast flag survives and topRightTitle stays "".
        if (!StringUtil.isEmpty(metaStr)) {
            try {
                JSONObject metaJson = new JSONObject(metaStr);
                isDisableShareResultToast = metaJson.optBoolean("isDisableShareResultToast");
                topRightTitle = metaJson.getString("needTopRightButton");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Any Throwable while building or starting the share is caught here, and the callback
            // is not invoked on that path.
            CTShare ctShare = new CTShare(context, businessCode);
            //自定义分享列表
            ArrayList<CTShareCustomItem> ctShareCustomItems = getCustomItems(dataList);
            // Custom items are set only when at least one entry is of the custom type.
            if (ctShareCustomItems != null && ctShareCustomItems.size() > 0) {
                ctShare.setCustomShare(ctShareCustomItems);
            }
            ctShare.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(metaStr));
            ctShare.setTemplatesData(H5SharePlugin.getShareTemplateItems(dataList));

            ctShare.setShareClickListener(getShareClickListener(callback));
            ctShare.setTopRightClickListener(topRightTitle, getShareTopRightClickListener(callback));
            // The data source listener is built from the same list and toast flag, and shareType
            // from H5SharePlugin decides which share layout is used.
            ctShare.doCustomShare(H5SharePlugin.getShareDataSourceListener(dataList, isDisableShareResultToast), getShareListener(callback), shareType);
        } catch (Throwable e) {
        }
    }

    /**
     * Collects the entries whose shareType equals the custom type's name, parsing each into a
     * CTShareCustomItem; entries that fail JSON access or parse to null are skipped, and an empty
     * list is returned when none match.
     */
    private ArrayList<CTShareCustomItem> getCustomItems(JSONArray dataList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dataList}, this, changeQuickRedirect, false, 397, new Class[]{JSONArray.class});
        if (proxyResult.isSupported) {
            return (ArrayList<CTShareCustomItem>) proxyResult.result;
        }

        ArrayList<CTShareCustomItem> ctShareCustomItems = new ArrayList<>();

        for (int i = 0; i < dataList.length(); i++) {
            try {
                JSONObject shareData = dataList.getJSONObject(i);
                String shareType = shareData.getString("shareType");
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareType)) {
                    CTShareCustomItem ctShareCustomItem = JsonUtils.parse(shareData.toString(), CTShareCustomItem.class);
                    if (ctShareCustomItem != null) {
                        ctShareCustomItems.add(ctShareCustomItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ctShareCustomItems;
    }

    @ProguardKeep
    public static class ShareParams {
        public String meta;
        public String dataList;
        public String businessCode;
    }

}
