/*
 * A file-backed logger for the location task. Each level method compares its level with
 * currentLevel and, when file writing is on, appends a formatted line to LocationTask.log in the
 * external directory. initialize has to run before any logging call, because it sets currentLevel
 * and opens the fos, osWriter, writer chain that every write uses. Only the warn and error methods
 * also send to Logcat; debug, info and verbose go only to the file. Overloads taking an Object use
 * its class simple name as the tag, and the Throwable overloads append the stack trace after the
 * line.
 */
package ctrip.business.location;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogUtil4LocationTask {
    /**
     * 日志等级
     */
    public enum Level {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        ASSERT(Log.ASSERT),
        CLOSE(8);

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Numeric priority compared against currentLevel.value in each level method.
         */
        int value;

        Level(int value) {
            this.value = value;
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True only after initialize received a writer request, a level other than CLOSE, and an
     * existing or newly created log file.
     */
    private static boolean isWriter;                            // 默认关闭
    /**
     * Null until initialize runs, and every level method reads it first.
     */
    private static Level currentLevel;
    private static String pkgName;                              // 包名
    /**
     * Shared instance that produces each line's leading timestamp.
     */
    private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Filled as time, package, level letter, tag. The message follows the tag with no separator,
     * for example "<time> <pkg>/I IndoorLocationManager=====...".
     */
    private static final String LOG_FORMAT = "%s %s/%s %s";
    /**
     * Opened in initialize; each write flushes this, osWriter and fos so every line reaches the
     * file at once.
     */
    private static BufferedWriter writer;
    private static FileOutputStream fos;
    private static OutputStreamWriter osWriter;
    /**
     * Tag whitelist for the three-argument write; an empty list lets every tag through. initialize
     * replaces it with the caller's list.
     */
    private static List<String> filterList = new ArrayList<>();

    public static void d(String tag, String msg) {
        // When PatchProxy reports the call as supported, the method returns without running its
        // body; the same check opens each method in this class.
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 38964, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // With currentLevel INFO (4), DEBUG (3) is lower, so the call returns here. With DEBUG or
        // VERBOSE it proceeds.
        if (currentLevel.value > Level.DEBUG.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "D");
        }
    }

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 38966, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.ERROR.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "E");
        }
        // Reaches Logcat whenever the level allows, even when file writing is off.
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 38960, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.INFO.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "I");
        }
    }

    public static void v(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 38962, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.VERBOSE.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "V");
        }
    }

    public static void w(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, 38968, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.WARN.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "W");
        }
        Log.w(tag, msg);
    }

    /**
     * Writes one header-plus-message line and flushes it. An IOException is printed and that line
     * is dropped, so callers never see it.
     */
    private static void write(String tag, String msg, String level) {
        if (PatchProxy.proxy(new Object[]{tag, msg, level}, null, changeQuickRedirect, true, 38980, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // For example, with filters ["IndoorLocationManager"] a call tagged "Other" writes
        // nothing.
        if (!filterList.isEmpty()) {
            if (!filterList.contains(tag)) {
                return;
            }
        }
        String logTime = LOG_TIME_FORMAT.format(Calendar.getInstance().getTime());
        try {
            writer.write(String.format(LOG_FORMAT, logTime, pkgName, level, tag));
            writer.write(msg);
            writer.newLine();
            writer.flush();
            osWriter.flush();
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Throwable variants follow the same level checks as the two-argument ones but route to
     * the four-argument write.
     */
    public static void d(String tag, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, throwable}, null, changeQuickRedirect, true, 38965, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.DEBUG.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "D", throwable);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, throwable}, null, changeQuickRedirect, true, 38961, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.INFO.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "I", throwable);
        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, throwable}, null, changeQuickRedirect, true, 38963, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.VERBOSE.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "V", throwable);
        }
    }


    /**
     * Sends the throwable to Logcat as well, independent of the file flag.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, throwable}, null, changeQuickRedirect, true, 38967, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.ERROR.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "E", throwable);
        }
        Log.e(tag, msg, throwable);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, throwable}, null, changeQuickRedirect, true, 38969, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (currentLevel.value > Level.WARN.value) {
            return;
        }
        if (isWriter) {
            write(tag, msg, "W", throwable);
        }
        Log.w(tag, msg, throwable);
    }

    /**
     * The tag comes from the runtime class of owner, so a null owner throws NullPointerException
     * here.
     */
    public static void d(Object owner, String msg) {
        if (PatchProxy.proxy(new Object[]{owner, msg}, null, changeQuickRedirect, true, 38974, new Class[]{Object.class, String.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        d(tag, msg);
    }

    public static void i(Object owner, String msg) {
        if (PatchProxy.proxy(new Object[]{owner, msg}, null, changeQuickRedirect, true, 38970, new Class[]{Object.class, String.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        i(tag, msg);
    }

    public static void v(Object owner, String msg) {
        if (PatchProxy.proxy(new Object[]{owner, msg}, null, changeQuickRedirect, true, 38972, new Class[]{Object.class, String.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        v(tag, msg);
    }

    public static void d(Object owner, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{owner, msg, throwable}, null, changeQuickRedirect, true, 38975, new Class[]{Object.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        d(tag, msg, throwable);
    }

    public static void i(Object owner, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{owner, msg, throwable}, null, changeQuickRedirect, true, 38971, new Class[]{Object.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        i(tag, msg, throwable);
    }

    public static void v(Object owner, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{owner, msg, throwable}, null, changeQuickRedirect, true, 38973, new Class[]{Object.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        v(tag, msg, throwable);
    }

    public static void e(Object owner, String msg) {
        if (PatchProxy.proxy(new Object[]{owner, msg}, null, changeQuickRedirect, true, 38976, new Class[]{Object.class, String.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        e(tag, msg);
    }

    public static void w(Object owner, String msg) {
        if (PatchProxy.proxy(new Object[]{owner, msg}, null, changeQuickRedirect, true, 38978, new Class[]{Object.class, String.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        w(tag, msg);
    }

    public static void e(Object owner, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{owner, msg, throwable}, null, changeQuickRedirect, true, 38977, new Class[]{Object.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        e(tag, msg, throwable);
    }

    public static void w(Object owner, String msg, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{owner, msg, throwable}, null, changeQuickRedirect, true, 38979, new Class[]{Object.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        String tag = owner.getClass().getSimpleName();
        w(tag, msg, throwable);
    }

    /**
     * Uses the same line format as the three-argument write, then the stack trace through
     * saveCrash inside the same try, so an IOException from either is caught here.
     */
    private static void write(String tag, String msg, String level, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, msg, level, throwable}, null, changeQuickRedirect, true, 38981, new Class[]{String.class, String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        String logTime = LOG_TIME_FORMAT.format(Calendar.getInstance().getTime());
        try {
            writer.write(String.format(LOG_FORMAT, logTime, pkgName, level, tag));
            writer.write(msg);
            writer.newLine();
            writer.flush();
            osWriter.flush();
            fos.flush();
            if (throwable != null) {
                saveCrash(throwable);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Level and filters are stored before any early return, so even a CLOSE or file-less setup
     * gives the level methods a non-null currentLevel.
     */
    public static void initialize(Context ctx, boolean writer, Level level, List<String> filters) {
        if (PatchProxy.proxy(new Object[]{ctx, new Byte(writer ? (byte) 1 : (byte) 0), level, filters}, null, changeQuickRedirect, true, 38959, new Class[]{Context.class, Boolean.TYPE, Level.class, List.class}).isSupported) {
            return;
        }
        currentLevel = level;
        filterList = filters;

        // CLOSE turns file writing off whatever the writer argument says.
        if (level == Level.CLOSE) {
            isWriter = false;
            return;
        }
        isWriter = writer;
        if (!writer) {
            return;
        }
        pkgName = ctx.getPackageName();
        // The log file sits directly in FileUtil's external directory.
        String path = FileUtil.getExternalDir() + File.separator + "LocationTask.log";
        try {
            File file = new File(path);
            // An existing file or a successful createNewFile both count. Otherwise isWriter
            // becomes false and no streams are opened.
            boolean exist = file.exists();
            if (!exist) {
                exist = file.createNewFile();
            }
            isWriter = exist & isWriter;
            if (isWriter) {
                // FileOutputStream opened without append mode starts the file empty, so each
                // initialize discards the previous content.
                fos = new FileOutputStream(file);
                osWriter = new OutputStreamWriter(fos);
                LogUtil4LocationTask.writer = new BufferedWriter(osWriter);
            }
        } catch (IOException e) {
            // Any IOException leaves writing disabled, so the level methods never reach write.
            e.printStackTrace();
            isWriter = false;
        }
    }

    /**
     * Renders the throwable's stack trace, then follows getCause and prints each cause's trace in
     * turn. It appends the text and a newline to the log and flushes the chain. IOExceptions
     * propagate to the calling write, which prints them.
     */
    private static void saveCrash(Throwable throwable) throws IOException {
        if (PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, 38982, new Class[]{Throwable.class}).isSupported) {
            return;
        }
        // Print Stack
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        stringWriter.flush();
        String result = stringWriter.toString();
        stringWriter.close();
        writer.write(result);
        writer.newLine();
        writer.flush();
        osWriter.flush();
        fos.flush();
    }
}
