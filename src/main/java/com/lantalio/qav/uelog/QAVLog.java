package com.lantalio.qav.uelog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes user-behaviour (UE) log lines: one line per event, "second*page*content[*view]", appended
 * to the day's file in the app's files dir (qav_uelog/), where the log sender picks them up.
 */
public class QAVLog {

    private static final String TAG = "QAVLog";
    private static final String DIR_NAME = "qav_uelog";
    private static final Object FILE_LOCK = new Object();
    private static volatile QAVLog instance;

    private final Context context;

    public QAVLog(Context context) {
        this.context = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static QAVLog getInstance(Context context) {
        if (instance == null) {
            synchronized (QAVLog.class) {
                if (instance == null) {
                    instance = new QAVLog(context);
                }
            }
        }
        return instance;
    }

    /** Seconds since 1970, the time field of a line. */
    public static String getSecond() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Makes a value safe for a line: the field separator "*" and line breaks are replaced. */
    public static String replace(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("*", "_").replace("\r", " ").replace("\n", " ");
    }

    /** A click or state change on a view of a page. */
    public void log(String second, String pageName, String content, View view) {
        appendLog((TextUtils.isEmpty(second) ? getSecond() : second) + "*" + replace(pageName) + "*" + replace(content)
                + "*" + describe(view));
    }

    /** An event named by content, with the text of the view (e.g. a notification's text). */
    public void log(String pageName, String content, View view) {
        log(getSecond(), pageName, content, view);
    }

    /** An event of a module: its key and content. */
    public void log(String module, String content, String key) {
        appendLog(getSecond() + "*" + replace(module) + "*" + replace(key) + "*" + replace(content));
    }

    /** Values a hybrid page logs, in order. */
    public void logForHybrid(String... values) {
        StringBuilder line = new StringBuilder(getSecond()).append("*hybrid");
        if (values != null) {
            for (String value : values) {
                line.append('*').append(replace(value));
            }
        }
        appendLog(line.toString());
    }

    /** Appends one ready line. */
    public void appendLog(String line) {
        if (line == null) {
            return;
        }
        Log.d(TAG, line);
        if (context == null) {
            return;
        }
        synchronized (FILE_LOCK) {
            FileOutputStream out = null;
            try {
                File dir = new File(context.getFilesDir(), DIR_NAME);
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                out = new FileOutputStream(new File(dir, "ue_" + day + ".log"), true);
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.w(TAG, "append failed", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private static String describe(View view) {
        if (view == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName());
        String customKey = QAVOpenApi.getCustomKey(view);
        if (!TextUtils.isEmpty(customKey)) {
            sb.append('#').append(replace(customKey));
        } else if (view.getId() != View.NO_ID) {
            try {
                sb.append('#').append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                sb.append('#').append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(':').append(replace(text.toString()));
            }
        }
        return sb.toString();
    }
}
