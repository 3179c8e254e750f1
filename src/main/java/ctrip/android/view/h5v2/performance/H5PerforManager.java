/*
 * Collects load timings for web page resources and reports them as metrics. Callers record each
 * file's start time through addStartMap. addEndMap then parses a timing JSON on an IO thread and
 * matches its onerror and onload entries against those recorded starts and the resource list. It
 * builds H5PerForData rows, logs them as one metric and resets the shared state with clear.
 * startMap and baseLine are instance state shared by these calls, so a page's starts must be
 * recorded before its addEndMap runs, while onPageFinished separately attaches the
 * first-contentful-paint time to the Watch entry for a given hashcode.
 */
package ctrip.android.view.h5v2.performance;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.apm.uiwatch.Watch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5PerforManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps a file name to the start time given to addStartMap. A URL still present here when its
     * end time is processed is marked as not cached, and that entry is consumed.
     */
    Map<String, Long> startMap = new HashMap<>();
    /**
     * navigationStart from the last parsed timing, which getLoadData subtracts from onload and
     * onerror times; clear sets it back to 0.
     */
    long baseLine = 0;
    static String TAG_TRUE = "true";
    static String TAG_FALSE = "false";
    /**
     * Value for fields that cannot be determined from the resource list alone; the spelling is
     * what gets reported.
     */
    static String TAG_UNKNOWN = "unkonwn";
    private static volatile H5PerforManager instance;

    public static H5PerforManager instance() {
        // Every method starts with a PatchProxy call; when it reports isSupported, its result (or
        // an immediate return) replaces the rest of the body.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29633, new Class[0]);
        if (proxyResult.isSupported) {
            return (H5PerforManager) proxyResult.result;
        }
        // Created lazily on the first call; later calls return the same object.
        if (instance == null)
            instance = new H5PerforManager();
        return instance;
    }

    public void addStartMap(String fileName, long start) {
        if (PatchProxy.proxy(new Object[]{fileName, new Long(start)}, this, changeQuickRedirect, false, 29634, new Class[]{String.class, Long.TYPE}).isSupported)
            return;
        // A second call with the same fileName overwrites the earlier start.
        startMap.put(fileName, start);
    }


    //获取endmap数据  处理上报事件
    public void addEndMap(final String timingJson) {
        if (PatchProxy.proxy(new Object[]{timingJson}, this, changeQuickRedirect, false, 29636, new Class[]{String.class}).isSupported)
            return;
        // Parsing and reporting run on an IO thread, so the caller returns at once and startMap
        // and baseLine are read later from that thread.
        ThreadUtils.runOnIOThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29644, new Class[0]).isSupported)
                    return;
                List<H5PerForData> perForDatas = new ArrayList<>();
                try {
                    // The input needs "timing" as a JSON string that is parsed a second time,
                    // "onerror" and "onload" objects mapping URL to time, and a "resource" array.
                    // Any missing key throws JSONException, which skips both the report and clear.
                    JSONObject timingObj = new JSONObject(timingJson);
                    String timming = timingObj.getString("timing");
                    JSONObject jsonObject = new JSONObject(timming);
                    baseLine = jsonObject.getLong("navigationStart");

                    //处理error
                    JSONObject errorTiming = timingObj.getJSONObject("onerror");
                    JSONArray resource = timingObj.getJSONArray("resource");
                    Map<String, JSONObject> resourceMap = new HashMap<>();

                    if (resource != null && resource.length() > 0) {
                        for (int i = 0; i < resource.length(); i++) {
                            JSONObject tempJSO = resource.getJSONObject(i);
                            // If two resources share a name, the later one wins.
                            resourceMap.put(tempJSO.getString("name"), tempJSO);
                        }
                    }

                    Map<String, Long> errorMap = new HashMap<>();
                    Iterator keys = errorTiming.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = (String) keys.next();
                        // Each time must be stored as a numeric string: the cast and the parse are
                        // not guarded by the JSONException catch.
                        errorMap.put(key, Long.parseLong((String) errorTiming.get(key)));
                    }
                    // Error entries are handled first with success "false", then load entries with
                    // "true". getLoadData removes each resource it matches from resourceMap, so
                    // fotmatUnHookRes only sees resources no onerror or onload entry claimed.
                    formatUnCacheData(perForDatas, errorMap, TAG_FALSE, resourceMap);

                    //处理onload
                    JSONObject loadTiming = timingObj.getJSONObject("onload");
                    Map<String, Long> loadMap = new HashMap<>();
                    Iterator keys1 = loadTiming.keys();
                    while (keys1.hasNext()) {
                        key = (String) keys1.next();
                        loadMap.put(key, Long.parseLong((String) loadTiming.get(key)));
                    }
                    formatUnCacheData(perForDatas, loadMap, TAG_TRUE, resourceMap);

                    //处理缓存js css等  使用返回的resource的数据填充
                    fotmatUnHookRes(perForDatas, resourceMap);


                    Map<String, String> properties = new HashMap<>();
                    // All rows are serialized together with fastjson into a single "resource"
                    // property of one metric.
                    properties.put("resource", JSON.toJSONString(perForDatas));
                    if (HybridConfigV2.getHybridBusinessConfig() != null)
                        properties.put("isOversea", HybridConfigV2.getHybridBusinessConfig().isOversea() ? "1" : "0");
                    UBTLogUtil.logMetric("webview_performance_resource", 0, properties);
                    //重置map
                    clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logged whether or not parsing succeeded, so it may show a partial list.
                LogUtil.e("hybrid cqpoint:" + perForDatas.toString());
            }
        });
    }

    //上报页面timing指标
    private void traceTiming(JSONObject timingObj, List<H5PerForData> perForDatas) {
        // Each duration is an end field minus its start field. For example, domainLookupStart 100
        // and domainLookupEnd 130 give a dnsTime of 30.
        if (PatchProxy.proxy(new Object[]{timingObj, perForDatas}, this, changeQuickRedirect, false, 29637, new Class[]{JSONObject.class, List.class}).isSupported)
            return;
        try {
            String timming = timingObj.getString("timing");
            JSONObject jsonObject = new JSONObject(timming);
            // A domComplete of 0 means the document has not finished loading, so nothing is
            // reported.
            if (jsonObject.getLong("domComplete") == 0)
                return;
            LogUtil.e("hybrid cqpoint:2" + jsonObject.toString());
            Map timeMap = new HashMap<>();
            timeMap.put("dnsTime", jsonObject.getLong("domainLookupEnd") - jsonObject.getLong("domainLookupStart"));
            timeMap.put("connectTime", jsonObject.getLong("connectEnd") - jsonObject.getLong("connectStart"));
            timeMap.put("requestTime", jsonObject.getLong("responseEnd") - jsonObject.getLong("requestStart"));
            timeMap.put("domLoadTime", jsonObject.getLong("domComplete") - jsonObject.getLong("domLoading"));
            timeMap.put("domInteractiveTime", jsonObject.getLong("domInteractive") - jsonObject.getLong("domLoading"));
            timeMap.put("redirectTime", jsonObject.getLong("redirectEnd") - jsonObject.getLong("redirectStart"));
            LogUtil.e("hybrid cqpoint:3" + timeMap.toString());
            UBTLogUtil.logMetric("webview_performance_timing", 0, timeMap);
            // Reporting here also resets baseLine and startMap.
            clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //未被拦截的js css资源 使用resource数据填充
    private void fotmatUnHookRes(List<H5PerForData> perForDatas, Map<String, JSONObject> resourceMap) {
        if (PatchProxy.proxy(new Object[]{perForDatas, resourceMap}, this, changeQuickRedirect, false, 29638, new Class[]{List.class, Map.class}).isSupported)
            return;
        // Resources matched earlier have already been removed from this map, so each remaining .js
        // or .css name gets exactly one row.
        if (resourceMap != null && resourceMap.size() > 0) {
            Iterator<String> iterator = resourceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Only script and style resources become rows; other names stay in resourceMap.
                if (!key.endsWith(".js") && !key.endsWith(".css")) {
                    continue;
                }
                H5PerForData perForData = new H5PerForData();
                perForData.setUrl(key);
                perForData.setExecuteTime(-1);
                perForData.setDownloadTime(-1);
                // Nothing here says whether the load worked or came from cache, so both fields are
                // unknown and the execute time stays -1.
                perForData.setSuccess(TAG_UNKNOWN);
                perForData.setCacheStatus(TAG_UNKNOWN);
                JSONObject jsonObject = resourceMap.get(key);
                try {
                    long fetchStart = jsonObject.getLong("fetchStart");
                    long responseEnd = jsonObject.getLong("responseEnd");
                    // A zero timestamp means that phase was not recorded, so the download time
                    // stays -1. For example, fetchStart 200 and responseEnd 350 give a download
                    // time of 150.
                    if (fetchStart != 0 && responseEnd != 0) {
                        perForData.setDownloadTime(responseEnd - fetchStart);//下载时间是时间戳相减
                        perForData.setStartTime(fetchStart);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                perForDatas.add(perForData);
                // Removing through the iterator consumes the entry without breaking the ongoing
                // key iteration.
                iterator.remove();
            }
        }
    }

    //处理网络数据  区分缓存与否
    //success  加载失败 成功
    private void formatUnCacheData(List<H5PerForData> perForDatas, Map<String, Long> map, String success, Map<String, JSONObject> timingMap) {
        if (PatchProxy.proxy(new Object[]{perForDatas, map, success, timingMap}, this, changeQuickRedirect, false, 29639, new Class[]{List.class, Map.class, String.class, Map.class}).isSupported)
            return;
        // Every processed URL is removed from map, so the caller's map ends up empty.
        if (map != null && map.size() > 0) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                // A recorded start means the file was loaded through the hook, so it is passed on
                // as not cached and its start is consumed. Without a recorded start it is passed
                // on as cached.
                if (startMap != null && startMap.size() > 0 && startMap.containsKey(url)) {
                    getLoadData(perForDatas, map, success, timingMap, url, TAG_FALSE);
                    startMap.remove(url);
                    iterator.remove();
                    continue;
                }
                getLoadData(perForDatas, map, success, timingMap, url, TAG_TRUE);
                iterator.remove();
            }
        }
    }

    //获取执行时间 下载时间 成功失败  使用 true false 代替
    private void getLoadData(List<H5PerForData> perForDatas, Map<String, Long> map, String success, Map<String, JSONObject> timingMap, String url, String cacheStatus) {
        if (PatchProxy.proxy(new Object[]{perForDatas, map, success, timingMap, url, cacheStatus}, this, changeQuickRedirect, false, 29640, new Class[]{List.class, Map.class, String.class, Map.class, String.class, String.class}).isSupported)
            return;
        // Times default to -1 and are filled in only when a matching resource has nonzero
        // timestamps.
        H5PerForData perForData = new H5PerForData();
        perForData.setUrl(url);
        perForData.setSuccess(success);
        perForData.setCacheStatus(cacheStatus);
        perForData.setDownloadTime(-1);
        perForData.setExecuteTime(-1);
        perForData.setStartTime(-1);
        //下载时间不为空 执行时间才不为空
        if (timingMap.containsKey(url)) {
            JSONObject jsonObject = timingMap.get(url);
            long executeTime = -1;
            // A reported time of 0 leaves both execute and download time at -1 even when a
            // resource matches.
            if (map.get(url) != 0) {
                // The time becomes relative to navigation start. For example, baseLine 1000 and a
                // reported 1600 give 600; with fetchStart 200 and responseEnd 450, the download
                // time is 250 and the execute time is 600 - 450 = 150.
                executeTime = map.get(url) - baseLine;
                try {
                    long fetchStart = jsonObject.getLong("fetchStart");
                    long responseEnd = jsonObject.getLong("responseEnd");
                    if (fetchStart != 0 && responseEnd != 0) {
                        perForData.setDownloadTime(responseEnd - fetchStart);
                        perForData.setExecuteTime(executeTime - responseEnd);
                        perForData.setStartTime(fetchStart);
                    }
                    // Removing the matched resource keeps fotmatUnHookRes from adding a second row
                    // for the same URL. It is skipped if either timestamp read fails.
                    timingMap.remove(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        perForDatas.add(perForData);
    }

    //清除map
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29632, new Class[0]).isSupported)
            return;
        // Resets the per-page state so the next page's starts and baseline do not mix with this
        // one.
        baseLine = 0;
        startMap.clear();
    }


    public void onPageFinished(final String timing, final int hashcode) {
        if (PatchProxy.proxy(new Object[]{timing, hashcode}, this, changeQuickRedirect, false, 29635, new Class[]{String.class, Integer.TYPE}).isSupported)
            return;
        // Runs on an IO thread; only the resource array and the navigation timing are read, and
        // startMap and baseLine are untouched.
        ThreadUtils.runOnIOThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29643, new Class[0]).isSupported)
                    return;
                try {
                    JSONObject timingObj = new JSONObject(timing);
                    JSONArray resource = timingObj.getJSONArray("resource");
                    Map<String, JSONObject> resourceMap = new HashMap<>();
                    //获取firstcontentfulpaint
                    if (resource != null && resource.length() > 0) {
                        for (int i = 0; i < resource.length(); i++) {
                            JSONObject tempJSO = resource.getJSONObject(i);
                            // Only an entry whose name is first-contentful-paint
                            // (case-insensitive) is used, and its startTime becomes the FCP value.
                            if (!TextUtils.isEmpty(tempJSO.getString("name")) && "first-contentful-paint".equalsIgnoreCase(tempJSO.getString("name"))) {
                                Map<String, String> map = new HashMap<>();
                                map.put("FCP", "" + tempJSO.getLong("startTime"));
                                // hashcode selects the Watch entry of the page that finished,
                                // rather than whichever entry is current.
                                WatchEntry watchEntry = Watch.getInstance().getCurrentEntry(hashcode);//这里解决多Activity会出现问题
                                String naviTim = timingObj.getString("timing");
                                JSONObject navtimingObj = new JSONObject(naviTim);
                                // Page navigation start is measured from the watch entry's start.
                                // For example, navigationStart 5000 and an entry start of 4800
                                // give 200.
                                map.put("naviStart", String.valueOf(navtimingObj.getLong("navigationStart") - watchEntry.getStartTime()));
                                map.put("webx", "true");
                                if (HybridConfigV2.getHybridBusinessConfig() != null)
                                    map.put("isOversea", HybridConfigV2.getHybridBusinessConfig().isOversea() ? "1" : "0");
                                // If the entry already holds a finishTime, the values are merged
                                // and logged right away with that time. Otherwise they replace the
                                // entry's ext params and nothing is logged here.
                                if (watchEntry.getExtParams() != null && watchEntry.getExtParams().containsKey("finishTime")) {
                                    watchEntry.getExtParams().putAll(map);
                                    Watch.getInstance().logH5New(hashcode, Long.parseLong((String) watchEntry.getExtParams().get("finishTime")));
                                } else
                                    watchEntry.setExtParams(map);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
