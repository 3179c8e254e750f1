/*
 * Works out the app's own run state from the task and process lists returned by
 * ActivityManagerProxy, so the privacy gate applies and a blocked check yields empty lists.
 * getAppState returns -2 when the app's process is foreground, a task id when it is in the
 * background, and -1 when neither a task nor an activity stack is found. logDeviceInfo collects
 * disk, memory, ABI, NFC and screen figures into one map and sends it as a single dev trace. Both
 * methods defer to PatchProxy first.
 */
package monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.manager.AppActivityManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStateReporter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read once, when the class loads, from FoundationContextHolder, so that context must already
     * be set. It is compared against task top-activity packages and process names.
     */
    private static final String packageName = FoundationContextHolder.getContext().getPackageName();

    public static int getAppState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 184, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        boolean bIsForeground = false;
        int taskId = 0;

        int taskNum = 0;
        // Integer.MAX_VALUE requests every task. Each entry whose top activity is in this package
        // overwrites taskId and taskNum, so the last match in list order wins.
        List<ActivityManager.RunningTaskInfo> tasklist = ActivityManagerProxy.guardRunningTasks((ActivityManager) FoundationContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE), Integer.MAX_VALUE);
        if (tasklist != null && !tasklist.isEmpty()) {
            for (int i = 0; i < tasklist.size(); i++) {
                ActivityManager.RunningTaskInfo info = tasklist.get(i);
                LogUtil.e("NotifyReceiver", "task：" + info.topActivity.getPackageName());
                if (info.topActivity.getPackageName().equals(packageName)) {
                    taskId = info.id;
                    taskNum = info.numRunning;
                    LogUtil.e("NotifyReceiver", "numActivities：" + info.numActivities + "  numRunning: " + info.numRunning);
                }
            }
        }


        List<ActivityManager.RunningAppProcessInfo> listInfo = ActivityManagerProxy.guardRunningAppProcesses((ActivityManager) FoundationContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        // The null check is in the loop condition, so a null list skips the loop instead of
        // throwing.
        for (int i = 0; listInfo != null && i < listInfo.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = listInfo.get(i);
            LogUtil.e("NotifyReceiver", "task2：" + info.processName + " importance: " + info.importance);
            if (info.processName.equals(packageName)) {
                // Only IMPORTANCE_FOREGROUND counts. A process that is visible but not foreground
                // leaves bIsForeground false.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    bIsForeground = true;
                }
            }
        }

        // Foreground takes priority over task data: -2 is returned even when a matching task was
        // found.
        if (bIsForeground) {
            LogUtil.e("NotifyReceiver", "APP 在前台");
            return -2;
        }

        // A numRunning below 1, including the case where no task matched, falls back to the in-app
        // activity stack. For example, taskNum 0 with 2 activities on the stack returns taskId,
        // which is still 0 if no task matched, while an empty stack returns -1.
        if (taskNum < 1) {
            int taskStackNum = AppActivityManager.getInstance().getCurrActivityStack().size();
            if (taskStackNum > 0) {
                LogUtil.e("NotifyReceiver", "APP 在后台 getCurrActivityStack.size: " + taskStackNum + "taskId: "+taskId);
                return taskId;
            }
            LogUtil.e("NotifyReceiver", "APP 未启动"+taskNum);
            return -1;

        } else {
            LogUtil.e("NotifyReceiver", "APP 在后台 taskId: " + taskId + "numRunning: " + taskNum);
            return taskId;
        }
    }

    public static void logDeviceInfo(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 185, new Class[0]);
        if (proxyResult.isSupported) {
            return;
        }
        // Each size below is divided by 1024 three times in float arithmetic, so a reported
        // 68719476736 becomes 64.0. The results are stored as boxed Floats.
        Map<String, Object> data = new HashMap<>();
        // 硬盘空间
        float iTotal = DeviceUtil.getDiskTotalSize() / 1024f / 1024f / 1024f;
        data.put("totalDiskSpace", iTotal);
        float iFree = DeviceUtil.getDiskAvailableSize() / 1024f / 1024f / 1024f;
        data.put("freeDiskSpace", iFree);

        // 内存
        float totalMem = DeviceUtil.getTotalMemorySize()/ 1024f / 1024f / 1024f;
        data.put("totalMem", totalMem);

        //唯一标识ID
        data.put("ubtPersistVid", UBTBusinessManager.getInstance().getUBTPersistVid());

        //支持的CPU架构
        data.put("cpuSupportABI", Build.SUPPORTED_ABIS);

        //是否支持NFC
        data.put("nfc", DeviceUtil.hasNFC());
        // 真实尺寸
        int[] realSize = DeviceUtil.getWindowRealSize();
        // The width and height keys are added only when the array holds exactly two entries, width
        // first. Otherwise they are absent from the trace.
        if (realSize != null && realSize.length == 2) {
            data.put("realWidth", realSize[0]);
            data.put("realHeight", realSize[1]);
        }
        // 显示尺寸
        int[] size = DeviceUtil.getScreenSize();
        if (size != null && size.length == 2) {
            data.put("screenWidth", size[0]);
            data.put("screenHeight", size[1]);
        }
        // The whole map goes out as one trace event named o_device_info.
        UBTLogUtil.logDevTrace("o_device_info", data);
    }
}
