/*
 * Watches the app's memory use on a fixed schedule for a set of known device models, and
 * broadcasts a low-memory warning when usage passes a per-model threshold. initH5Monitor must run
 * first: it sets the threshold from the device model and marks monitoring as needed in
 * H5MemMonitorState. startMemoryProcess then runs a timer task in the background, and
 * stopMemoryProcess cancels it; both keep the shared timer, task and state in step.
 */
package ctrip.android.view.h5.util;

import android.content.Intent;
import android.os.Build;

import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class H5MemoryMonitor {
    private static Timer timer;
    private static TimerTask task;
    /**
     * Threshold compared with the running-memory reading. initH5Monitor overwrites it, with 0 for
     * any model not listed, so this initial value holds only until that call.
     */
    private static int mRamThreshold = 700;

    /**
     * Models are tried in a fixed order and the first match wins. Unknown models and the three
     * models mapped to 0 give 0, which initH5Monitor treats as not needing monitoring. For
     * example, "sm-n9005" is upper-cased to "SM-N9005" by the first check and yields 75.
     */
    public static int getCheckMemoryByDeviceModel(String model) {
        int value = 0;
        if (isSamsungNote3(model)) {
            value = 75;
        } else if (isSamsungNote4(model)) {
            value = 700;
        } else if (isSamsungS4(model)) {
            value = 300;
        } else if (isHuaweiP7(model)) {
            value = 240;
        } else if (isMi4(model)) {
            value = 0;
        } else if (isMi3(model)) {
            value = 0;
        } else if (isMeiZu3(model)) {
            value = 0;
        }
        return value;
    }

    public static void initH5Monitor() {
        // The assignment runs on every call, so the threshold follows the model even when the
        // state is left unchanged.
        if ((mRamThreshold = H5MemoryMonitor.getCheckMemoryByDeviceModel(android.os.Build.MODEL)) != 0) {
            H5MemMonitorState.setState(H5MemMonitorState.NEED);
        }
    }

    private static boolean isHuaweiP7(String str) {
        String[] arr = {"HUAWEI P7-L00", "HUAWEI P7-L05", "HUAWEI P7-L07", "HUAWEI P7-L09", "HUAWEI P7-L10",
                "HUAWEI P7-L11", "HUAWEI P7-L12", "HUAWEI P7-L01", "HUAWEI P7-L06", "HUAWEI P7-L08", "HUAWEI P7-L16"};
        HashSet<String> set = new HashSet<String>(Arrays.asList(arr));
        // The model is upper-cased before lookup, so matching ignores case, unlike the exact
        // equals checks in the single-model methods.
        return set.contains(str.toUpperCase());
    }

    private static boolean isMeiZu3(String str) {
        if (str.equals("M353")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isMi3(String str) {
        if (str.equals("MI 3")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isMi4(String str) {
        if (str.equals("MI 4LTE")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSamsungNote3(String str) {
        String[] arr = {"SM-N9009", "SM-N9006", "SM-N9008", "SM-N900", "SM-N9008V", "SM-N9002", "SM-N9005"};
        HashSet<String> set = new HashSet<String>(Arrays.asList(arr));
        return set.contains(str.toUpperCase());
    }

    private static boolean isSamsungNote4(String str) {
        String[] arr = {"SM-N9100", "SM-N9106V", "SM-N9106W", "SM-N9108V", "SM-N9108W", "SM-N9109V", "SM-N9109W",
                "SM-N910A", "SM-N910C",};
        HashSet<String> set = new HashSet<String>(Arrays.asList(arr));
        return set.contains(str.toUpperCase());
    }

    private static boolean isSamsungS4(String str) {
        String[] arr = {"GT-I9500", "GT-I9505", "GT-I9506", "GT-I9508", "SCH-I959", "GT-I9502", "SHV-E300K",
                "SHV-E300L", "SHV-E300S", "SHV-E330K", "SHV-E330L", "SHV-E330S", "GT-I9505G", "SGH-I337",
                "SGH-M919", "SCH-I545", "SPH-L720", "SCH-R970", "SGH-N045", "SGH-I337M", "SGH-M919V", "SCH-R970X",
                "SCH-R970C"};
        HashSet<String> set = new HashSet<String>(Arrays.asList(arr));
        return set.contains(str.toUpperCase());
    }

    public static void startMemoryProcess() {
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Only the main process records figures or broadcasts; in other processes each
                // tick does nothing.
                if (H5Util.isMainProcess(FoundationContextHolder.context)) {
                    double runningMemory = DeviceUtil.getRunningMemory(FoundationContextHolder.context);
                    HybridConfig.getHybridBusinessConfig().putUserData(FoundationContextHolder.context,
                            "OtherPrivateDirty", String.valueOf(runningMemory));
                    HybridConfig.getHybridBusinessConfig().putUserData(FoundationContextHolder.context, "MemoryInfo",
                            DeviceUtil.getAvailMemory(FoundationContextHolder.context));
                    // Each tick above the threshold sends another broadcast, so with a threshold
                    // of 300 a reading of 310 triggers one warning every second until usage drops.
                    if (runningMemory > mRamThreshold) {
                        Intent intent = new Intent();
                        intent.setAction("APP_LOW_MEMORY_WARNING");
                        FoundationContextHolder.context.sendBroadcast(intent);
                    }
                }
            }
        };
        // First run after 5 seconds, then once a second until cancelled.
        timer.schedule(task, 5000, 1000);
        H5MemMonitorState.setState(H5MemMonitorState.RUNNING);
    }

    public static void stopMemoryProcess() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            LogUtil.d("ZZ", "timer.cancel()");
        }
        if (task != null) {
            task.cancel();
            LogUtil.d("ZZ", "task.cancel()");
            task = null;
        }
        // Only a running monitor becomes STOPED. NEED or NONEED are left as they were, so stopping
        // before starting leaves the state untouched.
        if (H5MemMonitorState.getState() == H5MemMonitorState.RUNNING) {
            H5MemMonitorState.setState(H5MemMonitorState.STOPED);
        }
    }
}
