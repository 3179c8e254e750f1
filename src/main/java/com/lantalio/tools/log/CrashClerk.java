package com.lantalio.tools.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a caught, non-fatal crash: it is logged (QLog.crash) and appended with time, info and
 * stack trace to the app's crash file (files/crash/clerk.log) for later reporting.
 */
public class CrashClerk {

    private static final Object LOCK = new Object();

    private final Context context;

    public CrashClerk(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Records the failure; throwable may be null when only the info tells what went wrong. */
    public void crash(Throwable throwable, String info) {
        QLog.crash(throwable, info);
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(info == null ? "" : info).append('\n');
        if (throwable != null) {
            sb.append(Log.getStackTraceString(throwable)).append('\n');
        }
        synchronized (LOCK) {
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "clerk.log"), true),
                        StandardCharsets.UTF_8);
                writer.write(sb.toString());
            } catch (Exception e) {
                QLog.e("CrashClerk", "write failed", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                        // nothing to do
                    }
                }
            }
        }
    }
}
