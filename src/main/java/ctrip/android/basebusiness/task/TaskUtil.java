package ctrip.android.basebusiness.task;

/**
 * Helpers for the task pool, e.g. a short stack trace for error logs.
 */
public class TaskUtil {

    private TaskUtil() {
    }

    /** The throwable's first maxLines stack frames, one per line. */
    public static String getStackTrace(Throwable throwable, int maxLines) {
        if (throwable == null) {
            return "";
        }
        StackTraceElement[] elements = throwable.getStackTrace();
        StringBuilder sb = new StringBuilder();
        int count = Math.min(maxLines, elements.length);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(elements[i].toString());
        }
        return sb.toString();
    }
}
