/*
 * Produces a JSON array string with the name, id and stack trace of every live thread in the
 * process, leaving out threads whose names contain any of a fixed set of substrings. collect walks
 * up to the root thread group, takes a snapshot of its threads, filters them, and uses
 * getStackTraceString to flatten each thread's frames into newline-separated text.
 */
package ctrip.android.crash.collectors;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ThreadCollector() {

    }

    @NonNull
    public static String collect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9458, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        ThreadGroup topGroup = group;

        // Climbs the parent chain until it reaches null, so topGroup ends as the root group and
        // enumeration covers threads in all groups.
        while (group != null) {
            topGroup = group;
            group = group.getParent();
        }

        // activeCount is only an estimate, so the array is doubled to leave room for threads
        // started in between. enumerate fills at most the array's length and returns how many it
        // wrote. For example, 30 active threads give an array of 60, and if 31 are written the
        // copy below keeps 31.
        int estimatedSize = topGroup.activeCount() * 2;
        Thread[] slackList = new Thread[estimatedSize];

        int actualSize = topGroup.enumerate(slackList);
        Thread[] list = new Thread[actualSize];
        System.arraycopy(slackList, 0, list, 0, actualSize);

        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < actualSize; i++) {
                Thread thread = list[i];
                // Skips any null slot in the snapshot.
                if (thread == null) {
                    continue;
                }
                String threadName = thread.getName();
                // Threads with a null name, or with a name containing any of these substrings, are
                // skipped. A plain substring match, so "Binder" also excludes names such as
                // "Binder:123_4".
                if (threadName != null
                        && !threadName.contains("Bugly")
                        && !threadName.contains("LeakCanary")
                        && !threadName.contains("godeye")
                        && !threadName.contains("FrescoDecodeExecutor")

                        && !threadName.contains("FinalizerDaemon")
                        && !threadName.contains("FinalizerWatchdogDaemon")

                        && !threadName.contains("Chrome")
                        && !threadName.contains("ChromiumNet")
                        && !threadName.contains("FrescoLightWeightBackgroundExecutor")

                        && !threadName.contains("HeapTaskDaemon")
                        && !threadName.contains("ReferenceQueueDaemon")
                        && !threadName.contains("Profile Saver")
                        && !threadName.contains("Signal Catcher")
                        && !threadName.contains("Smack")
                        && !threadName.contains("Binder")
                        && !threadName.contains("JDWP")
                        && !threadName.contains("hwuiTask")
                        && !threadName.contains("CronetInit")
                        && !threadName.contains("IPC_WORK")
                        && !threadName.contains("process reaper")
                ) {
                    JSONObject object = new JSONObject();
                    // Name and id are shown together, for example "main(2)".
                    object.put("name", String.format("%s(%d)", threadName, thread.getId()));
                    object.put("stacktrace", getStackTraceString(thread.getStackTrace()));
                    array.put(object);
                }
            }
        } catch (JSONException ignored) {
            // 出现JSONException时停止收集,保留已收集的线程
        }
        return array.toString();
    }


    /**
     * Returns "" for a null or empty array. Otherwise each frame is written on its own line, a
     * null frame becomes "(empty)", and the result ends with a newline.
     */
    public static String getStackTraceString(StackTraceElement[] stackTrace) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stackTrace}, null, changeQuickRedirect, true, 9459,
                new Class[]{StackTraceElement[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        } else {
            for (StackTraceElement stack : stackTrace) {
                if (stack == null) {
                    sb.append("(empty)");
                } else {
                    sb.append(stack);
                }
                sb.append("\n");
            }

            return sb.toString();
        }
    }

}
