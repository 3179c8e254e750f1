/*
 * A loading page shown before a liveness check starts. onCreate takes its token and locale from
 * one of two static launch inputs, chosen by tokenMode, and starts a spinning indicator. It then
 * hands start-up to FaceLivenessManager.startLiveness, passing success and failure handlers that
 * wrap this activity. The back key and the close button both open one confirmation dialog;
 * confirming reports a user cancel and finishes the page. attachBaseContext pins the font scale to
 * 1 unless the SDK configuration asks to follow the system scale.
 */
package com.evvemex.csg.lv5.sdk.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.csg.lv5.lib.jni.FaceDelta;
import com.evvemex.csg.lv5.sdk.R;
import com.melsalio.core.BaseConfig;
import com.melsalio.core.BuildInfo;
import com.melsalio.core.ConfigFactory;
import com.melsalio.core.ConfigRequestHandler;
import com.melsalio.core.DeltaCallback;
import com.melsalio.core.DeltaInfoAssembler;
import com.melsalio.core.DeltaUploader;
import com.melsalio.core.DetectManager;
import com.melsalio.core.ErrorCodes;
import com.melsalio.core.ErrorDispatcher;
import com.melsalio.core.EventReporter;
import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.LiveDetector;
import com.melsalio.core.LivenessUtils;
import com.melsalio.core.LoadingErrorHandler;
import com.melsalio.core.LoadingInitializer;
import com.melsalio.core.LoadingSuccessHandler;
import com.melsalio.core.LoadingViewHider;
import com.melsalio.core.ModeSwitchListener;
import com.melsalio.core.RawDetectConfig;
import com.melsalio.core.RawLivenessParams;
import com.melsalio.core.ResourceHelper;
import com.melsalio.core.ResultCallback5;
import com.melsalio.core.SdkFlags;
import com.melsalio.core.StartFailListener;
import com.melsalio.core.StartSuccessListener;
import com.melsalio.core.Tracker;
import com.melsalio.core.Uploader;

/**
 * 加载页面
 */
public class LoadingActivity extends Activity implements View.OnClickListener {
    /**
     * Launch parameters arrive through these static fields. onDestroy clears configBean, tokenBean
     * and resultCallback, unless the page is recreated for a configuration change, so they must be
     * set again before every launch. tokenMode is not cleared.
     */
    public static RawLivenessParams configBean;
    /**
     * Launch input for token mode; it supplies the token, language and secret read in onCreate.
     */
    public static RawDetectConfig tokenBean;
    public static ResultCallback5 resultCallback;
    /**
     * Chooses between the two launch paths in onCreate and the two cancel paths in the quit
     * dialog.
     */
    public static boolean tokenMode;
    public TextView loadingText;
    public ProgressBar progressBar;
    public RelativeLayout closeLayout;
    public AlertDialog dialog = null;
    /**
     * Application context used for resource lookups and for starting liveness, so neither holds
     * this activity.
     */
    public Context appContext;
    /**
     * Set only on the non-token path, from BuildInfo's dataSyncCallback; onCreate installs a
     * ModeSwitchListener only when it is non-null.
     */
    public Uploader listener;
    /**
     * Sent with every tracker event from this page; it is "default-token" when the launch input
     * has no token or session id.
     */
    public String token;

    /**
     * Wraps LoadingViewHider in runOnUiThread so callers on any thread can hide the loading views.
     */
    public static void postUiUpdate(LoadingActivity activity) {
        activity.runOnUiThread(new LoadingViewHider(activity));
    }

    /**
     * Reports click_quit_icon first, then builds the dialog; each call replaces the dialog held in
     * the field.
     */
    public final void showQuitDialog(Context context, String message) {
        Tracker.pageName = "liveness-sdk";
        Tracker tracker = Tracker.Holder.instance;
        EventReporter.report(tracker.event("click_quit_icon", token, 4));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), the dialog closes only through one of its two buttons.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.face_loadingpage_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Tracker.pageName = "liveness-sdk";
                                Tracker tracker = Tracker.Holder.instance;
                                EventReporter.report(tracker.event("click_confirm_quit", token, 4));
                                Tracker.pageName = "liveness-sdk";
                                EventReporter.report(tracker.event("cancel_loading:user_cancel", token, 4));
                                // Non-token mode tries to upload a delta payload before reporting
                                // the cancel.
                                if (!tokenMode) {
                                    BuildInfo info = BuildInfo.SingleHolder.instance;
                                    // The upload runs only when apiUrl, config, host and bizToken
                                    // are all non-null; otherwise it is skipped and the cancel is
                                    // still reported.
                                    if (info.apiUrl != null) {
                                        if (info.config != null) {
                                            if (info.config.host != null && info.bizToken != null) {
                                                try {
                                                    // Both native libraries are loaded before FaceDelta
                                                    // is called; any load or upload failure is swallowed
                                                    // by the catch, so the cancel still goes through.
                                                    System.loadLibrary("csgface");
                                                    System.loadLibrary("finauthlivenessv5Ex");
                                                    String deltaInfo = DeltaInfoAssembler.assembleUploadLogInfo(info.context, info.bizToken);
                                                    byte[] bytes = FaceDelta.getDeltaWithoutVideo(
                                                            SdkFlags.enabled, EventReporter.getSessionId(), deltaInfo, "");
                                                    int mode = info.config.mode;
                                                    // Mode 5 Base64-encodes the bytes and passes them to
                                                    // syncData on DetectManager's dataSyncCallback, if
                                                    // one is set; any other mode uploads the raw bytes
                                                    // through DeltaUploader.
                                                    if (mode == 5) {
                                                        String encodedDeltaData = Base64.encodeToString(bytes, Base64.DEFAULT);
                                                        BuildInfo config = DetectManager.buildInfo;
                                                        Uploader instance = (Uploader) config.dataSyncCallback;
                                                        if (instance != null) {
                                                            ((LiveDetector) instance).syncData(
                                                                    info.bizToken, 2, encodedDeltaData, new DeltaCallback(info));
                                                        }
                                                    } else {
                                                        DeltaUploader.getInstance().upload(
                                                                info.apiUrl, info.config.host, info.bizToken, 2, bytes, null);
                                                    }
                                                } catch (Throwable t) {
                                                }
                                            }
                                        }
                                    }
                                    // Reached whether the upload ran, failed or was skipped, so
                                    // the host always gets code 1011 with "USER_CANCEL".
                                    info.notifyError(1011, "USER_CANCEL");
                                } else {
                                    // Token mode reports the cancel through ErrorDispatcher
                                    // instead of BuildInfo.
                                    ErrorDispatcher.SingleHolder.instance.dispatch(ErrorCodes.USER_CANCEL);
                                }
                                LoadingActivity.this.finish();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.face_loadingpage_dialog_no),
                new DialogInterface.OnClickListener() {
                    // Declining only records the event and closes the dialog; the page and the
                    // liveness start keep running.
                    public void onClick(DialogInterface dialog, int id) {
                        Tracker.pageName = "liveness-sdk";
                        Tracker tracker = Tracker.Holder.instance;
                        EventReporter.report(tracker.event("click_cancel_quit", token, 4));
                        dialog.dismiss();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // When SdkFlags.enabled is set, ErrorDispatcher's sdkConfiguration is read; otherwise
        // BuildInfo's is. A true fontFollow keeps the system font scale.
        boolean skipScaleAdjust = (SdkFlags.enabled
                ? ErrorDispatcher.SingleHolder.instance
                : BuildInfo.SingleHolder.instance).sdkConfiguration.fontFollow;

        // For example, a system scale of 1.3 with fontFollow false is overridden to 1, so text is
        // sized as at the default scale. The override comes before any resources are loaded,
        // because ContextThemeWrapper rejects it after that point.
        if (newBase.getResources().getConfiguration().fontScale != 1 && !skipScaleAdjust) {
            Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
            overrideConfiguration.fontScale = 1;
            applyOverrideConfiguration(overrideConfiguration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the page directly; it has to be confirmed in the dialog.
        showQuitDialog(this, getString(R.string.face_loadingpage_dialog_tips));
    }

    @Override
    public void onClick(View v) {
        showQuitDialog(this, getString(R.string.face_loadingpage_dialog_tips));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Token mode: pageToken falls back to "default-token" if the bean or its token is null.
        if (tokenMode) {
            String pageToken = "default-token";
            if (tokenBean != null && tokenBean.token != null) {
                pageToken = tokenBean.token;
            }
            this.token = pageToken;
            LivenessUtils.setLocale(this, tokenBean.language, "");
        } else {
            String sessionId = "default-token";
            if (configBean != null && configBean.sessionId != null) {
                sessionId = configBean.sessionId;
            }
            this.token = sessionId;
            // The non-token locale uses both the bean's locale and its language.
            LivenessUtils.setLocale(this, configBean.getLocale(), configBean.language);

            this.listener = (Uploader) BuildInfo.SingleHolder.instance.dataSyncCallback;
        }

        this.appContext = getApplicationContext();
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.loadingText = findViewById(R.id.tv_loading);
        ResourceHelper resource = ResourceHelper.getInstance(this.appContext);
        // The string resource holds a key name, and ResourceHelper maps that key to the text
        // shown.
        this.loadingText.setText(resource.getStringResId(getString(R.string.key_liveness_home_loading_page_text)));
        this.closeLayout = findViewById(R.id.rl_loading_close);
        this.closeLayout.setOnClickListener(this);
        // The animation loaded from XML is cast to RotateAnimation, then set to one turn per 1000
        // ms, repeating forever, at a constant speed through the linear interpolator.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.face_liveness_progress_circle_shape);
        ((RotateAnimation) rotateAnim).setDuration(1000L);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        LinearInterpolator interpolator = new LinearInterpolator();
        ((RotateAnimation) rotateAnim).setInterpolator(interpolator);
        ResourceHelper instance = ResourceHelper.getInstance(this.appContext);
        String drawableName = getString(R.string.key_liveness_loading_icon);
        Drawable drawable = instance.getDrawable2(drawableName);

        // A custom icon replaces the indeterminate drawable and gets the rotation only if
        // ResourceHelper finds it; otherwise the progress bar keeps its default look.
        if (drawable != null) {
            this.progressBar.setIndeterminateDrawable(drawable);
            this.progressBar.startAnimation(rotateAnim);
        }

        // onCreate already runs on the UI thread, so runOnUiThread runs LoadingInitializer at once
        // rather than queuing it.
        runOnUiThread(new LoadingInitializer(this));

        if (tokenMode) {
            // The token path builds its config from tokenBean, derives the mode with the bean's
            // secret, and adds a ConfigRequestHandler only when a resultCallback is set.
            BaseConfig baseConfig = LivenessUtils.toDetectConfig(tokenBean);
            baseConfig.mode = ConfigFactory.create(this.appContext, tokenBean.secret);
            Context context = this.appContext;
            LoadingSuccessHandler successHandler = new LoadingSuccessHandler(this);
            LoadingErrorHandler errorHandler = new LoadingErrorHandler(this);
            ConfigRequestHandler requestHandler = resultCallback != null
                    ? new ConfigRequestHandler(this) : null;
            FaceLivenessManager manager = FaceLivenessManager.SingleHolder.instance;
            manager.startLiveness(context, baseConfig, successHandler, errorHandler, requestHandler);
        } else {
            BaseConfig livenessParams = LivenessUtils.toLivenessParams(configBean);
            // The non-token path derives the mode with no secret.
            livenessParams.mode = ConfigFactory.create(this.appContext, null);
            // In mode 5, with a sync listener present, the manager's uploader is replaced by a
            // ModeSwitchListener; otherwise the uploader is left unchanged.
            if (configBean.mode == 5 && listener != null) {
                ModeSwitchListener modeSwitchListener = new ModeSwitchListener(this);
                FaceLivenessManager manager = FaceLivenessManager.SingleHolder.instance;
                manager.uploader = modeSwitchListener;
            }
            Context context = this.appContext;
            StartSuccessListener successListener = new StartSuccessListener(this);
            StartFailListener failListener = new StartFailListener(this);
            FaceLivenessManager manager = FaceLivenessManager.SingleHolder.instance;
            manager.startLiveness(context, livenessParams, successListener, failListener, null);
        }

        Tracker.pageName = "liveness-sdk";
        Tracker tracker = Tracker.Holder.instance;
        // Reported after the start request has been issued, using the token chosen above.
        EventReporter.report(tracker.event("enter_loading_page", token, 4));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page destroyed only to be recreated (a rotation) keeps them for its new instance.
        if (!isChangingConfigurations()) {
            configBean = null;
            tokenBean = null;
            resultCallback = null;
        }
    }
}
