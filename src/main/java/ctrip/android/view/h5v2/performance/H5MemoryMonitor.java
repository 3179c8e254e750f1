/*
 * Watches memory use on listed device models and broadcasts a low-memory warning when usage
 * exceeds a per-model threshold. initH5Monitor maps Build.MODEL to a threshold through
 * getCheckMemoryByDeviceModel and marks the shared H5MemMonitorState as NEED only when that value
 * is nonzero. startMemoryProcess then runs a Timer task that records memory figures into hybrid
 * user data and sends the broadcast. stopMemoryProcess cancels the timer and marks the state
 * STOPED. The threshold, timer and task are static, so there is one monitor per process.
 */
package ctrip.android.view.h5v2.performance;

import android.content.Intent;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class H5MemoryMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Threshold compared with the running-memory reading, in whatever unit
     * DeviceUtil.getRunningMemory returns; 700 applies only until initH5Monitor overwrites it.
     */
    private static int mRamThreshold = 700;

    /**
     * Returns the threshold for a model, or 0 meaning no monitoring; the first matching check
     * wins.
     */
    public static int getCheckMemoryByDeviceModel(String deviceName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{deviceName}, null, changeQuickRedirect, true, 29620, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        int minMemory = 0;
        // For example a Build.MODEL of "sm-n9005" is upper-cased inside isSamsungNote3, matches
        // "SM-N9005" and yields 75.
        if (isSamsungNote3(deviceName)) {
            minMemory = 75;
        } else if (isSamsungNote4(deviceName)) {
            minMemory = 700;
        } else if (isSamsungS4(deviceName)) {
            minMemory = 300;
        } else if (isHuaweiP7(deviceName)) {
            minMemory = 240;
        } else if (isMi4(deviceName)) {
        } else if (isMi3(deviceName)) {
        } else if (isMeiZu3(deviceName)) {
        }
        return minMemory;
    }

    public static void initH5Monitor() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29619, new Class[]{}).isSupported) {
            return;
        }
        // An unknown model sets the threshold to 0, replacing the default 700.
        mRamThreshold = getCheckMemoryByDeviceModel(Build.MODEL);
        // Only a nonzero threshold moves the state to NEED; otherwise the state keeps its previous
        // value.
        if (mRamThreshold != 0) {
            H5MemMonitorState.setState(H5MemMonitorState.NEED);
        }
    }

    /**
     * Exact-match test of the upper-cased model against a fixed list; the set is rebuilt on every
     * call, and a null model throws at toUpperCase.
     */
    private static boolean isHuaweiP7(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29624, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        String[] deviceArray = new String[]{"HUAWEI P7-L00", "HUAWEI P7-L05", "HUAWEI P7-L07", "HUAWEI P7-L09", "HUAWEI P7-L10",
                "HUAWEI P7-L11", "HUAWEI P7-L12", "HUAWEI P7-L01", "HUAWEI P7-L06", "HUAWEI P7-L08", "HUAWEI P7-L16"};
        Set<String> deviceList = new HashSet<String>(Arrays.asList(deviceArray));
        return deviceList.contains(memDeviceModel.toUpperCase());
    }

    private static boolean isMeiZu3(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29627, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Case-sensitive exact comparison, unlike the list checks, which upper-case the model
        // first.
        if (memDeviceModel.equals("M353")) {
            return true;
        }
        return false;
    }

    private static boolean isMi3(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29626, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (memDeviceModel.equals("MI 3")) {
            return true;
        }
        return false;
    }

    private static boolean isMi4(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29625, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (memDeviceModel.equals("MI 4LTE")) {
            return true;
        }
        return false;
    }

    private static boolean isSamsungNote3(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29623, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        String[] deviceArray = new String[]{"SM-N9009", "SM-N9006", "SM-N9008", "SM-N900", "SM-N9008V", "SM-N9002",
                "SM-N9005"};
        Set<String> deviceList = new HashSet<String>(Arrays.asList(deviceArray));
        return deviceList.contains(memDeviceModel.toUpperCase());
    }

    private static boolean isSamsungNote4(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29622, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        String[] deviceArray = new String[]{"SM-N9100", "SM-N9106V", "SM-N9106W", "SM-N9108V", "SM-N9108W",
                "SM-N9109V", "SM-N9109W", "SM-N910A", "SM-N910C"};
        Set<String> deviceList = new HashSet<String>(Arrays.asList(deviceArray));
        return deviceList.contains(memDeviceModel.toUpperCase());
    }

    private static boolean isSamsungS4(String memDeviceModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{memDeviceModel}, null, changeQuickRedirect, true, 29621, new Class[]{String.class});
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        String[] deviceArray = new String[]{"GT-I9500", "GT-I9505", "GT-I9506", "GT-I9508", "SCH-I959", "GT-I9502",
                "SHV-E300K", "SHV-E300L", "SHV-E300S", "SHV-E330K", "SHV-E330L", "SHV-E330S", "GT-I9505G", "SGH-I337",
                "SGH-M919", "SCH-I545", "SPH-L720", "SCH-R970", "SGH-N045", "SGH-I337M", "SGH-M919V", "SCH-R970X",
                "SCH-R970C"};
        Set<String> deviceList = new HashSet<String>(Arrays.asList(deviceArray));
        return deviceList.contains(memDeviceModel.toUpperCase());
    }

    /**
     * Creates a new Timer and task on every call, replacing the fields, and marks the state
     * RUNNING once scheduled; it does not check for NEED first.
     */
    public static void startMemoryProcess() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29628, new Class[]{}).isSupported) {
            return;
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29630, new Class[0]).isSupported) {
                    return;
                }
                // Readings are recorded only in the main process; in other processes the task runs
                // and does nothing.
                if (H5Util.isMainProcess(FoundationContextHolder.context)) {
                    double privatemem = DeviceUtil.getRunningMemory(FoundationContextHolder.context);
                    // Stores the private-memory reading as a string under OtherPrivateDirty and
                    // the available-memory figure under MemoryInfo, refreshed on every tick.
                    HybridConfigV2.getHybridBusinessConfig().putUserData(FoundationContextHolder.context, "OtherPrivateDirty", String.valueOf(privatemem));
                    HybridConfigV2.getHybridBusinessConfig().putUserData(FoundationContextHolder.context, "MemoryInfo", DeviceUtil.getAvailMemory(FoundationContextHolder.context));

                    // broadcast a low memory warning once the threshold is exceeded
                    if (privatemem > mRamThreshold) {
                        // Broadcast with action APP_LOW_MEMORY_WARNING and no extras; it is sent
                        // again on each tick while usage stays above the threshold.
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.setAction("APP_LOW_MEMORY_WARNING");
                        FoundationContextHolder.context.sendBroadcast(broadCastIntent);
                    }
                }
            }
        };
        // first check after 5 seconds, then every second
        timer.schedule(task, 5000, 1000);
        // RUNNING is set whatever the earlier state was, including STOPED, so the monitor can be
        // restarted after a stop.
        H5MemMonitorState.setState(H5MemMonitorState.RUNNING);
    }

    /**
     * Kept so stopMemoryProcess can cancel them; null before the first start and after a stop.
     */
    private static Timer timer;
    private static TimerTask task;

    /**
     * Cancels and clears the timer and task; called with nothing running, it only re-checks the
     * state.
     */
    public static void stopMemoryProcess() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 29629, new Class[]{}).isSupported) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled task from the queue; a cancelled Timer cannot schedule
            // again, so the field is cleared and the next start builds a new one.
            timer.purge();
            timer = null;
            LogUtil.d("ZZ", "timer.cancel()");
        }
        if (task != null) {
            task.cancel();
            LogUtil.d("ZZ", "task.cancel()");
            task = null;
        }
        // Only RUNNING becomes STOPED; NONEED and NEED are left unchanged.
        if (H5MemMonitorState.getState() == H5MemMonitorState.RUNNING) {
            H5MemMonitorState.setState(H5MemMonitorState.STOPED);
        }
    }
}
