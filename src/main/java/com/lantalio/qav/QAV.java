package com.lantalio.qav;

import android.content.Context;
import android.util.Log;

import com.lantalio.qav.uelog.DefaultSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Entry of the user-behaviour log (UE log) module: it holds the app context and debug flag for
 * the module, the upload limits the server sends ({@link #setLogC}), and uploads the collected
 * log files through {@link DefaultSender}.
 */
public class QAV {

    private static final String TAG = "QAV";
    /** Directory under files/ where the UE log files are collected. */
    public static final String UELOG_DIR = "qav_uelog";
    /** Default number of log lines collected before an upload. */
    public static final int UELOG_UPLOAD_COUNT = 50;
    /** Default number of log files sent in one upload. */
    public static final int MAX_UPLOAD_COUNT = 5;

    private static volatile Context sContext;
    private static volatile boolean sDebug;
    private static volatile int sMinLines = UELOG_UPLOAD_COUNT;
    private static volatile int sMaxUpload = MAX_UPLOAD_COUNT;
    private static volatile boolean sUploading;

    private final Context context;

    private QAV(Context context) {
        this.context = context;
    }

    /** The module bound to the application context of context. */
    public static QAV make(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sContext = app;
        return new QAV(app);
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /** Upload limits from the server: min lines before an upload, max files per upload. */
    public static void setLogC(int min, int maxUp) {
        if (min > 0) {
            sMinLines = min;
        }
        if (maxUp > 0) {
            sMaxUpload = maxUp;
        }
    }

    public static int getLogMin() {
        return sMinLines;
    }

    public static int getMaxUpload() {
        return sMaxUpload;
    }

    /**
     * Sends the collected log files on a background thread, up to the max-upload count. Without
     * force, nothing is sent until at least the min number of lines has been collected.
     */
    public void upload(final boolean force) {
        if (sUploading) {
            return;
        }
        sUploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(context.getFilesDir(), UELOG_DIR);
                    String[] files = dir.list();
                    if (files == null || files.length == 0) {
                        return;
                    }
                    if (!force && countLines(dir, files) < sMinLines) {
                        return;
                    }
                    DefaultSender sender = new DefaultSender();
                    for (int i = 0; i < Math.min(files.length, sMaxUpload); i++) {
                        sender.sendLog(context, dir);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "upload failed", e);
                } finally {
                    sUploading = false;
                }
            }
        }, "qav-upload").start();
    }

    private static int countLines(File dir, String[] files) {
        int lines = 0;
        for (String name : files) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(dir, name)));
                while (reader.readLine() != null) {
                    lines++;
                }
            } catch (Exception ignored) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return lines;
    }
}
