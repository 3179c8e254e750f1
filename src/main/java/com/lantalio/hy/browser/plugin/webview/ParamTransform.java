/*
 * Static helpers that rewrite a JS call's fastjson data in place before WebViewPlugin forwards it.
 * Paths starting with "/" are made absolute using the current page's scheme and host. A navigation
 * style with a default type is filled in, and short animation names are mapped to "moveFrom…"
 * names.
 */
package com.lantalio.hy.browser.plugin.webview;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;

public class ParamTransform {
    /**
     * 传参数兼容
     */
    public static void openParamTranform(ContextParam param) {
        // The caller must already have checked that "url" is non-empty, since startsWith on null
        // throws.
        JSONObject jsonObject = param.data;
        String url = jsonObject.getString("url");
        if (url.startsWith("/")) {
            //相对路径
            Uri uri = Uri.parse(param.hyView.getHyWebViewInfo().getUrl());
            url = uri.getScheme() + "://" + uri.getHost() + url;
            jsonObject.put("url", url);
        }

        jsonObject.put("type", "navibar-cq");
        JSONObject naviBar = jsonObject.getJSONObject("naviBar");
        // A new default naviBar is stored only under "navigation", not under "naviBar". An
        // existing object is changed in place, so both keys then refer to it.
        if (naviBar == null) {
            naviBar = new JSONObject();
            naviBar.put("type", "classical-blue");
        } else if (naviBar.size() == 0 || naviBar.getString("type") == null) {
            naviBar.put("type", "classical-blue");
        }
        jsonObject.put("navigation", naviBar);
    }

    /**
     * 转场动画改回原来的值
     */
    public static void changeAnimationToOld(ContextParam param) {
        JSONObject jsonObject = param.data;
        String animate = jsonObject.getString("animate");
        if ("top".equals(animate)) {
            jsonObject.put("animate", "moveFromTop");
        } else if ("bottom".equals(animate)) {
            jsonObject.put("animate", "moveFromBottom");
        } else if ("left".equals(animate)) {
            jsonObject.put("animate", "moveFromLeft");
        } else if ("none".equals(animate)) {
            jsonObject.put("animate", "none");
        } else if ("center".equals(animate)) {
            jsonObject.put("animate", "moveFromCenter");
        }else if ("fade".equals(animate)) {
            jsonObject.put("animate", "fade");
        } else {
            jsonObject.put("animate", "moveFromRight");
        }
    }

    /**
     * 转场动画从h5改原来的值
     */
    public static String getAnimationToOld(String animate) {
        // The initial "none" is always replaced, so null and unknown input give "moveFromRight",
        // as in changeAnimationToOld.
        String anim = "none";
        if ("top".equals(animate)) {
            anim = "moveFromTop";
        } else if ("bottom".equals(animate)) {
            anim = "moveFromBottom";
        } else if ("left".equals(animate)) {
            anim = "moveFromLeft";
        } else if ("center".equals(animate)) {
            anim = "moveFromCenter";
        } else if ("fade".equals(animate)) {
            anim = "fade";
        } else if ("none".equals(animate)) {
            anim = "none";
        } else {
            anim = "moveFromRight";
        }
        return anim;
    }
}
