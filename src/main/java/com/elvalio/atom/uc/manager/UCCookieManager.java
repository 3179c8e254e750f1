/*
 * Keeps the login and device cookies in the web cookie store in step with the logged-in user and
 * with the cookie domains from the init response. One singleton holds a cached cticket and a
 * domain list. That list starts with the default domains and grows from target lists, saved
 * history and init data, and the cticket writer and the login-cookie clearer loop over it.
 * updateUCCookieFromInit runs the usual sequence: merge domains, expire and rewrite the _fx, _fs
 * and cticket cookies, then write _fck on a background thread. Readers parse the cookie header
 * that CookieManager returns for each domain.
 */
package com.elvalio.atom.uc.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.manager.cticket.CTicketManager;
import com.elvalio.atom.uc.model.cache.CookieDomains;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CookieInfo;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.elvalio.base.util.DataUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.util.CtripCookieManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UC Cookie
 */
public class UCCookieManager {

    /**
     * Preferences key under which the CookieDomains object with earlier init domains is stored and
     * read.
     */
    private static final String KEY_HISTORY_DOMAINS = "history_domains";

    /**
     * Handed to every PatchProxy.proxy call; when a proxy reports isSupported, its result replaces
     * the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached cticket; empty until updateCticket or getCticket fills it, and reset to empty by
     * clearLoginCookie.
     */
    private String sCticket = "";

    /**
     * Domains the cticket is written to and login cookies are expired on; copy-on-write, so loops
     * iterate a snapshot while other threads add domains, and addAllAbsent keeps entries unique.
     */
    private CopyOnWriteArrayList<String> sCookieDomainList = new CopyOnWriteArrayList<>();

    public static UCCookieManager getInstance() {
        return SingletonInstance.getSingleton();
    }

    /**
     * Holder class: INSTANCE is built when SingletonInstance is first initialized, and JVM class
     * initialization makes that happen once even under concurrent getInstance calls.
     */
    public static class SingletonInstance {
        private final static UCCookieManager INSTANCE = new UCCookieManager();

        private SingletonInstance() {
        }

        static UCCookieManager getSingleton() {
            return INSTANCE;
        }
    }

    private UCCookieManager() {
        // Seeds the list with the default domains so writers have targets before any init response
        // arrives.
        sCookieDomainList.addAll(Arrays.asList(CookieDomains.defaultDomainList));
    }

    /**
     * Returns true only when init info lists cookie domains and every one of them carries
     * non-empty _fx and _fs cookies; missing init info or no domains gives false.
     */
    public boolean hasLoginCookie() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2165, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = true;
        InitInfoResponse initInfo = InitDataManager.getInstance().getInitInfo();
        if (initInfo == null||!initInfo.hasCookieDomains()) {
            result = false;
        }else{
            List<String> cookieDomains = initInfo.data.cookieDomains;
            // Stops at the first domain missing either cookie, so one domain without them makes
            // the whole check fail.
            for (String domain:cookieDomains) {
                String  cookies= CookieManager.getInstance().getCookie(domain);
                if (!hasFxAndFsInDomain(cookies)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Parses a cookie header such as "_fx=abc; _fs=null": spaces are removed, then pairs are split
     * on ';' and '='. Here _fx counts but _fs does not, because the literal "null" is rejected, so
     * the result is false.
     */
    private boolean hasFxAndFsInDomain(String cookie) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cookie}, this, changeQuickRedirect, false, 2166, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean hasFX = false;
        boolean hasFS = false;
        if (!TextUtils.isEmpty(cookie)) {
            cookie = cookie.replaceAll(" ","");
            String[] cookies = cookie.split(";");
            for (String item : cookies) {
                // Pairs that do not split into exactly two parts are skipped: "_fx=" yields one
                // part because split drops trailing empty strings, and a value holding '=' yields
                // three.
                String[] cookieData = item.split("=");
                if (cookieData != null && cookieData.length == 2) {
                    String key = cookieData[0];
                    String value = cookieData[1];
                    if ("_fx".equals(key)) {
                        // A later duplicate of the same key overwrites the earlier verdict.
                        hasFX = !TextUtils.isEmpty(value)&&!"null".equals(value);
                    } else if ("_fs".equals(key)) {
                        hasFS = !TextUtils.isEmpty(value)&&!"null".equals(value);
                    }
                }
            }
        }
        return hasFX && hasFS;
    }

    /**
     * Stores a new cticket and writes it as a cookie on all cookie domains.
     * @param scticket the new cticket
     * @param targetDomainList extra domains to add to the cookie domain list
     */
    public synchronized void updateCticket(@Nullable String scticket, List<String> targetDomainList) {
        if (PatchProxy.proxy(new Object[]{scticket, targetDomainList}, this, changeQuickRedirect, false, 2169, new Class[]{String.class, List.class}).isSupported) {
            return;
        }
        // Nothing is stored, logged or written unless the cached user info is valid.
        if (!UCDataCache.getUserInfo().ifValidate()) {
            return;
        }

        // Domains are merged before the value check, so an empty cticket still widens the list
        // used by later writes.
        addCookieDomainList(targetDomainList);
        if (!TextUtils.isEmpty(scticket)) {
            // The new value becomes the in-memory cache and is persisted through UCDataCache
            // before any cookie is written.
            sCticket = scticket;
            UCDataCache.saveCticketCookie(sCticket);
            HashMap<String, Object> map = new HashMap<>();
            // Only the encrypted form of the cticket goes into the log map.
            map.put("_ct", CTicketManager.getInstance().encryptCTicket(scticket));
            LogEngine.getInstance().logCustom("CTicketManager_updateCticket",map,"finapp_login");
            UBTLogUtil.logDevTrace("CTicketManager_updateCticket",map);
            // Writes to the just-merged domain list, then hands the value to CTicketManager for
            // its cookie check.
            setCTicketCookie(scticket);
            CTicketManager.getInstance().checkCticketCookie(sCticket);
        }

    }

    /**
     * Writes the _fck device cookie on the init cookie domains in the background.
     */
    public synchronized void updateFckCookie() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2167, new Class[0]).isSupported) {
            return;
        }
        // The work runs on a background thread, so the synchronized lock covers only the
        // scheduling, not the cookie writes.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2176, new Class[0]).isSupported) {
                    return;
                }
                // Expires _fck on dropped history domains first, so the new value ends up only on
                // the current init domains.
                clearFckCookie();

                InitInfoResponse initInfo = InitDataManager.getInstance().getInitInfo();
                if (initInfo != null&&initInfo.hasCookieDomains()) {
                    JSONObject fckJSON = new JSONObject();
                    fckJSON.put("fid", RCInfo.getInstance().getFid());
                    String clientId = ClientID.getClientID();
                    // clientId is included only when it differs from the constant compared here.
                    if (!"00000000000000000000".equals(clientId)) {
                        fckJSON.put("clientId", clientId);
                    }
                    fckJSON.put("sourceId", AppInfoConfig.getSourceId());
                    fckJSON.put("appVersion", ConfigConstantsHolder.VERSION_NAME);
                    fckJSON.put("appId", AppInfoConfig.getAppId());
                    fckJSON.put("osType", "0");
                    fckJSON.put("gid", RCInfo.getInstance().getGid());
                    fckJSON.put("vid", RCInfo.getInstance().getVid());
                    fckJSON.put("pid", RCInfo.getInstance().getPid());
                    fckJSON.put("cid", RCInfo.getInstance().getCid());
                    fckJSON.put("app", RCInfo.getInstance().getAppCode());

                    String fck = null;
                    try {
                        // The JSON is URL-encoded because its quotes, semicolons and other
                        // characters would otherwise mix with the cookie attributes; a failed
                        // encode leaves fck null and takes the error branch.
                        fck = URLEncoder.encode(fckJSON.toString(), "utf-8");
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(fck)) {
                        List<String> cookieDomains = initInfo.data.cookieDomains;
                        for (String domain : cookieDomains) {
                            // Each domain gets _fck with its own domain attribute and path '/',
                            // followed by one sync after the loop.
                            CtripCookieManager.instance().setCookie(domain, "_fck" + "=" + fck + ";" + "domain=" + domain + ";" + "path=/");
                        }
                        CtripCookieManager.instance().syncCookie();

                        LogEngine.getInstance().logCustom("updateFckCookie",null,"finapp_system");

                    } else {
                        JSONObject json = new JSONObject();
                        json.put("errorMsg", "fck is null");
                        LogEngine.getInstance().logCustom("updateFckCookieError", json, "finapp_system");
                    }
                }else{
                    JSONObject json = new JSONObject();
                    json.put("errorMsg", "CookieDomains is null");
                    LogEngine.getInstance().logCustom("updateFckCookieError", json, "finapp_system");
                }
            }
        });

    }

    /**
     * Returns the cticket of a logged-in user, read from the cookies if needed.
     * @param targetDomainList domains to read from; when empty the cached value or the cookie domain list is used
     * @return the cticket, or "" when the user is not logged in
     */
    public String getCticket(List<String> targetDomainList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDomainList}, this, changeQuickRedirect, false, 2170, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if(!UCDataCache.getUserInfo().ifValidate()) return "";
        // With no targets the cache wins: the cookies are read only when sCticket is empty, and
        // whatever is found, even "", is cached.
        if (targetDomainList == null || targetDomainList.size() == 0) {
            // no target domains: fall back to the SDK's cookie domain list
            if (TextUtils.isEmpty(sCticket)) {

                sCticket = getCookieFromDomain("cticket", getCookieDomainList());
            }
        } else {
            // Explicit targets always re-read and overwrite the cache, so a miss on them replaces
            // a previously cached value with "".
            sCticket = getCookieFromDomain("cticket", targetDomainList);
        }
        return sCticket;
    }

    /**
     * Writes the cticket cookie on all cookie domains.
     * @param cticket the cticket value
     */
    private void setCTicketCookie(String cticket){
        if (PatchProxy.proxy(new Object[]{cticket}, this, changeQuickRedirect, false, 2171, new Class[]{String.class}).isSupported) {
            return;
        }
        if(TextUtils.isEmpty(cticket)) return;
        List<String> targetDomains = getCookieDomainList();
        for(String domain : targetDomains){
            if (!TextUtils.isEmpty(cticket)) {
                // Sets cticket with HttpOnly on every domain of the shared list and syncs after
                // each write.
                CtripCookieManager.instance().setCookie(domain, "cticket" + "=" + cticket + ";" + "domain=" + domain + ";" + "path=/"+ ";" + "HttpOnly=true");
            }
            CtripCookieManager.instance().syncCookie();
        }
    }

    /**
     * Returns the first non-empty value of cookieName across targetDomains in list order, skipping
     * empty domains and domains without cookies. For "a=1; cticket=; cticket=xyz" the empty entry
     * splits into one part and is skipped, so "xyz" is returned; no match returns "".
     */
    public String getCookieFromDomain(String cookieName, List<String> targetDomains) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cookieName, targetDomains}, this, changeQuickRedirect, false, 2172, new Class[]{String.class, List.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String value = "";
        for (String domain : targetDomains) {
            if (TextUtils.isEmpty(domain)) continue;
            String cookies = CookieManager.getInstance().getCookie(domain);
            if(TextUtils.isEmpty(cookies)) continue;
            // Spaces are stripped so keys compare exactly once the "; " separators are split.
            cookies = cookies.replaceAll(" ","");
            String[] cookieResult = cookies.split(";");
            for (String item : cookieResult) {
                String[] cookieData = item.split("=");
                if(cookieData.length == 2 && cookieName.equals(cookieData[0])){
                    value = cookieData[1];
                    if(!TextUtils.isEmpty(value)){
                        return value;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Expires the _fck cookie on history domains that the init response no longer lists.
     */
    private void clearFckCookie() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2168, new Class[0]).isSupported) {
            return;
        }
        LogEngine.getInstance().logCustom("clearFckCookie",null,"finapp_system");
        // History domains come from preferences; an empty history means there is nothing to
        // expire.
        List<String> historyDomains = getHistoryDomains();
        if (historyDomains.size() > 0) {
            List<String> initDomains = InitDataManager.getInstance().getCookieDomains();
            for (String domain : historyDomains) {
                // expire the _fck cookie on domains dropped from init
                if (!initDomains.contains(domain)) {
                    // An empty value with expires set to the current time makes the cookie store
                    // drop _fck on that domain.
                    CtripCookieManager.instance().setCookie(domain, "_fck" + "=" + ";" + "domain=" + domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString());
                }
                CtripCookieManager.instance().syncCookie();
            }
        }
    }
    /**
     * Expires the login cookies on all cookie domains.
     */
    private void clearLoginCookie() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2161, new Class[0]).isSupported) {
            return;
        }
        sCticket = "";
        // The login cookies were written on init's domains, which the list holds only once an init answer merged them.
        addCookieDomainList(InitDataManager.getInstance().getCookieDomains());
        List<String> historyDomains = getCookieDomainList();
        // Each domain has _fx, _fs, _et and cticket expired, and cticket a second time through its
        // https URL with Secure and HttpOnly attributes, then one sync.
        for (String domain : historyDomains) {
            CtripCookieManager.instance().setCookie(domain, "_fx" + "=" + ";" + "domain=" + domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString());
            CtripCookieManager.instance().setCookie(domain, "_fs" + "=" + ";" + "domain=" + domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString());
            CtripCookieManager.instance().setCookie(domain, "_et" + "=" + ";" + "domain=" + domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString());
            CtripCookieManager.instance().setCookie(domain, "cticket" + "=" + ";" + "domain=" + domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString());
            CtripCookieManager.instance().setCookie("https://"+domain, "cticket" + "=" + ";" + "domain=" + domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString()+";" +"Secure"+";"+ "HttpOnly=true");
            CtripCookieManager.instance().syncCookie();
        }

        // Finishes with the extra cookie names listed in init's deleteCookies.
        clearCookieAccordingInit();


    }

    /**
     * Expires the cookies listed in the init response's deleteCookies.
     */
    private void clearCookieAccordingInit() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2162, new Class[0]).isSupported) {
            return;
        }
        InitInfoResponse holder = InitDataManager.getInstance().getInitInfo();

        // Returns quietly when init data has no deleteCookies; otherwise each entry's names are
        // expired on that entry's own domain.
        if (holder.data == null || ArrayUtils.isEmpty(holder.data.deleteCookies)) return;
        List<InitInfoResponse.DeleteCookiesData> deleteCookies = holder.data.deleteCookies;
        for (InitInfoResponse.DeleteCookiesData item : deleteCookies) {
            List<String> cookieNames = item.cookieNames;
            for (String cookieName : cookieNames) {
                CtripCookieManager.instance().setCookie(item.domain, cookieName + "=" + ";" + "domain=" + item.domain + ";" + "expires=" + new Date(System.currentTimeMillis()).toGMTString());
                CtripCookieManager.instance().syncCookie();
            }
        }
    }

    /**
     * Clears the login cookies and writes them again from the given cookie info.
     */
    public void updateLoginCookies(CookieInfo cookieInfo) {
        if (PatchProxy.proxy(new Object[]{cookieInfo}, this, changeQuickRedirect, false, 2164, new Class[]{CookieInfo.class}).isSupported) {
            return;
        }
        // clear the old login cookies first
        clearLoginCookie();
        // The old cookies are cleared even when cookieInfo is null or invalid, so such input
        // leaves the user without login cookies.
        if (cookieInfo == null || !cookieInfo.isValidate()) return;
        List<String> historyDomains = InitDataManager.getInstance().getCookieDomains();
        // With no init domains the default domains are used instead.
        if (historyDomains.size() == 0) {
            historyDomains.addAll(Arrays.asList(CookieDomains.defaultDomainList));
        }
        // _et is the cookie lifetime in seconds
        String expiresTime = null;
        try {
            if (!TextUtils.isEmpty(cookieInfo._et)) {
                // For _et "3600" the expiry is now plus 3,600,000 ms, one hour ahead; a
                // non-numeric or non-positive value leaves expiresTime null.
                long validateTime = Long.parseLong(cookieInfo._et);
                if (validateTime > 0) {
                    expiresTime = new Date(System.currentTimeMillis() + validateTime * 1000).toGMTString();
                }
            }

        } catch (Exception e) {
        }
        for (String domain : historyDomains) {
            // Writes _fx and _fs with the computed expiry on each domain and syncs per domain.
            CtripCookieManager.instance().setCookie(domain, "_fx" + "=" + cookieInfo._fx + ";" + "domain=" + domain + ";" + "expires=" + expiresTime);
            CtripCookieManager.instance().setCookie(domain, "_fs" + "=" + cookieInfo._fs + ";" + "domain=" + domain + ";" + "expires=" + expiresTime);
            CtripCookieManager.instance().syncCookie();
        }
        // write the cticket cookie and request a fresh cticket
        setCTicketCookie(cookieInfo.cticket);
        // Asks CTicketManager for a fresh cticket once the cookie from cookieInfo is in place.
        CTicketManager.getInstance().requestCTicket();

    }

    /**
     * Returns the cookie domains saved from earlier init responses.
     */
    public List<String> getHistoryDomains() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2175, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        // Reads the stored CookieDomains, passing a new one as the default; a null object or an
        // empty history becomes a new empty list.
        CookieDomains cookieDomains = DataUtils.getPreferences(KEY_HISTORY_DOMAINS, new CookieDomains());
        if (cookieDomains != null && cookieDomains.historyDomains != null && cookieDomains.historyDomains.size() > 0) {
            return cookieDomains.historyDomains;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Saves the init cookie domains to the history and merges them into the domain list.
     */
    private void updateCookieDomains() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2163, new Class[0]).isSupported) {
            return;
        }
        InitInfoResponse initInfo = InitDataManager.getInstance().getInitInfo();
        // The history is rewritten only when updateDomains on the stored object returns true.
        if (initInfo.hasCookieDomains()) {
            List<String> domains = initInfo.data.cookieDomains;
            CookieDomains historyDomains = DataUtils.getPreferences(KEY_HISTORY_DOMAINS, new CookieDomains());
            if (historyDomains.updateDomains(domains)) {
                DataUtils.putPreferences(KEY_HISTORY_DOMAINS, historyDomains);
            }
        }
        // Then history and init domains are merged into the live list, keeping existing order and
        // skipping duplicates.
        sCookieDomainList.addAllAbsent(getHistoryDomains());
        sCookieDomainList.addAllAbsent(InitDataManager.getInstance().getCookieDomains());
    }

    public void addCookieDomainList(List<String> domains) {
        if (PatchProxy.proxy(new Object[]{domains}, this, changeQuickRedirect, false, 2173, new Class[]{List.class}).isSupported) {
            return;
        }
        // When every domain is already present nothing is added; otherwise only the absent ones
        // are appended.
        if (!sCookieDomainList.containsAll(domains)) {
            sCookieDomainList.addAllAbsent(domains);
        }
    }

    /**
     * Returns the live list, not a copy; when it is empty it is refilled from defaults, history
     * and init domains, in that order.
     */
    public List<String> getCookieDomainList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2174, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        if (sCookieDomainList.isEmpty()) { // refill from default, history and init domains
            sCookieDomainList.addAllAbsent(Arrays.asList(CookieDomains.defaultDomainList));
            sCookieDomainList.addAllAbsent(getHistoryDomains());
            sCookieDomainList.addAllAbsent(InitDataManager.getInstance().getCookieDomains());
        }
        return sCookieDomainList;
    }

    /**
     * 用init接口的数据更新cookie
     */
    public void updateUCCookieFromInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2160, new Class[0]).isSupported) {
            return;
        }
        // 更新cookie
        updateCookieDomains();

        // Login cookies are rebuilt from the cached UCookie, and after that the _fck update is
        // scheduled in the background.
        updateLoginCookies(UCDataCache.getUCookie());

        // 更新FCKcookie
        updateFckCookie();

    }

}
