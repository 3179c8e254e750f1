/*
 * Developer-tool commands that move AB test and mobile config data between the app and a given
 * URL. doSetABMobileConfig and doABMobileConfigReport match cmd without regard to letter case and
 * route it to one worker each; a cmd that matches neither does nothing. The set workers GET the
 * URL, parse the JSON string in the response's content field into an AB result or mobile config
 * model, and pass it to the manager's keep or local-config method. The report workers send the
 * client id, the caller's key, the command and the current mixed-local lists. Each outcome is
 * shown to the user only as a toast.
 */
package ctrip.android.devtools.url;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.params.CTHTTPParamsHelper;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

public class MobileConfigAndABDevTools {
    /**
     * Redirect checked by each PatchProxy.proxy call in this class; when a call is supported, the
     * method returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Accepts "setABTest" or "setMobileConfig" in any letter case, e.g. "SETABTEST" also reaches
     * doSetAB; url, content and cmd are passed on unchanged.
     */
    public static void doSetABMobileConfig(String url, String content, String cmd) {
        if (PatchProxy.proxy(new Object[]{url, content, cmd}, null, changeQuickRedirect, true, 9620, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (StringUtil.equalsIgnoreCase(cmd, "setABTest")) {
            doSetAB(url, content, cmd);
        } else if (StringUtil.equalsIgnoreCase(cmd, "setMobileConfig")) {
            doSetMobileConfig(url, content, cmd);
        }
    }

    /**
     * Routes "abtest" or "mobileconfig" in any letter case; content becomes the report worker's
     * key argument, and cmd is sent as the report's type exactly as given.
     */
    public static void doABMobileConfigReport(String url, String content, String cmd) {
        if (PatchProxy.proxy(new Object[]{url, content, cmd}, null, changeQuickRedirect, true, 9621, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (StringUtil.equalsIgnoreCase(cmd, "abtest")) {
            doABReport(url, content, cmd);
        } else if (StringUtil.equalsIgnoreCase(cmd, "mobileconfig")) {
            doMobileConfigReport(url, content, cmd);
        }
    }

    public static void doSetAB(String url, String content, String cmd) {
        if (PatchProxy.proxy(new Object[]{url, content, cmd}, null, changeQuickRedirect, true, 9622, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Sends a GET with an empty JSON body and the SOTP proxy disabled, and reads the reply as
        // a JSON object.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(url, new JSONObject()).method(CTHTTPRequest.HTTPMethod.GET).disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9627, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                CommonUtil.showToast("设置本地ABTest失败：" + error);
            }

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9626, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                try {
                    // content must hold a JSON string for one AB result model. Bad JSON, or any
                    // other exception while storing it, ends in the failure toast with the
                    // exception message. A reply without content shows the whole response bean
                    // instead.
                    if (response.responseBean.containsKey("content")) {
                        String respContent = response.responseBean.getString("content");
                        CtripABTestingManager.CtripABTestResultModel resultModel = JSON.parseObject(respContent, CtripABTestingManager.CtripABTestResultModel.class);
                        CtripABTestingManager.getInstance().addKeepAbTestItem(resultModel);
                        CommonUtil.showToast("设置本地ABTest成功");
                    } else {
                        CommonUtil.showToast("设置本地ABTest失败：" + String.valueOf(response.responseBean));
                    }
                } catch (Exception e) {
                    CommonUtil.showToast("设置本地ABTest失败：" + e.getMessage());
                }
            }
        });
    }

    public static void doSetMobileConfig(String url, String content, String cmd) {
        if (PatchProxy.proxy(new Object[]{url, content, cmd}, null, changeQuickRedirect, true, 9623, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Same request shape as doSetAB: a GET with an empty JSON body and the SOTP proxy
        // disabled.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(url, new JSONObject()).method(CTHTTPRequest.HTTPMethod.GET).disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9629, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                CommonUtil.showToast("设置本地MobileConfig失败：" + error);
            }

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9628, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                try {
                    if (response.responseBean.containsKey("content")) {
                        String respContent = response.responseBean.getString("content");
                        CtripMobileConfigManager.CtripMobileConfigModel configModel = JSON.parseObject(respContent, CtripMobileConfigManager.CtripMobileConfigModel.class);
                        // The model's configCategory is the key under which the local entry is
                        // stored. If parsing produced a null model, this line throws and the catch
                        // shows the failure toast.
                        CtripMobileConfigManager.setLocalMobileConfig(configModel.configCategory, configModel);
                        CommonUtil.showToast("设置本地MobileConfig成功");
                    } else {
                        CommonUtil.showToast("设置本地MobileConfig失败：" + String.valueOf(response.responseBean));
                    }
                } catch (Exception e) {
                    CommonUtil.showToast("设置本地MobileConfig失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds a snapshot of the app's AB state. An AB request whose supplementList is null and
     * whose lastUpdateTime is "0" is turned into a parameter map, the SOA head from the current
     * HTTP params policy is added, and the map is serialized into the params string. cid, key,
     * type and the serialized mixed-local AB result list complete the body.
     */
    public static void doABReport(String url, String key, String cmd) {
        if (PatchProxy.proxy(new Object[]{url, key, cmd}, null, changeQuickRedirect, true, 9625, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        CtripABTestingManager.GetABTestRequest getABTestRequest = new CtripABTestingManager.GetABTestRequest();
        getABTestRequest.supplementList = null;
        getABTestRequest.lastUpdateTime = "0";
        Map<String, Object> reqParam = CTHTTPParamsHelper.getParamsFromPOJO(getABTestRequest);
        reqParam.put("head", HttpConfig.getHttpParamsPolicy().getSOAHead());
        // params and content go into the body as JSON text strings, not as nested objects, so the
        // receiver gets escaped strings it must parse a second time.
        String params = JSON.toJSONString(reqParam);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", params);
        jsonObject.put("cid", ClientID.getClientID());
        jsonObject.put("key", key);
        jsonObject.put("type", cmd);
        jsonObject.put("content", JSON.toJSONString(CtripABTestingManager.getInstance().getAbtestResultListMixLocal()));
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(url, jsonObject).disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9633, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                CommonUtil.showToast("上报ab数据失败：" + error);
            }

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9632, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                // The reply body is not inspected: any response counts as success, and only
                // onError shows a failure.
                CommonUtil.showToast("上报ab数据成功");
            }
        });
    }

    /**
     * Builds the same report shape as doABReport. Here params come from a default mobile config
     * request, and content holds the serialized mixed-local mobile config list. key and type are
     * filled from the arguments in the same way.
     */
    public static void doMobileConfigReport(String url, String key, String cmd) {
        if (PatchProxy.proxy(new Object[]{url, key, cmd}, null, changeQuickRedirect, true, 9624, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> reqParam = CTHTTPParamsHelper.getParamsFromPOJO(new CtripMobileConfigManager.GetMobileConfigRequest());
        reqParam.put("head", HttpConfig.getHttpParamsPolicy().getSOAHead());
        String params = JSON.toJSONString(reqParam);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", params);
        jsonObject.put("cid", ClientID.getClientID());
        jsonObject.put("key", key);
        jsonObject.put("type", cmd);
        jsonObject.put("content", JSON.toJSONString(CtripMobileConfigManager.getMobileConfigListMixLocal()));
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(url, jsonObject).disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9631, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                CommonUtil.showToast("上报MobileConfig数据失败：" + error);
            }

            @Override // ctrip.android.httpv2.CTHTTPCallback
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9630, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                // As with the AB report, the reply's content is not checked before the success
                // toast.
                CommonUtil.showToast("上报MobileConfig数据成功");
            }
        });
    }
}
