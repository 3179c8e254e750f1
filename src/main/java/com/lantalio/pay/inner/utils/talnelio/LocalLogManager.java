/*
 * Keeps a capped folder of encoded log files and uploads them on a background thread. saveLog
 * names a file from the vid and the current time, trims the folder below MAX_SAVE_FILE_NUM, passes
 * the text through Goblin.ea and writes it under LogFileUtil.getFilePath(). UploadLocalLog finds
 * those files again by name, decodes up to MAX_UPLOAD_NUM of them per run and hands each path and
 * its TalneLioParam to LogManager's sender. The mUploadLocalLog field is guarded by the instance
 * lock, so this object starts at most one upload thread at a time.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.utils.talnelio.net.TalneLioParam;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import qunar.lego.utils.Goblin;

class LocalLogManager {
    private static final String TAG = "LocalLogManager";

    private static final String MARK_ = "_";
    private static final String MARK_V = "v";
    private static final String FILE_EXTENSION_SEPARATOR = "pg";

    private static final int MAX_SAVE_FILE_NUM = 200;// 最大存放文件个数
    private static final int MAX_UPLOAD_NUM = 5;// 单次最大上传文件个数

    private static final String LOG_MODEL = "{\"count\":%d,\"freeSpace\":\"%s\"}";

    // 日志文件缓存溢出
    private static final String CACHE_FILE_OVER_LIMIT = "cacheFileOverLimit";
    // 日志文件缓存状态
    private static final String CACHE_FILE_STATE = "cacheFileState";

    /**
     * The running or last started upload thread, or null; it is private and only read or replaced
     * inside the synchronized sendLocalFile and stopUploadThread.
     */
    private UploadLocalLog mUploadLocalLog;

    /**
     * 文件名：v + vid + _ + 时间戳
     */
    public String saveLog(String logs) {
        StringBuffer buffer = new StringBuffer();
        // Example: vid abc at millis 1234 gives "vabc_1234"; the v and _ are what
        // getNeedUploadFiles filters on, so without them the file would never be counted or
        // uploaded.
        buffer.append(MARK_V).append(GlobalEnv.getInstance().getVid()).append(MARK_).append(System.currentTimeMillis());
        return saveLog(logs, buffer.toString());
    }

    /**
     * 1、校验保存的日志是否个数是否超过 最大存储数量
     * 2、加密后写入本地文件
     */
    private String saveLog(String logs, String fileName) {
        // Trimming runs before the emptiness check, so even a call with empty logs can delete a
        // file when the folder is full.
        checkFileNum();
        if (!TextUtils.isEmpty(logs)) {
            String filePath = getLogPath(fileName);
            QLog.d(TAG, "save log file " + filePath);
            //加密
            byte[] dest = Goblin.ea(logs.getBytes());
            // Null means nothing was stored, either because logs was empty or because the write
            // failed.
            if (LogFileUtil.writeFile(filePath, new String(dest))) {
                return filePath;
            }
        }
        return null;
    }

    public synchronized void sendLocalFile() {
        if (mUploadLocalLog != null && mUploadLocalLog.isAlive()) {
            QLog.d(TAG, "本地日志上传线程正在执行，不再另开启");
            return;
        }
        // Only one upload thread at a time; a finished thread left in the field is replaced by a
        // new one.
        mUploadLocalLog = new UploadLocalLog();
        mUploadLocalLog.start();
    }

    public synchronized void stopUploadThread() {
        if (mUploadLocalLog != null) {
            // interrupt only sets a flag that run checks before each file, so a file already being
            // uploaded is finished; clearing the field lets the next sendLocalFile start a new
            // thread at once.
            mUploadLocalLog.interrupt();
            mUploadLocalLog = null;
            QLog.d(TAG, "停止本地日志上传线程");
        }
    }

    /**
     * 上传
     */
    public static class UploadLocalLog extends Thread {
        UploadLocalLog() {}

        // 上传本地文件
        @Override
        public void run() {
            File[] needUploadFiles = getNeedUploadFiles();
            long len = (needUploadFiles != null) ? needUploadFiles.length : 0;
            if (len > 0) {
                QLog.d(TAG, "发现待上传日志文件数量:" + len);
                // With more than MAX_UPLOAD_NUM files waiting, the backlog is reported as
                // cacheFileState; e.g. 8 files give count 8 plus the free external space, and only
                // 5 are uploaded in this run while the rest wait for a later sendLocalFile.
                if (len > MAX_UPLOAD_NUM) {
                    String logString = String.format(LOG_MODEL, len, LogFileUtil.getAvailableExternalSize());
                    TalneLioLog.log(null, CACHE_FILE_STATE, logString);
                }
                int count = 0;
                for (File needUploadFile : needUploadFiles) {
                    if (isInterrupted()) {
                        break;
                    }
                    if (count >= MAX_UPLOAD_NUM) {
                        break;
                    }
                    uploadLog(needUploadFile);
                    count++;
                }
            } else {
                QLog.d(TAG, "未发现待上传日志文件");
            }
        }

        private void uploadLog(File file) {
            String filePath = file.getAbsolutePath();
            String data = LogFileUtil.readFile(filePath);
            if (!TextUtils.isEmpty(data)) {
                byte[] dest = Goblin.da(data.getBytes());
                data = new String(dest);
                // A file written by LogCache holds a serialized TalneLioParam; if that parse
                // fails, the content is treated as a raw LogData array instead.
                TalneLioParam param = parseObject(data, TalneLioParam.class);
                if (param != null) {
                    LogManager.getLogSender().toSendLogs(filePath, param);
                } else {
                    List<LogData> datas = null;
                    try {
                        datas = JSONArray.parseArray(data, LogData.class);
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                    // A failed or empty LogData parse is only logged; the raw text is still
                    // wrapped by getTalneLioParam and sent below.
                    if (datas == null || datas.isEmpty()) {
                        QLog.e(TAG, "file data error " + file);
                    }
                    param = LogManager.getLogSender().getTalneLioParam(data);
                    LogManager.getLogSender().toSendLogs(filePath, param);
                }
            } else {
                QLog.e(TAG, "empty file " + file);
            }
        }

        /**
         * Returns null instead of throwing when fastjson rejects the text, which is what lets
         * uploadLog fall back to the array format.
         */
        private <T> T parseObject(String content, Class<T> clazz) {
            T item = null;
            try {
                item = JSON.parseObject(content, clazz);
            } catch (Exception e) {
                QLog.e(e);
            }
            return item;
        }
    }

    private void checkFileNum() {
        File[] needUploadFiles = getNeedUploadFiles();
        // At MAX_SAVE_FILE_NUM or more, one file is deleted before each save, so 200 files become
        // 199 and the new write brings the count back to 200; the deleted one is whichever entry
        // listFiles returned first.
        if (needUploadFiles != null && needUploadFiles.length >= MAX_SAVE_FILE_NUM) {
            //移除第一个文件
            File file = needUploadFiles[0];
            String filePath = file.getAbsolutePath();
            LogFileUtil.deleteFile(filePath);
            QLog.e(TAG, CACHE_FILE_OVER_LIMIT + " del file:" + filePath);
            TalneLioLog.log(null, CACHE_FILE_OVER_LIMIT);
        }
    }

    private static String getLogPath(String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getLogDirectoryPath());
        sb.append(File.separator).append(fileName);
        return sb.toString();
    }

    private static String getLogDirectoryPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(LogFileUtil.getFilePath()).append(File.separator).append(FILE_EXTENSION_SEPARATOR);
        return sb.toString();
    }

    private static File[] getNeedUploadFiles(){
        File file = new File(getLogDirectoryPath());
        // Returns null when the folder does not exist yet, and listFiles itself returns null on an
        // I/O error, so every caller checks for null.
        if (file.exists() && file.isDirectory()) {
            return file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    try {
                        File talneLioFile;
                        // Accepts regular files whose name contains both v and _ anywhere; an
                        // exception while checking rejects that name instead of ending the
                        // listing.
                        if (name.contains(MARK_V) && name.contains(MARK_)
                            && (talneLioFile = new File(dir, name)).isFile()) {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        }
        return null;
    }
}
