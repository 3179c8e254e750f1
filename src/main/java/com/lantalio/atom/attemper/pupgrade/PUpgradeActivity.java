/*
 * Shows an in-app upgrade prompt for the UpgradeInfo passed in the "upgradeinfo" extra, in one of
 * two modes: optional, shown as a narrowed dialog the user may dismiss, or forced, where leaving
 * quits the app and download progress is drawn on the page. The download button opens an app store
 * when supportStore is set, or else queues the package with DownLoader, with the inner
 * DownloadNotifier as the callback that posts progress notifications. When the file is complete,
 * startInstall hands it to Installer. If a patch merge fails, patchUrl is cleared and the full
 * package is downloaded instead. The static button labels are loaded in onCreate, which must run
 * before any label comparison.
 */
package com.lantalio.atom.attemper.pupgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.R;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atom.attemper.utils.UpgradeUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QActivity;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.router.utils.UiIUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.TriggerUtils;
import com.lantalio.upgrader.downloader.DownLoadCallback;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Installer;
import com.lantalio.upgrader.platform.PatchCallBack;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every clickable view is registered with a QOnClickListener that wraps this activity, and onClick
 * dispatches on the view id.
 */
public class PUpgradeActivity extends QActivity implements View.OnClickListener {
    private View titleLayout;
    /** 关闭按钮。 */
    private View closeButton;
    /** 强制更新界面容器 */
    private ViewGroup forceLayout;
    /** 强制更新界面信息 */
    private TextView infoText;
    /**
     * Note text for the optional layout; infoText holds the same note for the forced layout, and
     * onCreate shows only one of the two.
     */
    private TextView infoNewText;
    /**
     * Holds the action buttons; startDownload hides it while the forced progress panel is shown,
     * and cancelling a download shows it again.
     */
    private ViewGroup listLayout;
    private Button webviewButton;
    /** 新版本更新按钮。 */
    private Button downloadButton;
    /** 加载更新进度容器。 */
    private ViewGroup upgradeManagerLayout;
    /** 下载进度 */
    private ImageView progressImage;
    /** 下载文件大小 */
    private TextView fileSizeText;
    /** 取消下载 */
    private Button cancelButton;
    /**
     * Horizontal clip over a solid color, used as the forced-mode progress bar; it is created only
     * in the forced branch of onCreate, and only forced-mode progress updates touch it.
     */
    private ClipDrawable progressDrawable;
    /** 下载进度 */
    private TextView progressText;
    /** 升级信息提示 */
    private TextView tipNewVersionText;
    /** 忽略更新提示 */
    private TextView ignoreText;
    private View newTitleView;
    /**
     * These stay null until onCreate loads them from resources; updateCancelButton and onClick
     * compare button text against them.
     */
    private static String setupLabel;
    private static String patchingLabel;
    private static String pauseLabel;
    private final int mode = 1;
    /**
     * The activity's own instance from the intent. onCreate may write a default note into it and
     * onPatchError clears its patchUrl, while downloads and installs get copies made by
     * copyUpgradeInfo.
     */
    private UpdateResult.UpgradeInfo upgradeInfo;
    /**
     * Set by startDownload and read when the cancel button, relabelled with setupLabel, is tapped
     * to install.
     */
    private DownLoadTask downloadTask;

    /**
     * The cancel button's text doubles as state: while it reads setupLabel, a tap installs instead
     * of cancelling. The setup and patching labels are shown as given, the pause label maps to the
     * cancel-download string, and any other label leaves the text unchanged.
     */
    private void updateCancelButton(String label) {
        if (setupLabel.equals(label) || patchingLabel.equals(label)) {
            cancelButton.setText(label);
        } else if (pauseLabel.equals(label)) {
            cancelButton.setText(R.string.atom_atte_download_cancle);
        }
    }

    /**
     * Builds an Installer over a fresh copy of the info and the given task, then calls handleApk;
     * the callback reacts only to patch failures and checksum mismatches.
     */
    private void startInstall(DownLoadTask task) {
        final UpdateResult.UpgradeInfo upgradeInfo1 = copyUpgradeInfo();
        Installer installer = new Installer(upgradeInfo1, PUpgradeActivity.this, task);
        installer.setPatchCallBack(new PatchCallBack() {
                    @Override
                    public void onPatchStart() {

                    }

                    @Override
                    public void onPatchError() {

                        ToastCompat.showToast(Toast.makeText(PUpgradeActivity.this, "文件解析失败，开始下载全量安装包", Toast.LENGTH_LONG));
                        // Clearing patchUrl on the activity's info makes getDownloadUrl and later
                        // copies choose upgradeUrl, so the retried task is keyed by the full
                        // package and not by the failed patch.
                        upgradeInfo.patchUrl = null; // 不再走合并的流程了
                        startDownload(upgradeInfo.upgradeUrl);
                    }

                    @Override
                    public void onPatchEnd() {

                    }

                    @Override
                    public void onMD5DisMatch(String newMD5, String correctMD5, String wrongMD5) {
                        // Reports the download URL, the expected md5 and the received wrongMD5 as
                        // a log entry; dataObject is serialised into param.data before param
                        // itself is serialised, so the payload carries one JSON string nested
                        // inside another.
                        MD5DisMatchParam param = new MD5DisMatchParam();
                        param.type = 9998;
                        param.dataObject.url = getDownloadUrl();
                        if (upgradeInfo != null) {
                            param.dataObject.correctMd5 = upgradeInfo.md5;
                        }
                        param.dataObject.wrongMd5 = wrongMD5;
                        param.data = JsonUtils.toJsonString(param.dataObject);

                        // Posts the report to the URL from GlobalEnv.getHotDogUrl under the
                        // "p_logger" name, as a ChiefGuard task bound to this activity.
                        HotdogConductor conductor = new HotdogConductor();
                        conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), "p_logger", JsonUtils.toJsonString(param));
                        ChiefGuard.getInstance().addTask(PUpgradeActivity.this, conductor);
                    }
                });
        installer.handleApk();
    }


    /**
     * 下载新版本安装包，Amazon 渠道跳转到 Amazon 应用商店。
     *
     */
    private void openDownloadUrl() {
        String url = getDownloadUrl();

        // When the switch map holds the string "true" under this key, a store link opens instead
        // of a download; if no activity can handle it, startActivity throws and the download
        // starts as a fallback.
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        //forAmazon channl通过Amazon渠道升级
        if (null != switchMap && "true".equals(switchMap.get("forAmazon"))) {
            //amazon 升级
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?asin=YOUR_ASIN")));
            } catch (Exception e) {
                startDownload(url);
            }
        } else {
            // Outside the switch, a null URL, which getDownloadUrl returns only when upgradeInfo
            // is null, leaves the click without effect.
            if (url != null) {
                startDownload(url);
            }
        }
    }

    /**
     * Opens the store details page for this package, restricted to the app named in
     * info.supportStore. If that app is absent or rejects the intent, startActivity throws, and
     * the code logs the error and falls back to openDownloadUrl; finishIfOptional runs only after
     * a successful launch.
     */
    private void jumpToVivoStore(final UpdateResult.UpgradeInfo info) {
        try {
            Intent intent = new Intent();
            //应用详情页面
            intent.setData(Uri.parse("vivomarket://details?id=" + getApplicationContext().getPackageName()
                    + "&th_name=self_update"));//th_name追踪统计参数，这里不变

            //指定应用市场
            intent.setPackage(info.supportStore);//com.bbk.appstore
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishIfOptional(info);
        } catch (Exception e) {
            //无商店情况直接下载
            openDownloadUrl();
            QLog.e(e);
        }
    }

    /**
     * Forced upgrades keep this screen open after sending the user to a store, so the app cannot
     * be resumed without upgrading; optional ones show a toast and close.
     */
    private void finishIfOptional(UpdateResult.UpgradeInfo info) {
        if (!info.force) {
            ToastCompat.showToast(Toast.makeText(PUpgradeActivity.this, R.string.atom_atte_toast_store_tip, Toast.LENGTH_LONG));
            // 手动结束当前upgradeDialog
            finish();
        }
    }

    /**
     * Same flow as jumpToVivoStore, but with the generic market details URI and no extra flags;
     * onClick uses it for every non-empty supportStore other than the one package value it checks
     * first.
     */
    private void jumpToMarket(final UpdateResult.UpgradeInfo info) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            intent.setPackage(info.supportStore);
            startActivity(intent);
            finishIfOptional(info);
        } catch (Exception e) {
            // 跳转失败直接下载
            openDownloadUrl();
            QLog.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // The close button is matched first because it is the only registered view that is not a
        // TextView; every other listener target is a Button or TextView, which keeps the cast
        // below valid.
        if (v.getId() == closeButton.getId()) {
            TriggerUtils.closeUpgradeDialogLog(upgradeInfo);
            onBackPressed();
        } else {
            TextView tv = (TextView) v;
            int id = tv.getId();

            // One specific supportStore value gets the dedicated store jump, any other non-empty
            // value gets the market jump, and an empty or missing value downloads directly; the
            // download log is recorded in every case.
            if (id == R.id.atom_atte_btn_download) {
                if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.supportStore) && upgradeInfo.supportStore.equals("com.bbk.appstore")) {
                    jumpToVivoStore(upgradeInfo);
                } else if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.supportStore)) {
                    jumpToMarket(upgradeInfo);
                } else {
                    openDownloadUrl();
                }

                TriggerUtils.downloadUpgradeDialogLog(upgradeInfo);
            } else if (id == R.id.atom_atte_btn_webview) {
                openWebView("https://touch.travel.example");
            } else if (id == R.id.atom_atte_btnCancleDownload) {
                // After a completed download the label reads setupLabel, and a tap installs
                // downloadTask. Otherwise the tag, set by startDownload to the download URL, names
                // the task to cancel, and the button list comes back.
                if (tv.getText().toString().equals(setupLabel)) {
                    startInstall(downloadTask);
                } else if (tv.getTag() != null) {
                    DownLoader.getInstance().cancel(PUpgradeActivity.this, tv.getTag().toString());
                    upgradeManagerLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.atom_atte_ignore_info) {
                // Saves the current time through UpgradeUtil, then leaves the same way the back
                // key does.
                UpgradeUtil.putIgnoreDateTimeMillis(System.currentTimeMillis());
                TriggerUtils.ignoreUpgradeDialogLog(upgradeInfo);
                onBackPressed();
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because updateCancelButton and onClick compare button text against these
        // labels.
        setupLabel = getString(R.string.atom_atte_setup);
        patchingLabel = getString(R.string.atom_atte_patching);
        pauseLabel = getString(R.string.atom_atte_download_pause);
        setContentView(R.layout.atom_atte_misc_upgrade_page);

        closeButton = findViewById(R.id.atom_atte_iv_close);
        forceLayout = (ViewGroup) findViewById(R.id.atom_atte_ll_force);
        infoNewText = (TextView) findViewById(R.id.atom_atte_txtInfoNew);
        infoText = (TextView) findViewById(R.id.atom_atte_txtInfo);
        listLayout = (ViewGroup) findViewById(R.id.atom_atte_ll_list);
        webviewButton = (Button) findViewById(R.id.atom_atte_btn_webview);
        downloadButton = (Button) findViewById(R.id.atom_atte_btn_download);
        ignoreText = (TextView) findViewById(R.id.atom_atte_ignore_info);
        upgradeManagerLayout = (ViewGroup) findViewById(R.id.atom_atte_ll_upgradeManager);
        progressImage = (ImageView) findViewById(R.id.atom_atte_iv_progress);
        progressText = (TextView) findViewById(R.id.remote_atom_atte_txtProgress);
        fileSizeText = (TextView) findViewById(R.id.atom_atte_txtFileSize);
        tipNewVersionText = (TextView) findViewById(R.id.atom_atte_tv_tip_new_version);
        newTitleView = findViewById(R.id.atom_atte_fl_newTitle);
        titleLayout = findViewById(R.id.atom_atte_ll_title);
        cancelButton = (Button) findViewById(R.id.atom_atte_btnCancleDownload);

        // A transparent window background leaves only the dialog layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Intent intent = getIntent();
        // With no intent, views are bound but no listener is registered; back still works and
        // quits the app, because upgradeInfo stays null.
        if (intent == null) {
            return;
        }

        upgradeInfo = (UpdateResult.UpgradeInfo) intent.getSerializableExtra("upgradeinfo");
        if (upgradeInfo == null) {
            finish();
            return;
        }

        if (!upgradeInfo.force) { // 建议升级
            // Optional mode narrows the window to the display width less QUnit.dpToPxI(56); for
            // example, a 1080 px display at density 3 gives 1080 − 168 = 912 px.
            int width = getWindowManager().getDefaultDisplay()
                    .getWidth()
                    - QUnit.dpToPxI(56.0f);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setLayout(width, height);

            View bgImg = findViewById(R.id.atom_atte_sdv_upgrade);
            // Multiplying before dividing keeps integer precision: a width of 912 gives 912 * 276
            // / 638 = 251712 / 638 = 394 px.
            int bgHeight = width * 276 / 638; //按 638 * 276 的宽高比缩放
            ViewGroup.LayoutParams lp = bgImg.getLayoutParams();
            lp.height = bgHeight;
            bgImg.setLayoutParams(lp);

            newTitleView.setVisibility(View.VISIBLE);
            infoNewText.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            upgradeManagerLayout.setVisibility(View.GONE);
            forceLayout.setVisibility(View.GONE);

            // Only optional mode wires the close button; in forced mode it has no listener.
            closeButton.setOnClickListener(new QOnClickListener(this));
            tipNewVersionText.setVisibility(View.VISIBLE);

        } else { // 强制升级
            newTitleView.setVisibility(View.GONE);
            infoNewText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            upgradeManagerLayout.setVisibility(View.GONE);
            webviewButton.setVisibility(View.VISIBLE);
            forceLayout.setVisibility(View.VISIBLE);

            // The ClipDrawable starts at level 0, fully clipped, until onDownloadProgressUpdate
            // sets a level.
            ColorDrawable colorDra = new ColorDrawable(0xFF00A9B9);
            progressDrawable = new ClipDrawable(colorDra, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            // Looks up the same id already bound above.
            progressText = (TextView) findViewById(R.id.remote_atom_atte_txtProgress);
            // Only the forced layout wires the web-help and cancel buttons.
            webviewButton.setOnClickListener(new QOnClickListener(this));
            cancelButton.setOnClickListener(new QOnClickListener(this));
            tipNewVersionText.setVisibility(View.GONE);
        }

        // When either channel switch is "true", a fixed caution line is appended to the note, and
        // the empty-note default below is not applied on this path.
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        //forTCL channl通过TCL渠道升级  or forZTE channl通过 ZTE 渠道升级
        if (null != switchMap && ("true".equals(switchMap.get("forTCL")) || "true".equals(switchMap.get("forZTE")))) {
            infoText.setText(upgradeInfo.upgradeNote + "\n注：检测到新版本，但未经全面兼容测试，请谨慎选择是否升级。");
            infoNewText.setText(upgradeInfo.upgradeNote + "\n注：检测到新版本，但未经全面兼容测试，请谨慎选择是否升级。");
        } else {
            // The default is written back into upgradeInfo, so copies taken later carry it too.
            if (TextUtils.isEmpty(upgradeInfo.upgradeNote)) {
                upgradeInfo.upgradeNote = getString(R.string.atom_atte_upgrade_note_default);
            }

            infoText.setText(upgradeInfo.upgradeNote);
            infoNewText.setText(upgradeInfo.upgradeNote);
        }
        // The download button is wired in both modes.
        downloadButton.setOnClickListener(new QOnClickListener(this));
        setupIgnoreButton();
        // With no URL, onBackPressed finishes an optional prompt or quits the app for a forced
        // one.
        if (TextUtils.isEmpty(getDownloadUrl())) {
            onBackPressed();//没有下载地址时直接退出
        }

        // releaseType 1 switches to the alternate style, which overrides parts of the layout set
        // above, such as the image height.
        if (1 == upgradeInfo.releaseType) {
            applyNewVersionStyle();
        }

        TriggerUtils.showUpgradeDialogLog(upgradeInfo);

    }

    /**
     * When UpgradeUtil allows ignoring, the close button is hidden and the ignore text becomes the
     * dismiss action, whose click records the ignore time.
     */
    private void setupIgnoreButton() {
        if (UpgradeUtil.shouldShowIgnoreUI(upgradeInfo)) {
            closeButton.setVisibility(View.GONE);
            ignoreText.setText(R.string.atom_atte_ignore_update);
            ignoreText.setOnClickListener(new QOnClickListener(this));

        }
    }

    /**
     * 添加 AB 版本的样式
     */
    private void applyNewVersionStyle() {
        // Also registers the ignore listener, so the ignore text is clickable in this style even
        // when setupIgnoreButton did not wire it.
        tipNewVersionText.setVisibility(View.VISIBLE);
        tipNewVersionText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tipNewVersionText.setText(R.string.atom_atte_discover_new_version_ab);
        tipNewVersionText.setTextColor(Color.BLACK);

        ImageView bgImage = (ImageView) findViewById(R.id.atom_atte_sdv_upgrade);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP); // 中心点缩放，不改变宽高比
        ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
        // Replaces the aspect-ratio height computed in onCreate with WRAP_CONTENT, so the image's
        // own size decides the height.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bgImage.setLayoutParams(layoutParams);

        bgImage.setImageResource(R.drawable.atom_atte_upgradebgimg_ab);

        ignoreText.setText(R.string.atom_atte_ignore_update_ab);
        downloadButton.setText(R.string.atom_atte_download_upgrade_ab);
        downloadButton.setBackgroundResource(R.drawable.atom_atte_button_light_blue_bg_selector_ab);
        ignoreText.setOnClickListener(new QOnClickListener(this));
    }


    private String getDownloadUrl() {
        if (upgradeInfo == null) return null;

        // The same choice DownLoader.addPlatFormTask keys the task by: the patch when diff patches
        // are supported and patchUrl is non-empty, else the full package URL. Returns null only
        // when no info was received.
        return com.lantalio.upgrader.QunarUtils.hasDiffPatch() && !TextUtils.isEmpty(upgradeInfo.patchUrl) ? upgradeInfo.patchUrl : upgradeInfo.upgradeUrl;
    }

    /**
     * 后台下载新版本安装包。
     */
    private void startDownload(final String downloadUrl) {
        // The task is built from a copy of the info, so it follows the current patchUrl.
        // downloadUrl only tags the cancel button and starts the task; callers pass getDownloadUrl
        // or, after a patch failure, upgradeUrl, which matches the key addPlatFormTask uses.
        final UpdateResult.UpgradeInfo upgradeInfo = copyUpgradeInfo();

        DownloadNotifier notifier = new DownloadNotifier();
        // autoStart makes the notifier's onStart post a notification; without one,
        // onDownloadProgressUpdate does nothing, because it requires a posted notification.
        notifier.setAutoStart(true);
        downloadTask = DownLoader.getInstance().addPlatFormTask(AttemperApp.getContext(), upgradeInfo, notifier);
        // An already-complete task skips the download. Optional prompts close and go straight to
        // install. Forced ones relabel the cancel button with setupLabel, so a later tap can
        // install again.
        if (downloadTask.isComplete()) {
            if (!upgradeInfo.force) {
                onBackPressed();
            } else {
                updateCancelButton(setupLabel);
            }
            startInstall(downloadTask);
        } else {
            if (upgradeInfo.force) { //强制升级显示界面
                listLayout.setVisibility(View.GONE);
                upgradeManagerLayout.setVisibility(View.VISIBLE);

                // Converts bytes to MB with two decimals; for example, 15,728,640 / 1024 / 1024 =
                // 15.00, shown as 共15.00M.
                double fileTotalSizeMb = downloadTask.getFileTotalSize() / (double) 1024 / 1024;
                DecimalFormat df = new DecimalFormat("0.00");
                String fileSize = df.format(fileTotalSizeMb);
                fileSizeText.setText("共" + fileSize + "M");
                // The pause label maps to the cancel-download text.
                updateCancelButton(pauseLabel);

                cancelButton.setTag(downloadUrl);
            } else {
                // Optional downloads continue in the background: the prompt closes, a toast is
                // shown, and only the notification tracks progress.
                onBackPressed();
                ToastCompat.showToast(Toast.makeText(PUpgradeActivity.this, R.string.atom_atte_toast_tip,
                        Toast.LENGTH_LONG));
            }
            DownLoader.getInstance().start(downloadUrl);
        }
    }

    /**
     * Copies seven fields into a new UpgradeInfo; supportStore, releaseType and all other fields
     * are not copied. Requires upgradeInfo to be non-null.
     */
    private UpdateResult.UpgradeInfo copyUpgradeInfo() {
        //copy 基本信息，开始下载
        UpdateResult.UpgradeInfo upgradeInfo1 = new UpdateResult.UpgradeInfo();
        upgradeInfo1.patchUrl = upgradeInfo.patchUrl;
        upgradeInfo1.upgradeUrl = upgradeInfo.upgradeUrl;
        upgradeInfo1.md5 = upgradeInfo.md5;
        upgradeInfo1.force = upgradeInfo.force;
        upgradeInfo1.nversion = upgradeInfo.nversion;
        upgradeInfo1.upgradeFlag = upgradeInfo.upgradeFlag;
        upgradeInfo1.upgradeNote = upgradeInfo.upgradeNote;
        return upgradeInfo1;
    }

    /**
     * 点击系统返回键处理。
     */
    @Override
    public void onBackPressed() {
        // A forced or missing upgrade cannot just be dismissed; back quits the app instead.
        if (upgradeInfo == null || upgradeInfo.force) {
            QunarUtils.quitApp(PUpgradeActivity.this); // 推出主进程
        } else {
            finish();
        }
    }


    /**
     * Packs the url into a JSON object, URL-encodes it as UTF-8 into the params query of a browser
     * scheme, and hands that to SchemeDispatcher. A JSON or encoding error is logged and nothing
     * opens.
     */
    public void openWebView(String url) {
        try {
            JSONObject param = new JSONObject();
            param.put("url", url);

            Bundle pullParams = new Bundle();
            SchemeDispatcher.sendScheme(this, "http://browser.travel.example/get/default?params="
                            + URLEncoder.encode(param.toString(), "utf-8"),
                    pullParams);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity itself is consumed without any action.
        return true;
    }

    /**
     * Callback for one download task. As an inner class, it reaches the activity's views, labels
     * and startInstall. notification stays null until one is posted, and each callback that
     * touches it checks for null first. On Android O and newer it uses notificationManager and
     * builder; below O it uses compatManager and compatBuilder.
     */
    class DownloadNotifier implements DownLoadCallback {
        private Notification notification;
        private NotificationManager notificationManager;
        private Notification.Builder builder;
        private NotificationCompat.Builder compatBuilder;
        private NotificationManagerCompat compatManager;
        private NotificationChannel notificationChannel;
        private String channelId;
        private int notificationId;
        private UpdateResult.UpgradeInfo upgradeInfo;
        private String downloadUrl;
        private boolean autoStart = false;
        private Bundle extras = new Bundle();

        public DownloadNotifier() {
            upgradeInfo = copyUpgradeInfo();
            downloadUrl = getDownloadUrl();
            // The id is derived from the URL and version, so two notifiers for the same URL and
            // nversion post under the same id and replace each other's notification.
            notificationId = hashCode();
        }

        public void setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
        }

        @Override
        public int hashCode() {
            int hashcode = 0;
            if (downloadUrl != null) {
                hashcode += downloadUrl.hashCode();
            }
            if (upgradeInfo != null && upgradeInfo.nversion != null) {
                hashcode += upgradeInfo.nversion.hashCode();
            }
            return hashcode;
        }

        @Override
        public void onDownloadComplete(String downloadUrl, DownLoadTask task) {
            // Forced mode relabels the button so a tap in onClick installs the finished file.
            if (upgradeInfo != null && upgradeInfo.force) {
                updateCancelButton(setupLabel);
            }


            if (notification != null) {  //关闭通知
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    notificationManager.cancel(notificationId);
                } else {
                    compatManager.cancel(notificationId);
                }
            }
            // Removes by the URL captured at construction, not by the downloadUrl argument.
            DownLoader.getInstance().remove(this.downloadUrl);
            startInstall(task);
        }

        @Override
        public void onDownloadError() {
            // cancelAll clears every notification this app has posted, not only this download's.
            if (notification != null) {
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    notificationManager.cancelAll();
                } else {
                    compatManager.cancelAll();
                }
            }
            if (upgradeInfo != null && upgradeInfo.force) {
                // The toast goes through UiIUtils.runOnUiThread so this works when the error is
                // reported off the main thread.
                UiIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastCompat.showToast(Toast.makeText(AttemperApp.getContext(), "下载错误", Toast.LENGTH_SHORT));
                    }
                });
            }
        }

        @Override
        public void onDownloadProgressUpdate(long totalRead, int percent) {
            if (notification != null) {
                // The default 110 lies outside 0–100, so the first multiple of 5 always passes;
                // for example, updates 0, 3, 5, 5, 7, 10 redraw only at 0, 5 and 10.
                int tmp_progress = extras.getInt("tmp_progress", 110);

                // tmp_progress作用: 去除重复的进度数据
                if (percent % 5 == 0 && percent != tmp_progress) {
                    extras.putInt("tmp_progress", percent);
                    if (upgradeInfo != null && upgradeInfo.force) { //主界面显示进度
                        // ClipDrawable levels run from 0 to 10000, so 40% becomes level 4000 and
                        // reveals 40% of the width.
                        progressDrawable.setLevel(percent * 100); //实现进度效果
                        progressImage.setBackgroundDrawable(progressDrawable);
                        progressText.setText(percent + "%"); //显示进度
                        // Forced updates reuse the builder or compatBuilder created by
                        // showStartNotification.
                        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                            builder.setProgress(100, percent, false);
                            builder.setContentInfo(percent + "%");
                            notification = builder.build();
                            notificationManager.notify(notificationId, notification);
                        } else {
                            compatBuilder.setProgress(100, percent, false);
                            compatBuilder.setContentInfo(percent + "%");
                            notification = compatBuilder.build();
                            compatManager.notify(notificationId, notification);
                        }
                    } else {
                        // Optional downloads update the custom pause/proceed layout instead.
                        updateProgressNotification(percent);
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            try {
                if (notification != null) {
                    // Optional downloads repost the notification in its paused state, with a
                    // proceed button; forced ones remove it. Errors are logged, and the task is
                    // removed in every case.
                    if (upgradeInfo == null || !upgradeInfo.force) {
                        showNotification(true);
                    } else {
                        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                            notificationManager.cancel(notificationId);
                        } else {
                            compatManager.cancel(notificationId);
                        }
                    }
                }
            } catch (Exception e) {
                QLog.e(e);
            }
            DownLoader.getInstance().remove(downloadUrl);
        }

        @Override
        public void onStart() {
            try {
                // Without autoStart nothing is posted, so notification stays null and later
                // progress updates do nothing.
                if (autoStart) {
                    if (upgradeInfo != null && upgradeInfo.force) {
                        showStartNotification();
                    } else {
                        showNotification(false);
                    }
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }

        /**
         * Posts the standard progress notification used for forced upgrades, starting at 0%.
         */
        private void showStartNotification() {
            // The tap intent names no component; CLEAR_TOP is its only setting.
            Intent it = new Intent();
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pi = PendingIntent.getActivity(AttemperApp.getContext(), 0, it,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Drawable icon = AttemperApp.getContext().getResources().getDrawable(
                    AttemperApp.getContext().getApplicationInfo().icon);
            Bitmap iconBitmap = null;
            // A BitmapDrawable's bitmap is used directly; any other icon type is decoded from the
            // icon resource.
            if (icon instanceof BitmapDrawable) {
                iconBitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                iconBitmap = BitmapFactory.decodeResource(AttemperApp.getContext().getResources(), AttemperApp.getContext().getApplicationInfo().icon);
            }

            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                // Keeps a channel id already set, otherwise uses
                // UpgradeCallback2.NOTIFICATION_CHANNEL_ID.
                channelId = channelId == null ? UpgradeCallback2.NOTIFICATION_CHANNEL_ID : channelId;
                // The channel is created together with the manager, so once per notifier.
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) AttemperApp.getContext().getSystemService(NOTIFICATION_SERVICE);
                    createNotificationChannel();
                }
                builder = new Notification.Builder(AttemperApp.getContext(), channelId);
                notification = builder.setLargeIcon(iconBitmap).setSmallIcon(android.R.drawable.stat_sys_download) // 设置状态栏里面的图标（小图标）
                        .setContentTitle("畅游在线升级") // 设置下拉列表里的标题
                        .setContentInfo("0%").setWhen(System.currentTimeMillis()) // 设置时间发生时间
                        .setAutoCancel(true) // 设置可以清除//设置是否一键清楚所有通知
                        .setContentIntent(pi) // 设置PendingIntent
                        .setProgress(100, 0, false).setNumber(1).build(); // 设置//显示几个通知
                notificationManager.notify(notificationId, notification);
            } else {
                // Below O, the compat manager and builder are replaced on each call.
                compatManager = NotificationManagerCompat.from(AttemperApp.getContext());
                compatBuilder = new NotificationCompat.Builder(AttemperApp.getContext());
                notification = compatBuilder.setLargeIcon(iconBitmap).setSmallIcon(android.R.drawable.stat_sys_download) // 设置状态栏里面的图标（小图标）
                        .setContentTitle("畅游在线升级") // 设置下拉列表里的标题
                        .setContentInfo("0%").setWhen(System.currentTimeMillis()) // 设置时间发生时间
                        .setAutoCancel(true) // 设置可以清除//设置是否一键清楚所有通知
                        .setContentIntent(pi) // 设置PendingIntent
                        .setProgress(100, 0, false).setNumber(1).build(); // 设置//显示几个通知
                compatManager.notify(notificationId, notification);
            }
        }

        /**
         * Once a notification exists, its contentView is edited in place and the same object is
         * returned without rebuilding, which keeps the progress already drawn. The layout and view
         * ids are resolved by name at runtime with getIdentifier.
         */
        private Notification buildNotification(boolean isPause) {
            Context context = AttemperApp.getContext();
            RemoteViews remoteView;
            if (notification == null) {
                int viewId = context.getResources()
                        .getIdentifier("spider_notification_contentview", "layout", context.getPackageName());
                remoteView = new RemoteViews(context.getPackageName(), viewId);
            } else {
                remoteView = notification.contentView;
            }
            // The broadcast goes to NotificationReceiver with an action name and the copied info;
            // the receiver decides what pause or proceed does.
            Intent buttonIntent = new Intent(context, NotificationReceiver.class);
            buttonIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            int pauseId = context.getResources().getIdentifier("spider_noti_pause", "id", context.getPackageName());
            int prodceedId = context.getResources().getIdentifier("spider_noti_proceed", "id", context.getPackageName());
            int actionId = context.getResources().getIdentifier("spider_noti_action", "id", context.getPackageName());

            // Exactly one of pause and proceed is visible, and the action extra requests the
            // opposite of the current state: a paused notification offers proceed.
            if (isPause) { /*如果是暂停状态*/
                remoteView.setInt(pauseId, "setVisibility", View.GONE);    /*隐藏暂停按钮*/
                remoteView.setInt(prodceedId, "setVisibility", View.VISIBLE);    /*显示开始按钮*/
                buttonIntent.putExtra("notification_key_action",
                        "notification_action_download_proceed");
            } else { /*如果是下载状态*/
                remoteView.setInt(pauseId, "setVisibility", View.VISIBLE);    /*显示暂停按钮*/
                remoteView.setInt(prodceedId, "setVisibility", View.GONE);    /*隐藏开始按钮*/
                buttonIntent.putExtra("notification_key_action",
                        "notification_action_download_pause");
            }
            /*处理暂停、开始点击事件*/
            buttonIntent.putExtra("notification_key_download_data", upgradeInfo);

            // The request code is this notifier's notificationId, so each download has its own
            // PendingIntent, whose extras are replaced by the latest call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, buttonIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(actionId, pendingIntent);

            // Reuses a builder left by showStartNotification, if any, and creates one otherwise.
            if (notification == null) {
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    if (builder == null) {
                        channelId = channelId == null ? UpgradeCallback2.NOTIFICATION_CHANNEL_ID : channelId;
                        builder = new Notification.Builder(context, channelId);
                    }
                    notification = builder.setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(true)
                            .setWhen(System.currentTimeMillis()).setCustomContentView(remoteView).build();
                } else {
                    if (compatBuilder == null) {
                        compatBuilder = new NotificationCompat.Builder(context);
                    }
                    notification = compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(true)
                            .setWhen(System.currentTimeMillis()).setContent(remoteView).build();
                }
            }
            return notification;
        }

        /**
         * 根据是否暂停，显示相应的状态。
         *
         * @param isPause
         */
        public void showNotification(boolean isPause) {
            // Builds or updates the notification, obtains the manager for this Android version if
            // it is missing, and posts under notificationId.
            notification = buildNotification(isPause);
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) AttemperApp.getContext().getSystemService(NOTIFICATION_SERVICE);
                    createNotificationChannel();
                }
                notificationManager.notify(notificationId, notification);
            } else {
                compatManager = compatManager == null ? NotificationManagerCompat.from(AttemperApp.getContext()) : compatManager;
                compatManager.notify(notificationId, notification);
            }
        }

        /**
         * Deletes any channel whose id is the package name, then creates channelId with low
         * importance. Requires notificationManager to be set, and is called only when the manager
         * is first obtained.
         */
        private void createNotificationChannel() {
            notificationManager.deleteNotificationChannel(AttemperApp.getContext().getPackageName());
            notificationChannel = new NotificationChannel(channelId, "畅游出行", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        /**
         * 根据进度，更新通知。
         *
         * @param i
         */
        public void updateProgressNotification(int i) {
            // Builds a notification if none exists, but only posts it, so it relies on the manager
            // obtained by an earlier showNotification or showStartNotification for this Android
            // version.
            notification = notification == null ? buildNotification(false) : notification;
            Context context = AttemperApp.getContext();
            int progressBarId = context.getResources()
                    .getIdentifier("spider_noti_progress_bar", "id", context.getPackageName());
            int progressTextId = context.getResources()
                    .getIdentifier("spider_noti_progress_text", "id", context.getPackageName());
            // The bar's maximum is fixed at 100, so i is taken as a percentage.
            notification.contentView.setProgressBar(progressBarId, 100, i, false);
            notification.contentView.setTextViewText(progressTextId, i + "%");
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                notificationManager.notify(notificationId, notification);
            } else {
                compatManager.notify(notificationId, notification);
            }
        }
    }
}
