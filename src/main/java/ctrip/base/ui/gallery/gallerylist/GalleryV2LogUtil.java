/*
 * Builds event maps for the media list page and sends them as trace events: page calls, back
 * clicks, item and tab clicks, tab exposures and start errors. getLogBase and getPageCode give the
 * common fields, biztype and pageid, which callers pass back as the businessCode map that most
 * methods merge into each event. Every event map is built fresh, except in backClickLog, which
 * forwards the caller's map as given.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.view.slidetab.SlideTabItemModel;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.UbtLogger;

/**
 * app日志工具类
 */
public class GalleryV2LogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 设置基础log信息（pageId、bu type）
     */
    public static Map<String,Object> getLogBase(GalleryV2SetInfo galleryV2SetInfo){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{galleryV2SetInfo}, null, changeQuickRedirect, true, 32609, new Class[]{GalleryV2SetInfo.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // With a null info the result is an empty map; otherwise biztype comes from getBuChanel
        // and pageid from getPageCode.
        Map<String,Object> baseLog = new HashMap<>();
        if(galleryV2SetInfo != null){
            baseLog.put("biztype", galleryV2SetInfo.getBuChanel());
            baseLog.put("pageid", getPageCode(galleryV2SetInfo));
        }
        return baseLog;
    }

    /**
     * 获取父pageCode
     */
    public static String getPageCode(GalleryV2SetInfo galleryV2SetInfo){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{galleryV2SetInfo}, null, changeQuickRedirect, true, 32608, new Class[]{GalleryV2SetInfo.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Falls back to the fixed page code platform_medialist when there is no info or its pageId
        // is empty, so pageid is never empty.
        if(galleryV2SetInfo != null && !TextUtils.isEmpty(galleryV2SetInfo.getPageId())){
            return galleryV2SetInfo.getPageId();
        }
        return "platform_medialist";
    }

    /**
     * 页面调用log
     */
    public static void callLog(Map<String,Object> businessCode){
        if (PatchProxy.proxy(new Object[]{businessCode}, null, changeQuickRedirect, true, 32610, new Class[]{Map.class}).isSupported) {
            return;
        }
        // Copies into a new map, so a null businessCode still logs the event with no fields and
        // the caller's map is not changed.
        Map<String,Object> logMap = new HashMap<>();
        if(businessCode!=null){
            logMap.putAll(businessCode);
        }
        UbtLogger.logTrace("o_platform_medialist_call", logMap);
    }

    /**
     * 返回按钮点击log
     */
    public static void backClickLog(Map<String,Object> galleryV2SetInfo){
        if (PatchProxy.proxy(new Object[]{galleryV2SetInfo}, null, changeQuickRedirect, true, 32611, new Class[]{Map.class}).isSupported) {
            return;
        }
        // The caller's map is sent as is, with no copy or null check here.
        UbtLogger.logTrace("c_platform_medialist_back", galleryV2SetInfo);
    }

    /**
     * 点击图片log
     */
    public static void itemClickLog(Map<String,Object> businessCode,GalleryV2ImageItem model){
        if (PatchProxy.proxy(new Object[]{businessCode, model}, null, changeQuickRedirect, true, 32612, new Class[]{Map.class, GalleryV2ImageItem.class}).isSupported) {
            return;
        }
        // A null model logs nothing.
        if(model!=null){
            Map<String,Object> logMap = new HashMap<>();
            // The label is classB when set, else classA: an item with classA rooms and an empty
            // classB logs labelName rooms at level first.
            if(!TextUtils.isEmpty(model.getClassB())){
                //二级标签log
                logMap.put("labelName", model.getClassB());
                logMap.put("labelLevel", "secondary");

            }else {
                //一级标签log
                logMap.put("labelName", model.getClassA());
                logMap.put("labelLevel", "first");
            }
            // Stays null for any image type other than photo, video and VR, and is still put under
            // type.
            String imageType = null;
            if(model.getImageType()== GalleryV2ImageItem.GalleryImageType.TYPE_PHOTO){
                imageType = "pic";
            }
            if(model.getImageType()== GalleryV2ImageItem.GalleryImageType.TYPE_VIDEO){
                imageType = "video";
            }
            if(model.getImageType()== GalleryV2ImageItem.GalleryImageType.TYPE_VR){
                imageType = "VR";
            }
            logMap.put("type", imageType);
            // Merged last, so a business key named type, labelName or labelLevel replaces the
            // value set above; businessCode must be non-null here because HashMap.putAll throws on
            // a null map.
            logMap.putAll(businessCode);
            UbtLogger.logTrace("c_platform_medialist_action", logMap);
        }
    }

    /**
     * 标签点击log
     */
    public static void tabClickLog(Map<String,Object> businessCode,String tabLevel,String tabName){
        if (PatchProxy.proxy(new Object[]{businessCode, tabLevel, tabName}, null, changeQuickRedirect, true, 32613, new Class[]{Map.class, String.class, String.class}).isSupported) {
            return;
        }
        // Same fields as the exposure event in tabItemShowLog, but sent under the click event
        // name.
        Map<String,Object> logMap = new HashMap<>();
        logMap.put("labelLevel", tabLevel);
        logMap.put("labelName", tabName);
        logMap.putAll(businessCode);
        UbtLogger.logTrace("c_platform_medialist_tab", logMap);
    }

    /**
     * tab一级标签曝光log
     */
    public static void firstTabListShowLog(Map<String,Object> businessCode,List<SlideTabItemModel> models){
        if (PatchProxy.proxy(new Object[]{businessCode, models}, null, changeQuickRedirect, true, 32615, new Class[]{Map.class, List.class}).isSupported) {
            return;
        }
        // A null list logs nothing; otherwise one exposure event is sent per tab, using its
        // firstTabName.
        if(models == null){
            return;
        }
        for(SlideTabItemModel model : models){
            tabItemShowLog(businessCode,"first", model.firstTabName);
        }
    }

    /**
     * tab二级标签曝光log
     */
    public static void secondaryTabListShowLog(Map<String,Object> businessCode,List<String> strings){
        if (PatchProxy.proxy(new Object[]{businessCode, strings}, null, changeQuickRedirect, true, 32616, new Class[]{Map.class, List.class}).isSupported) {
            return;
        }
        // One exposure event per string at level secondary; a null list sends none.
        if(strings == null){
            return;
        }
        for(String str : strings){
            tabItemShowLog(businessCode,"secondary", str);
        }
    }

    /**
     * tab标签曝光埋点
     */
    private static void tabItemShowLog(Map<String,Object> businessCode,String tabLevel,String tabName){
        if (PatchProxy.proxy(new Object[]{businessCode, tabLevel, tabName}, null, changeQuickRedirect, true, 32614, new Class[]{Map.class, String.class, String.class}).isSupported) {
            return;
        }
        // Shared by both exposure methods; only labelLevel differs between first and secondary
        // tabs.
        Map<String,Object> logMap = new HashMap<>();
        logMap.put("labelLevel", tabLevel);
        logMap.put("labelName", tabName);
        logMap.putAll(businessCode);
        UbtLogger.logTrace("o_platform_medialist_tab", logMap);
    }

    /**
     * 打开相册打点
     * @param e 异常信息
     * @param category 哪个方法
     */
    public static void logStartError(Exception e, String category) {
        if (PatchProxy.proxy(new Object[]{e, category}, null, changeQuickRedirect, true, 32617, new Class[]{Exception.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap();
        // With a null exception only from_function is sent; otherwise the message, cause and class
        // go in as objects and the stack trace as one string from ThreadUtils.
        if (e != null) {
            map.put("e_Message", e.getMessage());
            map.put("e_Cause", e.getCause());
            map.put("e_Class", e.getClass());
            map.put("e_StackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
        }
        map.put("from_function", category);
        // Sent as a dev trace through UBTLogUtil, unlike the other events here, which go through
        // UbtLogger.logTrace.
        UBTLogUtil.logDevTrace("o_album_task_error", map);
    }
}
