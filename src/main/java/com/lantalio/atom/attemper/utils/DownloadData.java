/*
 * Tracks one resumable download for a URL and version. It derives the target file and a storage
 * key from the URL, restores the known total size, and acts as the task callback that writes each
 * received chunk after the partial file's existing bytes. The bytes already on disk set the
 * starting offset, which DownloadManager puts into the Range header and onMsgStart seeks to, so
 * the two must agree. Progress is shown either as a standard progress notification in force mode
 * or as a custom RemoteViews layout with pause and proceed buttons. Outcomes go to the caller's
 * Handler as messages 1001, 1002 and 1003, and the object removes its own DownloadManager entry on
 * end or cancel.
 */
package com.lantalio.atom.attemper.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.pupgrade.NotificationReceiver;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadData implements TaskCallback {

    /**
     * When false, onMsgStart posts nothing, and because later updates first check notification for
     * null, no notification appears unless showNotification is called from outside.
     */
    private final boolean autoNotify;
    public String url;
    /**
     * Bytes already written: it starts as the saved file's length and grows by each chunk's length
     * in onMsgResult.
     */
    private long downloaded;
    public String nversion;
    /**
     * File name taken from the URL without its extension, plus the version in braces; it names
     * both the saved file and the storage key for the total size.
     */
    private String fileKeyName;
    public int type;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PLATFORM = 1;
    public static final int TYPE_ATOM = 2;

    public File savefile;

    /**
     * Total size reported for the download, persisted under KEY_FOR_FILESIZE plus fileKeyName;
     * zero means the size is not yet known.
     */
    private long filesize;
    private Storage storage;

    public static final String DOWNLOAD_FILE_PATH="files/caches"; // 文件下载的地址

    public static final String KEY_FOR_FILESIZE = "key_for_filesize_";

    public Handler handler;
    private RandomAccessFile randomAccessFile;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    /**
     * Holds only the last progress value shown, under "tmp_progress", so repeated values do not
     * repost the notification.
     */
    private Bundle extras;

    /**
     * Set from hashCode(), so two objects with the same URL and version share one notification
     * slot and replace each other's notification.
     */
    private int notificationId;
    private Notification notification;
    /**
     * Selects the plain progress-bar notification, which is removed on cancel, instead of the
     * custom layout with pause and proceed buttons.
     */
    public boolean isForce;

    public void setForce(boolean force) {
        this.isForce = force;
    }

    /**
     * Builds the standard notification used in force mode; the builder is kept so onMsgResult can
     * change its progress and content info and rebuild it.
     */
    private void showInitialNotification(){
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent intent = PendingIntent.getActivity(AttemperApp.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager = NotificationManagerCompat.from(AttemperApp.getContext());
        notificationBuilder = new NotificationCompat.Builder(AttemperApp.getContext());
        Drawable drawable = AttemperApp.getContext().getResources().getDrawable(
                AttemperApp.getContext().getApplicationInfo().icon);
        Bitmap bitmap;
        // When the app icon is not a BitmapDrawable, the bitmap is decoded from the icon resource
        // instead.
        if(drawable instanceof BitmapDrawable){
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }else{
            bitmap = BitmapFactory.decodeResource(AttemperApp.getContext().getResources(),AttemperApp.getContext().getApplicationInfo().icon);
        }
        notification = notificationBuilder
                .setLargeIcon(bitmap)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("示例应用在线升级")
                .setContentInfo("0%")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setProgress(100, 0, false)
                .setNumber(1)
                .build();

        notificationManager.notify(notificationId, notification);

    }

    /**
     * Returns the custom-layout notification, creating it on the first call and afterwards only
     * reworking its existing contentView. The visible button and the broadcast action are
     * opposite: paused shows proceed and sends ACTION_PROCEED, while running shows pause and sends
     * ACTION_PAUSE, each together with the URL.
     */
    private Notification buildNotification(boolean isPause) {
        Context context = AttemperApp.getContext();
        RemoteViews contentView;
        if (notification == null) {
            // Layout and view ids are looked up by name at runtime rather than through R
            // constants.
            int contentViewLayout = context.getResources()
                    .getIdentifier("spider_notification_contentview", "layout", context.getPackageName());
            contentView = new RemoteViews(context.getPackageName(), contentViewLayout);
        } else {
            contentView = notification.contentView;
        }

        // 创建 PendingIntent
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int pauseId = context.getResources().getIdentifier("spider_noti_pause", "id", context.getPackageName());
        int proceedId = context.getResources().getIdentifier("spider_noti_proceed", "id", context.getPackageName());
        int actionId = context.getResources().getIdentifier("spider_noti_action", "id", context.getPackageName());
        if (isPause) {
            contentView.setInt(pauseId, "setVisibility", View.GONE);
            contentView.setInt(proceedId, "setVisibility", View.VISIBLE);
            notificationIntent.putExtra(DownloadData.KEY_ACTION, DownloadData.ACTION_PROCEED);
        } else {
            contentView.setInt(pauseId, "setVisibility", View.VISIBLE);
            contentView.setInt(proceedId, "setVisibility", View.GONE);
            notificationIntent.putExtra(DownloadData.KEY_ACTION, DownloadData.ACTION_PAUSE);
        }
        notificationIntent.putExtra(DownloadData.KEY_DOWNLOAD_URL, url);
        // The request code is this download's notificationId, so each download has its own
        // broadcast PendingIntent, whose extras are replaced by the latest call.
        PendingIntent intent = PendingIntent.getBroadcast(context,
                notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(actionId, intent);

        // Icon, content and timestamp are set only once; later calls reuse the same Notification
        // and change its RemoteViews in place.
        if (notification == null) {
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(context);
            }
            notification = notificationBuilder
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContent(contentView)
                    .build();
        }
        return notification;
    }

    /**
     * The manager is created lazily, because this can be called before showInitialNotification has
     * ever run.
     */
    public void showNotification(boolean isPause) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(AttemperApp.getContext());
        }
        notification = buildNotification(isPause);
        notificationManager.notify(notificationId, notification);
    }

    //在下载管理中动态更新通知栏下载进度
    public void updateNotificationProgress(int progress) {
        // New values are written into the notification's contentView, and the whole notification
        // is then reposted under the same id to refresh it.
        if (notification == null) {
            notification = buildNotification(false);
        }

        Context context = AttemperApp.getContext();
        int progressId = context.getResources().getIdentifier("spider_noti_progress_bar", "id", context.getPackageName());
        int textId = context.getResources().getIdentifier("spider_noti_progress_text", "id", context.getPackageName());
        notification.contentView.setProgressBar(progressId, 100, progress, false);
        notification.contentView.setTextViewText(textId, progress + "%");
        notificationManager.notify(notificationId, notification);
    }

    public DownloadData(String url, String version, int type, Handler handler, boolean autoNotify){
        this.type = type;
        this.handler = handler;
        this.nversion = version;
        this.url = url;
        // url and nversion must be assigned before this line, because hashCode() reads them; with
        // both null the id is 0.
        this.notificationId = hashCode();

        this.extras = new Bundle();
        this.autoNotify = autoNotify;

        // Example: a URL ending in /app-release.apk with version 3.2 gives fileKeyName
        // app-release{3.2} and suffix .apk; a URL without a slash leaves only {3.2} and no suffix.
        String suffix = "";
        fileKeyName="";
        if(url!=null && url.length() > 0  && url.contains("/")){
            fileKeyName=url.substring(url.lastIndexOf('/') + 1);
            int dot = fileKeyName.lastIndexOf('.');
            if (dot >= 0) {
                suffix = fileKeyName.substring(dot);
                fileKeyName = fileKeyName.substring(0, dot);
            }
        }
        fileKeyName=fileKeyName + "{"+version+"}";

        storage = Storage.newStorage(AttemperApp.getContext(),"upgrade_apk");
        // Must run after fileKeyName is final, since the stored size is keyed by it.
        loadFilesize();


        File dir = new File(Storage.getAppDir(AttemperApp.getContext()), DOWNLOAD_FILE_PATH);
        String filePath = null;
        try {
            // If this throws, the error is logged and filePath stays null.
            filePath = dir.getCanonicalPath();
        } catch (Exception e) {
            QLog.e(e);
        }
        savefile=new File(filePath, fileKeyName + suffix);
        if (!savefile.getParentFile().exists()) {
            savefile.getParentFile().mkdirs();
        }

        // The partial file's length becomes the resume offset used for the Range header and for
        // the seek in onMsgStart.
        downloaded=savefile.length();
        // Persists the size just loaded back under the same key.
        saveDatas();
    }

    public static final String ACTION_PROCEED = "notification_action_download_proceed";
    public static final String ACTION_PAUSE = "notification_action_download_pause";
    public static final String KEY_ACTION = "notification_key_action";
    public static final String KEY_DOWNLOAD_URL = "notification_key_download_url";


    private void loadFilesize(){
        filesize=storage.getLong(KEY_FOR_FILESIZE + fileKeyName,0);
    }
    public void saveDatas(){
        storage.putLong(KEY_FOR_FILESIZE + fileKeyName,filesize);
    }

    /**
     * Every change of the total size is written to storage at once.
     */
    private synchronized void setFilesize(long filesize){
        this.filesize=filesize;
        saveDatas();
    }

    public synchronized long getDownloaded() {
        return downloaded;
    }

    private synchronized void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }


    public synchronized long getFilesize() {
        return filesize;
    }

    /**
     * Requires a known size: with filesize 0 the file is never reported complete, however many
     * bytes it holds.
     */
    public synchronized boolean isComplete(){
        if(savefile!=null && filesize>0){
            return savefile.length()==filesize;
        }else{
            return false;
        }
    }

    /**
     * Example: 512 bytes on disk of 2048 gives 25. The product is formed in long before dividing,
     * and an unknown size gives 0.
     */
    private synchronized int computeProgress() {
        int progress = 0;
        if (savefile != null && filesize != 0) {
            progress = (int) (savefile.length() * 100 / filesize);
        }
        return progress;
    }


    /**
     * Sum of the URL and version hash codes; a null part adds nothing.
     */
    @Override
    public int hashCode() {
        int code=0;
        if(url!=null){
            code+=url.hashCode();
        }
        if(nversion!=null){
            code+=nversion.hashCode();
        }
        return code;
    }

    @Override
    public void onMsgRequest(AbsConductor task, boolean isBackground) {
    }

    /**
     * Shows the notification if requested, then opens the file read-write and seeks to downloaded
     * so new chunks continue the partial file. On failure the error is only logged and
     * randomAccessFile stays null, which onMsgResult turns into a cancel.
     */
    @Override
    public void onMsgStart(AbsConductor task, boolean isBackground) {
        try {
            if (autoNotify) {
                if (isForce) {
                    showInitialNotification();
                } else {
                    showNotification(false);
                }
            }
            randomAccessFile = new RandomAccessFile(savefile, "rw");
            randomAccessFile.seek(downloaded);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public void onMsgProgress(AbsConductor task, boolean isBackground) {
    }

    @Override
    public void onMsgCacheHit(AbsConductor task, boolean isBackground) {
    }

    /**
     * The notification is removed and the file closed even if cancelling throws; the entry is then
     * dropped from DownloadManager, and 1001 is sent only when the task reports no error and the
     * file length matches the recorded size.
     */
    @Override
    public void onMsgEnd(AbsConductor task, boolean isBackground) {
        try {
            if (notification != null) {
                notificationManager.cancel(notificationId);
            }
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        DownloadManager.getInstance().remove(url);
        if(task.getError() >= 0 && savefile.length() == getFilesize()){
            Message msg = handler.obtainMessage(1001, this);
            handler.sendMessage(msg);
        }
    }

    /**
     * In button mode the notification stays, redrawn in its paused state so its proceed button
     * sends ACTION_PROCEED to NotificationReceiver; in force mode it is removed.
     */
    @Override
    public void onMsgCancel(AbsConductor task, boolean isBackground) {
        try {
            if (notification != null) {
                if (isForce) {
                    notificationManager.cancel(notificationId);
                } else {
                    showNotification(true);
                }
            }
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        DownloadManager.getInstance().remove(url);
    }


    /**
     * Handles one received chunk: it records the total size, writes the bytes at the current file
     * position, advances downloaded, then refreshes the notification and notifies the handler.
     */
    @Override
    public void onMsgResult(AbsConductor task, boolean isBackground) {
        long filesize = task.getResultTotal();
        int length = task.getCurrentLength();
        // The local filesize shadows the field; a size already known from storage or from an
        // earlier chunk is kept.
        if(getFilesize() == 0){
            setFilesize(filesize);
        }

        // A zero total means there is no size to track, so the task is cancelled and 1002 is sent
        // without the data object.
        if(filesize == 0){
            task.cancel();
            handler.sendEmptyMessage(1002);
            return;
        }
        if(length > 0) {
            // 处理下载数据
            try {
                // The offset advances only after the write succeeds.
                if (randomAccessFile == null) {
                    throw new IOException("os is null");
                }
                randomAccessFile.write((byte[])task.getResult());
                setDownloaded(downloaded + length);
            } catch (Exception e){
                QLog.e(e);
                task.cancel();
                handler.sendMessage(handler.obtainMessage(1002, this));
                return;
            }
        }

        if (notification != null) {
            int progress = computeProgress();
            // The default 110 differs from every progress from 0 to 100, so the first multiple of
            // 5 seen is shown. Example: 35 updates once, 36 to 39 are skipped, and 40 updates
            // again.
            int tmp = extras.getInt("tmp_progress", 110);
            if (progress % 5 == 0 && progress != tmp) {
                // update progress
                extras.putInt("tmp_progress", progress);
                // Force mode rebuilds from the stored builder, while the custom layout is changed
                // in place.
                if (isForce) {
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentInfo(progress + "%");
                    notification = notificationBuilder.build();
                    notificationManager.notify(notificationId, notification);
                } else {
                    updateNotificationProgress(progress);
                }
            }
        }
        // Sent for every stored chunk, whether or not the notification changed.
        Message msg = handler.obtainMessage(1003, this);
        handler.sendMessage(msg);
    }

    @Override
    public void onMsgError(AbsConductor task, boolean isBackground) {
        if (notification != null) {
            // Cancels every notification the app has posted, not only this download's one.
            notificationManager.cancelAll();
        }
        Message msg = handler.obtainMessage(1002, this);
        handler.sendMessage(msg);
    }
}
