package app.util2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Small helpers for the face-verify pages: custom texts and page resume bookkeeping.
 */
public class FaceUtils {
    private static volatile long lastPageResumedAt;

    /**
     * The host's custom text for key: a string resource of the host named key wins; otherwise
     * the default resource defaultResId, or null when defaultResId is -1.
     */
    public static String getCustomString(Context context, int defaultResId, String key) {
        if (context == null) {
            return null;
        }
        if (!TextUtils.isEmpty(key)) {
            try {
                int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
                if (id != 0) {
                    String custom = context.getString(id);
                    if (!TextUtils.isEmpty(custom)) {
                        return custom;
                    }
                }
            } catch (Exception ignored) {
                // fall back to the default text
            }
        }
        if (defaultResId == -1) {
            return null;
        }
        try {
            return context.getString(defaultResId);
        } catch (Exception e) {
            return null;
        }
    }

    /** Notes the time a face page came to the foreground. */
    public static void onPageResumed() {
        lastPageResumedAt = SystemClock.elapsedRealtime();
    }
}
