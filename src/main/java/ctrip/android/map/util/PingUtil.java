/*
 * Runs the system ping command against a host and reports whether it exited with status 0. Each
 * output line and each status message goes to the log and, when a buffer is given, to that buffer
 * as well.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Appends the text followed by a newline. A null buffer makes this a no-op, so callers can
     * pass null to skip collecting output.
     */
    private static void append(StringBuffer buffer, String log) {
        if (PatchProxy.proxy(new Object[]{buffer, log}, null, changeQuickRedirect, true, 12579, new Class[]{StringBuffer.class, String.class}).isSupported) {
            return;
        }
        if (buffer != null) {
            buffer.append(log + "\n");
        }
    }

    public static boolean ping(String ip, int netCount, StringBuffer buffer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ip, new Integer(netCount), buffer}, null, changeQuickRedirect, true, 12578, new Class[]{String.class, Integer.TYPE, StringBuffer.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Used only in log text; the command that actually runs is built as a separate argument
        // array below.
        String str = "ping -c " + netCount + " " + ip;
        boolean result = false;
        Process p = null;
        BufferedReader buf = null;
        try {
            // pass arguments separately so the host cannot inject extra ping options
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(netCount), ip});
            if (p == null) {
                LogUtil.e("ping fail:process is null.");
                append(buffer, "ping fail:process is null.");
                return false;
            }

            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // All output is read to end of stream before waitFor, so the child process is not left
            // blocked on a full output pipe.
            while ((line = buf.readLine()) != null) {
                LogUtil.d(line);
                append(buffer, line);
            }

            int status = p.waitFor();

            // Only exit status 0 sets the result to true; an IOException, or an interrupt while
            // waiting, leaves it false.
            if (status == 0) {
                LogUtil.d("exec cmd success:" + str);
                append(buffer, "exec cmd success:" + str);
                result = true;
            } else {
                LogUtil.e("exec cmd fail.");
                append(buffer, "exec cmd fail.");
            }
            LogUtil.d("exec finished.");
            append(buffer, "exec finished.");

        } catch (IOException e) {

        } catch (InterruptedException e) {

        } finally {
            // Runs on every path, including the early return when exec gives null; it destroys the
            // process and closes the reader.
            LogUtil.d("ping exit.");
            if (p != null) {
                p.destroy();
            }

            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

}
