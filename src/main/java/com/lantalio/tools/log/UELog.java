package com.lantalio.tools.log;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * User-experience log: records of what the user did (a tag, an action, optionally the view's UE
 * tag) kept in a file of the app until they are popped for upload. All instances share the file.
 */
public class UELog {

    private static final String FILE_NAME = "uelog.txt";
    private static final Object LOCK = new Object();
    /** UE names of views, dropped with their views. */
    private static final Map<View, String> VIEW_TAGS = new WeakHashMap<View, String>();

    private final File file;

    public UELog(Context context) {
        File dir = context == null ? null : context.getApplicationContext().getFilesDir();
        this.file = dir == null ? null : new File(dir, FILE_NAME);
    }

    /** Records an action under a tag. */
    public void log(String tag, String msg) {
        log(tag, msg, null);
    }

    /** Records an action on a view; the view's UE tag (setUELogtoTag) is kept with it. */
    public void log(String tag, String msg, View view) {
        JSONObject record = new JSONObject();
        record.put("t", System.currentTimeMillis());
        record.put("tag", tag);
        record.put("msg", msg);
        String viewTag = view == null ? null : viewTag(view);
        if (viewTag != null) {
            record.put("view", viewTag);
        }
        append(record.toJSONString());
    }

    /** Names a view for the UE log. */
    public void setUELogtoTag(View view, String tag) {
        if (view != null) {
            synchronized (VIEW_TAGS) {
                VIEW_TAGS.put(view, tag);
            }
        }
    }

    /** The number of records waiting. */
    public int getCount() {
        synchronized (LOCK) {
            return readLines().size();
        }
    }

    /** All waiting records as a JSON array text, removing them. */
    public String pop() {
        synchronized (LOCK) {
            JSONArray array = new JSONArray();
            for (String line : readLines()) {
                try {
                    array.add(JSONObject.parseObject(line));
                } catch (Exception e) {
                    QLog.w("UELog", "bad record dropped", e);
                }
            }
            if (file != null && file.exists() && !file.delete()) {
                QLog.w("UELog", "cannot clear " + file);
            }
            return array.toJSONString();
        }
    }

    private static String viewTag(View view) {
        synchronized (VIEW_TAGS) {
            return VIEW_TAGS.get(view);
        }
    }

    private void append(String line) {
        if (file == null) {
            return;
        }
        synchronized (LOCK) {
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                writer.write(line.replace('\n', ' '));
                writer.write('\n');
            } catch (Exception e) {
                QLog.e("UELog", "write failed", e);
            } finally {
                close(writer);
            }
        }
    }

    private List<String> readLines() {
        List<String> lines = new ArrayList<String>();
        if (file == null || !file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            QLog.e("UELog", "read failed", e);
        } finally {
            close(reader);
        }
        return lines;
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
