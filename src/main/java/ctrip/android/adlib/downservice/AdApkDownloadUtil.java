/*
 * Drives one APK download from an http or https URL through the shared AdFileDownloader, turning
 * its progress callbacks into a system notification, tracking-link hits, listener events and
 * button-state callbacks, then optionally launching the package installer. Callers call setContext
 * first, because it supplies the context and channel id the notifications use, then set the
 * listener, model and tracking URLs, then call downLoadApk. Pause, resume and checkButton act on
 * the same downloader by URL. One callback object serves both the first download and any resume,
 * so the start flag, notification builder and notification id carry across them. Every method
 * first hands its arguments to PatchProxy and returns that result instead when isSupported is set.
 */
package ctrip.android.adlib.downservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.R;
import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.filedownloader.DownloadCallback;
import ctrip.android.adlib.filedownloader.DownloadException;
import ctrip.android.adlib.nativead.listener.AdDownListener;
import ctrip.android.adlib.nativead.model.AdApkDownModel;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.ADMonitorManager;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.io.File;
import java.util.List;

public class AdApkDownloadUtil {
    private static final String TAG = "AdApkDownloadUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Tracking links for download start, download end and installer launch, each sent with buType,
     * trackingId and clickId; a null or empty list skips that hit.
     */
    private List<String> downStartUrls;
    private List<String> downEndUrls;
    private List<String> installCompleteUrls;
    private Context mContext;
    /**
     * Makes the start events fire only once: onProgress sets it on the first early progress
     * report, and setStart can rearm it.
     */
    private boolean start;
    private AdDownListener adDownListener;
    private String downUrl;
    private String channelId;
    /**
     * When false, notification() never runs, so notificationManager stays null and onProgress
     * skips every notification update.
     */
    private boolean isShowNotify = true;
    private Notification.Builder notification;
    /**
     * Base id from a string resource; notification() adds the URL hash to it.
     */
    private int notificationId = R.string.ad_down_finish;
    private NotificationManager notificationManager;
    private AdApkDownModel adApkDownModel;
    private ButtonStatusBack buttonStatusBack;
    private String buType, trackingId, clickId;

    /**
     * Button-state callbacks: preCheckDown when the file is not finished, downloading with a 0 to
     * 100 percentage, and install once the file is done.
     */
    public interface ButtonStatusBack {
        public void preCheckDown();

        public void downloading(float progess);

        public void install();
    }

    /**
     * Returns the parsed Uri only for the exact schemes "http" or "https", compared
     * case-sensitively; "HTTP", "ftp" or a string with no scheme gives null.
     */
    private Uri checkUrl(String downUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downUrl}, this, changeQuickRedirect, false, 4870,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Uri) result.result;
        }

        Uri parse = Uri.parse(downUrl);
        String scheme = parse.getScheme();
        if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
            return parse;
        } else {
            return null;
        }
    }

    public void setContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4868, new Class[]{Context.class}).isSupported) {
            return;
        }

        this.mContext = context;
        // For a package "com.example.app" the channel id becomes "com.example.appadDownApk".
        channelId = context.getPackageName() + "adDownApk";
    }

    public void downLoadApk(String downUrl) {
        if (PatchProxy.proxy(new Object[]{downUrl}, this, changeQuickRedirect, false, 4869, new Class[]{String.class}).isSupported) {
            return;
        }

        // Stored before validation, so even a rejected URL replaces the one that onSuccess and the
        // notification id use.
        this.downUrl = downUrl;
        Uri parse = checkUrl(downUrl);
        if (parse == null) {
            return;
        }
        downloadApk(downUrl);
    }

    private void downloadApk(String downUrl) {
        if (PatchProxy.proxy(new Object[]{downUrl}, this, changeQuickRedirect, false, 4877, new Class[]{String.class}).isSupported) {
            return;
        }

        // The download is handed to AdFileDownloader before notification() runs; onProgress checks
        // notificationManager for null, so an earlier progress report only skips its notification
        // update.
        AdFileDownloader.getInstance().adDownLoad(downUrl, new AdApkTypePolicy(), callback);
        if (isShowNotify) {
            notification();
        }
    }

    public void setShowNotify(boolean isShowNotify) {
        this.isShowNotify = isShowNotify;
    }

    /**
     * Rebuilds the builder from the model's app name and description, using empty strings when no
     * model is set. With sloving true it takes the finished form: auto-cancel, the done icon and
     * the finish text. Otherwise it shows a progress bar at 0 of 100. It also registers a
     * low-importance channel under channelId; NotificationChannel and setChannelId need API 26.
     */
    private void newCompleteNotification(boolean sloving) {
        if (PatchProxy.proxy(new Object[]{new Byte(sloving ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4878,
                new Class[]{boolean.class}).isSupported) {
            return;
        }

        notification = new Notification.Builder(mContext).setContentTitle(adApkDownModel == null ? "" : adApkDownModel.appName)
                .setContentText(adApkDownModel == null ? "" : adApkDownModel.appDes)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setSound(null)
                .setOnlyAlertOnce(true);
        if (sloving) {
            notification.setAutoCancel(true);
            notification.setSmallIcon(android.R.drawable.stat_sys_download_done);
            notification.setContentText(AdStringUtil.getContextString(R.string.ad_down_finish));
        } else {
            notification.setProgress(100, 0, false);
        }
        notification.setChannelId(channelId);
        NotificationChannel channelMessage = new NotificationChannel(channelId, "download", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channelMessage);
    }

    private void notification() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4876, new Class[0]).isSupported) {
            return;
        }

        // Uses mContext from setContext, so a null context throws here.
        notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        newCompleteNotification(false);
        // Offsetting by the URL hash gives downloads of different URLs separate notifications; the
        // completion update in onProgress reuses this id, so it replaces the progress
        // notification.
        notificationId += downUrl.hashCode();
        notificationManager.notify(notificationId, notification.build());


    }


    /**
     * Used by both downloadApk and resumeDownload. It reads the outer fields at callback time, so
     * setters called after the download starts still affect later events.
     */
    DownloadCallback callback = new DownloadCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onProgress(long finishedBytes, long totalBytes) {

            if (PatchProxy.proxy(new Object[]{new Long(finishedBytes), new Long(totalBytes)}, this, changeQuickRedirect, false, 4881,
                    new Class[]{long.class, long.class}).isSupported) {
                return;
            }

            // Fraction from 0 to 1. For example, 2,500,000 of 10,000,000 bytes gives 0.25, which
            // shows as 25 on the bar and reaches downloading as 25.0.
            float percent = (float) finishedBytes * 1.0f / totalBytes;
            // Any exception from tracking, listeners or notifications is swallowed here, which
            // skips the rest of this report's steps.
            try {
                // Start events fire only when a report arrives within the first 4096 bytes while
                // start is false; a resumed download that reports more bytes does not fire them.
                if (finishedBytes <= 4096) {
                    if (!start) {
                        start = true;
                        if (!AdStringUtil.isEmpty(downStartUrls)) {
                            ADMonitorManager.getInstance().trackingLink(downStartUrls, buType, "downloadStart", trackingId, clickId);
                        }
                        if (adDownListener != null) {
                            adDownListener.downStart();
                            AdLogUtil.d(TAG, "downStart:" + downUrl);
                        }
                    }
                }
                // At 100% the notification is rebuilt in its finished form under the same id, then
                // end tracking and downEnd follow; downloading is not called for this final
                // report.
                if (percent >= 1.f) {
                    if (isShowNotify && notificationManager != null) {
                        newCompleteNotification(true);
                        notificationManager.notify(notificationId, notification.build());
                    }
                    if (!AdStringUtil.isEmpty(downEndUrls)) {
                        ADMonitorManager.getInstance().trackingLink(downEndUrls, buType, "downloadEnd", trackingId, clickId);
                    }
                    if (adDownListener != null) {
                        adDownListener.downEnd();
                        AdLogUtil.d(TAG, "downEnd:" + downUrl);
                    }
                } else {
                    if (isShowNotify && notificationManager != null && notification != null) {
                        notification.setProgress(100, (int) (percent * 100), false);
                        notificationManager.notify(notificationId, notification.build());
                    }
                    if (buttonStatusBack != null) {
                        buttonStatusBack.downloading(percent * 100);
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onSuccess(String filePath) {


            if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 4882, new Class[]{String.class}).isSupported) {
                return;
            }

            // Install steps run only when the downloader reports the URL as done. Auto-install
            // also needs a model with isAutoDownOKInstall, and it uses the downloader's stored
            // path rather than the filePath argument.
            if (AdFileDownloader.getInstance().isDone(downUrl)) {
                if (buttonStatusBack != null) {
                    buttonStatusBack.install();
                }
                if (adApkDownModel != null && adApkDownModel.isAutoDownOKInstall) {
                    doInstallApk(AdFileDownloader.getInstance().getFilePath(downUrl));
                }
            }

        }

        @Override
        public void onError(DownloadException e) {

        }
    };


    /**
     * Reports button state without starting a download. An invalid URL returns with no callback at
     * all, and the valid case runs on a background thread, so buttonStatusBack is called off the
     * caller's thread.
     */
    public void checkButton(final String url, final boolean autoInstall) {



        if (PatchProxy.proxy(new Object[]{url, new Byte(autoInstall ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                4871, new Class[]{String.class, boolean.class}).isSupported) {
            return;
        }

        if (checkUrl(url) == null) {
            return;
        }

        ADThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {


                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4880, new Class[0]).isSupported) {
                    return;
                }

                try {
                    AdLogUtil.d(TAG, "status" + AdFileDownloader.getInstance().getStatus(url));
                    if (AdFileDownloader.getInstance().isDone(url)) {
                        if (buttonStatusBack != null) {
                            buttonStatusBack.install();
                        }
                    } else {
                        if (buttonStatusBack != null) {
                            buttonStatusBack.preCheckDown();
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
    }


    /**
     * Does nothing when the downloader has no stored path for this URL.
     */
    public void doInstallApkUrl(String apkUrl) {



        if (PatchProxy.proxy(new Object[]{apkUrl}, this, changeQuickRedirect, false, 4872, new Class[]{String.class}).isSupported) {
            return;
        }

        String filePath = AdFileDownloader.getInstance().getFilePath(apkUrl);
        if (filePath != null) {
            doInstallApk(filePath);
        }
    }

    /**
     * Opens the system installer on a FileProvider content URI under the authority package name
     * plus ".fileprovider". The read and write grants let the installer open the file, and
     * NEW_TASK is needed because ADContextHolder.context may not be an activity. Install tracking
     * and installComplete fire once the installer is started, not after installation finishes. Any
     * exception, such as FileProvider's IllegalArgumentException for a file outside its configured
     * paths, silently ends the method.
     */
    public void doInstallApk(String filePath) {



        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 4873, new Class[]{String.class}).isSupported) {
            return;
        }

        try {
            File apkfile = new File(filePath);
            // A missing file returns before any tracking or listener call.
            if (!apkfile.exists()) {
                return;
            }
            Intent intent = new Intent();
            Uri uri = FileProvider.getUriForFile(ADContextHolder.context,
                    AdAppConfigUtil.getPackageName() + ".fileprovider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (uri != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                ADContextHolder.context.startActivity(intent);
            }
            if (!AdStringUtil.isEmpty(installCompleteUrls)) {
                ADMonitorManager.getInstance().trackingLink(installCompleteUrls, buType, "installComplete", trackingId, clickId);
            }
            if (adDownListener != null) {
                adDownListener.installComplete();
                AdLogUtil.d(TAG, "installComplete:" + filePath);
            }
        } catch (Exception e) {

        }

    }

    public void pauseDownload(String url) {


        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4875, new Class[]{String.class}).isSupported) {
            return;
        }

        AdFileDownloader.getInstance().pauseCall(url);
    }

    /**
     * Passes this instance's callback again, so resumed progress reuses the same start flag,
     * notification and listeners.
     */
    public void resumeDownload(String url) {



        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4874, new Class[]{String.class}).isSupported) {
            return;
        }

        AdFileDownloader.getInstance().resumeCall(url, callback);
    }


    public void setAdDownListener(AdDownListener downListener) {
        this.adDownListener = downListener;
    }

    public void setAdApkModel(AdApkDownModel adApkModel) {
        this.adApkDownModel = adApkModel;
    }

    /**
     * Passing false lets the next progress report within the first 4096 bytes fire the start
     * tracking and downStart again.
     */
    public void setStart(boolean start) {
        this.start = start;
    }

    public void setButtonStatusBack(ButtonStatusBack buttonStatusBack) {
        this.buttonStatusBack = buttonStatusBack;
    }

    /**
     * The three lists feed the start, end and install hits, and the ids go with each hit.
     */
    public void setDownTrackUrls(List<String> downStartUrls, List<String> dowmEndUrl, List<String> installCompleteUrl,
                                 String buType, String trackingId, String clickId) {
        this.downStartUrls = downStartUrls;
        this.downEndUrls = dowmEndUrl;
        this.installCompleteUrls = installCompleteUrl;
        this.buType = buType;
        this.trackingId = trackingId;
        this.clickId = clickId;
    }


}
