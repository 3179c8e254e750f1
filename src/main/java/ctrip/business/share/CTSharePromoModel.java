/*
 * Describes a share promotion: its ID, business codes and the images and note for the share box
 * and share layer. legalModel accepts a model only when the layer image is set, and
 * getBizCodesList splits a comma-separated string into codes.
 */
package ctrip.business.share;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CTSharePromoModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /*
     * 推广活动号码
     */
    public String promoID;
    /*
     * 业务代码列表
     */
    public List<String> bizCodeList;
    /*
     * 分享箱子描述
     */
    public String shareBoxNote;
    /*
     * 分享箱子图片
     */
    public String shareBoxImg;
    /*
     * 分享浮层图片
     */
    public String shareLayerImg;

    /**
     * Only null and shareLayerImg are checked, so a model with just shareLayerImg set is legal,
     * while one with every other field filled but no layer image is not.
     */
    public static boolean legalModel(CTSharePromoModel model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 41767, new Class[]{CTSharePromoModel.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }

        if (model == null) {
            return false;
        }
        if (TextUtils.isEmpty(model.shareLayerImg)) {
            return false;
        }
        return true;
    }

    /**
     * Example: "A,B" gives [A, B]; nothing is trimmed, so "A, B" gives " B". Null or empty input
     * gives null. The result is fixed-size, so adding to it throws. This method does not set
     * bizCodeList.
     */
    public List<String> getBizCodesList(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 41766, new Class[]{String.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (StringUtil.emptyOrNull(str)) {
            return null;
        }
        String[] split = str.split(",");
        if (split != null) {
            return Arrays.asList(split);
        }
        return null;
    }
}
