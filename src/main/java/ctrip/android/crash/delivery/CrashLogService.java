package ctrip.android.crash.delivery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import ctrip.android.crash.CrashReport;

/**
 * Uploads a crash log right after the crash: started with the log's path in "targetCrashFile",
 * it sends the report on a background thread and then stops itself.
 */
public class CrashLogService extends Service {

    public static final String EXTRA_TARGET_CRASH_FILE = "targetCrashFile";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String crashFile = intent == null ? null : intent.getStringExtra(EXTRA_TARGET_CRASH_FILE);
        if (TextUtils.isEmpty(crashFile)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashReport.getInstance().reportCrashNow(crashFile);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "crash-log-upload").start();
        return START_NOT_STICKY;
    }
}
