/*
 * Serializable share metadata holding a custom promo activity model and a map of channel marker
 * models keyed by string, built from JSON text through fastjson.
 */
package ctrip.business.share;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.channelmarker.CTShareChannelMarkerModel;
import ctrip.business.share.promo.CTShareCustomPromoActivityModel;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.Map;

/**
 * 分享元数据模型.
 */
@ProguardKeep
public class CTShareMeta implements Serializable {
    public CTShareCustomPromoActivityModel customActivity; // 定制活动分享标识
    /**
     * Both fields stay null when the JSON lacks the matching keys.
     */
    public Map<String, CTShareChannelMarkerModel> channelMarkers; // 渠道分享标识
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 将JSON字符串转成CTShareMeta对象.
     *
     * @param jsonString JSON字符串
     * @return CTShareMeta对象 如果返回的对象是空，说明JSON字符串解析异常
     */
    public static CTShareMeta parseToCTShareMetaObjectFromJsonString(String jsonString) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true, 41746, new Class[]{String.class});
        if (proxy.isSupported) {
            return (CTShareMeta) proxy.result;
        }
        // Any parse exception is printed and turned into null, so callers must check for null
        // before using the result.
        try {
            return JSON.parseObject(jsonString, CTShareMeta.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
