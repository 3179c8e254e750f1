/*
 * Reads and writes debug settings in the key-value storage named "hy_debug", obtained from
 * StorageManager. The settings are the debug switch, the zip cache flag, a domain string and a
 * host-to-IP table. The table is flattened into a single string on write and parsed back on read.
 */
package com.lantalio.hy.debug;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.hy.storage.IHyStorage;
import com.lantalio.hy.storage.StorageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DebugData {

    private final String SP_NAME = "hy_debug";
    private final String DEBUG_OPEN_NAME = "debug_open";
    //缓存zip包
    private final String CACHE_NAME = "cache_zip";
    private final String HOST_NAME = "hosts";
    private final String DOMAIN_NAME = "domain";

    private IHyStorage storage = null;

    public DebugData(Context context) {
        storage = StorageManager.getInstance().getStorage(SP_NAME);
    }

    public void setDebugOpen(boolean isOpen) {
        storage.putBoolean(DEBUG_OPEN_NAME, isOpen);
    }

    public boolean getDebugOpen() {
        return storage.getBoolean(DEBUG_OPEN_NAME);
    }

    public void setDomain(String domain) {
        storage.putString(DOMAIN_NAME, domain);
    }

    public String getDomain() {
        return storage.getString(DOMAIN_NAME);
    }

    public void setCache(boolean cache) {
        storage.putBoolean(CACHE_NAME, cache);
    }

    public boolean getCache() {
        return storage.getBoolean(CACHE_NAME);
    }

    /**
     * The map's keys are not stored; getHosts renumbers entries 0..n-1 in the order they appear in
     * the string.
     */
    public void setHosts(Map<Integer, HostBean> map) {
        storage.putString(HOST_NAME, map2String(map));
    }

    public Map<Integer, HostBean> getHosts() {
        return string2Map(storage.getString(HOST_NAME));
    }


    /**
     * 把host map转成字符串,存入本地
     */
    private String map2String(Map<Integer, HostBean> map) {

        // Produces "host=ip" pairs joined by ";" with no trailing separator, for example
        // "h1=i1;h2=i2". Pair order follows the map's iteration order.
        Set<Map.Entry<Integer, HostBean>> set = map.entrySet();
        Iterator iterator = set.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry hostBean = (Map.Entry) iterator.next();
            HostBean bean = (HostBean) hostBean.getValue();
            builder.append(bean.host);
            builder.append("=");
            builder.append(bean.ip);
            if (iterator.hasNext()) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * 获取host map
     */
    private Map<Integer, HostBean> string2Map(String hostsStr) {
        Map<Integer, HostBean> map = new HashMap<>();
        // A null or empty stored value gives an empty, modifiable map.
        if (TextUtils.isEmpty(hostsStr)){
            return map;
        }
        String[] result = hostsStr.split(";");
        for (int i = 0, len = result.length; i < len; i++) {
            // Each entry must contain "=", since bean[1] is read without a length check.
            String[] bean = result[i].split("=");
            HostBean hostBean = new HostBean();
            hostBean.host = bean[0];
            hostBean.ip = bean[1];
            map.put(i, hostBean);
        }
        return map;
    }

}
