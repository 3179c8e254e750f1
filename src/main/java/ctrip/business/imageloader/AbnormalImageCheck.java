/*
 * Checks image hosts against a configured list and reports abnormal images as a metric.
 * getInstance returns one instance that a holder class builds lazily. imageHostIsMixed reads hosts
 * through getMixedHostList, which parses the AbnormalImageConfig mobile config on first use and
 * caches the result in mixedHostList. logAbnormalImage sends the type, the URL, the host from
 * getUrlHost and any caller data as the o_pic_excep metric. Each method first lets Robust's
 * PatchProxy run a patch and return its result instead.
 */
package ctrip.business.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbnormalImageCheck {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static class AbnormalImageCheckHolder{
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The JVM creates this when the holder class is first initialized, which happens once and
         * thread-safely on the first getInstance call.
         */
        private static final AbnormalImageCheck INSTANCE = new AbnormalImageCheck();

        private AbnormalImageCheckHolder() {
        }
    }
    public static AbnormalImageCheck getInstance(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38570, new Class[0]);
        if (proxyResult.isSupported) {
            return (AbnormalImageCheck) proxyResult.result;
        }
        return AbnormalImageCheckHolder.INSTANCE;
    }
    /**
     * Null until the first load; after that it holds the list, even an empty one, and is never
     * reloaded.
     */
    private List<String> mixedHostList = null;
    private static final String LOG_TAG ="AbnormalImageCheck";
    private List<String> getMixedHostList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38573, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if(null != mixedHostList) {
            return mixedHostList;
        }

        // Assigned before parsing, so a missing config or a parse error still leaves an empty
        // cached list, and later calls skip the config.
        mixedHostList = new ArrayList<>();
        try{
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AbnormalImageConfig");
            if(null != configModel){
                JSONObject jsonObject = configModel.configJSON();
                if (null != jsonObject){
                    // org.json getJSONArray throws when the key is absent or is not an array; the
                    // catch below then keeps whatever hosts were added so far.
                    JSONArray array = jsonObject.getJSONArray("mixedHostList");
                    if(null != array){
                        for(int i = 0;i < array.length();i++){
                            String host = array.getString(i);
                            // Emptiness is checked before trim, so a blank entry is stored as an
                            // empty string, which imageHostIsMixed never looks up.
                            if(!TextUtils.isEmpty(host)){
                                host = host.trim();
                                mixedHostList.add(host);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mixedHostList;
    }

    private String getUrlHost(String uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 38574, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        try{
            // Uri.getHost returns null when the string has no authority, such as a relative path,
            // so null is possible as well as the empty string.
            return Uri.parse(uri).getHost();
        }catch (Exception e){

        }
        return "";
    }

    public boolean imageHostIsMixed(String host){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, 38571, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        List<String> mixedList = getMixedHostList();
        // Exact, case-sensitive match against the trimmed entries.
        return null != mixedList && mixedList.contains(host);
    }

    public void logAbnormalImage(AbnormalImageType type,String uri,Map<String,Object> bizData) {
        if (PatchProxy.proxy(new Object[]{type, uri, bizData}, this, changeQuickRedirect, false, 38572, new Class[]{AbnormalImageType.class, String.class, Map.class}).isSupported) {
            return;
        }
        try{
            Map<String,Object> ubtMap = new HashMap<>();
            // A null type throws here, and the catch then skips the metric entirely.
            ubtMap.put("abnormalType",type.name());
            ubtMap.put("finalUrl",uri);
            ubtMap.put("host",getUrlHost(uri));
            if(null != bizData && !bizData.isEmpty()){
                // Added last, so bizData keys named abnormalType, finalUrl or host replace the
                // values set above.
                ubtMap.putAll(bizData);
            }
            UBTLogUtil.logMetric("o_pic_excep",1,ubtMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
