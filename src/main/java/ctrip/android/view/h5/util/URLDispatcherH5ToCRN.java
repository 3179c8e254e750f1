/*
 * Rewrites an H5 URL into a CRN URL using regex rules keyed by pattern. Rules come from a
 * "hybridurls" array in the "hybridurl2crnurl" mobile config category and from the
 * mapping_url.json asset, and are merged into one map on first successful use.
 * getH5ToCRNByBase64Url asks getMappingUrl for a target and appends the original URL in Base64. A
 * rule matches when its key is a regex found in the URL or a literal substring of it. Targets
 * starting with "/rn_bus" and containing "$1" are built by a regex replacement on the URL's "/bus"
 * tail; other targets are returned as they are.
 */
package ctrip.android.view.h5.util;

import android.content.res.AssetManager;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5URL到CRNURL转换
 */
public class URLDispatcherH5ToCRN {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "URLDispatcherH5ToCRN";
    /**
     * Null means the asset has not been read yet; "" means it was read and was missing or empty,
     * and that state is kept for the rest of the process.
     */
    private static String mappingUrlJsonStr;
    /**
     * Stays null until a build finishes without a parse error; from then on the built rules are
     * reused without reading config again.
     */
    private static Map<String, Object> jsonMap = null;

    public static String getH5ToCRNByBase64Url(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29024, new Class[]{String.class});
        if (proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        // Empty input returns null before any config or asset is read.
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {

            LogUtil.d(TAG,"origin url="+url);
            String mapingUrl = getMappingUrl(url);
            LogUtil.d(TAG,"mapingUrl="+mapingUrl);
            if (StringUtil.isEmpty(mapingUrl)) {
                return null;
            }
            // The mapping is joined with "&", so the mapped URL is expected to already carry a
            // query string. NO_WRAP keeps the Base64 text on one line so it stays inside the URL;
            // for example, the url "ab" becomes "YWI=".
            mapingUrl += "&cmapping_origin_url="
                    + Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
            LogUtil.d(TAG,"crnUrl="+mapingUrl);
            return mapingUrl;
        }catch (Exception e){
            LogUtil.d(TAG,"getH5ToCRNByBase64Url Exception"+e.getMessage());
        }
        return null;
    }

    private static String getUrlConfigFromServer(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29025, new Class[0]);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        JSONObject jsonObject = null;
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("hybridurl2crnurl");
        String number = null;
        // Returns null when the category has no model or the model has no JSON; optString gives ""
        // when "hybridurls" is absent, and callers treat that as empty.
        if (model!= null && (jsonObject = model.configJSON()) != null){
            number = jsonObject.optString("hybridurls");
        }
        LogUtil.d( "getMobileConfigNumber number:" + number);
        return number;
    }

    private static String getMappingUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29026, new Class[]{String.class});
        if (proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (mappingUrlJsonStr == null) {
            // 读取 assets 中的 mapping_url.json 文件配置
            mappingUrlJsonStr = getJsonFromAssets("mapping_url.json");
        }
        // Setting "" keeps the asset from being read again on later calls. With no asset content,
        // no mapping is tried at all, not even from the config rules.
        if (StringUtil.isEmpty(mappingUrlJsonStr)) {
            mappingUrlJsonStr = "";
            return null;
        }

        try {
            // The map is stored only once it holds every rule, so it is built again on each call
            // until one completes without a parse error. Later calls iterate a HashMap, whose order
            // is unspecified, so when several rules match, which one wins is not fixed.
            if (jsonMap != null){
                if (!jsonMap.isEmpty()){
                    for (String key: jsonMap.keySet()){
                        String crnUrl = mapMatchingRule(url, key, jsonMap.get(key));
                        if (crnUrl != null) {
                            return crnUrl;
                        }
                    }
                }
            }else {
                //第一次使用的时候, 进行mapping的赋值
                Map<String, Object> builtMap = new HashMap<>();
                String firstMatch = null;
                // Config rules are merged first, so on the building call a matching config rule is
                // found before any asset rule.
                String numberString = getUrlConfigFromServer();
                if (!StringUtil.isEmpty(numberString)){
                    JSONArray jsonArray = new JSONArray(numberString);
                    JSONObject jsonObjectx;
                    for (int i = 0; i<jsonArray.length(); i++){
                        // Each array element is a string that itself holds a JSON object of
                        // pattern-to-target pairs; a parse failure here jumps to the catch and
                        // leaves jsonMap null.
                        String oic = jsonArray.getString(i);
                        jsonObjectx = new JSONObject(oic);
                        Iterator i2 = jsonObjectx.keys();
                        while (i2.hasNext()) {
                            String key = "" + i2.next();
                            Object crnURLObj = jsonObjectx.get(key);
                            // The "isNewRule" key is a flag rather than a pattern, so it is left
                            // out of the rule map.
                            if (!StringUtil.equals("isNewRule", key)){
                                builtMap.put(key, crnURLObj);
                                if (firstMatch == null) {
                                    firstMatch = mapMatchingRule(url, key, crnURLObj);
                                }
                            }
                        }
                    }
                }
                // The asset is a single flat JSON object of pattern-to-target pairs.
                JSONObject jsonObject = new JSONObject(mappingUrlJsonStr);
                // CRNURL
                JSONObject crnDispatchMapping = jsonObject;
                Iterator i = crnDispatchMapping.keys();
                while (i.hasNext()) {
                    String key = "" + i.next();
                    Object crnURLObj = crnDispatchMapping.get(key);
                    // An asset rule whose key matches a config rule overwrites the config target
                    // in the map, although the building call may already have returned the config
                    // match.
                    builtMap.put(key, crnURLObj);
                    if (firstMatch == null) {
                        firstMatch = mapMatchingRule(url, key, crnURLObj);
                    }
                }
                jsonMap = builtMap;
                LogUtil.d(TAG, "getMobileConfigNumber map:" + jsonMap.toString());
                return firstMatch;

            }

            // Reached when the stored map is empty or no rule matched.
            return null;

        } catch (Exception e) {
            LogUtil.d(TAG,"getMappingUrl error:" + e.getMessage());
            return null;
        }
    }

    /**
     * The target of one rule for url, or null when the rule does not match or has no target.
     */
    private static String mapMatchingRule(String url, String key, Object crnURLObj) {
        // Both the key and the target must be present; a null target counts as no match even when
        // the pattern matches.
        if (!isUrlMatching(url, key) || crnURLObj == null) {
            return null;
        }
        String crnURLString = crnURLObj.toString();
        if (needReplaceUrl(crnURLString)) {
            // The key is reused as the regex and the target as its replacement, so "$1" takes the
            // first group. For example, with url "h/webapp/bus/list", key "/bus/(\w+)" and target
            // "/rn_bus/main?page=$1", the tail is "/bus/list" and the result is
            // "/rn_bus/main?page=list".
            return getSubUrlForReplace(url).replaceAll(key, crnURLString);
        }
        return crnURLString;
    }

    /**
     * 获取要被替换规则的url的子url
     */
    private static String getSubUrlForReplace(String url){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29027, new Class[]{String.class});
        if (proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        // Only the text from the first "/bus" onward takes part in the replacement; a URL without
        // "/bus" is used whole.
        if (url.contains("/bus")){
            return url.substring(url.indexOf("/bus"),url.length());
        }
        return url;
    }

    /**
     * 是否需要对url地址替换
     */
    private static boolean needReplaceUrl(String crnURLString){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnURLString}, null, changeQuickRedirect, true, 29028, new Class[]{String.class});
        if (proxyResult.isSupported){
            return (Boolean) proxyResult.result;
        }
        // All three tests must hold; otherwise the target is used as it is.
        if (!StringUtil.isEmpty(crnURLString) && crnURLString.startsWith("/rn_bus") && crnURLString.contains("$1")){
            LogUtil.d(TAG,"needReplaceUrl=true");
            return true;
        }
        return false;
    }

    /**
     * 判断 url 是否匹配规则
     */
    private static boolean isUrlMatching(String url, String rule){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, rule}, null, changeQuickRedirect, true, 29029, new Class[]{String.class, String.class});
        if (proxyResult.isSupported){
            return (Boolean) proxyResult.result;
        }
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(rule)){
            return false;
        }
        // A rule that is not a valid regex throws here, and the exception is caught in
        // getMappingUrl, which returns null.
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(url);
        boolean result = matcher.find();
        LogUtil.d(TAG,"matcher.find()="+result);
        // The literal substring check also accepts a rule whose regex metacharacters would stop it
        // from matching the text it spells out.
        if (url.contains(rule)|| result){
            return true;
        }
        return false;
    }

    /**
     * 读取 assets 中的 mapping_url 文件配置
     */
    private static String getJsonFromAssets(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 29030, new Class[]{String.class});
        if (proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        try {
            // 获得assets资源管理器
            AssetManager assetManager = FoundationContextHolder.context
                    .getAssets();
            // 使用IO流读取json文件内容
            reader = new InputStreamReader(assetManager.open(fileName));
            bufReader = new BufferedReader(reader);
            String line = null;
            // Lines are joined with no separator between them, which JSON parsing tolerates.
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().trim();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure to open or read the asset ends up here, and getMappingUrl then treats the
        // asset as empty.
        return null;
    }


}
