/*
 * Tracks the memory used while each Activity lives and uploads one report per Activity when it is
 * destroyed. onActivityCreated stores a PageMemoryInfo holding the PSS read at creation, keyed by
 * the Activity's hashCode. onActivityStarted fills in the page name from QAPM, and
 * onActivityDestroyed reads PSS again, uploads both readings with the name and drops the entry.
 * Activities created before this monitor existed have no entry, so their start and destroy events
 * are ignored.
 */
package com.lantalio.qapm.performance;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.qapm.QAPM;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory monitor driven by the page life cycle:
 * <br>
 *     1. record the current memory at onCreated of any Activity.
 *     2. record the current memory at onDestroyed of any Activity.
 *     3. record the current page name at onStarted of any Activity.
 *     4. upload the collected memory info when the Activity is destroyed.
 */
public class Memory extends Performance {

    /**
     * Holds one entry per Activity that has been created but not yet destroyed; an Activity
     * started several times keeps the page name of its latest start.
     */
    private Map<Integer, PageMemoryInfo> activityMemoryInfos = new HashMap<Integer, PageMemoryInfo>();
    /**
     * Reused across reads: it is filled in place on newer systems and replaced by the object the
     * system returns on older ones.
     */
    private Debug.MemoryInfo memoryInfo;
    private ActivityManager activityManager;

    public Memory() {
        memoryInfo = new Debug.MemoryInfo();
        activityManager = (ActivityManager) QAPM.mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     *  according to system version to choose correct method to get Pss(unit: KB)
     */
    private String readTotalPss() {
        // Starts at 0 so that a failure anywhere below returns "0" rather than throwing.
        int pss = 0;
        try {
            // Above API level 28 the PSS is read directly for this process. Otherwise it is
            // queried through ActivityManager for this process id, and an empty result leaves the
            // previous reading in memoryInfo.
            if (Build.VERSION.SDK_INT > 28) {
                android.os.Debug.getMemoryInfo(memoryInfo);
            } else {
                android.os.Debug.MemoryInfo[] arr;
                arr = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (arr != null && arr.length > 0) {
                    memoryInfo = arr[0];
                }
            }

            pss = memoryInfo.getTotalPss();
            if (pss < 0) {
                pss = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned as a decimal string in KB, so a total of 51234 becomes "51234".
        return pss + "";
    }

    /**
     *  upload the memory info of a page
     */
    private void uploadMemoryInfo(PageMemoryInfo pageMemoryInfo) {
        // The three page values go into one JSON string under the ext key; every other key is a
        // fixed tag that is the same for each upload.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("createdMemory", pageMemoryInfo.getCreateMemory());
        jsonObject.put("destroyedMemory", pageMemoryInfo.getDestroyMemory());
        jsonObject.put("pageName", pageMemoryInfo.getPageName());
        Map<String, String> mPerformanceMetrics = new HashMap<String, String>();
        mPerformanceMetrics.put("ext", JSONObject.toJSONString(jsonObject));
        mPerformanceMetrics.put("bizTag", "APP");
        mPerformanceMetrics.put("bizType", "app");
        mPerformanceMetrics.put("module", "memory_monitor");
        mPerformanceMetrics.put("appcode", "adr_llama_qapm_lib");
        mPerformanceMetrics.put("page", "memory");
        mPerformanceMetrics.put("id", "1");
        mPerformanceMetrics.put("operType", "monitor");
        QAPM.getInstance().uploadSimpleData(mPerformanceMetrics);
        Log.e("uploadSimpleData", mPerformanceMetrics.toString());
    }

    private String fetchLastPageName() {
        return QAPM.getInstance().getLastPageName(true);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PageMemoryInfo pageMemoryInfo = activityMemoryInfos.get(activity.hashCode());
        if (pageMemoryInfo != null) {
            pageMemoryInfo.setDestroyMemory(readTotalPss());
            uploadMemoryInfo(pageMemoryInfo);
            // the activity is destroyed, so drop its record
            activityMemoryInfos.remove(activity.hashCode());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        PageMemoryInfo pageMemoryInfo = new PageMemoryInfo();
        pageMemoryInfo.setCreateMemory(readTotalPss());
        activityMemoryInfos.put(activity.hashCode(), pageMemoryInfo);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        PageMemoryInfo pageMemoryInfo = activityMemoryInfos.get(activity.hashCode());
        if (pageMemoryInfo != null) {
            pageMemoryInfo.setPageName(fetchLastPageName());
        }
    }

}
