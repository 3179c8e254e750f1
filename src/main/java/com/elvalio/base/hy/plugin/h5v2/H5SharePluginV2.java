/*
 * Bridges share requests from an H5 page to the CTShare component. Each of the three
 * JavascriptInterface entry points checks permission, logs the raw input and parses it with
 * H5URLCommand. It then posts the work to mHandler, where a share model or data list is built and
 * CTShare is started. Multi-way sharing goes through callShareAction, which gathers custom items,
 * template items, meta and a bit mask of types to show, and gives CTShare a data source listener
 * that builds a CTShareModel for the chosen type. Click and result listeners answer the page
 * through callBackToH5 under the command's callback tag.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.elvalio.base.hybrid.plugin.H5SharePlugin;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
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

/**
 * 分享服务插件v2<br/>
 * 1.封装了业务分享的客户端公共方法（多方式分享），包括分享点击、分享结果的回调<br/>
 * 2.支持单个分享方法和系统分享方法<br/>
 */
public class H5SharePluginV2 extends H5Plugin {

    /**
     * Passed to permissionIsGranted together with the method name, so every entry point is checked
     * under this one tag.
     */
    public static final String TAG = "Share_a";

    /**
     * 获取分享结果的回调监听器
     */
    private static CTShare.CTShareResultListener getShareResultListener(final H5Plugin plugin, final String callbackTagName) {
        // With no callback tag or no plugin there is nobody to answer, so a listener that ignores
        // every result is returned instead of null, letting callers pass it on without a check.
        if (StringUtil.emptyOrNull(callbackTagName) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String responseString) {
                }
            };
        }

        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(final CTShare.CTShareResult shareResult, final CTShare.CTShareType shareType, final String responseString) {
                // The payload carries the result's numeric value and the type's name; a
                // JSONException here is only printed, so the callback still fires with whatever
                // was put.
                JSONObject tempResult = new JSONObject();
                try {
                    tempResult.put("shareResult", shareResult.getValue());
                    tempResult.put("shareType", shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only success uses the two-argument callBackToH5; every other result goes through
                // the overload that also carries an error message.
                if (shareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                    plugin.callBackToH5(callbackTagName, tempResult);
                } else {

                    // Each known failure maps to a fixed code: cancel gives -202, fail gives -201
                    // and a parameter error gives -203. Any other result becomes -204 followed by
                    // the response string, e.g. a response "timeout" gives "(-204)timeout".
                    String errorMsg = "";
                    if (shareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        errorMsg = "(-202)分享被取消";
                    } else if (shareResult == CTShare.CTShareResult.CTShareResultFail) {
                        errorMsg = "(-201)分享失败";
                    } else if (shareResult == CTShare.CTShareResult.CTShareResultParamError) {
                        errorMsg = "(-203)分享参数有错误";
                    } else {
                        errorMsg = "(-204)" + responseString;
                    }

                    plugin.callBackToH5(callbackTagName, errorMsg, tempResult);
                }
            }
        };
    }

    /**
     * 获取分享方式点击的回调监听器
     */
    private static CTShare.CTShareClickListener getShareClickListener(final H5Plugin plugin, final String callbackTagName) {
        // Same rule as the result listener: without a tag or plugin, clicks are swallowed by a
        // no-op listener rather than returning null.
        if (StringUtil.emptyOrNull(callbackTagName) || plugin == null) {
            return new CTShare.CTShareClickListener() {
                @Override
                public void doClick(CTShare.CTShareType shareType) {
                }
            };
        }

        return new CTShare.CTShareClickListener() {
            @Override
            public void doClick(CTShare.CTShareType shareType) {
                JSONObject clickTempResult = new JSONObject();
                try {
                    clickTempResult.put("shareType", shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The click is broadcast on the event center as "ShareClickEvent" before the page
                // is told, so native subscribers see it as well.
                CtripEventCenter.getInstance().sendMessage("ShareClickEvent", clickTempResult);

                // 点击后以 "_clicked" 后缀回调H5
                String clickCallbackName = callbackTagName + "_clicked";
                // Example: callback tag "cb_7" is answered as "cb_7_clicked", which keeps click
                // notices apart from the result callback sent under the plain tag.
                plugin.callBackToH5(clickCallbackName, clickTempResult);
            }
        };
    }

    public static CTShare.CTShareDataSourceListener getShareDataSourceListener(final JSONArray dataList,
                                                                               final boolean isDisableShareResultToast) {
        // A null list yields a null data source listener; callShareAction and callHyShareAction
        // never reach this case because they return early on a null list.
        if (dataList == null) return null;

        return new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                // For the type the user picked, the first entry whose shareType resolves to it
                // wins. Otherwise the last entry named "default" (any case) is used, and if
                // neither exists the method returns null.
                CTShareModel finalData = null;
                CTShareModel defaultData = null;
                for (int i = 0; i < dataList.length(); i++) {
                    try {
                        // A model is built for every entry scanned, even ones that turn out not to
                        // match; an entry that is not a JSON object throws and is skipped.
                        JSONObject shareData = dataList.getJSONObject(i);
                        String title = shareData.optString("title", "");
                        String content = shareData.optString("text", "");
                        String url = shareData.optString("linkUrl", "");
                        String imageUrl = shareData.optString("imageUrl", "");
                        String shareTypeStr = shareData.optString("shareType", "");
                        String miniProgramPath = shareData.optString("miniProgramPath", "");
                        String miniProgramId = shareData.optString("miniProgramID", "");
                        String miniProgramType = shareData.optString("miniprogramType", "");
                        boolean withShareTicket = shareData
                                .optBoolean("withShareTicket", false);
                        String ext = shareData.optString("ext");

                        CTShare.CTShareType tempShareType = CTShare.CTShareType.getShareTypeByName(shareTypeStr);
                        CTShareModel tempModel = null;
                        // An image given as a data: URI is decoded to a Bitmap here; any other
                        // string, empty included, is handed over as an image URL.
                        if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                            Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                            tempModel = new CTShareModel(title, content, url, bitmap);
                        } else {
                            tempModel = new CTShareModel(title, content, url, imageUrl);
                        }
                        // miniProgramID is only applied together with a non-empty path, so an ID
                        // sent alone is ignored.
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            tempModel.setMiniProgramPath(miniProgramPath, miniProgramId);
                        }
                        if (!StringUtil.emptyOrNull(miniProgramType)) {
                            tempModel.setMiniprogramType(miniProgramType);
                        }

                        tempModel.setWithShareTicket(withShareTicket);
                        // The meta flag is inverted: isDisableShareResultToast true means the
                        // model shows no result toast.
                        tempModel.setShowResultToast(!isDisableShareResultToast);
                        tempModel.setExt(ext);
                        // Breaking here is what makes the first match win; entries after it are
                        // never read, so a later "default" cannot override a direct match.
                        if (tempShareType == shareType) {
                            finalData = tempModel;
                            break;
                        } else if ("default".equalsIgnoreCase(shareTypeStr)) {
                            defaultData = tempModel;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return finalData != null ? finalData : defaultData;
            }
        };
    }

    /**
     * 调用多方式分享
     */
    @JavascriptInterface
    public void callCustomShare(final String jsonStr) {
        // Returns silently when the permission check fails, so the page gets no callback in that
        // case.
        if (!permissionIsGranted(TAG, "callCustomShare")) return;

        writeLog(jsonStr);
        final H5Plugin finalThis = this;
        // Arguments are parsed on the calling thread, and everything after parsing runs in the
        // Runnable posted to mHandler.
        final H5URLCommand cmd = new H5URLCommand(jsonStr);
        final JSONObject object = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final JSONArray dataList = object.optJSONArray("dataList");
                final String businessCode = object.optString("businessCode", "");
                // meta is passed on as a JSON string for CTShareMeta to parse. Its
                // isDisableShareResultToast flag stays false when meta or the key is absent.
                final JSONObject metaObj = cmd.getArgumentsDict().optJSONObject("meta");
                String meta = null;
                boolean isDisableShareResultToast = false;
                if (metaObj != null) {
                    meta = metaObj.toString();

                    isDisableShareResultToast = metaObj.optBoolean("isDisableShareResultToast");
                }
                // Without a parent activity nothing is shared and no callback is sent.
                if (parentActivity != null)
                    callShareAction(parentActivity, finalThis, dataList, meta, businessCode,
                            isDisableShareResultToast, cmd.getCallbackTagName());
            }
        });
    }

    /**
     * 调用单方式分享
     */
    @JavascriptInterface
    public void callOneShare(final String input) {
        if (!permissionIsGranted(TAG, "callOneShare")) return;

        writeLog(input);
        final H5Plugin finalThis = this;
        final H5URLCommand cmd = new H5URLCommand(input);
        final JSONObject output = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every field falls back to an empty string, ext through optString's own empty
                // default. fileUrl and fileName stay null unless meta supplies them.
                String shareTypeStr = output.optString("shareType", "");
                String imageUrl = output.optString("imageUrl", "");
                String title = output.optString("title", "");
                String content = output.optString("text", "");
                String url = output.optString("linkUrl", "");
                String businessCode = output.optString("businessCode", "");
                String miniProgramPath = output.optString("miniProgramPath", "");
                String miniProgramId = output.optString("miniProgramID", "");
                String miniProgramType = output.optString("miniprogramType", "");
                boolean withShareTicket = output.optBoolean("withShareTicket", false);
                boolean showOpenThirdToast = output.optBoolean("showOpenThirdToast", false);
                String dialogKey = output.optString("dialogKey", "");
                String ext = output.optString("ext");

                String fileUrl = null;
                String fileName = null;
                boolean isDisableShareResultToast = false;
                JSONObject metaObj = cmd.getArgumentsDict().optJSONObject("meta");
                if (metaObj != null) {
                    isDisableShareResultToast = metaObj.optBoolean("isDisableShareResultToast");

                    fileUrl = metaObj.optString("fileUrl", null);
                    fileName = metaObj.optString("fileName", null);
                }

                CTShareModel shareModel = null;
                // Same image rule as the multi-way data source: a data: URI becomes a Bitmap,
                // anything else is kept as a URL.
                if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                    Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                    shareModel = new CTShareModel(title, content, url, bitmap);
                } else {
                    shareModel = new CTShareModel(title, content, url, imageUrl);
                }
                if (!StringUtil.emptyOrNull(miniProgramPath)) {
                    shareModel.setMiniProgramPath(miniProgramPath, miniProgramId);
                }
                if (!StringUtil.emptyOrNull(miniProgramType)) {
                    shareModel.setMiniprogramType(miniProgramType);
                }
                shareModel.setWithShareTicket(withShareTicket);
                shareModel.setShowResultToast(!isDisableShareResultToast);
                shareModel.setExt(ext);
                // Unlike the multi-way path, this model also gets the third-party toast flag, the
                // dialog key and the file fields.
                shareModel.setShowOpenThirdToast(showOpenThirdToast);
                shareModel.setDialogKey(dialogKey);
                shareModel.setFileUrl(fileUrl);
                shareModel.setFileName(fileName);

                // The single share type comes from the name in shareType, and the result goes to
                // the same result listener used by the other entry points.
                CTShare.CTShareType shareType = CTShare.CTShareType.getShareTypeByName(shareTypeStr);
                if (parentActivity != null)
                    new CTShare(parentActivity, businessCode)
                            .doOneShare(shareModel, shareType, getShareResultListener(finalThis, cmd.getCallbackTagName()));
            }
        });
    }

    /**
     * 调用系统分享
     */
    @JavascriptInterface
    public void callSystemShare(final String input) {
        if (!permissionIsGranted(TAG, "callSystemShare")) return;

        writeLog(input);
        final H5Plugin finalThis = this;
        final H5URLCommand cmd = new H5URLCommand(input);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject output = cmd.getArgumentsDict();
                final String fileRelativePath = output.optString("imageRelativePath", "");
                String relativePath = fileRelativePath;
                String baseFolder = null;
                // A path containing a slash is treated as module-relative. The whole path is given
                // to H5V2UrlUtil to find the module root, and everything after the first slash is
                // appended to that root, e.g. "mod/img/a.png" becomes that root plus "img/a.png".
                // The root is kept as baseFolder for the containment check below.
                int seIndex = relativePath.indexOf("/");
                if (seIndex >= 0) {
                    String rootPath = H5V2UrlUtil.getHybridModleFolderPathByUrl(relativePath);
                    baseFolder = String.valueOf(rootPath);
                    relativePath = rootPath + relativePath.substring(seIndex + 1);
                }

                String content = output.optString("text", "");
                String title = output.optString("title", "");
                String url = output.optString("linkUrl", "");
                String miniProgramPath = output.optString("miniProgramPath", "");
                String miniProgramId = output.optString("miniProgramID", "");
                String ext = output.optString("ext");

                String meta = null;
                JSONObject metaObj = output.optJSONObject("meta");
                if (metaObj != null) {
                    meta = metaObj.toString();
                }

                int index = relativePath.indexOf("file://");
                if (index >= 0) {
                    relativePath = relativePath.substring(index + "file://".length());
                }

                if (parentActivity != null) {
                    // CTShare is created with a null business code here, unlike the other two
                    // entry points.
                    CTShare ctshare = new CTShare(parentActivity, null);
                    // The image is decoded only when the path resolves inside baseFolder. A path
                    // without a slash has no baseFolder and is accepted as is, and a rejected path
                    // leaves the model with a null bitmap.
                    Bitmap bitmap = isInsideFolder(relativePath, baseFolder) ? BitmapFactory.decodeFile(relativePath) : null;
                    CTShareModel shareModel = new CTShareModel(title, content, url, bitmap);
                    if (!StringUtil.emptyOrNull(miniProgramPath)) {
                        shareModel.setMiniProgramPath(miniProgramPath, miniProgramId);
                    }

                    shareModel.setExt(ext);

                    // Meta and the click listener must be set before doCommonShare starts the
                    // share, since they are configured on the same instance.
                    ctshare.setShareMeta(CTShareMeta.parseToCTShareMetaObjectFromJsonString(meta));
                    ctshare.setShareClickListener(getShareClickListener(finalThis, cmd.getCallbackTagName()));
                    ctshare.doCommonShare(shareModel, getShareResultListener(finalThis, cmd.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check. The
     * separator is appended to the base so that a sibling such as "/data/mod2" is not taken as
     * inside "/data/mod". An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String path, String folder) {
        // A null folder means no restriction, so any path passes.
        if (folder == null) return true;
        int index = folder.indexOf("file://");
        if (index >= 0) {
            folder = folder.substring(index + "file://".length());
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 调用CTShare进行多方式分享，分享结果由H5HySharePluginV2的监听器回调
     */
    public static void callHyShareAction(final Context context, final H5Plugin plugin, final JSONArray dataList,
                                         final String businessCode, final boolean isDisableShareResultToast, final String callbackTagName) {
        // Same flow as callShareAction but without custom items, templates or meta, and with the
        // result listener taken from H5HySharePluginV2.
        if (context == null || dataList == null) return;

        // Uses this class's own mask builder, so a "Default" entry here makes the mask the None
        // value.
        int showTypeFromDataList = getShareTypeFromShareDataList(dataList);
        CTShare ctshare = new CTShare(context, businessCode);
        ctshare.setShareClickListener(getShareClickListener(plugin, callbackTagName));
        ctshare.doCustomShare(getShareDataSourceListener(dataList, isDisableShareResultToast),
                H5HySharePluginV2.getShareResultListener(plugin, callbackTagName), showTypeFromDataList);
    }

    /**
     * 调用CTShare进行多方式分享<br/>
     */
    public static void callShareAction(final Context context, final H5Plugin plugin, final JSONArray dataList, String metaStr,
                                       final String businessCode, final boolean isDisableShareResultToast, final String callbackTagName) {
        if (context == null || dataList == null) return;

        // The display mask here comes from H5SharePlugin's method of the same name, not from the
        // one in this class.
        int showTypeFromDataList = H5SharePlugin.getShareTypeFromShareDataList(dataList);
        CTShare ctshare = new CTShare(context, businessCode);

        // Custom items are set only when at least one entry has the custom type.
        ArrayList<CTShareCustomItem> customItemList = getCustomItems(dataList);
        if (customItemList != null && customItemList.size() > 0) {
            ctshare.setCustomShare(customItemList);
        }

        CTShareMeta shareMeta = CTShareMeta.parseToCTShareMetaObjectFromJsonString(metaStr);
        // 设置分享的统一信息
        ctshare.setShareMeta(shareMeta);

        ArrayList<CTShareTemplateItem> templateItems = getShareTemplateItems(dataList);
        // Template items are set even when none were found, in which case an empty list is passed.
        ctshare.setTemplatesData(templateItems);
        // 设置分享点击事件监听
        ctshare.setShareClickListener(getShareClickListener(plugin, callbackTagName));
        // 开始分享：参数是数据来源监听，分享结果的监听，展示的分享方式
        ctshare.doCustomShare(getShareDataSourceListener(dataList, isDisableShareResultToast),
                getShareResultListener(plugin, callbackTagName), showTypeFromDataList);
    }

    /**
     * Collects entries whose shareType equals the custom type's name exactly (case-sensitive) and
     * parses each whole entry into a CTShareCustomItem. An entry without shareType throws and is
     * skipped, and null parse results are dropped.
     */
    private static ArrayList<CTShareCustomItem> getCustomItems(final JSONArray dataList) {
        ArrayList<CTShareCustomItem> itemList = new ArrayList<>();

        for (int i = 0; i < dataList.length(); i++) {
            try {
                JSONObject dataObject = dataList.getJSONObject(i);
                String shareTypeStr = dataObject.getString("shareType");
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareTypeStr)) {
                    CTShareCustomItem customItem = JsonUtils.parse(dataObject.toString(), CTShareCustomItem.class);
                    if (customItem != null) {
                        itemList.add(customItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemList;
    }

    /**
     * Same selection for the template type. Here any exception is caught per entry, so one bad
     * entry never stops the loop. Returns null only for a null list.
     */
    public static ArrayList<CTShareTemplateItem> getShareTemplateItems(final JSONArray dataList) {
        if (dataList == null) {
            return null;
        } else {
            ArrayList<CTShareTemplateItem> ctShareTemplateItems = new ArrayList<>();
            for (int i = 0; i < dataList.length(); i++) {
                try {
                    JSONObject dataObject = dataList.getJSONObject(i);
                    String shareTypeStr = dataObject.getString("shareType");
                    if (CTShare.CTShareType.CTShareTypeTemplate.getName().equals(shareTypeStr)) {
                        CTShareTemplateItem itemTemplate = JsonUtils.parse(dataObject.toString(), CTShareTemplateItem.class);
                        if (itemTemplate != null) {
                            ctShareTemplateItems.add(itemTemplate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ctShareTemplateItems;
        }
    }

    /**
     * 根据分享数据列表获取需要展示的分享方式（按位组合）
     */
    public static int getShareTypeFromShareDataList(final JSONArray dataList) {
        // Starts from the None value and ORs in one value per recognised entry, so repeated types
        // add nothing. Example: entries for SMS, SMS and Copy give the SMS value OR the Copy
        // value.
        int shareAll = CTShare.CTShareType.CTShareTypeNone.getValue();
        try {
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject dataObject = dataList.getJSONObject(i);
                String shareTypeStr = dataObject
                        .getString("shareType");
                // Custom and BuildPic names must match exactly, while the other types ignore case;
                // an unknown name adds nothing.
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeCustom.getValue();
                } else if (CTShare.CTShareType.CTShareTypeBuildPic.getName().equals(shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeBuildPic.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName()
                        .equalsIgnoreCase(shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName()
                        .equalsIgnoreCase(shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName()
                        .equalsIgnoreCase(shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeQQ.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeQQZone.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeSMS.getValue();
                } else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeEmail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeCopy.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMFriend.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeIMFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMDetail.getName().equalsIgnoreCase(
                        shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeIMDetail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeTemplate.getName().equalsIgnoreCase(shareTypeStr)) {
                    shareAll |= CTShare.CTShareType.CTShareTypeTemplate.getValue();
                } else if ("Default".equalsIgnoreCase(shareTypeStr)) {
                    // A "Default" entry ends the scan and returns the None value, dropping any
                    // bits gathered from earlier entries.
                    return CTShare.CTShareType.CTShareTypeNone.getValue();
                }
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so an entry without shareType stops the scan and the
            // bits gathered so far are returned; a null list returns the None value.
            LogUtil.e(e.getMessage());
        }
        return shareAll;
    }
}
