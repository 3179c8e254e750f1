/*
 * Builds title-related log events for the hybrid web container and hands them to QTrigger's
 * component logger. Each public method fills an ext JSON object with its own fields plus the page
 * URL. getHyTitleLogMap then wraps ext in a map of fixed module fields plus an id and operType, so
 * both events share one envelope.
 */
package com.lantalio.hy.browser.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.qav.trigger.QTrigger;

import java.util.HashMap;

public class HyTitleLogUtil {
  public static final String TITLE_REFRESH = "titlerefresh";
  public static final String TITLE_TYPE = "titletype";
  public static final String ACTION = "action";
  public static final String PARAM = "param";
  public static final String URL = "url";
  public static final String NAVIGATION = "navigation";

  /**
   * Hy新Title展示日志
   */
  public static void sendHyNewTitleLog(Activity activity, String titleType, HyWebViewInfo webViewInfo) {
    JSONObject ext = new JSONObject();
    ext.put(TITLE_TYPE, titleType);
    // The navigation string is parsed into a JSON object, so it nests in ext as structured data
    // rather than as escaped text.
    ext.put(NAVIGATION, JSON.parseObject(webViewInfo.getNavigation()));
    ext.put(URL, webViewInfo.getUrl());
    // The id is the constant "titletype" and operType is "show", which tells this event apart from
    // the refresh event logged under id "titlerefresh" with operType "monitor".
    QTrigger.newComponentTrigger(activity).componentLogV2(getHyTitleLogMap(ext, TITLE_TYPE, "show"));
  }

  /**
   * Hy refresh title 调用日志
   */
  public static void sendHyRefreshTitleLog(String action, JSONObject params, IHyWebView webView) {
    JSONObject ext = new JSONObject();
    ext.put(ACTION, action);
    ext.put(PARAM, params);
    ext.put(URL, webView.getUrl());
    QTrigger.newComponentTrigger(webView.getContext()).componentLogV2(getHyTitleLogMap(ext, TITLE_REFRESH, "monitor"));
  }

  private static HashMap<String, Object> getHyTitleLogMap(JSONObject ext, String id, String operType) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("bizTag", "APP");
    map.put("bizType", "app");
    map.put("module", "title");
    map.put("appcode", "m_adr_hy_sdk");
    map.put("page", "hy");
    map.put("id", id);
    map.put("operType", operType);
    map.put("ext", ext);
    return map;
  }

}
