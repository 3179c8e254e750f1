/*
 * Fetches, at most once per 24 hours, server IP lists grouped by time zone and by ISP, and also
 * per-IDC specified IPs, then hands them to TimeZoneIPManager. sendTimeZoneRequest compares the
 * last update time held by the SOTP switch provider with the clock, then posts a JSON body
 * carrying the app id. The callback parses the response and passes both maps to
 * updateTimeZoneAndIPS, then stamps the update time. If idcServiceInfoMap is present, the callback
 * calls resetSpecIP, registers HTTP and SOTP entries for each IDC, and then calls saveSpecIP.
 * IDCServiceInfo and IDCSOTPConfigItem are the JSON shapes read for that last step.
 */
package ctrip.android.network.serverip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.comm.CommConfig;
import ctrip.business.ipstrategyv2.TimeZoneIPManager;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeZoneIP {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * get time zone
     */
    public static void sendTimeZoneRequest() {
        // When PatchProxy reports the call as supported through changeQuickRedirect, the method
        // returns at once and none of the code below runs.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12694, new Class[0]).isSupported) {
            return;
        }
        final JSONObject bodyPara = new JSONObject();
        bodyPara.put("appId", AppInfoConfig.getAppId());
        // With no switch provider the last update time stays -1, so the elapsed time is the
        // current time plus one millisecond and the request is always sent.
        long timeZoneUpdateTime = -1L;
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null) {
            timeZoneUpdateTime = CommConfig.getInstance().getSOTPSwitchProvider().getTimeZoneUpdateTime();
        }

        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. For example, an update 10 hours
        // ago gives 36,000,000, which is below the limit, so no request is sent. The timestamp is
        // written only after a response is parsed, so a failed call leaves it unchanged and the
        // next call tries again.
        if (System.currentTimeMillis() - timeZoneUpdateTime < 24 * 3600 * 1000) {
            LogUtil.e("TimeZoneIP", "时间小于一天，不发送 getTimeZoneServerIpList");
            return;
        }

        // The request skips the SOTP proxy, and its callback is not delivered on the main thread,
        // so the parsing and manager updates below run off the UI thread.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson("/18088/getTimeZoneServerIpList", bodyPara)
                .disableSOTPProxy(true)
                .setCallbackToMainThread(false);

        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The body is empty, so nothing changes on failure, including the update time.
            @Override
            public void onError(CTHTTPError error) {

            }

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 12695,
                        new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                try {

                    // Each key maps to an object whose data array holds IP strings. A key whose
                    // object has no data array still gets an empty list. A null entry object
                    // throws inside the try, so the catch ends the update before anything is
                    // stored.
                    Map<String, List<String>> timeZoneIpMap = new HashMap<>();

                    if (response.responseBean.containsKey("timeZoneIpMap")) {
                        JSONObject jObjTimeZoneIpMap = response.responseBean.getJSONObject("timeZoneIpMap");
                        if (jObjTimeZoneIpMap != null) {
                            for (String key : jObjTimeZoneIpMap.keySet()) {
                                JSONObject jObjData = jObjTimeZoneIpMap.getJSONObject(key);
                                JSONArray timeZoneIpList = jObjData.getJSONArray("data");
                                List<String> timeZoneIPList = new ArrayList<>();
                                if (timeZoneIpList != null) {
                                    for (int k = 0; k < timeZoneIpList.size(); k++) {
                                        String timeZoneIPItem = timeZoneIpList.getString(k);
                                        timeZoneIPList.add(timeZoneIPItem);
                                    }
                                }
                                timeZoneIpMap.put(key, timeZoneIPList);
                            }
                        }
                    }

                    // Built the same way as the time-zone map, from the ispIpMap object, keeping
                    // the response's keys.
                    Map<String, List<String>> ispIpMap = new HashMap<>();
                    if (response.responseBean.containsKey("ispIpMap")) {
                        JSONObject jObjIspIpMap = response.responseBean.getJSONObject("ispIpMap");
                        if (jObjIspIpMap != null) {
                            for (String key : jObjIspIpMap.keySet()) {
                                JSONObject jObjData = jObjIspIpMap.getJSONObject(key);
                                JSONArray ispIpList = jObjData.getJSONArray("data");
                                List<String> ispIPList = new ArrayList<>();
                                if (ispIpList != null) {
                                    for (int k = 0; k < ispIpList.size(); k++) {
                                        String ispIPItem = ispIpList.getString(k);
                                        ispIPList.add(ispIPItem);
                                    }
                                }
                                ispIpMap.put(key, ispIPList);
                            }
                        }
                    }

                    // Both maps are stored before the timestamp is set, so any exception above
                    // leaves the old time in place.
                    TimeZoneIPManager.INSTANCE().updateTimeZoneAndIPS(timeZoneIpMap, ispIpMap, true);

                    if (CommConfig.getInstance().getSOTPSwitchProvider() != null) {
                        CommConfig.getInstance().getSOTPSwitchProvider().setTimeZoneUpdateTime(System.currentTimeMillis());
                    }

                    // 单独处理指定节点IP
                    if (response.responseBean.containsKey("idcServiceInfoMap")) {
                        // The value is read back as a string and parsed into IDCServiceInfo
                        // objects. A null result returns before resetSpecIP, so the existing
                        // specified IPs stay in place.
                        Map<String, IDCServiceInfo> idcServiceInfoMap = JSON.parseObject(response.responseBean.getString("idcServiceInfoMap"),
                                new TypeReference<Map<String, IDCServiceInfo>>() {
                                });
                        if (idcServiceInfoMap == null) {
                            return;
                        }


                        // 先重置内存和缓存数据
                        TimeZoneIPManager.INSTANCE().resetSpecIP();

                        // Because resetSpecIP runs before this loop, IDCs absent from the response
                        // lose their specified IPs. Each IDC uses only its first domain. An IDC
                        // whose domain list is null, empty or starts with an empty string is
                        // skipped entirely.
                        for (String idc : idcServiceInfoMap.keySet()) {

                            IDCServiceInfo idcServiceInfo = idcServiceInfoMap.get(idc);

                            String domain = "";
                            List<String> specDomains = idcServiceInfo.domains;
                            if (specDomains != null && specDomains.size() > 0) {
                                domain = idcServiceInfo.domains.get(0);
                            }

                            if (TextUtils.isEmpty(domain)) {
                                continue;
                            }

                            // http
                            List<String> httpSpecUrls = idcServiceInfo.http;
                            // Each HTTP entry is registered separately, under this IDC and its
                            // single domain.
                            if (httpSpecUrls != null) {
                                for (String httpItemUrl : httpSpecUrls) {
                                    TimeZoneIPManager.INSTANCE().setSpecIPForHTTP(idc, httpItemUrl, domain);
                                }
                            }

                            // sotp
                            List<IDCSOTPConfigItem> sotpItemList = idcServiceInfo.sotp;
                            if (sotpItemList != null) {
                                for (IDCSOTPConfigItem sotpItem : sotpItemList) {
                                    // Null SOTP items are skipped, but a null serviceCode is still
                                    // passed on.
                                    if (sotpItem != null) {
                                        TimeZoneIPManager.INSTANCE().setSpecIPForSOTP(idc, sotpItem.serviceCode, domain);
                                    }
                                }
                            }
                        }

                        // Persisted once, after every IDC is processed, and only when
                        // idcServiceInfoMap was present and parsed to a non-null map.
                        TimeZoneIPManager.INSTANCE().saveSpecIP();
                    }

                } catch (Exception e) {
                    // Any exception ends processing here. Steps already done, such as the map
                    // update, the timestamp or the reset, are not undone.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 指定节点IP内部实体类
     */
    @ProguardKeep
    public static class IDCServiceInfo {
        /**
         * Only the first element is used, as the domain for every HTTP and SOTP entry of this IDC.
         */
        public List<String> domains;
        public List<String> http;
        public List<IDCSOTPConfigItem> sotp;
    }

    @ProguardKeep
    public static class IDCSOTPConfigItem {
        /**
         * Passed to setSpecIPForSOTP together with the IDC key and that IDC's first domain.
         */
        public String serviceCode;
    }
}
