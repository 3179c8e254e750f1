/*
 * Downloads the firewall rule config over HTTP and rebuilds the in-memory rule table held in
 * RequestRegistry.jsonCache. The request is built from FirewallHelper's config. Each response
 * entry in the "FirewallRuleConfig" category is handed to applyRuleConfig. That method reloads the
 * table through loadRuleSet only when the table is empty or the incoming ruleVersion is higher
 * than the stored one. loadRuleSet keeps enabled, unexpired rules and stamps each one with its API
 * signature and the config's metadata.
 */
package com.ctrip.infosec.firewall.v2.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.util.ThreadUtils;

import firewall2.FirewallHelper;

import firewall3.RequestRegistry;
import firewall3.HttpPoster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The service that fetches the firewall rule config and updates the rule set.
 */
public class FirewallService extends Service {    

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, where Android forbids network I/O, so the fetch
        // runs on a new thread. It does one immediate fetch and then passes a second fetch to
        // ThreadUtils.schedule.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchRuleConfig();
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        fetchRuleConfig();
                    }
                }, 300000);
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * "PROD", "UAT" and "FAT" each pick their own endpoint. Any other or null env uses the PROD
     * endpoint. An exception on the first attempt triggers one retry against the PROD endpoint. A
     * null or empty response, JSON that will not parse, or a missing or empty configList leaves
     * the current rules untouched.
     */
    private void fetchRuleConfig() {
        String response = null;
        try {
            String env = FirewallHelper.getConfig().getEnv();
            if ("PROD".equals(env)){
                response = HttpPoster.postJson("https://config.example/restapi/soa2/18088/getAppConfig.json",
                        buildRequestBody(), true);
            } else if ("UAT".equals(env)) {
                response = HttpPoster.postJson("https://config.uat.example/restapi/soa2/18088/getAppConfig.json",
                        buildRequestBody(), true);
            } else if ("FAT".equals(env)) {
                response = HttpPoster.postJson("https://config.fat.example/restapi/soa2/18088/getAppConfig.json",
                        buildRequestBody(), true);
            } else {
                response = HttpPoster.postJson("https://config.example/restapi/soa2/18088/getAppConfig.json",
                        buildRequestBody(), true);
            }
        } catch (Exception e){
            Log.e("FirewallService", "fetch rule config error. " + e);
            try {
                response = HttpPoster.postJson("https://config.example/restapi/soa2/18088/getAppConfig.json",
                        buildRequestBody(), true);
            } catch (Exception e2){
                Log.e("FirewallService", "retry fetch rule config error. " + e2);
            }
        }

        if (response == null || "".equals(response)) {
            return;
        }

        JSONObject responseBody;
        try {
            responseBody = JSON.parseObject(response);
            if (responseBody == null) {
                return;
            }
        } catch (Exception e) {
            Log.e("FirewallService", "parse rule config error. " + e);
            return;
        }

        JSONArray ruleConfigs = responseBody.getJSONArray("configList");
        if (ruleConfigs == null || ruleConfigs.isEmpty()) {
            return;
        }
        // Each matching entry is applied in its own try block, so a bad entry is logged and the
        // rest still run.
        for (Map<String, Object> ruleConfig : (Iterable<Map<String, Object>>) (Iterable) ruleConfigs) {
            if ("FirewallRuleConfig".equals((String) ruleConfig.get("configCategory"))) {
                try {
                    applyRuleConfig((String) ruleConfig.get("configContent"));
                } catch (Exception e) {
                    Log.e("FirewallService", "update rule config error. " + e);
                }
            }
        }
    }

    private String buildRequestBody() {
        JSONObject requestBody = new JSONObject();

        requestBody.put("appId", FirewallHelper.getConfig().getAppId());

        List<String> categoryList = new ArrayList<>();
        categoryList.add("FirewallRuleConfig");
        requestBody.put("categoryList", categoryList);

        JSONObject head = new JSONObject();
        head.put("appid", FirewallHelper.getConfig().getAppId());
        head.put("cid", FirewallHelper.getConfig().getClientId());
        head.put("cver", FirewallHelper.getConfig().getClientVersion());
        head.put("sid", FirewallHelper.getConfig().getSourceId());
        head.put("syscode", "32");

        requestBody.put("head", head);

        return requestBody.toJSONString();
    }

    /**
     * Returns the ruleVersion of the first rule in the first non-empty list the map iteration
     * reaches. This is enough because loadRuleSet gives every rule the same config-wide version.
     * If every list is empty, it returns 0.
     */
    private int currentRuleVersion() throws Exception{
        Iterator<Map.Entry<String, List<JSONObject>>> iterator = RequestRegistry.jsonCache.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, List<JSONObject>> entry = iterator.next();
            List<JSONObject> value = entry.getValue();
            if (value == null || value.isEmpty()){
                continue;
            }
            return value.get(0).getInteger("ruleVersion");
        }
        return 0;
    }

    private void clearRuleCache() throws Exception {
        RequestRegistry.jsonCache.clear();
    }

    /**
     * The table is cleared before anything is read. An empty or missing ruleSet therefore leaves
     * no rules at all. An exception part way through leaves only the signatures loaded before it.
     */
    private void loadRuleSet(JSONObject newConfig) throws Exception {
        clearRuleCache();
        JSONArray ruleSet = newConfig.getJSONArray("ruleSet");
        if (ruleSet == null || ruleSet.isEmpty()) {
            return;
        }
        JSONObject item;
        for (Object o : ruleSet) {
            item = (JSONObject) o;
            String apiSignature = item.getString("apiSignature");
            JSONArray ruleList = item.getJSONArray("ruleList");
            // A signature with no ruleList gets no entry. A signature whose rules are all disabled
            // or expired gets an empty list, which currentRuleVersion skips.
            if (ruleList == null || ruleList.isEmpty()){
                continue;
            }

            List<JSONObject> rules = new ArrayList<>();
            for (Object subRuleObj : ruleList) {
                JSONObject subReuest = (JSONObject) subRuleObj;
                if (!"enable".equalsIgnoreCase(subReuest.getString("status"))) {
                    continue;
                }
                // The date parses to midnight at the start of that day in the default time zone,
                // so a rule stops counting from the start of its expiry day.
                long expireTime = new SimpleDateFormat("yyyy-MM-dd").parse(subReuest.getString("expireTime")).getTime();
                if (System.currentTimeMillis() > expireTime) {
                    continue;
                }
                if (subReuest.getInteger("ruleType") == 1) {
                    parseFrequencyLimit(subReuest);
                }
                // The date string is replaced by its epoch milliseconds. Every rule also gets the
                // config-wide createTime, author and ruleVersion, which currentRuleVersion later
                // reads.
                subReuest.put("apiSignature", apiSignature);
                subReuest.put("expireTime", expireTime);
                subReuest.put("createTime", newConfig.getString("createTime"));
                subReuest.put("author", newConfig.getString("author"));
                subReuest.put("ruleVersion", newConfig.getInteger("ruleVersion"));
                rules.add(subReuest);
            }
            RequestRegistry.jsonCache.put(apiSignature,rules);
        }

        new StringBuilder().append("update rule set success. size=")
                .append(RequestRegistry.jsonCache.size());
    }

    /**
     * For example, "10,60" sets frequency to 10 and timeRange to 60. A value with no comma or a
     * non-numeric part throws, which ends loadRuleSet.
     */
    private void parseFrequencyLimit(JSONObject subReuest) throws Exception {
        String freq = subReuest.getString("frequencyLimited");
        subReuest.put("frequency", Integer.valueOf(freq.split(",")[0]));
        subReuest.put("timeRange", Integer.valueOf(freq.split(",")[1]));
    }


    /**
     * An empty table accepts any version. Otherwise only a strictly higher version reloads. With 3
     * stored, a new version 3 is ignored and 4 replaces the table.
     */
    private void applyRuleConfig(String newConfigStr) throws Exception {
        JSONObject newConfig = JSON.parseObject(newConfigStr);
        if (RequestRegistry.jsonCache.isEmpty()) {
            loadRuleSet(newConfig);
            return;
        }
        int oldVersion = currentRuleVersion();
        int newVersion = newConfig.getInteger("ruleVersion");
        if (newVersion > oldVersion) {
            loadRuleSet(newConfig);
        }
    }

}
