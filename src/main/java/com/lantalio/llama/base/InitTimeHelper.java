/*
 * Process-wide singleton that records startup timings. startInit or updateStartTime marks the
 * start, endInitMainThread marks the main-thread end, and startTaskInit with endTaskInit bounds
 * the background phase. A named step is timed by calling a perfTypeTime method twice with the same
 * name: the first call stores a timestamp and the second replaces it with the elapsed time.
 * destroy clears only the step maps.
 */
package com.lantalio.llama.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InitTimeHelper {
    private static InitTimeHelper instance = new InitTimeHelper();
    private long startTime;
    private long startTimeTask;
    private long costTimeMain;
    private long costTimeTask;
    private long costTimeAll;

    private Map<String, Long> costMainMap = new ConcurrentHashMap<>();
    private Map<String, Long> costTaskMap = new ConcurrentHashMap<>();


    private InitTimeHelper() {

    }

    public static InitTimeHelper getInstance() {
        return instance;
    }

    public void destroy() {
        costMainMap.clear();
        costTaskMap.clear();
    }

    public void startInit() {
        // Only the first call sets the start. updateStartTime, by contrast, overwrites it
        // unconditionally.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void updateStartTime(long time) {
        startTime = time;
    }

    public void endInitMainThread() {
        costTimeMain = System.currentTimeMillis() - startTime;
    }

    public void endTaskInit() {
        costTimeTask = System.currentTimeMillis() - startTimeTask;
        // The total is measured from startTime, so it includes the main-thread phase.
        costTimeAll = System.currentTimeMillis() - startTime;
    }

    public void startTaskInit() {
        startTimeTask = System.currentTimeMillis();
    }

    public void perfTypeTimeMain(String type) {
        recordTimeEntry(costMainMap, type);
    }

    public void perfTypeTimeTask(String type) {
        recordTimeEntry(costTaskMap, type);
    }

    public void perfTypeTimeTask(Map<String, Long> map) {
        if (map == null) {
            return;
        }
        // Copies already computed entries as they are, overwriting any existing keys.
        costTaskMap.putAll(map);
    }

    /**
     * The first call for a type stores the current time, and the second stores now minus that
     * time; for example, 1000 then 1040 gives 40. A third call would subtract that stored duration
     * from the current time.
     */
    private void recordTimeEntry(Map<String, Long> map, String type) {
        if (map == null) {
            return;
        }
        if (map.containsKey(type)) {
            map.put(type, System.currentTimeMillis() - map.get(type));
        } else {
            map.put(type, System.currentTimeMillis());
        }
    }

    public Map<String, Long> getCostMainMap() {
        return costMainMap;
    }

    public Map<String, Long> getCostTaskMap() {
        return costTaskMap;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTimeTask() {
        return startTimeTask;
    }

    public long getCostTimeMain() {
        return costTimeMain;
    }

    public long getCostTimeTask() {
        return costTimeTask;
    }

    public long getCostTimeAll() {
        return costTimeAll;
    }
}
