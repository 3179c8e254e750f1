/*
 * Builds HashMap payloads of ad logging fields for banner, video, splash and MD5-check events.
 * getBaseUbtMap supplies codeType 1 plus adType, pageId and impId, and the banner and video
 * builders start from it and add their own fields. The splash and MD5-check maps are built from
 * scratch, with codeType set to 1 or 2 by a boolean flag. Callers reach the methods through the
 * lazily created singleton returned by instance().
 */
package ctrip.android.adlib.nativead.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.ImageMetaModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;

import java.util.HashMap;
import java.util.Map;

public class AdUbtMapUtil {

    /**
     * Stays null until the first call to instance(), which creates the single shared object.
     */
    private static AdUbtMapUtil INSTANCE = null;
    public static ChangeQuickRedirect changeQuickRedirect;

    private AdUbtMapUtil() {
    }

    public static AdUbtMapUtil instance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5790, new Class[0]);
        if (result.isSupported) {
            return (AdUbtMapUtil) result.result;
        }
        if (INSTANCE == null) {
            INSTANCE = new AdUbtMapUtil();
        }
        return INSTANCE;
    }

    /**
     * 普通广告展示
     */
    public Map getBannerUbtMap(BannerAdDetailModel model, int exposureType, int adType, String impId, String pageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, exposureType, adType, impId, pageId}, this,
                changeQuickRedirect, false, 5792,
                new Class[]{BannerAdDetailModel.class, int.class, int.class, String.class, String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map map = getBaseUbtMap(adType, impId, pageId);
        try {
            // If the model or its creativeMaterial is null, the map holds only the base keys from
            // getBaseUbtMap.
            if (model != null && model.creativeMaterial != null) {
                MaterialMetaModel materialMetaModel = model.creativeMaterial;
                ImageMetaModel imageFirst = materialMetaModel.imageFirst;
                // The url key is added only when a first image exists, but clickUrl and
                // exposureType are still added without it.
                if (imageFirst != null) {
                    map.put("url", imageFirst.imageUrl);
                }

                map.put("clickUrl", model.creativeMaterial.linkUrl);
                map.put("exposureType", exposureType);
            }
        } catch (Exception e) {
        }
        return map;
    }

    public Map getBaseUbtMap(int adType, String impId, String pageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adType, impId, pageId}, this, changeQuickRedirect,
                false, 5791, new Class[]{int.class, String.class, String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // HashMap accepts null values, so a null impId or pageId is stored under its key rather
        // than skipped.
        Map ubtMap = new HashMap();
        // codeType is always 1 in the base map, whichever builder uses it.
        ubtMap.put("codeType", 1);
        ubtMap.put("adType", adType);
        ubtMap.put("pageId", pageId);
        ubtMap.put("impId", impId);
        return ubtMap;
    }

    public Map getVideoMapLog(MaterialMetaModel metaModel, float showTime, int adType, String impId, String pageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{metaModel, showTime, adType, impId, pageId}, this,
                changeQuickRedirect, false, 5793,
                new Class[]{MaterialMetaModel.class, float.class, int.class, String.class, String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map ubtMap = getBaseUbtMap(adType, impId, pageId);
        // With a null metaModel the url key is left out, but showTime is still recorded.
        if (metaModel != null) {
            ubtMap.put("url", metaModel.url);
        }
        ubtMap.put("showTime", showTime);
        return ubtMap;
    }

    public Map getSplashUbtMap(MaterialMetaModel metaModel, boolean isPreRequest) {
        // The boolean is passed to the patch proxy as a Byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{metaModel, Byte.valueOf(isPreRequest ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 5794, new Class[]{MaterialMetaModel.class, boolean.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map ubtMap = new HashMap();
        // A pre-request gives codeType 2 and a normal request gives 1; for example, isPreRequest
        // true yields codeType 2.
        ubtMap.put("codeType", !isPreRequest ? 1 : 2);
        if (metaModel != null) {
            ubtMap.put("id", metaModel.creativeId);
            ubtMap.put("materialUrl", metaModel.url);
            ubtMap.put("materialType", metaModel.type);
        }
        return ubtMap;
    }
    public Map getMd5CheckUbtMap(String id, String materialUrl, int materialType, int type, String reason, boolean isRetry) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{id, materialUrl, materialType, type, reason, Byte.valueOf(isRetry ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 5795,
                new Class[]{String.class, String.class, int.class, int.class, String.class, boolean.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map ubtMap = new HashMap();
        // codeType records whether this check was a retry: 2 for a retry, 1 for a first attempt.
        ubtMap.put("codeType", !isRetry ? 1 : 2);
        ubtMap.put("id", id);
        ubtMap.put("materialUrl", materialUrl);
        ubtMap.put("materialType", materialType);
        ubtMap.put("type", type);
        ubtMap.put("reason", reason);
        return ubtMap;
    }

}
