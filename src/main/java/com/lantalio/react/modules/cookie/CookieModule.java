/*
 * Bridges cookie reads, writes and deletions from JavaScript to the YRNCookieManagerHandler taken
 * from the QRNRuntime configuration when the module is built. Each bridged method replies through
 * a callback. getCookieForKey, setCookie and both removal methods reply with an error string when
 * no handler is configured. Writes are built as Set-Cookie style strings keyed by domain. Deletion
 * either removes by name under a domain found by findDomainByKey, or overwrites the cookie with a
 * past expiry and then asks the handler to purge expired entries.
 */
package com.lantalio.react.modules.cookie;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.YRNCookieManagerHandler;
import com.cyvabex.core.log.Timber;

import java.util.Date;

/**
 * Cookie  统一API
 */

public class CookieModule extends ReactContextBaseJavaModule {

    /**
     * Resolved once in the constructor and may be null; getCookieForKey, setCookie and both
     * removal methods test it before use.
     */
    private YRNCookieManagerHandler yrnCookieManager;
    public CookieModule(ReactApplicationContext reactContext) {
        super(reactContext);
        yrnCookieManager = QRNRuntime.getInstance().getQRNConfigure().getCookieManagerHandler();
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under the name CookieManager, not the class name.
        return "CookieManager";
    }

    /**
     * 获取Cookie
     */
    @ReactMethod
    public void getCookieForKey(String cookieName,String url,Callback successCallback,Callback errorCallback){

        if (yrnCookieManager == null){
            errorCallback.invoke("todo 尚未实现通用CookieModule");
            return;
        }

        // The handler returns every cookie for the URL as one "a=1; b=2" string; a null or empty
        // result sends an empty map to the success callback, not an error.
        String cookies = yrnCookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)){
            successCallback.invoke(Arguments.createMap());
            return;
        }
       String[] cookieArray = cookies.split(";");
        for (String mCookie:cookieArray){
            mCookie = mCookie.trim();
            // Exact name match on "name=", and the first matching
            // entry with a non-empty value wins.
            if (mCookie.startsWith(cookieName + "=")){
                String cookieValue = getValue(mCookie);
                if (!TextUtils.isEmpty(cookieValue)){
                    Uri uri = Uri.parse(url);
                    WritableMap map = Arguments.createMap();
                    map.putString("key",cookieName);
                    map.putString("value",cookieValue);
                    map.putString("domain", uri.getHost());
                    successCallback.invoke(map);
                    return;
                }
            }
        }

        // Reached when no entry matched, or every match had an empty value such as "token=", so
        // JavaScript gets an empty map.
        WritableMap map = Arguments.createMap();
        successCallback.invoke(map);
    }



    /**
     * 种Cookie
     */
    @ReactMethod
    public void setCookie(ReadableMap cookieMap,Callback callback){
        if (yrnCookieManager == null){
            callback.invoke("todo 尚未实现通用CookieModule");
            return;
        }
        // With key=sid, value=1, domain=.example.com, path=/ and secure=true this builds "sid=1;
        // Domain=.example.com; Path=/; Secure". Expires is copied as given, so the caller must
        // pass a cookie date string.
        StringBuilder keyPair = new StringBuilder();
        keyPair.append(cookieMap.getString("key") + "=" + cookieMap.getString
                ("value") + "; Domain="+cookieMap.getString("domain"));
        if (cookieMap.hasKey("path")){
            String path = cookieMap.getString("path");
            if (!TextUtils.isEmpty(path)){
                keyPair.append("; Path="+path);
            }
        }
        if (cookieMap.hasKey("expires")){
            String expires = cookieMap.getString("expires");
            if (!TextUtils.isEmpty(expires)){
                keyPair.append("; Expires="+expires);
            }
        }
        if (cookieMap.hasKey("secure") && cookieMap.getBoolean("secure")){
            keyPair.append("; Secure");
        }

        if (cookieMap.hasKey("httpOnly") && cookieMap.getBoolean("httpOnly")){
            keyPair.append("; HttpOnly");
        }
        yrnCookieManager.setCookie(cookieMap.getString("domain"),keyPair.toString());
        callback.invoke(Arguments.createMap());
    }

    /**
     * 删除Cookie
     */
    @ReactMethod
    public void removeCookieForKey(String cookieName,String url,Callback callback){
        if (yrnCookieManager == null){
            callback.invoke("todo 尚未实现通用CookieModule");
            return;
        }
        Uri uri = Uri.parse(url);
        String domain = findDomainByKey(cookieName,uri.getHost());
        if (domain != null){
            yrnCookieManager.removeCookie(domain,cookieName);
        }else {
            Timber.w("没有找到要删除的相对应的Key, Key: %s, Url: %s",cookieName,url);
        }
        callback.invoke(Arguments.createMap());
    }


    /**
     * 删除Cookie
     */
    @ReactMethod
    public void removeCookie(ReadableMap cookieMap,Callback callback){
        if (yrnCookieManager == null){
            callback.invoke("todo 尚未实现通用CookieModule");
            return;
        }
        // value must be present because it is written back into the expiring cookie built below.
        if (!cookieMap.hasKey("key") || !cookieMap.hasKey("domain") || !cookieMap.hasKey("value")){
            WritableMap map = Arguments.createMap();
            map.putString("fail"," key or domain is null");
            callback.invoke(map);
            return;
        }
        StringBuilder keyPair = new StringBuilder();
        keyPair.append(cookieMap.getString("key") + "=" + cookieMap.getString
                ("value"));
        if (cookieMap.hasKey("path")){
            String path = cookieMap.getString("path");
            if (!TextUtils.isEmpty(path)){
                keyPair.append("; Path="+path);
            }
        }

        // An expiry 10 seconds in the past marks the overwritten cookie as expired; the name,
        // domain and path must match the stored cookie, or a separate cookie is written instead.
        long currentDate = System.currentTimeMillis() - 10000;
        keyPair.append("; Expires="+new Date(currentDate).toGMTString());
        yrnCookieManager.setCookie(cookieMap.getString("domain"),keyPair.toString());
        //这里立即进行Cookie清理操作
        yrnCookieManager.removeExpiredCookie();
        callback.invoke(Arguments.createMap());
    }




    /**
     * 同步Cookie
     */
    @ReactMethod
    public void syncCookie(Callback callback){
        yrnCookieManager.onSync();
        callback.invoke(Arguments.createMap());
    }

    /**
     * Yields "" for "a"; for "a=b=c" the value is everything after the first '='.
     */
    private String getValue(String cookie){
        String[] split = cookie.split("=", 2);
        if (split.length == 2){
            return split[1];
        }
        return "";
    }

    /**
     * 根据cookieName 找到对应的domain
     */

    private String findDomainByKey(String key,String host){
        // Returns null for an empty host or a single-label host such as localhost.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String[] hosts = host.split("\\.");
        int lastIndexOf = hosts.length - 2;
        if (lastIndexOf < 0) {
            return null;
        }
        StringBuilder domain = new StringBuilder(host.length());
        domain.append('.');
        domain.append(hosts[lastIndexOf]);
        domain.append('.');
        domain.append(hosts[lastIndexOf + 1]);
        // For a.b.example.com, hosts is [a, b, example, com]: the loop checks .example.com, then
        // .b.example.com, and stops before prepending a. The bare host is checked after the loop.
        // For example.com only .example.com is checked here.
        int cycleTimes = lastIndexOf - 1;
        do {
            if (yrnCookieManager != null) {
                String cookie = yrnCookieManager.getCookie(domain.toString());
                if (cookie != null) {
                    String[] cookieArray = cookie.split(";");
                    if (containsUseTrim(cookieArray,key)) {
                        return domain.toString();
                    }
                }
            }

            // Post-decrement: lastIndexOf takes the next label to prepend while cycleTimes moves
            // one further left; index 0 is never prepended, leaving the full host to the check
            // below.
            lastIndexOf = cycleTimes--;
            if (lastIndexOf > 0) {
                domain.insert(0, hosts[lastIndexOf]);
                domain.insert(0, '.');
            }

        } while (lastIndexOf > 0);
        
        // The bare host, without a leading dot, covers cookies stored for that exact host.
        String hostCookie = yrnCookieManager != null ? yrnCookieManager.getCookie(host) : null;
        if (hostCookie != null && containsUseTrim(hostCookie.split(";"), key)) {
            return host;
        }
        return null;
    }

    /**
     * True when any non-empty entry, trimmed of the space left by the ";" split, starts with
     * "name="; a null or empty array gives false.
     */
    private boolean containsUseTrim(String[] cookies, String cookieName) {
        if (cookies == null || cookies.length == 0) {
            return false;
        }

        for (String cookie : cookies) {
            // Exact name match on "name=", as in getCookieForKey.
            if (!TextUtils.isEmpty(cookie) && cookie.trim().startsWith(cookieName + "=")) {
                return true;
            }
        }

        return false;
    }







}
