/*
 * Bridges share requests from a hybrid web page to the native CTShare component. Each of the three
 * JavaScript entry points parses its command URL with H5URLCommand, marks the fragment to use H5
 * back handling, and posts its work to mHandler, which then builds a CTShare from h5Activity.
 * callShareAction and callHyShareAction turn a JSON dataList into a channel bitmask, custom and
 * template items, and a data-source listener that picks a model for each chosen channel.
 * callOneShare shares one model to a named channel, and callSystemShare loads a local image for a
 * common share. Click and result listeners report back to the page through callBackToH5 under the
 * command's callback tag.
 */
package com.elvalio.base.hybrid.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareCustomItem;
import ctrip.business.share.CTShareMeta;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5SharePlugin extends H5Plugin {
    public static final String TAG = "Share_a";
    /**
     * Static hook passed to the PatchProxy.proxy calls in this class. When the returned result
     * reports isSupported, the method returns early, with result.result where it returns a value,
     * and its own body is skipped. Each anonymous class below declares its own field of the same
     * name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public H5SharePlugin() {
    }

    public H5SharePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5SharePlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * Package-visible wrapper around the private getShareClickListener. callSystemShare's posted
     * Runnable uses it to obtain the listener that reports clicks back to the page.
     */
    static CTShare.CTShareClickListener delegateShareClickListener(H5Plugin plugin,
                                                                   String callbackTagName) {
        return H5SharePlugin.getShareClickListener(plugin, callbackTagName);
    }

    /**
     * Package-visible wrapper around the private getShareResultListener. callOneShare and
     * callSystemShare use it, so both report results with the same error-code messages as
     * callShareAction.
     */
    static CTShare.CTShareResultListener delegateShareResultListener(H5Plugin plugin,
                                                                     String callbackTagName) {
        return H5SharePlugin.getShareResultListener(plugin, callbackTagName);
    }

    /**
     * Builds the channel bitmask and data-source listener from dataList and starts a custom share,
     * like callShareAction. It sets no custom items, meta or template data, and its result
     * listener comes from H5HySharePlugin.getShareResultListener.
     */
    public static void callHyShareAction(Context context,
                                          H5Plugin plugin, JSONArray dataList,
                                          String businessCode, boolean isDisableShareResultToast,
                                          String callbackTagName) {
        if (PatchProxy.proxy(new Object[]{context, plugin, dataList, businessCode,
                        new Byte(isDisableShareResultToast ? (byte)1 : (byte)0), callbackTagName}, null,
                changeQuickRedirect, true, 4206,
                new Class[]{Context.class, H5Plugin.class, JSONArray.class, String.class,
                        boolean.class, String.class}).isSupported) {
            return;
        }
        // A null dataList would break getShareDataSourceListener, which returns null for it, so
        // the call is dropped silently. A null context is dropped the same way.
        if (context == null || dataList == null) {
            return;
        }

        // Computed before the listeners are built. It is passed as the last argument of
        // doCustomShare to limit the channels offered.
        int shareType = getShareTypeFromShareDataList(dataList);

        CTShare share = new CTShare(context, businessCode);
        CTShare.CTShareClickListener cTShareClickListener =
                H5SharePlugin.getShareClickListener(
                        plugin,
                        callbackTagName
                );
        share.setShareClickListener(cTShareClickListener);
        share.doCustomShare(getShareDataSourceListener(dataList,
                isDisableShareResultToast), H5HySharePlugin.getShareResultListener(plugin, callbackTagName), shareType);
    }

    /**
     * Full custom share driven by the page's dataList. It derives the allowed channel bitmask,
     * then attaches custom items, the parsed meta and template items, and finally the click,
     * data-source and result listeners before calling doCustomShare. meta is the JSON text of the
     * command's meta object, or null when the page sent none.
     */
    public static void callShareAction(Context context,
                                        H5Plugin plugin, JSONArray dataList,
                                        String meta,
                                        String businessCode, boolean isDisableShareResultToast,
                                        String callbackTagName) {

        if (PatchProxy.proxy(new Object[]{context, plugin, dataList, meta, businessCode,
                        new Byte(isDisableShareResultToast ? (byte)1 : (byte)0), callbackTagName}, null,
                changeQuickRedirect, true, 4205,
                new Class[]{Context.class, H5Plugin.class, JSONArray.class, String.class, String.class,
                        boolean.class, String.class}).isSupported) {
            return;
        }
        // Both values are required further down: dataList is iterated by every helper, and context
        // is needed to construct CTShare. Without this guard the later helpers would be handed a
        // null list.
        if (context == null || dataList == null) {
            return;
        }

        int shareType = getShareTypeFromShareDataList(dataList);

        CTShare share = new CTShare(context, businessCode);

        ArrayList<CTShareCustomItem> customItems = getCustomItems(dataList);
        // setCustomShare is called only when at least one entry parsed into a custom item; with
        // none, the share's default custom state is left untouched.
        if (customItems != null && customItems.size() > 0) {
            share.setCustomShare(customItems);
        }

        share.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(meta));
        // Always called, and may pass an empty list when no entry has the template share type.
        share.setTemplatesData(getShareTemplateItems(dataList));

        share.setShareClickListener(getShareClickListener(plugin, callbackTagName));

        share.doCustomShare(getShareDataSourceListener(dataList,
                isDisableShareResultToast), getShareResultListener(plugin, callbackTagName), shareType);
    }

    /**
     * Collects the entries whose shareType exactly equals the custom type's name (case-sensitive)
     * and maps each whole entry to a CTShareCustomItem with JsonUtils. An entry that is not a JSON
     * object or lacks "shareType" throws JSONException and is skipped, and the loop continues. The
     * returned list is never null but may be empty. The caller must pass a non-null array.
     */
    private static ArrayList<CTShareCustomItem> getCustomItems(JSONArray shareDataList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareDataList}, null, changeQuickRedirect, true, 4207, new Class[]{JSONArray.class});
        if (result.isSupported) {
            return (ArrayList<CTShareCustomItem>) result.result;
        }
        ArrayList<CTShareCustomItem> customItems = new ArrayList<>();
        for (int i = 0; i < shareDataList.length(); i++) {
            try {
                JSONObject dataObj = shareDataList.getJSONObject(i);
                String shareType = dataObj.getString("shareType");

                // The comparison is case-sensitive, unlike most channel names in
                // getShareTypeFromShareDataList, so "custom" in a different case is not collected
                // here.
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareType)) {
                    CTShareCustomItem customItem = JsonUtils.parse(dataObj.toString(), CTShareCustomItem.class);
                    // A null parse result, for an entry JsonUtils cannot map, is dropped rather
                    // than added.
                    if (customItem != null) {
                        customItems.add(customItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customItems;
    }

    /**
     * Returns a click listener for the share panel. Without a callback tag or plugin it returns a
     * no-op listener, so neither the event-center message nor the page callback is sent. Otherwise
     * each click builds {"shareType": name}, broadcasts it as "ShareClickEvent" and calls the page
     * back under the tag with "_clicked" appended.
     */
    private static CTShare.CTShareClickListener getShareClickListener(H5Plugin plugin,
                                                                      String callBackTagName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plugin, callBackTagName}, null, changeQuickRedirect, true, 4200, new Class[]{H5Plugin.class, String.class});
        if (result.isSupported) {
            return (CTShare.CTShareClickListener) result.result;
        }
        // Both values are captured by the listener below. A missing tag would yield a callback
        // name of "null_clicked" or "_clicked", and a null plugin would fail at callBackToH5.
        if (StringUtil.emptyOrNull(callBackTagName) || plugin == null) {
            return new CTShare.CTShareClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void doClick(CTShare.CTShareType shareType) {

                }
            };
        }
        CTShare.CTShareClickListener shareClickListener =
                new CTShare.CTShareClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void doClick(CTShare.CTShareType shareType) {
                        if (PatchProxy.proxy(new Object[]{shareType}, this, changeQuickRedirect, false, 4211, new Class[]{CTShare.CTShareType.class}).isSupported) {
                            return;
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("shareType", shareType.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The event is posted before the page callback, so native subscribers see
                        // the click even if the page callback has no handler.
                        CtripEventCenter.getInstance().sendMessage("ShareClickEvent", object);
                        // For example, callback tag "cb7" produces the page callback
                        // "cb7_clicked". The result listener uses the bare "cb7", so the two never
                        // share a name.
                        String tag = callBackTagName + "_clicked";
                        plugin.callBackToH5(tag, object);
                    }
                };
        return shareClickListener;
    }

    /**
     * Returns a listener that CTShare asks for the model of a chosen channel. Each request rescans
     * dataList from the start and builds a CTShareModel from each entry in turn. It returns the
     * first entry whose type resolves to the requested channel; otherwise it returns the last
     * entry typed "default", or null if there is none. isDisableShareResultToast is captured and
     * inverted into every model's show-result-toast flag.
     */
    public static CTShare.CTShareDataSourceListener getShareDataSourceListener(final JSONArray dataList,
                                                                         final boolean isDisableShareResultToast) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dataList, new Byte(isDisableShareResultToast ? (byte)1 : (byte)0)}, null, changeQuickRedirect, true, 4201, new Class[]{JSONArray.class, boolean.class});
        if (result.isSupported) {
            return (CTShare.CTShareDataSourceListener) result.result;
        }
        // The null return is handed straight to doCustomShare by both callers, but they already
        // reject a null list before reaching here.
        if (dataList == null) {
            return null;
        }
        return new CTShare.CTShareDataSourceListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareType}, this, changeQuickRedirect, false, 4212, new Class[]{CTShare.CTShareType.class});
                if (proxyResult.isSupported) {
                    return (CTShareModel) proxyResult.result;
                }
                // Kept separate from shareModel so a later non-matching entry cannot overwrite the
                // fallback. Only an entry typed "default" updates it, and a later "default" entry
                // replaces an earlier one.
                CTShareModel defaultShareModel = null;
                CTShareModel shareModel = null;
                for (int i = 0; i < dataList.length(); i++) {
                    try {
                        JSONObject dataObj = dataList.getJSONObject(i);
                        String title = dataObj.optString("title", "");
                        String content = dataObj.optString("text", "");
                        String url = dataObj.optString("linkUrl", "");
                        String imagePath = dataObj.optString("imageUrl", "");
                        String type = dataObj.optString("shareType", "");
                        String miniProgramPath = dataObj.optString("miniProgramPath", "");
                        String miniProgramID = dataObj.optString("miniProgramID", "");
                        String miniProgramType = dataObj.optString("miniprogramType", "");
                        boolean withShareTicket = dataObj.optBoolean("withShareTicket", false);
                        // With no default given, optString returns an empty string when "ext" is
                        // absent, so setExt below receives "" rather than null.
                        String ext = dataObj.optString("ext");

                        CTShare.CTShareType curType = CTShare.CTShareType.getShareTypeByName(type);
                        // A "data:" URI is decoded into a Bitmap through
                        // CommonUtil.base64ToBitmap. Any other non-empty value, or an empty one,
                        // is passed on as an image path or URL string.
                        if (!StringUtil.emptyOrNull(imagePath) && imagePath.startsWith("data:")) {
                            Bitmap bitmap = CommonUtil.base64ToBitmap(imagePath);
                            shareModel = new CTShareModel(title, content, url, bitmap);
                        } else {
                            shareModel = new CTShareModel(title, content, url, imagePath);
                        }

                        // Only a non-empty path sets the mini-program target. miniProgramID is
                        // passed along even when empty.
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            shareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                        }

                        if (!StringUtil.emptyOrNull(miniProgramType)) {
                            shareModel.setMiniprogramType(miniProgramType);
                        }

                        shareModel.setWithShareTicket(withShareTicket);
                        shareModel.setShowResultToast(!isDisableShareResultToast);
                        shareModel.setExt(ext);

                        // The full model is built before this check, so a match returns with every
                        // optional field already applied. Non-matching entries are still built,
                        // because one may be the default.
                        if (curType == shareType) {
                            return shareModel;
                        }

                        // Compared ignoring case, so "Default" and "DEFAULT" both qualify. An
                        // entry can both match here and be saved, but an exact match has already
                        // returned above.
                        if ("default".equalsIgnoreCase(type)) {
                            defaultShareModel = shareModel;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // no exact match: fall back to the "default" entry, if any
                return defaultShareModel;
            }
        };
    }

    /**
     * Returns the listener that reports the share outcome to the page. Without a callback tag or
     * plugin it returns a no-op. Otherwise every result carries {"shareResult": value,
     * "shareType": name}. Success calls back under the tag with the data alone. Cancel, fail and
     * parameter error send the fixed messages with codes -202, -201 and -203, and any other result
     * sends "(-204)" followed by errorInfo.
     */
    private static CTShare.CTShareResultListener getShareResultListener(H5Plugin plugin,
                                                                        String callBackTagName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plugin, callBackTagName}, null, changeQuickRedirect, true, 4199, new Class[]{H5Plugin.class, String.class});
        if (result.isSupported) {
            return (CTShare.CTShareResultListener) result.result;
        }
        if (StringUtil.emptyOrNull(callBackTagName) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onShareResultBlock(CTShare.CTShareResult
                                                       shareResult, CTShare.CTShareType shareType,
                                               String
                                                       errorInfo) {

                }
            };

        }
        CTShare.CTShareResultListener onShareListener =
                new CTShare.CTShareResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onShareResultBlock(CTShare.CTShareResult
                                                           shareResult,
                                                   CTShare.CTShareType shareType, String
                                                           errorInfo) {

                        if (PatchProxy.proxy(new Object[]{shareResult, shareType, errorInfo}, this, changeQuickRedirect, false, 4210, new Class[]{CTShare.CTShareResult.class, CTShare.CTShareType.class, String.class}).isSupported) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("shareResult", shareResult.getValue());
                            jsonObject.put("shareType", shareType.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success uses the two-argument callBackToH5, with no error message. Every
                        // other outcome uses the three-argument form, with the message before the
                        // data.
                        if (shareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                            plugin.callBackToH5(callBackTagName, jsonObject);
                        } else {
                            String errmsg;
                            if (shareResult == CTShare.CTShareResult.CTShareResultCancel) {
                                errmsg = "(-202)分享被取消";
                            } else if (shareResult == CTShare.CTShareResult.CTShareResultFail) {
                                errmsg = "(-201)分享失败";
                            } else if (shareResult == CTShare.CTShareResult.CTShareResultParamError) {
                                errmsg = "(-203)分享参数有错误";
                            } else {
                                // Catch-all for results not matched above. A null errorInfo
                                // becomes "(-204)null" through string concatenation.
                                errmsg = "(-204)" + errorInfo;
                            }
                            plugin.callBackToH5(callBackTagName, errmsg, jsonObject);
                        }
                    }
                };
        return onShareListener;
    }

    /**
     * Collects the entries whose shareType exactly equals the template type's name and maps each
     * one to a CTShareTemplateItem. It returns null only for a null list; otherwise it returns a
     * possibly empty list. Any exception from an entry, not only JSONException, is printed and
     * that entry is skipped.
     */
    public static ArrayList<CTShareTemplateItem> getShareTemplateItems(JSONArray dataList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dataList}, null, changeQuickRedirect, true, 4209, new Class[]{JSONArray.class});
        if (result.isSupported) {
            return (ArrayList<CTShareTemplateItem>) result.result;
        }

        if (dataList == null) {
            return null;
        }

        ArrayList<CTShareTemplateItem> templateItems = new ArrayList<>();
        for (int i = 0; i < dataList.length(); i++) {
            try {
                JSONObject dataObj = dataList.getJSONObject(i);
                String shareType = dataObj.getString("shareType");
                if (CTShare.CTShareType.CTShareTypeTemplate.getName().equals(shareType)) {
                    CTShareTemplateItem templateItem = JsonUtils.parse(dataObj.toString(), CTShareTemplateItem.class);
                    if (templateItem != null) {
                        templateItems.add(templateItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return templateItems;
    }

    /**
     * Folds every entry's shareType into one channel bitmask by OR-ing the matching CTShareType
     * values. For example, entries "WeixinFriend" and "QQ" yield the WeixinFriend value OR the QQ
     * value, and repeating a type adds nothing. The first entry named "Default", in any case,
     * returns None immediately and discards bits already collected. Custom and BuildPic names must
     * match case exactly; the other names match ignoring case. Unknown names add nothing.
     */
    public static int getShareTypeFromShareDataList(JSONArray dataList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dataList}, null, changeQuickRedirect, true, 4203, new Class[]{JSONArray.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // None is the start value and stays the result when no entry names a known channel, for
        // example with an empty list.
        int shareType = CTShare.CTShareType.CTShareTypeNone.getValue();
        // The whole loop is inside one try. An entry without "shareType", or one that is not an
        // object, aborts the scan, and only the bits gathered before it are returned. A null list
        // also lands in the catch and returns None.
        try {
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject dataObj = dataList.getJSONObject(i);
                String type = dataObj.getString("shareType");
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeCustom.getValue();
                } else if (CTShare.CTShareType.CTShareTypeBuildPic.getName().equals(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeBuildPic.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeQQ.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeQQZone.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeSMS.getValue();
                } else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeEmail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeCopy.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMFriend.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeIMFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMDetail.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeIMDetail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeTemplate.getName().equalsIgnoreCase(type)) {
                    shareType = shareType | CTShare.CTShareType.CTShareTypeTemplate.getValue();
                } else if ("Default".equalsIgnoreCase(type)) {
                    // Returning None here differs from falling through. Later entries are not
                    // examined at all, even if they name channels.
                    return CTShare.CTShareType.CTShareTypeNone.getValue();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        return shareType;
    }

    /**
     * JavaScript entry point for a custom share. The URL is parsed on the calling thread, and the
     * rest runs through mHandler. The command's arguments supply dataList, businessCode and an
     * optional meta object. The meta object's JSON text and its isDisableShareResultToast flag are
     * passed to callShareAction together with the command's callback tag.
     */
    @JavascriptInterface
    public void callCustomShare(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4204, new Class[]{String.class}).isSupported) {
            return;
        }

        writeLog(url);
        final H5SharePlugin finalThis = this;
        final H5URLCommand cmd = new H5URLCommand(url);
        final JSONObject object = cmd.getArgumentsDict();
        // Set before the share is posted, so back handling switches to the page as soon as the
        // request arrives, whether or not a share is later shown.
        if (this.h5Fragment != null)
            this.h5Fragment.isUseH5Back = true;
        // The JSON arguments are read inside the posted Runnable, but only after the command has
        // already been parsed. A missing dataList leaves it null, and callShareAction then returns
        // without sharing.
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4214, new Class[0]).isSupported) {
                    return;
                }
                JSONArray dataList = object.optJSONArray("dataList");
                String businessCode = object.optString("businessCode", "");
                JSONObject meta;
                String metaStr = null;
                boolean toast = false;

                meta = cmd.getArgumentsDict().optJSONObject("meta");
                if (meta != null) {
                    metaStr = meta.toString();
                    // optBoolean without a default returns false when the key is absent, so result
                    // toasts stay enabled unless the page disables them.
                    toast = meta.optBoolean("isDisableShareResultToast");
                }

                // h5Activity is read when the Runnable runs, not when the request arrives. If it
                // is null then, the request is dropped without a callback to the page.
                if (h5Activity != null) {
                    H5SharePlugin.callShareAction(h5Activity, (H5Plugin) finalThis, dataList,
                            metaStr, businessCode, toast, cmd.getCallbackTagName());
                }

            }
        });
    }

    /**
     * JavaScript entry point for sharing one model straight to one named channel. All model fields
     * come from the top level of the command arguments. The toast flag and the optional file URL
     * and name come from meta. The result is reported through the shared result listener; no click
     * listener is set.
     */
    @JavascriptInterface
    public void callOneShare(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4202, new Class[]{String.class}).isSupported) {
            return;
        }

        writeLog(url);
        final H5SharePlugin finalThis = this;
        final H5URLCommand cmd = new H5URLCommand(url);
        final JSONObject object = cmd.getArgumentsDict();

        if (this.h5Fragment != null)
            this.h5Fragment.isUseH5Back = true;

        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4213, new Class[0]).isSupported) {
                    return;
                }

                String shareType = object.optString("shareType", "");
                String imageUrl = object.optString("imageUrl", "");
                String title = object.optString("title", "");
                String text = object.optString("text", "");
                String linkUrl = object.optString("linkUrl", "");
                String businessCode = object.optString("businessCode", "");
                String miniProgramPath = object.optString("miniProgramPath", "");
                String miniProgramID = object.optString("miniProgramID", "");
                String miniProgramType = object.optString("miniprogramType", "");
                boolean withShareTicket = object.optBoolean("withShareTicket", false);
                boolean showOpenThirdToast = object.optBoolean("showOpenThirdToast", false);
                String dialogKey = object.optString("dialogKey", "");
                String ext = object.optString("ext");

                boolean isDisableShareResultToast = false;
                String fileUrl = null;
                String fileName = null;

                JSONObject meta = cmd.getArgumentsDict().optJSONObject("meta");
                if (meta != null) {
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                    // optString with a null default leaves these null when meta lacks the keys,
                    // and when there is no meta at all they also stay null. setFileUrl and
                    // setFileName then receive null.
                    fileUrl = meta.optString("fileUrl", null);
                    fileName = meta.optString("fileName", null);

                }

                CTShareModel model;
                if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                    Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                    model = new CTShareModel(title, text, linkUrl, bitmap);
                } else {
                    model = new CTShareModel(title, text, linkUrl, imageUrl);
                }

                if (!StringUtil.emptyOrNull(miniProgramPath)) {
                    model.setMiniProgramPath(miniProgramPath, miniProgramID);
                }

                if (!StringUtil.emptyOrNull(miniProgramType)) {
                    model.setMiniprogramType(miniProgramType);
                }

                model.setWithShareTicket(withShareTicket);
                model.setShowResultToast(!isDisableShareResultToast);
                model.setExt(ext);
                model.setShowOpenThirdToast(showOpenThirdToast);
                model.setDialogKey(dialogKey);
                model.setFileUrl(fileUrl);
                model.setFileName(fileName);
                // Resolved by name through CTShareType.getShareTypeByName. The empty string sent
                // for a missing "shareType" is passed to it as is.
                CTShare.CTShareType cTShareType = CTShare.CTShareType.getShareTypeByName(shareType);

                if (h5Activity != null) {
                    CTShare share = new CTShare(h5Activity, businessCode);
                    share.doOneShare(model, cTShareType, H5SharePlugin.delegateShareResultListener((H5Plugin) finalThis, cmd.getCallbackTagName()));
                }
            }
        });
    }

    @JavascriptInterface
    public void callSystemShare(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4208, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        final H5SharePlugin finalThis = this;
        final H5URLCommand cmd = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4215, new Class[0]).isSupported) {
                    return;
                }
                JSONObject argus = cmd.getArgumentsDict();
                String imageFullPath = argus.optString("imageRelativePath", "");

                // A path containing "/" is treated as module-relative. The module's folder comes
                // from H5URL.getHybridModleFolderPathByUrl, and everything after the first "/" is
                // appended to it. For example, "mod/img/a.png" becomes the module folder plus
                // "img/a.png". A path without "/" is left as given, and baseFolder stays null.
                int index = imageFullPath.indexOf("/");
                String baseFolder = null;
                if (index >= 0) {
                    String baseUrl = H5URL.getHybridModleFolderPathByUrl(imageFullPath);
                    String baseLastPath = imageFullPath.substring(index + 1);
                    imageFullPath = baseUrl + baseLastPath;
                    baseFolder = baseUrl == null ? "" : baseUrl;
                }
                String shareText = argus.optString("text", "");
                String shareTitle = argus.optString("title", "");
                String linkUrl = argus.optString("linkUrl", "");
                String miniprogramPath = argus.optString("miniProgramPath", "");
                String miniprogramId = argus.optString("miniProgramID", "");
                String ext = argus.optString("ext");
                JSONObject meta = argus.optJSONObject("meta");
                String metaStr = null;

                if (meta != null) {
                    metaStr = meta.toString();
                }

                // strip everything up to and including the "file://" scheme
                int fileIndex = imageFullPath.indexOf("file://");
                if (fileIndex >= 0) {
                    imageFullPath = imageFullPath.substring(fileIndex + 7);
                }
                // The folder is stripped the same way as the image path, so isInsideFolder
                // compares two plain file-system paths.
                if (baseFolder != null) {
                    int baseFileIndex = baseFolder.indexOf("file://");
                    if (baseFileIndex >= 0) {
                        baseFolder = baseFolder.substring(baseFileIndex + 7);
                    }
                }

                if (h5Activity != null) {
                    CTShare share = new CTShare(h5Activity, null);

                    Bitmap bitmap = null;
                    // Decoding is attempted only when no module folder applies, or when the
                    // resolved path stays inside that folder. Otherwise the bitmap stays null, and
                    // BitmapFactory.decodeFile also yields null for an unreadable file.
                    if (baseFolder == null || isInsideFolder(baseFolder, imageFullPath)) {
                        bitmap = BitmapFactory.decodeFile(imageFullPath);
                    }
                    CTShareModel shareModel = new CTShareModel(shareTitle, shareText, linkUrl, bitmap);

                    if (!StringUtil.emptyOrNull(miniprogramPath)) {
                        shareModel.setMiniProgramPath(miniprogramPath, miniprogramId);
                    }
                    shareModel.setExt(ext);
                    // metaStr is null when the page sent no meta object, and it is passed to the
                    // parser as is.
                    share.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(metaStr));
                    share.setShareClickListener(H5SharePlugin.delegateShareClickListener((H5Plugin) finalThis, cmd.getCallbackTagName()));
                    share.doCommonShare(shareModel, H5SharePlugin.delegateShareResultListener((H5Plugin) finalThis, cmd.getCallbackTagName()));
                }
            }
        });

    }

    /**
     * Reports whether path lies strictly below folder once both are made canonical, which resolves
     * "." and ".." segments and, where the file system allows, symbolic links. A separator is
     * appended to the base first, so "/a/b" admits "/a/b/x" but not "/a/bc/x". The folder itself
     * is also rejected. An IOException while resolving either path counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
