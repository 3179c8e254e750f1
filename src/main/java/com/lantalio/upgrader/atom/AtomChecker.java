/*
 * Checks a server for module updates, downloads the listed module files through queue 2 of the
 * shared DownLoader, and announces each finished file with a local broadcast. When a local base
 * file exists it downloads a binary diff instead, rebuilds the full file with bspatch and checks
 * its MD5; a failed patch falls back to the full package. checkAtomUpdate fills infos from the
 * server, startDownload queues one task per info, and AtomDownloadCallback routes each completion
 * through handleDownloadedTask to sendDownloadBroadcast. The static fields (scheme, preFilePath,
 * extraBundle, packageName, pendingFileNames, the two counters and progressListener) are shared by
 * all instances. A scheme recorded by startDownload(Intent) is held until every expected file name
 * has been broadcast; it is then attached to that last broadcast and cleared.
 */
package com.lantalio.upgrader.atom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivity;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.AndroidUtils;
import com.lantalio.upgrader.RestartDialogFragment;
import com.lantalio.upgrader.downloader.DownLoadCallback;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.MInfo;
import com.lantalio.upgrader.model.MgParam;
import com.lantalio.upgrader.model.UpdateAtomResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import qunar.lego.utils.FormPart;
import qunar.lego.utils.Pitcher;
import qunar.lego.utils.PitcherRequest;
import qunar.lego.utils.PitcherResponse;
import qunar.lego.utils.diffpatch.DiffPatch;
import qunar.lego.utils.diffpatch.MD5;

public class AtomChecker {

    /**
     * Extra path carried with a pending scheme, read from the "preFilepPath" intent extra and
     * passed on with the final download broadcast or the forwarded minfo; cleared together with
     * scheme.
     */
    private static String preFilePath;
    /**
     * Directory that finished modules end up in: completed downloads are renamed into it and
     * patched files are written into it. An existing file here under a URL's last path segment
     * counts as already downloaded.
     */
    private File downloadDir;
    /**
     * Module list being worked on. It is replaced by setmInfos, by a parsed intent command or by a
     * successful server check, and handleDownloadedTask matches task URLs against it.
     */
    private List<MInfo> infos;
    private final Context context;
    private CheckAtomCallback checkCallback;
    private UpdateAtomCallBack updateCallback;
    private CheckAtomUpdate updateChecker;
    private static ProgressListener progressListener;
    private final String proxyUrl;
    private final String upgradeUrl;

    public final static String ACTION_ATOM_DOWNLOADED = "com.lantalio.spider.ACTION_ATOM_DOWNLOADED";
    private Handler handler;

    /**
     * Returns the live counter object, not a copy, so callers can set or raise the total shown as
     * the denominator of progress strings.
     */
    public static AtomicInteger getCount() {
        return count;
    }

    public static ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Clearing the listener also drops the recorded scheme and its companions, so later download
     * broadcasts carry no scheme and onMinfo does nothing.
     */
    public static void setProgressListener(ProgressListener listener) {
        AtomChecker.progressListener = listener;
        if (listener == null) {
            scheme = null;
            preFilePath = null;
            extraBundle = null;
            packageName = null;
        }
    }

    private static String scheme;
    private static Bundle extraBundle;
    /**
     * Numerator of the "finished/total" progress text, starting at 1. It is raised only while
     * below count, so with count 3 two completions give 3/3 and a third leaves it at 3.
     */
    private static AtomicInteger finishedCount = new AtomicInteger(1);
    private static AtomicInteger count = new AtomicInteger();
    /**
     * Last path segments of the files still awaited before the recorded scheme can be released. A
     * new list is created each time a scheme is recorded; sendDownloadBroadcast removes names as
     * files land.
     */
    private static List<String> pendingFileNames = new ArrayList<>();


    /**
     * Action broadcast with no extras when a scheme has to wait for downloads or for a plugin's
     * minfo.
     */
    public final static String MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD = "com.lantalio.spider.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD";
    /**
     * Package whose minfo onMinfo waits for; set only when an intent carries a scheme but no
     * command.
     */
    private static String packageName;

    /**
     * Chooses the "beta" or "prod" value of the env request parameter.
     */
    private final boolean beta;

    public CheckAtomCallback getCheckAtomCallback() {
        return checkCallback;
    }

    public static String getScheme() {
        return scheme;
    }

    public void setmInfos(List<MInfo> infos) {
        this.infos = infos;
    }

    public List<MInfo> getmInfos() {
        return infos;
    }

    public void setCheckAtomUpdate(CheckAtomUpdate updateChecker) {
        this.updateChecker = updateChecker;
    }

    /**
     * Creates savePath if missing; a mkdirs failure is only logged, so later file operations in
     * that directory may fail.
     */
    public AtomChecker(boolean beta, Context context, UpdateAtomCallBack updateCallback, String savePath) {
        this.context = context;
        this.beta = beta;
        this.updateCallback = updateCallback;
        this.downloadDir = new File(savePath);
        if (!downloadDir.exists()) {
            if (!downloadDir.mkdirs()) {
                QLog.e("UPGRADER", "make dir failed : %s", savePath);
            }
        }

        infos = new ArrayList<>();
        // Forwards check results to updateCallback. onCheckResult passes only the checker, so the
        // receiver reads the new list through getmInfos; checkAtomUpdate stores it before calling
        // back.
        checkCallback = new CheckAtomCallback() {
            @Override
            public void onCheckNoUpdate() {
                AtomChecker.this.updateCallback.onCheckNoUpdate();
            }

            @Override
            public void onCheckResult(AtomChecker mUpdatemanager, List<MInfo> mInfos) {
                AtomChecker.this.updateCallback.onCheckResult(mUpdatemanager);
            }

            @Override
            public void onCheckFail(String failReason) {
                AtomChecker.this.updateCallback.onCheckFail(failReason);
            }
        };
        // Both endpoints are fixed per instance; checkAtomUpdate posts to upgradeUrl through
        // proxyUrl.
        this.proxyUrl = "https://minislugger.example/slugger-proxy";
        this.upgradeUrl = "http://mwhale.example/api/upgrade/minfo";


        Handler.Callback handle = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        };
        handler = new Handler(Looper.getMainLooper(), handle);
    }

    /**
     * Queues a download for each info whose target file is not yet in downloadDir, then lets
     * notifyDownloadFinished start the next queued task or run the all-done handling.
     */
    public void startDownload() {
        if (!ArrayUtils.isEmpty(infos)) {
            for (MInfo info : infos) {
                // The patch URL is chosen only when patchUrl, md5 and fileName are all set and the
                // base file at fileName exists, because bspatch needs that file and the MD5 to
                // rebuild and verify the result.
                String url = !TextUtils.isEmpty(info.patchUrl) && !TextUtils.isEmpty(info.md5) && !TextUtils.isEmpty(info.fileName) && new File(info.fileName).exists() ? info.patchUrl : info.url;
                String version = info.version;
                if (url != null && url.length() > 0) {
                    String savefileName = null;
                    if (url.contains("/")) {
                        savefileName = url.substring(url.lastIndexOf('/') + 1);
                        File savefile = new File(downloadDir, savefileName);
                        // Any URL whose last segment already exists in downloadDir is skipped
                        // without queuing.
                        if (savefile.exists()) continue;
                    }
                    // Tasks are looked up by URL, so a URL already queued or running is not added
                    // twice.
                    DownLoadTask downloadData = DownLoader.getInstance().getDownLoadTask(url);
                    if (downloadData == null) {
                        savefileName = "";
                        String ext = "";
                        String mname = "";
                        if (url != null && url.length() > 0 && url.contains("/")) {
                            savefileName = url.substring(url.lastIndexOf('/') + 1);
                            try {
                                // With no dot, lastIndexOf gives -1 and substring(-1) throws; the
                                // catch leaves ext empty.
                                ext = savefileName.substring(savefileName.lastIndexOf("."));
                            } catch (Exception e) {

                            }
                            mname = savefileName.lastIndexOf(".") >= 0 ? savefileName.substring(0, savefileName.lastIndexOf(".")) : savefileName;
                        }
                        // The version goes in braces before the extension, for example "x/mod.apk"
                        // with version "12" becomes "mod{12}.apk", or "mod{12}" with no dot.
                        // handleDownloadedTask later strips "{12}" to restore "mod.apk".
                        savefileName = mname + "{" + version + "}" + ext;
                        // Queue id 2 is the same id passed to every runNext call here; each task
                        // gets its own callback instance.
                        downloadData = DownLoader.getInstance().add(context, 2, url, savefileName, new AtomDownloadCallback());
                        downloadData.setNversion(version);
                    } else if (downloadData.isComplete()) {
                        // A finished task still registered under this URL is dropped and no new
                        // one is queued on this pass.
                        DownLoader.getInstance().remove(url);
                    }
                }
            }
        }
        notifyDownloadFinished();
    }

    /**
     * 下载 intent 中 command 指定的模块
     * 带有 scheme 时先记录下来，所需文件都下载完毕后再随广播发出该 scheme
     */
    public void startDownload(Intent intent) {
        if (intent == null) return;
        String jsoncmd = intent.getStringExtra("command");
        // 获取scheme结果
        String schemePro = intent.getStringExtra("scheme");
        QLog.d("UPGRADER", "download modules : %s", jsoncmd);
        // No command but a scheme: record the scheme state and the awaited package and clear the
        // pending list, then tell listeners to block. onMinfo later forwards that package's minfo
        // or runs the scheme directly.
        if (TextUtils.isEmpty(jsoncmd)) {
            if (!TextUtils.isEmpty(schemePro)) {
                scheme = schemePro;
                preFilePath = intent.getStringExtra("preFilepPath");
                extraBundle = intent.getBundleExtra("bundle");
                pendingFileNames = new ArrayList<>();
                packageName = intent.getStringExtra("packageName");
                sendBlockDownloadBroadcast();
            }
            return;
        }
        // An empty or unparsable command returns here, leaving any earlier scheme state untouched.
        infos = JsonUtils.parseArray(jsoncmd, MInfo.class);
        if (CheckUtils.isEmpty(infos)) return;
        // Every file name this request will deliver is recorded first, using the same
        // patch-or-full choice as the download loop, so the scheme is released only after all of
        // them are broadcast.
        if (!TextUtils.isEmpty(schemePro)) {
            scheme = schemePro;
            preFilePath = intent.getStringExtra("preFilepPath");
            extraBundle = intent.getBundleExtra("bundle");
            pendingFileNames = new ArrayList<>();
            for (MInfo minfo : infos) {
                String url = !TextUtils.isEmpty(minfo.patchUrl) && !TextUtils.isEmpty(minfo.md5) && !TextUtils.isEmpty(minfo.fileName) && new File(minfo.fileName).exists() ?
                        minfo.patchUrl : minfo.url;
                if (url != null && url.length() > 0) {
                    // A URL with no '/' gives lastIndexOf -1, so the whole URL becomes the name.
                    String savefileName = url.substring(url.lastIndexOf('/') + 1);
                    pendingFileNames.add(savefileName);
                }
            }
        }
        // Kept only when the request has exactly one info whose file already exists, so the
        // immediate broadcast below can carry its path.
        File doneSaveFile = null;
        for (MInfo minfo : infos) {
            String url = !TextUtils.isEmpty(minfo.patchUrl) && !TextUtils.isEmpty(minfo.md5) && !TextUtils.isEmpty(minfo.fileName) && new File(minfo.fileName).exists() ?
                    minfo.patchUrl : minfo.url;
            String version = minfo.version;
            if (url != null && url.length() > 0) {
                String savefileName = null;
                if (url.contains("/")) {
                    savefileName = url.substring(url.lastIndexOf('/') + 1);
                    if (Build.HARDWARE.toLowerCase().contains("mt6592")) {
                        savefileName.endsWith(".so");
                    }
                    File savefile = new File(downloadDir, savefileName);
                    // Only when a scheme is pending does an existing file count as delivered and
                    // skip queuing. Without a scheme this method, unlike startDownload(), still
                    // goes on to the queue lookup below.
                    if (savefile.exists() && !TextUtils.isEmpty(schemePro)) {
                        pendingFileNames.remove(savefileName);
                        if (infos.size() == 1) {
                            doneSaveFile = savefile;
                        }
                        continue;
                    }
                }
                DownLoadTask downloadData = DownLoader.getInstance().getDownLoadTask(url);
                if (downloadData == null) {
                    savefileName = "";
                    String ext = "";
                    String mname = "";
                    if (url != null && url.length() > 0 && url.contains("/")) {
                        savefileName = url.substring(url.lastIndexOf('/') + 1);
                        try {
                            ext = savefileName.substring(savefileName.lastIndexOf("."));
                        } catch (Exception e) {

                        }
                        mname = savefileName.lastIndexOf(".") >= 0 ? savefileName.substring(0, savefileName.lastIndexOf(".")) : savefileName;
                    }
                    savefileName = mname + "{" + version + "}" + ext;
                    downloadData = DownLoader.getInstance().add(context, 2, url, savefileName, new AtomDownloadCallback());
                    downloadData.setNversion(version);
                } else if (downloadData.isComplete()) {
                    DownLoader.getInstance().remove(url);
                }
            }
        }

        // Starts the queued work before deciding which broadcast to send.
        notifyDownloadFinished();

        if (!TextUtils.isEmpty(schemePro)) {
            // If every expected file already existed, the scheme goes out at once, with the file
            // path when there was a single module. Otherwise a block broadcast is sent and the
            // scheme waits for the last completed file.
            if (pendingFileNames.isEmpty()) {
               if (doneSaveFile != null) {
                   sendDownloadBroadcast(doneSaveFile);
               } else {
                   sendDownloadBroadcast(null);
               }
            } else {
                sendBlockDownloadBroadcast();
            }
        }
    }

    /**
     * The first info in list order whose patchUrl or url equals the task URL decides the handling.
     * A patch match is rebuilt and verified, and always returns from inside the loop. A full
     * match, or no match at all, falls through to the MD5 check and rename below.
     */
    private void handleDownloadedTask(DownLoadTask task) {
        String url = task.getmUrl();
        MInfo fullInfo = null;
        for (MInfo info : infos) {
            if (url.equals(info.patchUrl)) {
                QLog.w("UPGRADER", "patch file, downloadData.url = %s,downloadData.savefilePath = %s", url, task.getmSavedFile());
                // 合并路径
                try {
                    String du = info.url;
                    // The rebuilt file takes the last segment of the full-package URL, so it lands
                    // where the full download would have.
                    File newFile = new File(downloadDir, du.substring(du.lastIndexOf('/') + 1));
                    QLog.w("UPGRADER", "start bspatch, newPath = %s", newFile);
                    long curTime = System.currentTimeMillis();
                    // Arguments are the old base file, the output file and the downloaded patch.
                    DiffPatch.bspatch(info.fileName, newFile.getAbsolutePath(), task.getmSavedFile().getAbsolutePath());
                    QLog.w("UPGRADER", "end bspatch, use time = %s, start calculate file md5", (System.currentTimeMillis() - curTime));

                    curTime = System.currentTimeMillis();
                    String md5 = MD5.getMD5(newFile);
                    QLog.w("UPGRADER", "end calculate file md5, use time = %s,newFile md5 = %s", (System.currentTimeMillis() - curTime), md5);
                    // 新文件md5与服务器返回md5相同
                    if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(info.md5)) {
                        // Counts one finished unit for the progress text before announcing the
                        // file.
                        if (finishedCount.get() < count.get())
                            finishedCount.incrementAndGet();
                        sendDownloadBroadcast(newFile);
                    } else {
                        QLog.w("UPGRADER", "md5 equals failed, server return md5 = " + info.md5);
                        QLog.e("UPGRADER", "bspatch error,patchUrl = " + info.patchUrl + ", 合成文件md5 = " + md5 + "," + "server return md5 = " + info.md5);
                        // 有问题 重新下载非增量包
                        info.patchUrl = null;
                        String savefileName = null;
                        String ext = "";
                        String mname = "";
                        String version = info.version;
                        if (info.url != null && info.url.length() > 0 && info.url.contains("/")) {
                            savefileName = info.url.substring(info.url.lastIndexOf('/') + 1);
                            try {
                                ext = savefileName.substring(savefileName.lastIndexOf("."));
                            } catch (Exception e) {

                            }
                            mname = savefileName.lastIndexOf(".") >= 0 ? savefileName.substring(0, savefileName.lastIndexOf(".")) : savefileName;
                        }
                        savefileName = mname + "{" + version + "}" + ext;
                        DownLoadTask downloadData = DownLoader.getInstance().add(context, 2, info.url, savefileName, new AtomDownloadCallback());
                        downloadData.setNversion(version);
        
                        // The fallback download is one extra unit, so the progress total grows by
                        // one and runNext starts the queue again.
                        count.incrementAndGet();
                        DownLoader.getInstance().runNext(2);
                    }
                } catch (Exception e) {
                    QLog.e("UPGRADER", "合并" + info.patchUrl + "过程出错，重新下载", e);
                    // 有问题 重新下载非增量包
                    info.patchUrl = null;
                    String version = info.version;
                    String savefileName = null;
                    String ext = "";
                    String mname = "";
                    if (info.url != null && info.url.length() > 0 && info.url.contains("/")) {
                        savefileName = info.url.substring(info.url.lastIndexOf('/') + 1);
                        try {
                            ext = savefileName.substring(savefileName.lastIndexOf("."));
                        } catch (Exception ex) {

                        }
                        mname = savefileName.lastIndexOf(".") >= 0 ? savefileName.substring(0, savefileName.lastIndexOf(".")) : savefileName;
                    }
                    savefileName = mname + "{" + version + "}" + ext;
                    DownLoadTask downloadData = DownLoader.getInstance().add(context, 2, info.url, savefileName, new AtomDownloadCallback());
                    downloadData.setNversion(version);
    
                    count.incrementAndGet();
                    DownLoader.getInstance().runNext(2);
                }

                return;
            } else if (url.equals(info.url)) {
                fullInfo = info;
                break;
            }
        }
        // 完整包（或没有对应的 minfo）：去掉文件名中的版本号后移到下载目录
        File oldFile = task.getmSavedFile();
        // The MD5 is checked only when a matching info supplies one. On a mismatch the file is
        // deleted and nothing is broadcast, so a pending scheme keeps waiting.
        if (fullInfo != null && !TextUtils.isEmpty(fullInfo.md5) && !md5Matches(oldFile, fullInfo.md5)) {
            QLog.e("UPGRADER", "md5 equals failed, url = " + url + ", server return md5 = " + fullInfo.md5);
            oldFile.delete();
            return;
        }
        // Removes the "{version}" part added when the task was queued, using the version stored on
        // the task; "mod{12}.apk" becomes "mod.apk".
        String realName = oldFile.getName().replace("{" + task.getNversion() + "}", "");
        File newFile = new File(downloadDir, realName);
        QLog.w("UPGRADER", "moveing atom from %s to %s", oldFile.getAbsolutePath(), newFile.getAbsolutePath());
        // A failed rename is only logged; no progress is counted and no broadcast is sent.
        if (oldFile.renameTo(newFile)) {
            QLog.w("UPGRADER", "moveatom successed " + oldFile.getName());
            if (finishedCount.get() < count.get())
                finishedCount.incrementAndGet();
            sendDownloadBroadcast(newFile);
        } else {
            QLog.w("UPGRADER", "moveatom failed " + oldFile.getName());
        }
    }

    /**
     * Compares without regard to case; an empty hash or any exception while hashing counts as a
     * mismatch.
     */
    private static boolean md5Matches(File file, String expected) {
        try {
            String md5 = MD5.getMD5(file);
            return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(expected);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only progress and completion events do anything; start, error and cancel are ignored.
     */
    private class AtomDownloadCallback implements DownLoadCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onDownloadProgressUpdate(long total, int current) {
            if (progressListener != null) {
                // Passes the "finished/total" text together with the downloader's current value
                // for this task.
                progressListener.update(finishedCount.get() + "/" + count.get(), current);
            }
        }

        @Override
        public void onDownloadComplete(String modulename, DownLoadTask downLoadTask) {
            // Handling runs before the task is removed, so a fallback task added meanwhile stays
            // queued; it is keyed by the full URL, not this task's URL.
            handleDownloadedTask(downLoadTask);
            DownLoader.getInstance().remove(downLoadTask.getmUrl());

            if (progressListener != null) {
                // 一个任务下载完成
                progressListener.complete(finishedCount.get() + "/" + count.get());
                // An empty pending list is also what remains when no scheme names were recorded,
                // so the listener is then closed after each completion.
                if (pendingFileNames.isEmpty()) {
                    // 最后一个任务下载完成
                    progressListener.close();
                }
            }

            // Starts the next queued task, or runs the all-done handling when runNext reports it.
            notifyDownloadFinished();
        }

        @Override
        public void onDownloadError() {
        }

        @Override
        public void onCancel() {
        }
    }

    private void sendBlockDownloadBroadcast() {
        Intent intent = new Intent(MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Acts only while a listener is set and a package is awaited. The first info for that package
     * is re-sent as a one-element "command" with the scheme, bundle and "preFilepPath" extras that
     * startDownload(Intent) reads, and the scheme state is kept. If no info matches, the scheme is
     * dispatched directly and the state is cleared.
     */
    public static void onMinfo(final Context context, List<MInfo> minfos) {
        // 分发minfo给等待的插件
        if (progressListener != null) {
            if (!TextUtils.isEmpty(packageName)) {
                for (MInfo info : minfos) {
                    if (info.packageName.equals(packageName)) {
                        Intent intent = new Intent("com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO_SERVER");
                        List<MInfo> mInfos = new ArrayList<>(1);
                        mInfos.add(info);
                        String jsoncmd = JsonUtils.toJsonString(mInfos);
                        // 把该插件的 MINFO 转发
                        Bundle bundle = new Bundle();
                        bundle.putString("command", jsoncmd);
                        bundle.putString("scheme", scheme.toString());
                        if (extraBundle != null) {
                            bundle.putBundle("bundle", extraBundle);
                        }
                        if (!TextUtils.isEmpty(preFilePath)) {
                            bundle.putString("preFilepPath", preFilePath);
                        }
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        return;
                    }
                }
                // 没有该插件的 minfo，直接执行 scheme
                SchemeDispatcher.sendScheme(context, scheme.toString());
                scheme = null;
                preFilePath = null;
                extraBundle = null;
                packageName = null;
                progressListener.close();
            }
        }
    }

    /**
     * Always broadcasts the module download action, with "filePath" when a file is given. While a
     * scheme is pending, the file's name is removed from the pending list; once the list is empty
     * the scheme, path and bundle are attached and the static state is cleared, so the scheme goes
     * out once.
     */
    private void sendDownloadBroadcast(File file) {
        Intent intent = new Intent("com.lantalio.spider.module.download");
        if (file != null) {
            intent.putExtra("filePath", file.getAbsolutePath());
        }
        if (!TextUtils.isEmpty(scheme)) {
            if (file != null) {
                String path = file.getAbsolutePath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                pendingFileNames.remove(fileName);
            }
            // 如果没下载完 继续等待下载完毕
            if (pendingFileNames.isEmpty()) {
                intent.putExtra("scheme", scheme);
                if (!TextUtils.isEmpty(preFilePath)) {
                    intent.putExtra("preFilepPath", preFilePath);
                }
                if (extraBundle != null) {
                    intent.putExtra("bundle", extraBundle);
                }
                scheme = null;
                preFilePath = null;
                extraBundle = null;
                packageName = null;
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds the "c" form part. pid defaults to this app's package name and vid to its
     * versionCode; the rest are device, network and app fields, a millisecond timestamp and the
     * env chosen by beta.
     */
    private String buildParamsJson(String pid, String cid, String vid) {
        String packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        HashMap<String, Object> params = new HashMap<>();
        assert pi != null;
        params.put("pid", pid == null ? packageName : pid);
        params.put("pkg", packageName);
        params.put("cid", cid);
        params.put("vid", vid == null ? pi.versionCode : vid);
        params.put("vcode", pi.versionCode);
        params.put("vname", pi.versionName);
        params.put("uid", AndroidUtils.getIMEI(context));
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        params.put("ma", AndroidUtils.getMac());
        params.put("adid", AndroidUtils.getADID(context));
        params.put("nt", AndroidUtils.getApnName(context));
        params.put("mno", AndroidUtils.getSimOperator(context));
        ApplicationInfo ai = context.getApplicationInfo();
        params.put("tsv", String.valueOf(ai.targetSdkVersion));
        params.put("ke", String.valueOf(System.currentTimeMillis()));
        params.put("plat", "ADR");
        params.put("sv", 2);
        String env = "prod";
        if (beta) {
            env = "beta";
        }
        params.put("env", env);
        return JsonUtils.toJsonString(params);
    }

    /**
     * Builds the "b" form part by wrapping the module list in MgParam.
     */
    private String buildMInfoJson(List<MInfo> infos) {
        return JsonUtils.toJsonString(new MgParam(infos));
    }

    public void cancel() {
    }

    /**
     * Runs after every queuing pass and every completion. When runNext(2) returns true, it walks
     * infos in order and broadcasts ACTION_ATOM_DOWNLOADED with the info for one fixed package
     * name.
     */
    private void notifyDownloadFinished() {
        boolean success = DownLoader.getInstance().runNext(2);
        if (success) {
            QLog.w("UPGRADER", "ALL DONE");
            QLog.w("UPGRADER", JsonUtils.toJsonString(infos));
            // 回调完成所有操作
            if (!CheckUtils.isEmpty(infos)) {
                for (MInfo info : infos) {
                    // The first info that asks for a restart opens the restart dialog as a new
                    // task and ends the walk, so later infos are not checked for the fixed
                    // package.
                    if (info.restart == 1 /* 代表插件需要重启才能生效*/) {
                        Intent dialogIntent = new Intent(context, TransparentFragmentActivity.class);
                        dialogIntent.putExtra("_fragmentName_key", RestartDialogFragment.class.getName());
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialogIntent);
                        break;
                    }
                    if (info.packageName.equalsIgnoreCase("com.lantalio.atom.nbmphome")) {
                        // 首页更新完毕
                        Intent downloadIntent = new Intent(ACTION_ATOM_DOWNLOADED);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("minfo", info);
                        downloadIntent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadIntent);
                    }
                }
            }
        }
    }

    /**
     * An injected CheckAtomUpdate replaces the built-in request and ignores all four arguments.
     * Otherwise the form is posted on a background thread and the response is judged on the main
     * thread in onPostExecute.
     */
    public void checkAtomUpdate(final String pid, final String cid, final String vid, final List<MInfo> infos) {
        if (updateChecker != null) {
            updateChecker.checkAtomUpdate();
        } else {
            new AsyncTask<Void, Void, PitcherResponse>() {
                @Override
                protected PitcherResponse doInBackground(Void... params) {
                    ArrayList<FormPart> parts = new ArrayList<FormPart>();
                    parts.add(new FormPart("c", buildParamsJson(pid, cid, vid)));
                    // The "b" part is sent only when there are infos; the logging just below still
                    // builds it.
                    if (!ArrayUtils.isEmpty(infos)) {
                        parts.add(new FormPart("b", buildMInfoJson(infos)));
                    }

                    QLog.d("UPGRADER", buildParamsJson(pid, cid, vid));
                    QLog.d("UPGRADER", buildMInfoJson(infos));
                    QLog.d("UPGRADER", "pitcher " + proxyUrl);
                    QLog.d("UPGRADER", "url " + upgradeUrl);
                    PitcherRequest.Builder builder = new PitcherRequest.Builder(context,
                            upgradeUrl, null, parts);
                    builder.setProxyUrl(proxyUrl);
                    Pitcher httpClient = new Pitcher(builder.build());
                    return httpClient.request();
                }

                @Override
                protected void onPostExecute(PitcherResponse response) {
                    // handle response here
                    UpdateAtomResult result = null;
                    // A transport exception fails the check with its message.
                    if (response.e != null) {
                        QLog.e("UPGRADER", "http failed: " + response.e.getMessage());
                        checkCallback.onCheckFail(response.e.getMessage());
                    } else if (response.respcode > 400) {
                        checkCallback.onCheckFail("http code: " + response.respcode);
                        QLog.e("UPGRADER", "http code: " + response.respcode);
                    } else {
                        try {
                            // The body is decoded as UTF-8; any decoding or parsing exception is
                            // logged and leaves result null.
                            String str = new String(response.content, "utf-8");
                            QLog.d("response.content:" + str);
                            result = JsonUtils.parseObject(str, UpdateAtomResult.class);
                        } catch (Exception e) {
                            QLog.e(e);
                        }
                        if (result == null) {
                            checkCallback.onCheckFail("result error");
                        } else if (result.status != 0) {
                            checkCallback.onCheckFail(result.message);
                        } else {
                            if (result.data == null || ArrayUtils.isEmpty(result.data.mlist)) {
                                QLog.d("UPGRADER", "check no update");
                                checkCallback.onCheckNoUpdate();
                            } else {
                                // The new list is stored before the callback so that getmInfos and
                                // a later startDownload see it.
                                AtomChecker.this.infos = result.data.mlist;
                                checkCallback.onCheckResult(AtomChecker.this, AtomChecker.this.infos);
                                QLog.d("UPGRADER", "on check result");
                                QLog.d("UPGRADER", JsonUtils.toJsonString(AtomChecker.this.infos));
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * complete and update receive the "finished/total" text; close is called when no pending names
     * remain after a completion, or when onMinfo runs the scheme directly.
     */
    public interface ProgressListener {
        void complete(String progress);

        void close();

        void update(String progress, int progress1);
    }

    ;
}
