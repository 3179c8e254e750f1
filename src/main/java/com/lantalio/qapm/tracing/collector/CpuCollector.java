/*
 * Samples this process's CPU usage as a percentage on the base class's timed loop. On API 26 (O)
 * and above, init picks parsing one run of "top -n 1". Otherwise usage comes from the change in
 * process and total CPU ticks between two reads of /proc/stat and /proc/<pid>/stat, and the
 * previous totals are kept in fields between samples. Each sample holds the usage, the last page
 * name and the time, and sendData emits it as a "cpu" log entry. startCollect clears the handler
 * queue and starts the loop; stopCollect clears it and queues a stop message.
 */
package com.lantalio.qapm.tracing.collector;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.domain.CpuTraceData;
import com.lantalio.qapm.tracing.log.ApmLogUtil;
import com.lantalio.qav.trigger.QTrigger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Map;

public class CpuCollector extends BaseTraceCollector<CpuTraceData.CpuData> {
    public static final String TAG = CpuCollector.class.getSimpleName();

    /**
     * Opened during a reading and closed and set to null in that reading's finally, so they never
     * stay open between samples.
     */
    private RandomAccessFile procStatFile;
    private RandomAccessFile procPidStatFile;
    /**
     * Boxed so that null means no baseline yet; the first /proc reading only stores the baseline
     * and reports 0.
     */
    private Long lastTotalCpuTime;
    private Long lastProcessCpuTime;
    /**
     * Set only in init, for API 26 and above; it stays false otherwise.
     */
    private boolean useTopCommand;
    @Override
    public CpuTraceData.CpuData collectTraceData() {
        CpuTraceData.CpuData data = new CpuTraceData.CpuData();
        data.cpu = getCpuUsage() + "";
        data.page = getLastPageName();
        data.time = System.currentTimeMillis() + "";
        return data;
    }

    @Override
    public void startCollect() {
        // Clearing first means a second startCollect does not start a second self-repeating loop.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_TRACE);
    }

    @Override
    public void stopCollect() {
        handler.removeCallbacksAndMessages(null);
        // A sample running right now on the handler thread will queue MSG_TRACE again after this
        // clear; the stop message, handled after that sample, removes it.
        handler.sendEmptyMessage(MSG_STOP_TRACE);
    }

    private float getCpuUsage() {
        if (useTopCommand) {
            return getCpuUsageByTop();
        } else {
            return getCpuUsageFromProc();
        }
    }

    /**
     * Remembers the column index from the header line that contains "CPU". It then reads that
     * column from the first line for this process, strips "%", and divides by the core count, so
     * "24%" on 8 cores gives 3.0. Returns 0 when nothing matches or on any error.
     */
    private float getCpuUsageByTop() {
        BufferedReader reader = null;
        Process process = null;
        try {
            String topCommand = "top -n 1";
            process = Runtime.getRuntime().exec(topCommand);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            int cpuIndex = -1;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line.trim())) {
                    continue;
                }
                // Any non-empty line containing "CPU" is taken as a header and replaces the index,
                // so the most recent such line sets the column.
                int cpuIndex_ = findCpuColumnIndex(line.trim());
                if (cpuIndex_ != -1) {
                    cpuIndex = cpuIndex_;
                    continue;
                }
                // A process line counts only after a header has set the column index.
                if (isCurrentProcessLine(line.trim()) && cpuIndex != -1) {
                    String[] cpuInfo = line.trim().split("\\s+");
                    if (cpuInfo.length > cpuIndex) {
                        String cpu = cpuInfo[cpuIndex];
                        if (cpu.endsWith("%")) {
                            cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                        }
                        float cpuUsage = Float.parseFloat(cpu);
                        return cpuUsage / Runtime.getRuntime().availableProcessors();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    QASMDispatcher.dispatchVirtualMethod(process,
                            "java.lang.Process|destroy|[]|void|0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Matches a line that starts with the pid, or one that contains the pid and ends with the
     * package name; with pid 1234, "1234 u0_a..." matches by its prefix.
     */
    private boolean isCurrentProcessLine(final String line) {
        final String pid = String.valueOf(android.os.Process.myPid());
        if (!TextUtils.isEmpty(line)) {
            if (line.startsWith(pid)) {
                return true;
            } else return line.contains(pid) && line.endsWith(mPackgeName);
        }
        return false;
    }

    /**
     * Returns the position of the first whitespace-separated token containing "CPU": in "PID USER
     * PR NI VIRT RES SHR S %CPU" this is 8, for "%CPU".
     */
    private int findCpuColumnIndex(final String line) {
        if (line.contains("CPU")) {
            String[] infos = line.split("\\s+");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void init(Application app, long interval, ILastPageNameFinder pageNameFinder) {
        super.init(app, interval, pageNameFinder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            useTopCommand = true;
        }
    }

    @Override
    protected void sendData(CpuTraceData.CpuData data) {
        // cpu_index carries the usage percentage as text.
        Map<String, Object> data1 = ApmLogUtil.getApmLogMap("cpu");
        JSONObject log = new JSONObject();

        log.put("cpu_time", data.time);
        log.put("cpu_page", data.page);
        log.put("cpu_index", data.cpu);

        data1.put("ext", log);
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLogV2(data1);
    }

    // 进程cpu时间增量 / 总cpu时间增量，首次调用只记录基准值
    private float getCpuUsageFromProc() {
        float cpuUsage = 0;
        try {
            if (procStatFile == null || procPidStatFile == null) {
                procStatFile = new RandomAccessFile("/proc/stat", "r");
                procPidStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                procStatFile.seek(0L);
                procPidStatFile.seek(0L);
            }
            String statline = procStatFile.readLine();
            String statlineInfo = procPidStatFile.readLine();

            // Splitting on single spaces: the first /proc/stat line starts "cpu" followed by two
            // spaces, so toks[1] is empty and toks[2] to toks[8] are user, nice, system, idle,
            // iowait, irq and softirq.
            String[] toks = statline.split(" ");
            String[] statlineInfos = statlineInfo.split(" ");

            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) +
                    Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) +
                    Long.parseLong(toks[8]);
            // Indexes 13 and 14 are the process's utime and stime in clock ticks.
            long app1 = Long.parseLong(statlineInfos[13]) + Long.parseLong(statlineInfos[14]);
            if (lastTotalCpuTime == null && lastProcessCpuTime == null) {
                lastTotalCpuTime = cpu1;
                lastProcessCpuTime = app1;
                return 0;
            } else {
                // The share is of all cores: 20 process ticks over 400 total ticks gives 5.0. If
                // the total has not advanced, the float division gives NaN or Infinity rather than
                // throwing.
                cpuUsage = (float) (app1 - lastProcessCpuTime) / (float) (cpu1 - lastTotalCpuTime) * 100.f;
                lastTotalCpuTime = cpu1;
                lastProcessCpuTime = app1;
            }
        } catch (Exception e) {
            // On a read or parse error the result stays 0 and the stored baseline is unchanged.
            e.printStackTrace();
        } finally {
            try {
                if (procStatFile != null) {
                    procStatFile.close();
                }
                if (procPidStatFile != null) {
                    procPidStatFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            procStatFile = null;
            procPidStatFile = null;
        }
        return cpuUsage;
    }
}
