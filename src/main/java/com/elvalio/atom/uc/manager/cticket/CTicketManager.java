/*
 * Fetches a login ticket from an auth endpoint, stores it as a cookie, and later checks that the
 * cookie holds the expected value. requestCTicket runs only for a validated user and picks the
 * endpoint by environment. On a good response it logs a masked ticket and passes the ticket and
 * its domain to UCCookieManager. checkCticketCookie reads the cookie back on a background thread,
 * for the domain from getCookieDomain, and reports any mismatch. encryptCTicket masks ticket
 * values before they are logged, and logErrorEvent sends failed or invalid responses to both
 * LogEngine and UBT.
 */
package com.elvalio.atom.uc.manager.cticket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTicketManager {

    /**
     * Each PatchProxy.proxy call in this class reads this static field, including the calls inside
     * the anonymous callbacks; when the proxy reports isSupported, the method returns early or
     * returns the proxy's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The response errorCode is compared to this as a string, so any other value, null included,
     * counts as a failed request.
     */
    private static final String SUCCESS_CODE = "200";
    private static final String FAT_URL = "https://cuser.fws.qa.corp.example/fauthc.do";
    private static final String UAT_URL = "https://ws.cuser.cf.uat.qa.corp.example/fauthc.do";

    private static final String PRD_URL = "https://m.travel.example/restapi/finance/cuser/fauthc.do";

    /**
     * getCookieDomain picks one of these two domains; the cookie check reads the ticket only under
     * that domain.
     */
    private static final String FAT_COOKIE_DOMAIN = ".corp.example";
    private static final String PRO_COOKIE_DOMAIN = ".travel.example";

    /**
     * The singleton is built when this holder class is first initialized, which happens on the
     * first getInstance call; the JVM's class initialization makes that creation happen once.
     */
    public static final class InstanceHolder {
        static final CTicketManager instance = new CTicketManager();

        private InstanceHolder() {
        }
    }

    public static CTicketManager getInstance() {
        return InstanceHolder.instance;
    }

    private CTicketManager() {
    }

    public void requestCTicket() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2178, new Class[]{}).isSupported)
            return;

        // Without a validated user no request is sent and nothing is logged.
        if (!UCDataCache.getUserInfo().ifValidate()) {
            return;
        }
        LogUtil.d("CTicketManager", "requestCTicket");
        LogEngine.getInstance().logCustom("CTicketManager_request", null, "finapp_login");
        // Every non-production environment uses the FAT endpoint.
        String url = Env.isProductEnv() ? PRD_URL:FAT_URL;
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(url, null, CTicketResponse.class);
        request.disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<CTicketResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CTicketResponse> httpResponse) {
                if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 2183, new Class[]{CTHTTPResponse.class}).isSupported)
                    return;

                // A null response returns silently, without an error event.
                if (httpResponse == null) {
                    return;
                }
                CTicketResponse ticketResponse = httpResponse.responseBean;
                // A null body or a code other than "200" is logged and stops here; for example,
                // errorCode "500" produces "CTicketResponse_Invalid, errorCode= 500".
                if (ticketResponse == null || !SUCCESS_CODE.equals(ticketResponse.errorCode)) {
                    String errorMessage = "CTicketResponse_Invalid";
                    if (ticketResponse != null) {
                        errorMessage = errorMessage + ", errorCode= " + ticketResponse.errorCode;
                    }
                    logErrorEvent(errorMessage);
                    return;
                }

                CTicketResponseData data = ticketResponse.data;
                // A "200" response with no data is still treated as invalid, and no cookie is
                // written.
                if (data == null) {
                    logErrorEvent("CTicketResponse_Invalid, errorCode= " + ticketResponse.errorCode);
                    return;
                }
                String domain = data.domain;
                String cticket = data.cticket;

                JSONObject properties = new JSONObject();
                // Only the masked form of the ticket reaches the log; the raw value goes only to
                // the cookie manager.
                properties.put("_ct", encryptCTicket(cticket));
                properties.put("domain", domain);
                LogEngine.getInstance().logCustom("CTicketManager_Succeed", properties, "finapp_login");
                // The cookie is written for the single domain returned by the server, not for the
                // domain from getCookieDomain.
                List<String> domainList = new ArrayList<>();
                domainList.add(domain);
                UCCookieManager.getInstance().updateCticket(cticket, domainList);
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2184, new Class[]{CTHTTPError.class}).isSupported)
                    return;

                logErrorEvent(error.toString());
            }
        });
    }

    /**
     * Compares an expected ticket with the cookie stored for the environment's domain and reports
     * an exception event if they differ.
     */
    public void checkCticketCookie(String sCticket) {
        if (PatchProxy.proxy(new Object[]{sCticket}, this, changeQuickRedirect, false, 2181, new Class[]{String.class}).isSupported)
            return;

        // 2000 is passed as the delay, so the cookie is read some time after the call, off the
        // caller's thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2185, new Class[]{}).isSupported)
                    return;

                ArrayList<String> domainList = new ArrayList<>();
                domainList.add(getCookieDomain());
                // This may be null when no cookie exists; the masking step and the comparison
                // below both handle that.
                String curCticket = UCCookieManager.getInstance().getCookieFromDomain("cticket", domainList);
                Map<String, Object> customDataMap = new HashMap<>();
                customDataMap.put("_ct", CTicketManager.getInstance().encryptCTicket(sCticket));
                customDataMap.put("_ct_ctrip", CTicketManager.getInstance().encryptCTicket(curCticket));
                LogEngine.getInstance().logCustom("CTicketManager_Check", customDataMap, "finapp_login");
                UBTLogUtil.logDevTrace("CTicketManager_Check", customDataMap);

                // An empty expected ticket never triggers a report; a non-empty one triggers it
                // when the cookie differs or is missing.
                if (!TextUtils.isEmpty(sCticket) && (!sCticket.equals(curCticket))) {
                    //cookie中的cticket与传入的不一致,上报异常
                    LogEngine.getInstance().logCustom("CTicketManager_Exception", customDataMap, "finapp_login");
                    UBTLogUtil.logCustomError("CTicketManager_Exception", "Cookie setting failed ", "87", "", customDataMap);
                }
            }
        }, 2000);

    }

    //脱敏cticket 打印前八后八 ********
    public String encryptCTicket(String cticket) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cticket}, this, changeQuickRedirect, false, 2179, new Class[]{String.class});
        if (proxyResult.isSupported) return (String) proxyResult.result;

        // Masks a ticket by keeping its first and last 8 characters. A 20-character ticket
        // "ABCDEFGHIJKLMNOPQRST" becomes "ABCDEFGH********MNOPQRST". A 9-character ticket shows
        // overlapping ends. Null, empty or 8-or-fewer characters give only "********".
        String result = "********";
        try {
            if (!TextUtils.isEmpty(cticket) && cticket.length() > 8) {
                result = cticket.substring(0, 8) + "********" + cticket.substring(cticket.length() - 8);
            }
        } catch (Exception e) {
            result = "********";
        }

        return result;
    }

    public String getCookieDomain() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2182, new Class[]{});
        if (patchProxyResult.isSupported) return (String) patchProxyResult.result;
        // Production maps to the production cookie domain; every other environment maps to the
        // test domain.
        return Env.isProductEnv() ? PRO_COOKIE_DOMAIN : FAT_COOKIE_DOMAIN;
    }

    // 错误日志上报
    public void logErrorEvent(String errorMessage) {
        if(PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect,false, 2180, new Class[]{String.class}).isSupported) {
            return;
        }
        // The message is sent to both LogEngine and UBT under the same event name, and the UBT
        // error carries code "87".
        LogEngine.getInstance().logCustom("CTicketManager_Error", errorMessage, "finapp_login");
        UBTLogUtil.logCustomError("CTicketManager_Error", "CTicketManager_Error: " +errorMessage, "87", "", null);
    }
}
