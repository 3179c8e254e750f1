/*
 * Adapts Matrix's logging interface to the app's LogUtil, so that messages from the Matrix
 * monitoring library are printed only when a marker file is present. Each level method first lets
 * a Robust patch take over through PatchProxy. It then checks the logEnable flag, which is fixed
 * when the instance is built. Finally it formats the message with formatString and passes tag and
 * text to the matching LogUtil call.
 */
package ctrip.business.performance.matrix;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.util.MatrixLog;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;

@Keep
public class CTMonitorMatrixLog implements MatrixLog.MatrixLogImp {
    /**
     * Robust hot-fix hook: while no patch is loaded, each method runs its own body; once a patch
     * sets it, PatchProxy.proxy can report isSupported with a replacement result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Checked once when the instance is created: logging stays off unless a file named d.matrix.x
     * exists in the external directory, and adding or removing that file later does not change
     * this instance.
     */
    private final boolean logEnable = new File(FileUtil.getExternalDirPath(), "d.matrix.x").exists();

    /**
     * Leaves the text untouched when no arguments are passed, so a message like "100%" never goes
     * through String.format; with arguments, "cost %d ms" and 120 give "cost 120 ms".
     */
    private static String formatString(String str, Object... objArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, objArr}, null, changeQuickRedirect, true, 39438, new Class[]{String.class, Object[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return (objArr == null || objArr.length == 0) ? str : String.format(str, objArr);
    }

    @Override // com.tencent.matrix.util.MatrixLog.MatrixLogImp
    public void v(String str, String str2, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{str, str2, objArr}, this, changeQuickRedirect, false, 39432, new Class[]{String.class, String.class, Object[].class}).isSupported) {
            return;
        }
        if (this.logEnable) {
            LogUtil.v(str, formatString(str2, objArr));
        }
    }

    @Override // com.tencent.matrix.util.MatrixLog.MatrixLogImp
    public void i(String str, String str2, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{str, str2, objArr}, this, changeQuickRedirect, false, 39433, new Class[]{String.class, String.class, Object[].class}).isSupported) {
            return;
        }
        if (this.logEnable) {
            LogUtil.i(str, formatString(str2, objArr));
        }
    }

    @Override // com.tencent.matrix.util.MatrixLog.MatrixLogImp
    public void w(String str, String str2, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{str, str2, objArr}, this, changeQuickRedirect, false, 39434, new Class[]{String.class, String.class, Object[].class}).isSupported) {
            return;
        }
        // Warnings are written at error level through LogUtil.e.
        if (this.logEnable) {
            LogUtil.e(str, formatString(str2, objArr));
        }
    }

    @Override // com.tencent.matrix.util.MatrixLog.MatrixLogImp
    public void d(String str, String str2, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{str, str2, objArr}, this, changeQuickRedirect, false, 39435, new Class[]{String.class, String.class, Object[].class}).isSupported) {
            return;
        }
        if (this.logEnable) {
            LogUtil.d(str, formatString(str2, objArr));
        }
    }

    @Override // com.tencent.matrix.util.MatrixLog.MatrixLogImp
    public void e(String str, String str2, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{str, str2, objArr}, this, changeQuickRedirect, false, 39436, new Class[]{String.class, String.class, Object[].class}).isSupported) {
            return;
        }
        if (this.logEnable) {
            LogUtil.e(str, formatString(str2, objArr));
        }
    }

    @Override // com.tencent.matrix.util.MatrixLog.MatrixLogImp
    public void printErrStackTrace(String str, Throwable th, String str2, Object... objArr) {
        if (PatchProxy.proxy(new Object[]{str, th, str2, objArr}, this, changeQuickRedirect, false, 39437, new Class[]{String.class, Throwable.class, String.class, Object[].class}).isSupported) {
            return;
        }
        // Same gate as the other levels; the throwable goes to LogUtil.e together with the
        // formatted text.
        if (this.logEnable) {
            LogUtil.e(str, formatString(str2, objArr), th);
        }
    }
}
