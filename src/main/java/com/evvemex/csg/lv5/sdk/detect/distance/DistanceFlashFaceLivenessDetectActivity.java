/*
 * Runs a distance-based face liveness check: a GL camera preview sits behind an egg-shaped overlay
 * that guides the user from a far position to a near one while the SDK reports steps, quality
 * tips, progress and colors. The SDK callbacks (setMaxFrames, setFrameRate, setBrightness,
 * setOutputPath, writeFrame) each pack their values into a Bundle and post a numbered message
 * through sendUiMessage to uiHandler on the main looper, which updates views, animations and voice
 * prompts and finally delivers the result. Preview start waits for the layout pass that sets
 * surfaceReady and, when screen recording is required, for a media-projection permission round
 * trip through onActivityResult. Shared flags such as detectionComplete, attemptStage and
 * waitingPermission decide whether quitting, backgrounding or retrying is allowed.
 * releaseResources detaches the SDK listeners and clears queued messages so no callback reaches
 * the activity after it is destroyed.
 */
package com.evvemex.csg.lv5.sdk.detect.distance;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.csg.lv5.sdk.R;
import com.evvemex.csg.lv5.sdk.base.DetectBaseActivity;
import com.evvemex.csg.lv5.sdk.view.CameraGLSurfaceViewNew;
import com.evvemex.csg.lv5.sdk.view.EggView;
import com.evvemex.csg.lv5.sdk.view.RadarView;
import com.melsalio.core.AudioType;
import com.melsalio.core.BooleanCallback;
import com.melsalio.core.CameraHelper;
import com.melsalio.core.CameraRenderer;
import com.melsalio.core.CommonUtils2;
import com.melsalio.core.ConfigFactory;
import com.melsalio.core.DetectCallback;
import com.melsalio.core.DetectSession;
import com.melsalio.core.DetectState;
import com.melsalio.core.DistanceAnimListener;
import com.melsalio.core.EggAnimationListener;
import com.melsalio.core.EggScaleListener;
import com.melsalio.core.ErrorCodes;
import com.melsalio.core.EventReporter;
import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.LivenessConfig;
import com.melsalio.core.LivenessController;
import com.melsalio.core.LivenessUtils;
import com.melsalio.core.PanelState;
import com.melsalio.core.ProgressCallback;
import com.melsalio.core.RecorderCallback;
import com.melsalio.core.ResourceHelper;
import com.melsalio.core.ResultType;
import com.melsalio.core.SafeSettings;
import com.melsalio.core.ScreenUtil;
import com.melsalio.core.SdkFlags;
import com.melsalio.core.SessionInfo;
import com.melsalio.core.StatusBarColorCallback;
import com.melsalio.core.Tracker;
import com.melsalio.core.VoicePlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** 距离活体检测界面 */
public class DistanceFlashFaceLivenessDetectActivity extends DetectBaseActivity
		implements ProgressCallback, CameraRenderer.FrameCallback, RecorderCallback, DetectCallback,
		StatusBarColorCallback, BooleanCallback {

	public static final int DEFAULT_INT = 0;

	/**
	 * Counts how many times step 1 has begun: the first step 1 moves INITIAL to FIRST_ATTEMPT, the
	 * next moves it to RETRY, and cancelling the quit dialog resets it to INITIAL; FIRST_ATTEMPT
	 * shows tips in the normal color and RETRY in the warning color.
	 */
	public enum AttemptStage {
		INITIAL, FIRST_ATTEMPT, RETRY
	}

	/**
	 * Defaults to 1 until initData copies detectConfig.bizMode; it is sent with every tracking
	 * event.
	 */
	public int bizMode = 1;
	public CameraGLSurfaceViewNew cameraView;
	/** The view the face offset is applied to while the egg grows: the camera view. */
	public CameraGLSurfaceViewNew offsetView;
	public TextView statusTipsView;
	public RadarView radarView;
	public EggView eggView;
	public TextView topTipsView;
	public ImageView poweredByImage;
	public TextView finishTipsView;
	public boolean showWarning = false;
	/**
	 * Last step value given to setMaxFrames; case 102 passes it to getQualityTip so the tip text
	 * depends on the current step.
	 */
	public int currentStep;
	public LinearLayout closeButtonLayout;
	public ImageView closeImage;
	public SafeSettings detectConfig;
	public View.OnClickListener closeClickListener;
	/**
	 * Incremented each time the user cancels the quit dialog and detection restarts.
	 */
	public int retryCount = 0;
	public String logTag = "";
	/**
	 * Volatile because setMaxFrames may set it off the main thread (steps 16 and 17) while the
	 * handler, showQuitDialog and handleBackgrounded read it; once true, quitting is ignored and
	 * backgrounding no longer reports a failure.
	 */
	public volatile boolean detectionComplete = false;
	public boolean isDebugMode = false;
	/**
	 * Lets only the first non-blank accessibility announcement also move focus to the tip view.
	 */
	public boolean shouldAnnounce = true;
	/**
	 * Read from ConfigFactory in initData; when true, voice prompts are turned off and tips are
	 * announced to the screen reader instead.
	 */
	public boolean accessibilityEnabled = false;
	/**
	 * Stays false for 3.5 s after postAccessibilityDelay; while false with accessibility on,
	 * setFrameRate drops quality tips so the first announcements are not talked over.
	 */
	public boolean delayElapsed = false;
	/**
	 * Mirrors detectConfig.farMirrorOffsetOpen and decides whether the camera view is shifted by
	 * the far-mirror offset; onStateChanged can switch it at runtime.
	 */
	public boolean offsetEnabled = false;
	/**
	 * Set the first time startPreview asks for screen capture, so that later calls start capture
	 * directly instead of asking again.
	 */
	public boolean permissionRequested = false;
	public String bizToken;
	/**
	 * Volatile because startPreview may read it off the main thread while it is set only after
	 * case 100 has laid out the camera view.
	 */
	public volatile boolean surfaceReady = false;
	/**
	 * Nulled in initData when voice is disabled or accessibility is on, so every use checks it for
	 * null first.
	 */
	public VoicePlayer voicePlayer;
	/**
	 * 0 starts the preview at once; 1 requires screen recording and fails without it; other values
	 * go through capture but still proceed when permission is refused.
	 */
	public int permissionMode = 0;
	public SurfaceTexture surfaceTexture;
	public String qualityTip;
	public volatile AttemptStage attemptStage = AttemptStage.INITIAL;
	public int previewWidth;
	public int previewHeight;
	public TextView longModeStatusView;
	public RelativeLayout statusTipsLayout;
	/**
	 * Filled by putMetadata and read by writeFrame; if writeFrame runs first, the result carries a
	 * null map.
	 */
	public HashMap<String, byte[]> imageDataMap;

  /**
   * Each static setter assigns the field and returns the new value, so code holding only an
   * instance, such as the delayed runnable in postAccessibilityDelay, can update it.
   */
  public static boolean setDelayElapsed(DistanceFlashFaceLivenessDetectActivity activity, boolean value) {
    return activity.delayElapsed = value;
  }

  public static boolean setWaitingPermission(DistanceFlashFaceLivenessDetectActivity activity, boolean value) {
    return activity.waitingPermission = value;
  }

  public static boolean setDetectionComplete(DistanceFlashFaceLivenessDetectActivity activity, boolean value) {
    return activity.detectionComplete = value;
  }

  public static boolean setSurfaceReady(DistanceFlashFaceLivenessDetectActivity activity, boolean value) {
    return activity.surfaceReady = value;
  }

  /**
   * Bound to the main looper, so every sendUiMessage from an SDK thread ends up here and touches
   * views only on the UI thread; stopDetection and releaseResources clear its queue so stale
   * messages never run after a stop.
   */
  public Handler uiHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
            switch (message.what) {
                case 117:
                    // Progress ratio posted by setBrightness drives the egg's progress ring.
                    float progress = message.getData().getFloat("progress");
                    eggView.setProgressRatio(progress);
                    break;
                case 108:
                    stopDetection();
                    break;
                case 104:
                    // Final result from writeFrame: the keys must match the ones writeFrame puts,
                    // and finishWithResult forwards everything to resultCallback and closes the
                    // activity.
                    Bundle localBundle = message.getData();
                    String liveToken = localBundle.getString("bizToken");
                    int imageAggregationResultCode = localBundle.getInt("errorcode");
                    String imageAggregationResultString = localBundle.getString("errormessage");
                    byte[] delta = localBundle.getByteArray("delta");
                    HashMap<String, byte[]> metaData =
                            (HashMap<String, byte[]>) localBundle.getSerializable("imagedata");
                    finishWithResult(imageAggregationResultCode, imageAggregationResultString,
                            liveToken, delta, metaData);
                    break;
                case 100:
                    // Layout pass posted by startPreview: sizes the camera view to the preview
                    // aspect ratio, positions tips relative to the egg frame, then marks
                    // surfaceReady.
                    previewWidth = detectConfig.getPreviewSize()[0];
                    previewHeight = detectConfig.getPreviewSize()[1];

                    // Width over height of the preview, e.g. 640x480 gives 1.333; the egg view
                    // gets the same ratio so its drawing matches the camera.
                    float f3 = previewWidth * 1.0f / previewHeight;

                    eggView.setScaleCamera(f3);
                    eggView.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams glviewParas =
                            (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
                    // Full-screen case: width is the window width and height is screenWidth *
                    // ratio, e.g. 1080 * 1.333 = 1440 px, centered in the parent.
                    if (!detectConfig.framePreview && panelState != PanelState.FULL_EXPAND) {
                        glviewParas.width = ScreenUtil.windowWidth;
                        glviewParas.height = (int) (ScreenUtil.screenWidth * f3);
                        glviewParas.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else {
                        // Framed case: the camera is as tall as the egg frame and sits at its top;
                        // in FULL_EXPAND the ratio flips to height over width, e.g. frame 600 px
                        // and 640x480 give width 600 * 0.75 = 450 px.
                        int frameHeight = eggView.getEggFrameBottom() - eggView.getEggFrameTop();
                        glviewParas.height = frameHeight;
                        if (panelState == PanelState.FULL_EXPAND) {
                            f3 = previewHeight * 1.0f / previewWidth;
                        }
                        glviewParas.width = (int) (frameHeight * f3);
                        glviewParas.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        glviewParas.topMargin = eggView.getEggFrameTop();
                    }
                    cameraView.setLayoutParams(glviewParas);
                    // Set only after the layout params are applied, so startPreview will not start
                    // the camera on a view that has not been sized yet.
                    surfaceReady = true;

                    // Covers the case where startPreview ran before this message set surfaceReady
                    // and returned early; previewStarted keeps the camera from being started twice
                    // when permissionMode is 0.
                    cameraView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!previewStarted.get() && permissionMode == 0) {
                                LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
                            }
                        }
                    }, 300);
                    if (SdkFlags.longTextMode) {
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) statusTipsLayout.getLayoutParams();
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;

                        // Room for three 22 dp lines plus two 12 dp gaps plus 10 px, e.g. at
                        // density 3: 66*3 + 36*2 + 10 = 280 px.
                        int titleHeight =
                                ScreenUtil.dp2px(context, 22) * 3 + ScreenUtil.dp2px(context, 12) * 2 + 10;

                        params.height = titleHeight;

                        int sideMargin = ScreenUtil.dp2px(context, 48);
                        int bottomMargin = 0;
                        // Bottom placement replaces the computed height with a fixed 100 dp and
                        // uses 24 dp side and 50 dp bottom margins instead of 48 dp sides.
                        if (tipsAtBottom) {
                            sideMargin = ScreenUtil.dp2px(context, 24);
                            bottomMargin = ScreenUtil.dp2px(context, 50);
                            // 设置控件"w:alignParentBottom".
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.height = ScreenUtil.dp2px(context, 100);
                        } else {
                            // Places the tip block 5 dp above the egg frame by moving its Y, not
                            // through a layout rule.
                            statusTipsLayout.setY(eggView.getEggFrameTop()
                                    - params.height - ScreenUtil.dp2px(context, 5));
                        }
                        params.setMargins(sideMargin, 0, sideMargin, bottomMargin);
                        statusTipsLayout.setLayoutParams(params);
                        statusTipsLayout.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout.LayoutParams stepTipLayoutParas =
                                (RelativeLayout.LayoutParams) statusTipsView.getLayoutParams();
                        // Screens taller than 16:9 (ratio above 1.7777778) get a 94 dp top margin,
                        // others 86 dp.
                        float screenFactor = ScreenUtil.screenHeight * 1.0f / ScreenUtil.screenWidth;
                        if (!detectConfig.framePreview && panelState != PanelState.FULL_EXPAND) {
                            if (screenFactor > 1.7777778f) {
                                stepTipLayoutParas.topMargin = ScreenUtil.dp2px(context, 94);
                            } else {
                                stepTipLayoutParas.topMargin = ScreenUtil.dp2px(context, 86);
                            }
                        } else {
                            // Centers a 20 dp tip between the top and the egg frame top plus 39
                            // dp, e.g. frame top 400 px at density 3: (400+117)/2 - 30 = 228 px
                            // with integer division.
                            stepTipLayoutParas.topMargin =
                                    (eggView.getEggFrameTop() + ScreenUtil.dp2px(context, 39)) / 2
                                            - ScreenUtil.dp2px(context, 20) / 2;
                        }

                        statusTipsView.setLayoutParams(stepTipLayoutParas);
                        statusTipsView.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout.LayoutParams stepTipLayoutParas =
                            (RelativeLayout.LayoutParams) finishTipsView.getLayoutParams();
                    if (SdkFlags.longTextMode) {
                        // In long text mode the finish tip starts 16 dp below the large circle
                        // center and is the circle diameter minus 12 dp wide, so it fits inside
                        // the egg.
                        stepTipLayoutParas.topMargin = eggView.getCenterYBig() + ScreenUtil.dp2px(context, 16);
                        stepTipLayoutParas.width = eggView.getRadiusBig() * 2 - ScreenUtil.dp2px(context, 12);
                    } else {
                        stepTipLayoutParas.topMargin = eggView.getCenterYOrg();
                    }

                    finishTipsView.setLayoutParams(stepTipLayoutParas);
                    finishTipsView.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    // Quality tip from setFrameRate: the text comes from getQualityTip for the
                    // current step, and the result code also picks the voice prompt.
                    final int qualityResult = message.getData().getInt("qualityResult");
                    qualityTip = getQualityTip(qualityResult, currentStep);
                    // Code 14 and the first attempt use the normal color; any other code on a
                    // retry uses the warning color.
                    if (qualityResult == 14
                            || attemptStage == AttemptStage.FIRST_ATTEMPT) {
                        showTipText(getStatusView(), qualityTip,
                                getResources().getColor(textColorRes));
                    } else {
                        showTipText(getStatusView(), qualityTip,
                                getResources().getColor(warnTextColorRes));
                    }
                    // Code 8 asks for the closer prompt and 9 for the farther one; every other
                    // code sends NONE, which changes lastAudioType so the next real prompt counts
                    // as new.
                    if (qualityResult == 8) {
                        requestAudioPrompt(AudioType.AUDIO_TYPE_CLOSER);
                    } else if (qualityResult == 9) {
                        requestAudioPrompt(AudioType.AUDIO_TYPE_FARER);
                    } else {
                        requestAudioPrompt(AudioType.AUDIO_TYPE_NONE);
                    }
                    break;
                case 106:
                    Bundle growBundle = message.getData();
                    // Grow progress from the egg; with the offset on, the camera view slides from
                    // the far-mirror offset toward the center as the egg grows.
                    float growProgress = growBundle.getFloat("progress");
                    eggView.setGrowRatio(growProgress);
                    if (offsetEnabled) {
                        float orgCenterX = detectConfig.farMirrorOffsetX;
                        float orgCenterY = detectConfig.farMirrorOffsetY;
                        // 校正后的中心
                        float newCenterX = 0;
                        float newCenterY = 0;

                        // Linear interpolation toward (0, 0), e.g. offset X 40 at progress 0.25
                        // gives 40 + (0 - 40) * 0.25 = 30.
                        float newOffsetX = orgCenterX + (newCenterX - orgCenterX) * growProgress;
                        float newOffsetY = orgCenterY + (newCenterY - orgCenterY) * growProgress;
                        cameraView.setOffset(newOffsetX, newOffsetY);
                    }
                    break;
                case 115:
                    // Step change from setMaxFrames; each branch sets the egg animation state,
                    // tips and prompts for that step.
                    int keyStep = message.getData().getInt("curStep");
                    // Step 14 keeps whatever background color the flash sequence sets through case
                    // 118; every other step restores the theme background and status bar color.
                    if (keyStep != 14) {
                        eggView.setBgColor(getResources().getColor(bgColorRes));
                        ConfigFactory.setStatusBarColor(DistanceFlashFaceLivenessDetectActivity.this,
                                getResources().getColor(bgColorRes));
                    }
                    if (keyStep == 1) {
                        // Each new step 1 advances the attempt stage once; RETRY stays RETRY.
                        if (attemptStage == AttemptStage.INITIAL) {
                            attemptStage = AttemptStage.FIRST_ATTEMPT;
                        } else if (attemptStage == AttemptStage.FIRST_ATTEMPT) {
                            attemptStage = AttemptStage.RETRY;
                        }
                        if (null != voicePlayer) {
                            voicePlayer.stop();
                        }
                        if (offsetEnabled) {
                            cameraView.setOffset(detectConfig.farMirrorOffsetX, detectConfig.farMirrorOffsetY);
                        }
                        // A new round re-enables quitting and shows the close button again.
                        detectionComplete = false;
                        updateCloseButton();
                        eggView.setAnimationState(EggView.AnimationState.FarMirror);
                        eggView.startAnim();
                        // 背景呼吸动画，先取消正在运行的
                        ValueAnimator runningBgAnim = eggView.bgAnimator;
                        if (runningBgAnim != null && runningBgAnim.isRunning()) {
                            eggView.bgAnimator.cancel();
                        }
                        // Background breathing: alpha 255 to 76 and back every 1.5 s, repeating
                        // until cancelled; any earlier animator is cancelled first so two never
                        // run at once.
                        ValueAnimator targetObj =
                                ValueAnimator.ofInt(255, 76, 255);
                        targetObj.setInterpolator(new LinearInterpolator());
                        targetObj.addUpdateListener(
                                new EggAnimationListener(eggView));
                        targetObj.setDuration(1500);
                        targetObj.setRepeatCount(ValueAnimator.INFINITE);
                        eggView.bgAnimator = targetObj;
                        targetObj.start();
                        radarView.setVisibility(View.GONE);
                        statusTipsView.setVisibility(View.VISIBLE);
                        finishTipsView.setVisibility(View.GONE);
                    } else if (keyStep == 2) {
                        showTipText(getStatusView(), getResources()
                                .getString(ResourceHelper.getInstance(context).getStringResId(
                                        getString(R.string.key_liveness_home_closer_prompt_text))),
                                getResources().getColor(textColorRes));
                        eggView.setAnimationState(
                                EggView.AnimationState.Moving);
                        // One-second 0 to 1 run fed to DistanceAnimListener while the egg is in
                        // the Moving state.
                        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        moveAnimator.setDuration(1000);
                        moveAnimator.addUpdateListener(
                                new DistanceAnimListener(DistanceFlashFaceLivenessDetectActivity.this));
                        moveAnimator.start();
                        requestAudioPrompt(AudioType.AUDIO_TYPE_SLOWLY_APPROACH);
                    } else if (keyStep == 3) {
                        if (SdkFlags.longTextMode) {
                            showTipText(getStatusView(),
                                    getResources().getString(ResourceHelper.getInstance(context)
                                            .getStringResId(
                                                    getString(R.string.key_liveness_home_closer_prompt_image_text))),
                                    getResources().getColor(textColorRes));
                        }
                        eggView.setAnimationState(EggView.AnimationState.Guide_Strong);
                        ValueAnimator runningGuideAnim = eggView.guideAnimator;
                        if (runningGuideAnim != null && runningGuideAnim.isRunning()) {
                            eggView.guideAnimator.cancel();
                        }
                        // Repeating one-second pulse on the egg; the previous guide animator is
                        // cancelled first, and the camera offset is cleared because the user is
                        // now close.
                        ValueAnimator guideAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                        guideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        guideAnim.addUpdateListener(new EggScaleListener(eggView));
                        guideAnim.setDuration(1000);
                        guideAnim.setRepeatCount(ValueAnimator.INFINITE);
                        eggView.guideAnimator = guideAnim;
                        guideAnim.start();
                        eggView.startAnim();
                        cameraView.setOffset(0, 0);
                    } else if (keyStep == 4) {
                        statusTipsView.setVisibility(View.VISIBLE);
                        eggView.setAnimationState(EggView.AnimationState.NearMirror);
                        eggView.startAnim();
                    } else if (keyStep == 14) {
                        // On step 14 the flash-mode close icon is swapped when the icon is shown,
                        // and the close layout is hidden when the config disables it.
                        if (detectConfig.showCloseIcon && detectConfig.flashColorMode) {
                            closeImage.setImageDrawable(altCloseDrawable);
                        }
                        if (!detectConfig.showCloseIcon) {
                            closeButtonLayout.setVisibility(View.GONE);
                        }
                        eggView.setAnimationState(
                                EggView.AnimationState.Progressing);
                        View statusView = getStatusView();
                        // Interrupts any speech in progress so the stay-still prompt is heard at
                        // once.
                        if (accessibilityEnabled) {
                            AccessibilityManager mgr = (AccessibilityManager) statusView
                                    .getContext().getSystemService(ACCESSIBILITY_SERVICE);
                            mgr.interrupt();
                        }
                        // -1 is Color.WHITE, so in flash mode the stay-still tip is white over the
                        // changing background.
                        if (showWarning) {
                            showTipText(getStatusView(),
                                    getResources().getString(ResourceHelper.getInstance(context).getStringResId(
                                            getString(R.string.key_liveness_home_promptStayStill_text))),
                                    -1);
                        } else {
                            showTipText(getStatusView(),
                                    getResources().getString(ResourceHelper.getInstance(context).getStringResId(
                                            getString(R.string.key_liveness_home_promptStayStill_text))),
                                    getResources().getColor(textColorRes));
                        }
                        requestAudioPrompt(AudioType.AUDIO_TYPE_HOLD_ON);
                    } else if (keyStep == 17) {
                        eggView.setAnimationState(
                                EggView.AnimationState.WhiteBlance);
                        // Starts the radar sweep centered on the egg and sets
                        // CameraRenderer.finished, which the renderer reads.
                        radarView.setCenterYParam(eggView.getCenterYOrg());
                        radarView.setSpeed(6);
                        radarView.setScaning(true);
                        radarView.setVisibility(View.VISIBLE);
                        CameraRenderer.finished = true;
                    } else if (keyStep == 16) {
                        // Final step: hides the close button and radar, shows the finish state and
                        // a white wait message in the finish tip view.
                        CameraRenderer.finished = true;
                        closeButtonLayout.setVisibility(View.GONE);
                        radarView.setScaning(false);
                        radarView.setVisibility(View.GONE);
                        eggView.setAnimationState(EggView.AnimationState.Finish);
                        finishTipsView.setVisibility(View.VISIBLE);
                        showTipText(finishTipsView, getResources().getString(ResourceHelper
                                .getInstance(context).getStringResId(getString(R.string.key_liveness_home_promptWait_text))),
                                -1);
                    } else if (keyStep == 13) {
                        statusTipsView.setVisibility(View.VISIBLE);
                        finishTipsView.setVisibility(View.GONE);
                        // Too-bright tip, warning-colored only after the first attempt.
                        if (attemptStage == AttemptStage.FIRST_ATTEMPT) {
                            showTipText(getStatusView(), getResources().getString(ResourceHelper
                                            .getInstance(context)
                                            .getStringResId(getString(R.string.key_liveness_too_bright_text))),
                                    getResources().getColor(textColorRes));
                        } else {
                            showTipText(getStatusView(), getResources().getString(ResourceHelper
                                            .getInstance(context)
                                            .getStringResId(getString(R.string.key_liveness_too_bright_text))),
                                    getResources().getColor(warnTextColorRes));
                        }
                    }
                    break;
                case 118:
                    String color = message.getData().getString("color");
                    // Background color from setOutputPath, applied only in flash mode; the string
                    // must be in a form Color.parseColor accepts, such as #RRGGBB.
                    if (color != null && color.length() > 0 && showWarning) {
                        eggView.setBgColor(Color.parseColor(color));
                        ConfigFactory.setStatusBarColor(DistanceFlashFaceLivenessDetectActivity.this,
                                Color.parseColor(color));
                    }
                    break;
                case 111:
                    synchronized (this) {
                        // Marks detection complete and removes the close button so the user cannot
                        // quit during result handling.
                        detectionComplete = true;
                        closeButtonLayout.setVisibility(View.GONE);
                    }
                    break;
                case 109:
                    CameraRenderer.finished = true;
                    break;
            }
        }
    };
  /**
   * State for requestAudioPrompt: last requested type, the time it was first requested, and
   * whether a prompt was played for it.
   */
  public AudioType lastAudioType = null;
  public boolean audioPlaying = false;
  public long lastAudioTimeMs;
  public boolean destroyed = false; // 标记资源是否已被释放
  /**
   * Atomic because startPreview may set it off the UI thread while the delayed runnable in case
   * 100 reads it.
   */
  public AtomicBoolean previewStarted = new AtomicBoolean(false);

  @Override
  public int getLayoutId() {
    return R.layout.activity_distance_flash_liveness_ex;
  }

  @Override
  public void initData() {
    // Reads the token and config, registers this activity as the SDK's detect and recorder
    // listener, and sets up tips, voice, close button, permission mode and egg sizes; it uses
    // views, so initViews must run first.
    isDebugMode = SdkFlags.isDebug;
    FaceLivenessManager manager = FaceLivenessManager.Holder.INSTANCE;
    synchronized (manager) {
      Thread.currentThread().getName();
      manager.detectListener = this;
    }
    manager.recorderListener = this;
    bizToken = LivenessUtils.getBizToken(getApplicationContext());
    detectConfig = LivenessUtils.getLivenessConfig(this);
    voicePlayer = new VoicePlayer(this);

    // The offset is passed to the egg view unless offsetViewDisabled; the camera view offset is
    // still applied through offsetEnabled.
    offsetEnabled = detectConfig.farMirrorOffsetOpen;
    if (!detectConfig.offsetViewDisabled) {
      eggView.setOffsetOpen(offsetEnabled);
    }
    bizMode = detectConfig.bizMode;
    statusTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(tipsTextSizeRes));
    finishTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(finishTipsTextSizeRes));
    longModeStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(tipsTextSizeRes));
    finishTipsView.setTextColor(Color.WHITE);
    // Long text mode lets the tip views auto-size between 8 and the given maximum of 3 or 2 lines'
    // worth of text.
    if (SdkFlags.longTextMode) {
      CommonUtils2.setAutoSize(longModeStatusView, 3, 8);
      CommonUtils2.setAutoSize(finishTipsView, 2, 8);
    }
    //添加powerby
    if (!showPoweredBy) {
      poweredByImage.setVisibility(View.GONE);
    } else {
      poweredByImage.setImageDrawable(poweredByDrawable);
      poweredByImage.setVisibility(View.VISIBLE);
    }
    //添加上方提示
    int mPromptMode = detectConfig.interfacePromptShow;
    // Top prompt appears only when interfacePromptShow is 1 and some text is found.
    if (mPromptMode == 1) {
      String mShowTopMsg = getResources().getString(ResourceHelper.getInstance(context)
              .getStringResId(getString(R.string.key_liveness_home_distance_prompt_mode_text)));
      // An empty localized string falls back to the configured prompt text, except in debug mode;
      // if both are empty, the top tip stays hidden.
      if (!isDebugMode && TextUtils.isEmpty(mShowTopMsg)) {
        mShowTopMsg = detectConfig.interfacePromptText;
      }
      if (!TextUtils.isEmpty(mShowTopMsg)) {
        topTipsView.setVisibility(View.VISIBLE);
        topTipsView.setText(mShowTopMsg);
        if (topTipsBgColorRes != 0) {
          topTipsView.setBackgroundColor(getResources().getColor(topTipsBgColorRes));
        }
        if (topTipsTextColorRes != 0) {
          topTipsView.setTextColor(getResources().getColor(topTipsTextColorRes));
        }
      }
    }
    //添加关闭按钮
    updateCloseButton();
    //检查无障碍权限
    accessibilityEnabled = ConfigFactory.isAccessibilityEnabled(this);
    // Voice is dropped when the config disables it or accessibility is on, so tips are spoken by
    // the screen reader only; otherwise the volume check may warn the user.
    if (detectConfig.noVoice || accessibilityEnabled) {
      voicePlayer = null;
    } else if (volumeCheckEnabled) {
      checkVolume(volumeTipConfig);
    }
    // 录屏权限模式
    permissionMode = detectConfig.getScrnVideo;
    if (!LivenessUtils.shouldRecordVideo(this)) {
      permissionMode = 0;
    }
    // Flash color mode makes case 118 recolor the background and makes the stay-still and wait
    // tips white.
    showWarning = LivenessUtils.getLivenessConfig(this).flashColorMode;
    // 配置内圆的屏幕百分比
    float minPercentWidth = detectConfig.smallPercentWidth;
    float maxPercentWidth = detectConfig.bigPercentWidthEnd;
    float currentPercentWidth = detectConfig.bigPercentWidthStart;
    // FULL_EXPAND ignores the config and uses fixed percentages.
    if (panelState == PanelState.FULL_EXPAND) {
      minPercentWidth = 0.45f;
      currentPercentWidth = 0.7f;
      maxPercentWidth = 0.6f;
    }
    // The big circle uses the mean of the start and end widths, e.g. 0.7 and 0.6 give 0.65 of the
    // screen.
    eggView.setPercentWidthBig((currentPercentWidth + maxPercentWidth) / 2);
    eggView.setPercentWidthSmall(minPercentWidth);

    // With accessibility on, the close button gets a spoken label and quality tips are held back
    // for 3.5 s.
    if (accessibilityEnabled) {
      closeButtonLayout.setContentDescription(getResources().getString(ResourceHelper.getInstance(this)
              .getStringResId(getString(R.string.key_liveness_home_close_button_text))));
      postAccessibilityDelay();
    }
    Tracker.pageName = "liveness-sdk";
    EventReporter.report(Tracker.Holder.instance.event("enter_page_success", bizToken, bizMode));
  }

  @Override
  public void initViews() {
    // Finds the views and wires the GL camera view with this activity as prepare, output and
    // renderer listener; the EGL context is kept across pause and continuous rendering is used.
    cameraView = (CameraGLSurfaceViewNew) findViewById(
            R.id.liveness_layout_cameraView);
    offsetView = cameraView;
    cameraView.setVisibility(View.VISIBLE);
    cameraView.prepareListener = this;
    cameraView.outputListener = this;
    cameraView.renderer = new CameraRenderer(null, null, this, this);
    cameraView.renderer.callback = cameraView.rendererCallback;
    cameraView.setPreserveEGLContextOnPause(true);
    // GLSurfaceView requires the client version to be set before setRenderer.
    cameraView.setEGLContextClientVersion(2);
    cameraView.setRenderer(cameraView.renderer);
    cameraView.setRenderMode(CameraGLSurfaceViewNew.RENDERMODE_CONTINUOUSLY);
    radarView = (RadarView) findViewById(R.id.radar_view);
    eggView = (EggView) findViewById(R.id.egg_view);
    eggView.setProgressCallback(this);
    eggView.setStatusBarColorCallback(this);
    // Shared by the close button and the quit dialog buttons, whose ids select the action in
    // onClick.
    closeClickListener = new DetectClickListener(this);
    topTipsView = (TextView) findViewById(R.id.tv_liveness_top_tips);
    statusTipsView = (TextView) findViewById(R.id.tv_status_tips);
    finishTipsView = (TextView) findViewById(R.id.tv_finish_tips);
    poweredByImage = (ImageView) findViewById(R.id.iv_face_powerby);
    closeImage = (ImageView) findViewById(R.id.iv_liveness_homepage_close);
    closeButtonLayout = (LinearLayout) findViewById(R.id.ll_detect_close);
    closeButtonLayout.setOnClickListener(closeClickListener);
    LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root);
    statusTipsLayout = (RelativeLayout) findViewById(R.id.rl_status_tips);
    longModeStatusView = (TextView)
            findViewById(R.id.tv_status_tips_long_mode);
  }

  @Override
  public void showQuitDialog() {
    // Quitting is ignored after detection completes or when the close icon is hidden, and a second
    // dialog is not created while one is showing.
    if (detectionComplete || !detectConfig.showCloseIcon) {
      return;
    }
    if (quitDialog == null || !quitDialog.isShowing()) {
      quitDialog = dialogHelper.createQuitDialog(!detectConfig.framePreview,
              closeClickListener);
      Tracker.pageName = logTag;
      EventReporter.report(
              Tracker.Holder.instance.event("click_quit_icon", bizToken, bizMode));

      // Detection stops while the dialog is open; the cancel button restarts the preview, and the
      // confirm button ends with USER_CANCEL.
      stopDetection();
    }
  }

  @Override
  public void confirmQuit() {
    if (quitDialog != null) {
      quitDialog.dismiss();
    }
    Tracker.pageName = logTag;
    EventReporter.report(
            Tracker.Holder.instance.event("click_confirm_quit", bizToken, bizMode));
    // The cancel result goes through reportFailure, which passes it on to LivenessController.
    reportFailure(ErrorCodes.USER_CANCEL, bizToken);
  }

  /**
   * Holds the activity through a WeakReference so the listener does not keep a destroyed activity
   * alive, and does nothing once the activity is gone or finishing.
   */
  public static class DetectClickListener implements View.OnClickListener {
    public WeakReference<DistanceFlashFaceLivenessDetectActivity> activityRef;

    public DetectClickListener(DistanceFlashFaceLivenessDetectActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
      DistanceFlashFaceLivenessDetectActivity targetActivity = activityRef.get();
      if (targetActivity == null) {
        return;
      }
      if (targetActivity.isFinishing()) {
        return;
      }
      if (v.getId() == R.id.ll_detect_close) {
        targetActivity.onCloseClick();
      } else if (v.getId() == R.id.tv_face_dialog_left) {
        Dialog dialog = targetActivity.quitDialog;
        if (dialog != null) {
          dialog.dismiss();
        }
        Tracker.pageName = targetActivity.logTag;
        EventReporter.report(
                Tracker.Holder.instance.event("click_cancel_quit", targetActivity.bizToken,
                        targetActivity.bizMode));
        // Cancelling the quit dialog starts a fresh round: the stage resets so the next step 1
        // counts as a first attempt, the accessibility delay is re-armed if it had not elapsed,
        // and the preview restarts.
        targetActivity.attemptStage = AttemptStage.INITIAL;
        targetActivity.retryCount++;
        if (targetActivity.accessibilityEnabled && !targetActivity.delayElapsed) {
          targetActivity.postAccessibilityDelay();
        }
        LivenessController.Holder.INSTANCE.startPreview(targetActivity.surfaceTexture);
        ConfigFactory.restoreWindowState(targetActivity);
      } else if (v.getId() == R.id.tv_face_dialog_right) {
        targetActivity.confirmQuit();
      }
    }
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code hands the projection result to DetectState and
        // starts the preview; any other outcome counts as a refusal.
        if (requestCode == 0x2766 && resultCode == Activity.RESULT_OK) {
            Tracker.pageName = "liveness-sdk";
            EventReporter.report(
                    Tracker.Holder.instance.event("scrn_user_click_yes", bizToken, bizMode));
            waitingPermission = false;
            DetectState.Holder.INSTANCE.onPermissionResult(requestCode, resultCode, data, true);
            LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
        } else {
            Tracker.pageName = "liveness-sdk";
            EventReporter.report(
                    Tracker.Holder.instance.event("scrn_user_click_no", bizToken, bizMode));
            // In mode 1 recording is mandatory, so a non-cancelable dialog ends the check with
            // SCREEN_AUTHORIZE_FAIL when dismissed.
            if (permissionMode == 1) {
                String alertMsg = getResources().getString(permissionDeniedTextRes);
                String okMsg = getResources().getString(confirmTextRes);
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(alertMsg)
                        .setPositiveButton(okMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                waitingPermission = false;
                                dialog.dismiss();
                                reportFailure(ErrorCodes.SCREEN_AUTHORIZE_FAIL, bizToken);
                            }
                        })
                        .create().show();
            } else {
                // When recording is optional, the window is marked FLAG_SECURE, which blocks
                // screenshots and screen capture, and detection continues.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                waitingPermission = false;
                LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
            }
        }
        // Reported on every path, after whichever branch ran.
        Tracker.pageName = "liveness-sdk";
        EventReporter.report(
                Tracker.Holder.instance.event(
                        "scrn_pass_permissions_detect", bizToken, bizMode));
    }

    /**
     * Maps AudioType ordinals 1 to 4 to a resource name and its raw resource id; any other ordinal
     * leaves the id at -1, so nothing is played.
     */
    public final void playAudioPrompt(final AudioType audioType) {
    String audioResName = null;
    int rawResId = -1;
    switch (audioType.ordinal()) {
      case 1:
        audioResName = getResources().getString(R.string.key_distance_move_forward_m4a);
        rawResId = ResourceHelper.getInstance(this).getRawResId(audioResName);
        break;
      case 2:
        audioResName = getResources().getString(R.string.key_distance_move_back_m4a);
        rawResId = ResourceHelper.getInstance(this).getRawResId(audioResName);
        break;
      case 3:
        audioResName = getResources().getString(R.string.key_distance_approach_slowly_m4a);
        rawResId = ResourceHelper.getInstance(this).getRawResId(audioResName);
        break;
      case 4:
        audioResName = getResources().getString(R.string.key_distance_hold_still_m4a);
        rawResId = ResourceHelper.getInstance(this).getRawResId(audioResName);
        break;
      default:
        break;
    }

    String audioFileName = null;
    switch (audioType.ordinal()) {
      case 1:
        audioFileName = getResources().getString(R.string.key_distance_move_forward_m4a);
        break;
      case 2:
        audioFileName = getResources().getString(R.string.key_distance_move_back_m4a);
        break;
      case 3:
        audioFileName = getResources().getString(R.string.key_distance_approach_slowly_m4a);
        break;
      case 4:
        audioFileName = getResources().getString(R.string.key_distance_hold_still_m4a);
        break;
      default:
        break;
    }
    String audioFilePath = null;
    // With audioDir set, the path is dir/name.m4a built from the same resource name; without it
    // the path stays null and only the raw id is passed.
    if (!TextUtils.isEmpty(audioDir)) {
      audioFilePath = audioDir + "/" + audioFileName + ".m4a";
    }
    // Skips playback when the resource was not found or voice is disabled.
    if (rawResId != -1 && voicePlayer != null) {
      voicePlayer.play(rawResId, audioFilePath);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    releaseResources();
  }

  /**
   * 释放 SDK 占用的各类资源（Handler、音频、动画、Camera 等），避免销毁后仍有回调访问已释放对象
   */
  public final void releaseResources() {
    // Runs at most once: destroyed is set only after every step has finished, and a Throwable is
    // swallowed and leaves it false, so a later call runs the steps again.
    if (destroyed) {
      return;
    }
    try {
      // 解绑 SDK 回调，避免后续 UI 消息回调访问已销毁的 Activity
      FaceLivenessManager manager = FaceLivenessManager.Holder.INSTANCE;
      synchronized (manager) {
        Thread.currentThread().getName();
        manager.detectListener = null;
      }
      manager.recorderListener = null;

      // Pauses the GL view so its render thread stops before the rest is released.
      cameraView.onPause();

      // 释放 UI 消息队列，避免延迟消息访问已销毁的 UI 组件
      if (uiHandler != null) {
        uiHandler.removeCallbacksAndMessages(null);
      }

      // 释放语音播放器资源
      if (voicePlayer != null) {
        voicePlayer.release();
      }

      // 停止 EggView 内部动画
      if (eggView != null) {
        eggView.stopAnim();
      }

      // 关闭弹窗，避免窗口泄漏
      if (quitDialog != null) {
        quitDialog.dismiss();
      }

      // Lets DetectState drop its capture and references tied to this activity.
      DetectState.Holder.INSTANCE.release(this);

      destroyed = true;
    } catch (Throwable ignored) {
    }
  }

  /**
   * Stores the texture, posts the layout message and then starts the camera according to
   * permissionMode; in mode 0 it returns early until case 100 has set surfaceReady, and that
   * case's delayed runnable retries the start.
   */
  public void startPreview(SurfaceTexture surfaceTexture) {
    this.surfaceTexture = surfaceTexture;
    // Posted before any start so the view is sized even when the start waits for permission.
    sendUiMessage(100, new Bundle());
    if (permissionMode == 0) {
      if (!surfaceReady) {
        return;
      }
      LivenessController.Holder.INSTANCE.startPreview(this.surfaceTexture);
      previewStarted.set(true);
    } else if (permissionMode == 1 && !ConfigFactory.isScreenRecordAvailable(this)) {
      reportFailure(ErrorCodes.SCREEN_RECORD_UNAVAILABLE, bizToken);
    } else {
      DetectState model = DetectState.Holder.INSTANCE;
      // An existing projection, or a request already answered, starts capture and the preview
      // together.
      if (model.mediaProjection != null) {
        model.startCapture(this);
        LivenessController.Holder.INSTANCE.startPreview(this.surfaceTexture);
      } else if (permissionRequested && !waitingPermission) {
        model.startCapture(this);
        LivenessController.Holder.INSTANCE.startPreview(this.surfaceTexture);
      } else if (!permissionRequested) {
        Tracker.pageName = "liveness-sdk";
        EventReporter.report(Tracker.Holder.instance.event(
                "scrn_enter_permissions_detect", bizToken, bizMode));
        permissionRequested = true;
        waitingPermission = true;
        model.startCapture(this);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    //请求权限回调，继续完成流程
    if (waitingPermission) {
      return;
    }

    //下面是内部SDK的后台逻辑
    if (detectConfig.popUpWindowNoSwitchBackground) {
      return;
    }
    handleBackgrounded();

  }

  /**
   * 在后台 未检测完成，上报后台 去结果页
   */
  public final void handleBackgrounded() {
    // Stops detection; if the check was not yet complete, it reports GO_TO_BACKGROUND and finishes
    // with result 1017; once finishing, resources are released here instead of waiting for
    // onDestroy.
    try {
      stopDetection();
      if (!isFinishing()) {
        if (!detectionComplete) {
          Tracker.exitByBackground = true;
          ErrorCodes errorCode = ErrorCodes.GO_TO_BACKGROUND;
          reportFailure(errorCode, bizToken);
          finishWithResult(1017, errorCode.resultCode.message, bizToken, null, null);
        }
      }
      // finishWithResult calls finish(), so this is true right after a failure report and also
      // when the activity was already finishing.
      if (isFinishing()) {
        releaseResources();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    // 应用退到后台时的处理
    if (detectConfig.popUpWindowNoSwitchBackground) {
      handleBackgrounded();
    }
  }

  @Override
  public void onError(Throwable throwable) {
    // Ends with code 1005 and the exception description in braces, with an empty delta and no
    // image data.
    finishWithResult(1005,
            String.format("{%s}", LivenessUtils.describeException(throwable)), bizToken, "".getBytes(),
            null);
  }

  @Override
  public void writeFrame(int resultCode, String resultMessage, SessionInfo sessionInfo,
                         byte[] delta, byte[] imageData) {
    // Packs the SDK result for case 104; imageInfo is set before posting so finishWithResult reads
    // the matching value.
    Bundle dataBundle = new Bundle();
    dataBundle.putString("bizToken", bizToken);
    dataBundle.putInt("errorcode", resultCode);
    dataBundle.putString("errormessage", resultMessage);
    dataBundle.putByteArray("delta", delta);
    dataBundle.putSerializable("imagedata", imageDataMap);
    imageInfo = LivenessUtils.toImageInfo(sessionInfo);
    sendUiMessage(104, dataBundle);
  }

  @Override
  public void writeBytes(byte[] data, int width, int height) {
    CameraRenderer glRenderer = cameraView.renderer;
    // Flags the renderer to capture and sizes its buffer for a YUV 4:2:0 frame, e.g. 640x480 gives
    // 640*480*3/2 = 460800 bytes.
    glRenderer.captureRequested.set(true);
        /*根据当前数据计算YUV的长度*/
    int dataLen = width * height * 3 / 2;
    glRenderer.captureBuffer = new byte[dataLen];
    // Copies frames only while the renderer has taken fewer than two; a render is requested in
    // either case.
    if (glRenderer.frameCount < 2) {
      //数据拷贝
      glRenderer.copyFrame(data, width, height, null);
    }
        /*请重绘一次*/
    cameraView.requestRender();
  }

  @Override
  public void onPrepared() {

  }

  @Override
  public void setSize(int actualWidth, int actualHeight) {
  }

  @Override
  public void setMaxFrames(int keyObj) {
    // Steps 16 and 17 set detectionComplete here at once, before the UI message is handled, so
    // quitting is blocked without waiting for the main thread.
    currentStep = keyObj;
    if (keyObj == 16 || keyObj == 17) {
      detectionComplete = true;
    }
    Bundle dataBundle = new Bundle();
    dataBundle.putInt("curStep", keyObj);
    sendUiMessage(115, dataBundle);
  }

  @Override
  public void setBrightness(float colorLevel) {
    Bundle dataBundle = new Bundle();
    dataBundle.putFloat("progress", colorLevel);
    sendUiMessage(117, dataBundle);
  }

  @Override
  public void setCrop(int successValue, int failureValue) {
  }

  @Override
  public void setFrameRate(int tipCode) {
    Bundle dataBundle = new Bundle();
    dataBundle.putInt("qualityResult", tipCode);
    // During the accessibility delay quality tips are dropped, not queued.
    if (accessibilityEnabled && !delayElapsed) {
      return;
    }
    sendUiMessage(102, dataBundle);
  }

  @Override
  public void setOutputPath(String outputPath) {
    Bundle dataBundle = new Bundle();
    // The value is used as a color string by case 118.
    dataBundle.putString("color", outputPath);
    sendUiMessage(118, dataBundle);
  }

  @Override
  public void setStatusBarColor(int color) {
    // Egg color changes are mirrored to the background view and status bar.
    backgroundView.setBackgroundColor(color);
    ConfigFactory.setStatusBarColor(this, color);
  }

  @Override
  public void putMetadata(HashMap<String, byte[]> metadataMap) {
    // Kept until writeFrame packs it into the result bundle.
    imageDataMap = metadataMap;
  }

  @Override
  public void reportFailure(ErrorCodes errorCode, String token) {
    // Camera, background, cancel and screen-authorization errors get a named event suffix; any
    // other code is reported as fail_detect: with an empty suffix.
    String failType = "";
    if (ErrorCodes.CAMERA_OPEN_FAIL == errorCode ||
            ErrorCodes.CAMERA_DEVICE_FAIL == errorCode) {
      failType = "camera_fail";
    } else if (ErrorCodes.GO_TO_BACKGROUND == errorCode) {
      failType = "go_to_background";
    } else if (ErrorCodes.USER_CANCEL == errorCode) {
      failType = "user_cancel";
    } else if (ErrorCodes.SCREEN_AUTHORIZE_FAIL == errorCode) {
      failType = "scrn_authorized_fail";
    }
    Tracker.pageName = logTag;
    EventReporter
            .report(Tracker.Holder.instance.event("fail_detect:" + failType, bizToken, bizMode));
    // The code is converted to a ResultType and handed to LivenessController, which takes the
    // check from there.
    ResultType resultType = LivenessUtils.toResultType(errorCode);
    LivenessController.Holder.INSTANCE.onResult(resultType);
  }

  @Override
  public void onStateChanged(boolean on) {
    // The new state is also written to detectConfig so cases 106 and 115 read the same value;
    // switching off recenters the camera.
    offsetEnabled = on;
    detectConfig.farMirrorOffsetOpen = on;
    if (!on) {
      eggView.setOffsetOpen(false);
      cameraView.setOffset(0, 0);
    } else {
      eggView.setOffsetOpen(true);
      cameraView.setOffset(detectConfig.farMirrorOffsetX, detectConfig.farMirrorOffsetY);
    }
  }

  public final void requestAudioPrompt(AudioType audioType) {
    // On a new type it records the time and plays only approach and hold prompts; repeats of the
    // same type play once after 500 ms if nothing was played, e.g. CLOSER at 0 ms stays silent,
    // CLOSER again at 600 ms plays, and further CLOSER calls stay silent until the type changes.
    long now = System.currentTimeMillis();
    if (audioType != lastAudioType) {
      lastAudioType = audioType;
      lastAudioTimeMs = now;
      // 只有缓慢靠近和保持不动会播放
      boolean shouldPlay = audioType == AudioType.AUDIO_TYPE_SLOWLY_APPROACH
              || audioType == AudioType.AUDIO_TYPE_HOLD_ON;
      if (shouldPlay) {
        playAudioPrompt(audioType);
        audioPlaying = true;
      } else {
        audioPlaying = false;
      }
    } else if (now - lastAudioTimeMs >= 500 && !audioPlaying) {
      playAudioPrompt(audioType);
      audioPlaying = true;
    }
  }

  public final void showTipText(TextView view, String text, int color) {
    // Empty text clears the view but still applies the color.
    if (TextUtils.isEmpty(text)) {
      view.setText("");
    } else {
      view.setText(text);
      if (accessibilityEnabled && !TextUtils.isEmpty(text.trim())) {
        view.announceForAccessibility(text);
        // Only the first announcement also focuses the view and sends event type 8,
        // TYPE_VIEW_FOCUSED, so the screen reader moves there.
        if (shouldAnnounce) {
          this.shouldAnnounce = false;
          if (this.accessibilityEnabled) {
            view.requestFocus();
            view.sendAccessibilityEvent(8);
          }
        }
      }
    }
    view.setTextColor(color);
  }

  public final TextView getStatusView() {
    // Long text mode writes tips to the multi-line view; otherwise to the single tip view.
    if (SdkFlags.longTextMode) {
      return longModeStatusView;
    }
    return statusTipsView;
  }

  public final void stopDetection() {
    // Clearing the handler first drops queued UI updates so a later step message cannot restart
    // animations after the stop.
    uiHandler.removeCallbacksAndMessages(null);
    FaceLivenessManager manager = FaceLivenessManager.Holder.INSTANCE;
    DetectSession session = manager.resultPage;
    try {
      // Stopping the camera preview is wrapped so a released or missing camera does not keep
      // stopDetect from running.
      CameraHelper cameraHelper = session.cameraHelper;
      if (cameraHelper != null) {
        cameraHelper.camera.stopPreview();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    manager.resultPage.stopDetect();
    eggView.stopAnim();
    if (voicePlayer != null) {
      voicePlayer.stop();
      // Stops current speech and loads -1 with no path, as the player's reset.
      voicePlayer.load(-1, null);
    }
  }

  private void postAccessibilityDelay() {
    // After 3.5 s quality tips are allowed again; re-armed when a cancelled quit restarts the
    // check.
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        setDelayElapsed(DistanceFlashFaceLivenessDetectActivity.this, true);
      }
    }, 3500);
  }

  public final void sendUiMessage(int what, Bundle dataBundle) {
    // Used by every callback so all view work runs on the main thread in arrival order.
    Message msg = new Message();
    msg.what = what;
    msg.setData(dataBundle);
    uiHandler.sendMessage(msg);
  }

  public final void finishWithResult(int resultCode, String resultString, String bizToken, byte[] delta,
                                HashMap<String, byte[]> extraData) {
    // finish() makes isFinishing true, so later calls return early and the result is delivered at
    // most once.
    if (!isFinishing()) {
      resultCallback.onResult(resultCode, resultString, bizToken, imageInfo, delta,
              extraData);
      finish();
    }
  }

  public final void updateCloseButton() {
    // Called on initData and at each new step 1, so a close button hidden during results comes
    // back for a new attempt when the config allows it.
    if (detectConfig.showCloseIcon) {
      closeImage.setImageDrawable(closeDrawable);
      closeButtonLayout.setVisibility(View.VISIBLE);
    } else {
      closeButtonLayout.setVisibility(View.GONE);
    }
  }

}
