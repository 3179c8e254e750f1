/*
 * Measures how much disk space the app's internal and external data directories use and logs it as
 * one monitor entry. It does this at most once every seven days, and only when a server config
 * switch is on. run checks the Task gate, marks the status and hands off to a pool thread; that
 * thread reads the last upload time from Storage and, if a week has passed, queues a config
 * request through ChiefGuard. The result callback parses the config on another pool thread, stores
 * the time and clears the task's validity. If the config is enabled, it walks both directory trees
 * recursively and sends a wrapped JSON log through QTrigger.
 */
package com.lantalio.atom.attemper.record;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.BaseResult;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 应用文件数据记录任务
 * <p>
 * 负责记录和上报应用文件数据使用情况，定期检查和上报应用目录的文件大小信息，
 * 用于监控应用文件占用空间和数据使用情况。
 * <p>
 * 该类的主要功能：
 * <ul>
 *   <li>请求服务端配置，确定是否启用文件大小上报</li>
 *   <li>定期收集和上报应用目录的文件大小信息</li>
 *   <li>收集内部存储（应用内部目录）和外部存储（应用外部目录）的文件大小</li>
 *   <li>支持对目录和文件的递归遍历，计算每个文件夹下所有子文件的总大小</li>
 *   <li>以M为单位上报文件大小数据（保留两位小数）</li>
 *   <li>通过QTrigger上报日志到监控系统</li>
 *   <li>遵循每周最多一次的上报频率限制</li>
 * </ul>
 *
 * @see Task 基础任务类
 */
public class AppFileDataRecordTask extends Task {

    /**
     * Built once in the constructor and reused for every size string in a report.
     */
    private DecimalFormat sizeFormat;

    public AppFileDataRecordTask() {
        // The pattern "#.##" keeps at most two fraction digits and drops trailing zeros, so 1.5 MB
        // prints as "1.5" and 2.0 MB as "2".
        sizeFormat = new DecimalFormat("#.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forces '.' as the decimal separator, so a locale that uses a comma still produces "1.5"
        // rather than "1,5".
        symbols.setDecimalSeparator('.');
        sizeFormat.setDecimalFormatSymbols(symbols);
    }

    @Override
    public void run(Intent intent) {
        // 检查当前任务是否需要执行
        if (!necessary()) {
            // When the base Task says the work is not needed, nothing changes: no status update
            // and no thread work.
            return;
        }
        QLog.w("AppFileDataRecordTask Run");
        // 标记任务状态
        setStatus((byte) 1);

        // 上报文件大小日志
        uploadAllFileSizeLogIfNeed(AttemperApp.getContext());
    }

    /**
     * 上报所有文件大小日志（如果需要）
     *
     * @param context 应用上下文
     */
    public void uploadAllFileSizeLogIfNeed(final Context context) {
        // Storage reads and the request setup run on a pool thread, so run returns at once.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Storage storage = Storage.newStorage(context);
                    // 获取上次上报时间
                    long lastReportTime = storage.getLong("all_file_size_upload", 0L);
                    // Time since the last stored fetch. With nothing stored, the default of 0
                    // makes this the whole epoch time, so the first check always passes. The
                    // threshold is 7*24*60*60*1000 = 604,800,000 ms. A stored time later than now
                    // gives a negative value, and the upload is skipped.
                    long pastTime = System.currentTimeMillis() - lastReportTime;
                    // 检查是否超过一周没有上报
                    if (pastTime < 7 * 24 * 60 * 60 * 1000L) {
                        // 一周内已上报过，跳过
                        return;
                    }
                    // 请求文件大小日志配置
                    requestFileSizeLogConfig(context);
                } catch (Throwable e) {
                    // Any failure from Storage or the request setup is only logged; the status is
                    // left as it was.
                    QLog.e(e);
                }
            }
        });
    }

    /**
     * 请求文件大小日志配置
     * <p>
     * 从服务器获取配置信息，确定是否启用文件大小上报功能。
     *
     * @param context 应用上下文
     */
    private void requestFileSizeLogConfig(final Context context) {
        final JSONObject jsonObject = new JSONObject();
        // The config entry is selected by this business key in the JSON body sent below.
        jsonObject.put("buinessKey", "app_file_data");

        // Only onMsgResult and onMsgError act; all other callbacks are empty.
        final HotdogConductor requestTask = new HotdogConductor(
                new TaskCallback<AbsConductor>() {

                    @Override
                    public void onMsgStart(AbsConductor task, boolean isFirstRequest) {

                    }

                    @Override
                    public void onMsgRequest(AbsConductor task, boolean isFirstRequest) {

                    }

                    @Override
                    public void onMsgCacheHit(AbsConductor task, boolean isFirstRequest) {

                    }

                    @Override
                    public void onMsgProgress(AbsConductor task, boolean isFirstRequest) {

                    }

                    @Override
                    public void onMsgResult(final AbsConductor task, boolean isFirstRequest) {
                        // 在线程池中处理请求结果
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null byte result ends processing without storing a
                                    // timestamp, so the weekly check still sees the older time.
                                    byte[] data = (byte[]) task.getResult();
                                    if (data == null) {
                                        return;
                                    }
                                    String result = new String(data, StandardCharsets.UTF_8);
                                    QLog.w("AppFileDataRecordTask request result:" + result);
                                    AppFileDataResult appFileDataResult = JsonUtils.parseObject(result, AppFileDataResult.class);
                                    // Anything other than a parsed result whose bstatus code is 0
                                    // marks status 3. No timestamp is stored, so the weekly check
                                    // still allows another request.
                                    if (appFileDataResult == null || appFileDataResult.bstatus == null || appFileDataResult.bstatus.code != 0) {
                                        // 解析失败，标记失败
                                        setStatus((byte) 3);
                                        return;
                                    }

                                    // 配置请求成功，标记该task执行一次即可
                                    setValid(false);
                                    Storage storage = Storage.newStorage(context);
                                    storage.putLong("all_file_size_upload", System.currentTimeMillis());

                                    // 检查是否启用文件大小上报功能
                                    if (appFileDataResult.data == null || !appFileDataResult.data.enable) {
                                        // 功能未启用，直接返回
                                        return;
                                    }
                                    // 功能已启用，上报文件大小信息
                                    reportFileSizes(context);
                                } catch (Throwable e) {
                                    QLog.e(e);
                                }
                            }
                        });

                    }

                    @Override
                    public void onMsgError(AbsConductor task, boolean isFirstRequest) {
                        // 请求失败，标记失败
                        setStatus((byte) 3);
                    }

                    @Override
                    public void onMsgCancel(AbsConductor task, boolean isFirstRequest) {

                    }

                    @Override
                    public void onMsgEnd(AbsConductor task, boolean isFirstRequest) {

                    }
                });

        // The body is serialized at this point, so later changes to jsonObject are not sent.
        requestTask.setParams(Config.PARAM_HOST, "mk_config", jsonObject.toJSONString());
        // The request is only queued here. The result arrives later through the callback above, so
        // this method returns before any config is known.
        ChiefGuard.getInstance().addTask(QApplication.getContext(), requestTask,
                new Ticket(Ticket.RequestFeature.ADD_ONORDER));

        QLog.w("AppFileDataRecordTask requestFileSizeLogConfig");
    }

    /**
     * 上报文件大小信息
     * <p>
     * 收集并上报外部存储和内部存储目录的文件大小信息。
     *
     * @param context 应用上下文
     */
    private void reportFileSizes(Context context) {
        long startTime = System.currentTimeMillis();
        JSONObject innerJson = new JSONObject();
        JSONArray fileSizeJsonList = new JSONArray();
        // The array is attached before it is filled; the object holds that same array, so entries
        // added below appear in the log.
        innerJson.put("fileDataArr", fileSizeJsonList);

        // 第一步：收集外部存储的文件大小
        // 检查外部存储可用性
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                // Takes the parent of getExternalFilesDir(null), so the "_external" entry covers
                // the app's whole external directory, not just files/.
                File rootFile = externalFilesDir.getParentFile();
                if (rootFile != null) {
                    // 计算外部存储的总大小
                    FileSizeInfo info = collectFileInfo(rootFile, rootFile.getName() + "_external");
                    fileSizeJsonList.add(info.json);
                }
            }
        }

        // 第二步：收集内部存储的文件大小
        File internalFilesDir = context.getFilesDir();
        if (internalFilesDir != null) {
            // Likewise, the parent of getFilesDir() makes the "_internal" entry cover every
            // sibling of files/ as well.
            File rootFile = internalFilesDir.getParentFile();
            if (rootFile != null) {
                // 计算内部存储的总大小
                FileSizeInfo info = collectFileInfo(rootFile, rootFile.getName() + "_internal");
                fileSizeJsonList.add(info.json);
            }
        }

        // 添加总耗时
        long costTime = System.currentTimeMillis() - startTime;
        // costTime is the directory walk only, in milliseconds; the config request is not
        // included.
        innerJson.put("costTime", costTime);

        String logStr = buildMonitorLog("allFile", innerJson);
        QTrigger.newLogTrigger(context).log("", logStr);
    }

    /**
     * 收集文件或目录信息及其子元素
     * <p>
     * 递归计算文件或目录的大小，并收集所有子文件和子文件夹的信息。
     *
     * @param root    要统计的文件或目录
     * @param tagName 自定义名称标签，如果为null或空则使用文件/目录名称
     * @return 包含文件信息和总大小的FileSizeInfo对象，文件不存在时返回null
     */
    private FileSizeInfo collectFileInfo(File root, String tagName) {
        // A missing root yields null, and the recursive loop below skips such children.
        if (root == null || !root.exists()) {
            return null;
        }

        FileSizeInfo result = new FileSizeInfo();
        JSONObject json = new JSONObject();
        result.json = json;

        // 设置名称：如果提供了tagName则使用，否则使用文件/目录本身的名称
        json.put("name", TextUtils.isEmpty(tagName) ? root.getName() : tagName);

        // Entries that are neither a file nor a directory get a name but no size field, and count
        // as 0 bytes toward their parent.
        if (root.isFile()) {
            // 处理文件类型
            result.size = root.length();
            json.put("size", formatSizeWithUnit(root.length()));
        } else if (root.isDirectory()) {
            // 处理目录类型
            JSONArray fileListArr = new JSONArray();

            long totalSize = 0L;
            // Lists only direct children; deeper levels come from the recursive call. A
            // directory's size is therefore the sum of its children: files of 1,048,576 and
            // 524,288 bytes give 1,572,864 bytes, reported as "1.5M".
            File[] childFiles = root.listFiles();

            // 遍历所有直接子元素（目录不可读时为null）
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    // 递归获取子文件/子目录信息
                    FileSizeInfo childInfo = collectFileInfo(childFile, null);
                    if (childInfo == null) {
                        continue;
                    }
                    totalSize += childInfo.size;
                    fileListArr.add(childInfo.json);
                }
            }

            // A directory's size counts only the lengths of files beneath it, not the directory
            // entries themselves.
            result.size = totalSize;

            json.put("detailArray", fileListArr);
            json.put("size", formatSizeWithUnit(totalSize));
        }

        return result;
    }

    /**
     * 格式化文件大小并添加单位
     * <p>
     * 将文件大小从字节转换为M（MB），并添加"M"后缀，保留两位小数。
     *
     * @param sizeInBytes 文件大小（字节）
     * @return 格式化后的大小字符串（单位：M）
     */
    private String formatSizeWithUnit(long sizeInBytes) {
        String formattedSize = formatMegabytes(sizeInBytes);
        return formattedSize + "M";
    }

    /**
     * 格式化文件大小（M为单位，保留两位小数）
     * <p>
     * 将字节单位的文件大小转换为M（MB，1M = 1048576字节），并保留两位小数。
     *
     * @param sizeInBytes 文件大小（字节）
     * @return 格式化后的数字字符串（单位：M，保留两位小数）
     */
    private String formatMegabytes(long sizeInBytes) {
        // 将字节转换为M（MB，1M = 1048576字节）
        double megabytes = (double) sizeInBytes / (1024 * 1024);
        // For example, 5,242,880 bytes is 5.0 and prints as "5", while 1,000,000 bytes is about
        // 0.9537 and prints as "0.95". If formatting fails, the empty return makes the caller's
        // size field read just "M".
        try {
            // 保留两位小数
            return sizeFormat.format(megabytes);
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 构建监控日志
     * <p>
     * 将日志数据转换为标准格式，用于上报到监控系统。
     *
     * @param title   日志标题
     * @param extJson 扩展信息JSON对象
     * @return 格式化后的日志字符串
     */
    String buildMonitorLog(String title, JSONObject extJson) {
        // The fixed fields mark this as an app-level file data monitor entry; only title and ext
        // change per call.
        JSONObject innerJson = new JSONObject();
        // 业务类型：应用级别
        innerJson.put("bizType", "app");
        // 所属模块：文件数据
        innerJson.put("module", "fileData");
        // 页面标识
        innerJson.put("page", "file");
        // 操作类型：监控
        innerJson.put("operType", "monitor");
        // 日志标题
        innerJson.put("title", title);
        // 操作时间
        innerJson.put("operTime", "" + System.currentTimeMillis());
        // 扩展信息
        innerJson.put("ext", extJson);
        // The JSON is serialized and then wrapped, so the returned string is no longer valid JSON
        // by itself.
        return wrapLogMessage(innerJson.toJSONString());
    }

    /**
     * 包装日志消息
     * <p>
     * 在日志消息前后添加开始和结束标记。
     *
     * @param message 原始日志消息
     * @return 包装后的日志消息
     */
    private String wrapLogMessage(String message) {
        // The markers are fixed; a message "{}" becomes "APP_START####{}####APP_END".
        final String MSG_START = "APP_START";
        final String MSG_END = "APP_END";
        final String PADDING = "####";

        // 格式："APP_START####" + 消息 + "####APP_END"
        return MSG_START + PADDING + message + PADDING + MSG_END;
    }


    /**
     * 应用文件数据请求结果类
     * <p>
     * 用于解析服务器返回的文件大小上报配置信息。
     * 
     * 该类继承自{@link BaseResult}，通过JsonUtils从JSON字符串解析。
     * 通过enable字段控制是否启用该功能。
     * 
     * 字段说明：
     * - enable: 是否收集和上报文件大小信息
     */
    static class AppFileDataResult extends BaseResult {

        private static final long serialVersionUID = 1L;

        /**
         * Holds the response's data field. enable is a primitive boolean, so when the field is
         * absent it stays false and the report is skipped.
         */
        static class AppFileData implements BaseData {

            private static final long serialVersionUID = 1L;

            /**
             * 业务Key，用于标识该功能配置
             */
            public String buinessKey;

            /**
             * 是否启用文件大小上报功能
             */
            public boolean enable;

        }

        /**
         * 返回数据对象
         */
        public AppFileData data;
    }

    /**
     * 文件大小信息类
     * <p>
     * 用于存储文件或目录的大小信息及其JSON表示。
     */
    private static class FileSizeInfo {
        /**
         * 文件/目录信息的JSON表示
         */
        JSONObject json;

        /**
         * 文件/目录的总大小（字节）
         */
        long size;
    }
}
