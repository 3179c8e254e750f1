// Stand-in for the xCrash SDK (private fork of com.iqiyi.xcrash); called members only.
package xcrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class JavaCrashHandler {

    private static final JavaCrashHandler INSTANCE = new JavaCrashHandler();
    private XCrash.InitParameters parameters;

    private JavaCrashHandler() {
    }

    public static JavaCrashHandler getInstance() {
        return INSTANCE;
    }

    void initialize(XCrash.InitParameters parameters) {
        this.parameters = parameters;
    }

    /** Writes a Java tombstone and calls the Java callback; false when xCrash was not initialised. */
    public boolean handleException(Thread thread, Throwable throwable) {
        File dir = XCrash.getLogDir();
        if (parameters == null || dir == null) {
            return false;
        }
        StringWriter stack = new StringWriter();
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(stack));
        }
        String content = "Crash type: 'java'\n"
                + "App version: '" + parameters.appVersion + "'\n"
                + "Client ID: '" + parameters.clientID + "'\n"
                + "Build ID: '" + parameters.apkBuildID + "'\n"
                + "Page code: '" + XCrash.getPageCode() + "'\n"
                + "Crash time: '" + System.currentTimeMillis() + "'\n"
                + "thread: '" + (thread == null ? "" : thread.getName()) + "'\n"
                + "java stacktrace:\n" + stack + "\n";
        File file = new File(dir, "tombstone_" + System.currentTimeMillis() + "__java.xcrash");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            return false;
        }
        if (parameters.javaCallback != null) {
            try {
                parameters.javaCallback.onCrash(file.getAbsolutePath(), null);
                if (parameters.javaCallback instanceof ICrashCallback2) {
                    ((ICrashCallback2) parameters.javaCallback).onCrash(file.getAbsolutePath(), null, false, false);
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }
}
