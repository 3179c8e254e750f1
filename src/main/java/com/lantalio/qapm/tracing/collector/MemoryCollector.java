/*
 * Samples this process's total PSS on the base class's timed loop. collectTraceData asks the
 * ActivityManager set in init for the memory info of this pid and records it with the page name
 * and the time, and sendData emits it as a "memory" log entry. Unlike the CPU collector,
 * startCollect does not clear the queue first, so each extra call adds another self-repeating
 * MSG_TRACE chain until MSG_STOP_TRACE removes them all.
 */
package com.lantalio.qapm.tracing.collector;

import android.os.Debug;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qapm.domain.MemoryTraceData;
import com.lantalio.qapm.tracing.log.ApmLogUtil;
import com.lantalio.qav.trigger.QTrigger;

import java.util.Map;

public class MemoryCollector extends BaseTraceCollector<MemoryTraceData.MemoryData> {
    public static final String TAG = MemoryCollector.class.getSimpleName();

    @Override
    public MemoryTraceData.MemoryData collectTraceData() {
        MemoryTraceData.MemoryData data = new MemoryTraceData.MemoryData();
        data.memory = getMemoryPss() + "";
        data.page = getLastPageName();
        data.time = System.currentTimeMillis() + "";
        return data;
    }

    @Override
    public void startCollect() { handler.sendEmptyMessage(MSG_TRACE);}

    @Override
    public void stopCollect() { handler.sendEmptyMessage(MSG_STOP_TRACE); }

    @Override
    protected void sendData(MemoryTraceData.MemoryData data) {
        Map<String, Object> data1 = ApmLogUtil.getApmLogMap("memory");
        JSONObject log = new JSONObject();

        log.put("memory_time", data.time);
        log.put("memory_page", data.page);
        log.put("memory_index", data.memory);

        data1.put("ext", log);
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLogV2(data1);
    }

    private int getMemoryPss(){
        int result = 0;
        try {
            // 从activityManager中取得android.os.Debug.MemoryInfo
            Debug.MemoryInfo memoryInfo[] = mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memoryInfo != null && memoryInfo.length > 0) {
                // Total PSS in kilobytes; the result stays 0 if the lookup throws or returns no
                // entries.
                result =  memoryInfo[0].getTotalPss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
