/*
 * Appends timestamped login trace records to text files in FileUtil.FOLDER, through a single
 * lazily created instance. DataReadThread calls it in the test environment around its wait on the
 * queue. Each record has the form time|token|content. Login records go to loginTraceInfo.txt and
 * auto-login records to AutoLoginTraceInfo.txt. A dashed separator line follows any record that
 * contains the file's marker string, which closes off one wait cycle.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.FileUtil;

import java.io.File;

/**
 * @类作用描述 记录登录服务在阻塞队列中的跟踪信息
 */
public class LoginTraceInfoWriter {
    private static final String AUTOLOGINSERVICEBLOCKQUEUE = "AutoLoginServiceBlockQueue";
    /**
     * Marker for loginTraceInfo.txt. The timeout and wakeup messages contain it, so each ends a
     * block with a separator. "put login service in blockQueue" does not contain it.
     */
    private static final String LOGINSERVICEBLOCKQUEUE = "login service blockQueue";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static LoginTraceInfoWriter instence;

    private LoginTraceInfoWriter() {
    }

    /**
     * Returns false when external storage is not mounted or when creating the folder or file
     * throws. Otherwise it ensures both exist so the write that follows has a target.
     */
    private boolean checkFileExists(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 7140, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (!Environment.getExternalStorageState().equals("mounted")) {
            return false;
        } else {
            try {
                File file = new File(FileUtil.FOLDER);
                if (!file.exists()) {
                    file.mkdir();
                }
                File traceFile = new File(FileUtil.FOLDER + fileName);
                if (!traceFile.exists()) {
                    traceFile.createNewFile();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static synchronized LoginTraceInfoWriter getInstence() {
        LoginTraceInfoWriter loginTraceInfoWriter;
        synchronized (LoginTraceInfoWriter.class) {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7134, new Class[0]);
            if (result.isSupported) {
                loginTraceInfoWriter = (LoginTraceInfoWriter) result.result;
            } else {
                if (instence == null) {
                    instence = new LoginTraceInfoWriter();
                }
                loginTraceInfoWriter = instence;
            }
        }
        return loginTraceInfoWriter;
    }

    /**
     * Auto-login records use their own file and marker, so they are separated independently of the
     * login trace.
     */
    public void writeAutoLoginTraceWithContent(String content, String token) {
        if (!PatchProxy.proxy(new Object[]{content, token}, this, changeQuickRedirect, false, 7138, new Class[]{String.class, String.class}).isSupported) {
            writeWithContent(content, token, "AutoLoginTraceInfo.txt", AUTOLOGINSERVICEBLOCKQUEUE);
        }
    }

    /**
     * Only tokens containing sendLogin are recorded. Others pass through with no file access.
     */
    public void writeLoginTrace(String token) {
        if (!PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 7135, new Class[]{String.class}).isSupported && token.contains("sendLogin")) {
            writeWithContent("put login service in blockQueue", token);
        }
    }

    /**
     * timeout is true when the poll returned no model, which selects the timeout message over the
     * wakeup message.
     */
    public void writeLoginTrace(boolean timeout, String token) {
        if (PatchProxy.proxy(new Object[]{new Byte(timeout ? (byte) 1 : 0), token}, this, changeQuickRedirect, false, 7136, new Class[]{Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        if (token.contains("sendLogin")) {
            writeWithContent(timeout ? "login service blockQueue timeout" : "login service blockQueue wakeup", token);
        }
    }

    public void writeWithContent(String content, String token) {
        if (!PatchProxy.proxy(new Object[]{content, token}, this, changeQuickRedirect, false, 7137, new Class[]{String.class, String.class}).isSupported) {
            writeWithContent(content, token, "loginTraceInfo.txt", LOGINSERVICEBLOCKQUEUE);
        }
    }

    /**
     * Synchronized so that a record and its separator line are written together and do not
     * interleave with another thread's record.
     */
    public synchronized void writeWithContent(String content, String token, String fileName, String separatorMark) {
        if (!PatchProxy.proxy(new Object[]{content, token, fileName, separatorMark}, this, changeQuickRedirect, false, 7139, new Class[]{String.class, String.class, String.class, String.class}).isSupported) {
            if (checkFileExists(fileName)) {
                String line = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 1) + "|" + token + "|" + content;
                String filePath = FileUtil.FOLDER + fileName;
                FileUtil.writeToFile(line, filePath);
                // The check runs on the whole line, so a token that contains the marker also
                // triggers a separator.
                if (line.contains(separatorMark)) {
                    FileUtil.writeToFile("-----------------------------------", filePath);
                }
            }
        }
    }
}
