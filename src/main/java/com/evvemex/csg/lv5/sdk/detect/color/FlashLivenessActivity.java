/*
 * Runs a face liveness check that flashes colours on screen, acting as the callback target for a
 * shared liveness manager and driving the camera preview, overlay views and tracking events.
 * Engine callbacks may arrive on any thread: each is packed into a Bundle and posted to a
 * main-looper Handler, whose switch on the message id updates the views, so every view change
 * happens on the UI thread. Starting the preview needs both the camera surface and the first
 * layout pass (message 100), and optionally a screen-capture permission result. Leaving the
 * foreground goes through onBackgroundExit, which stops the engine and reports a failure. The
 * final result goes out through finishWithResult, which only delivers while the activity is not
 * yet finishing.
 */
package com.evvemex.csg.lv5.sdk.detect.color;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.csg.lv5.sdk.R;
import com.evvemex.csg.lv5.sdk.base.DetectBaseActivity;
import com.evvemex.csg.lv5.sdk.view.CameraGLSurfaceView;
import com.evvemex.csg.lv5.sdk.view.LoadingCoverView;
import com.evvemex.csg.lv5.sdk.view.RadarView;
import com.melsalio.core.LivenessEngine;
import com.melsalio.core.DisplayUtils;
import com.melsalio.core.SdkFlags;
import com.melsalio.core.EventReporter;
import com.melsalio.core.Tracker;
import com.melsalio.core.CommonUtils2;
import com.melsalio.core.RecorderCallback;
import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.DetectState;
import com.melsalio.core.BooleanCallback;
import com.melsalio.core.CameraHelper;
import com.melsalio.core.LivenessConfig;
import com.melsalio.core.LivenessController;
import com.melsalio.core.LivenessStateListener;
import com.melsalio.core.FlashDetector;
import com.melsalio.core.DetectViewCallback;
import com.melsalio.core.LivenessUtils;
import com.melsalio.core.StatusBarColorCallback;
import com.melsalio.core.LayoutHelper;
import com.melsalio.core.ErrorCodes;
import com.melsalio.core.ConfigFactory;
import com.melsalio.core.SafeSettings;
import com.melsalio.core.SessionInfo;
import com.melsalio.core.PanelState;
import com.melsalio.core.ResourceHelper;
import com.melsalio.core.TextSizeRunnable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 炫彩活体检测
 */
public class FlashLivenessActivity extends DetectBaseActivity implements View.OnClickListener, DetectViewCallback,
		FlashDetector.Callback, RecorderCallback, LivenessStateListener, StatusBarColorCallback, BooleanCallback {

	/**
	 * Sentinel for optional colour resource ids: when topTipsBgColorRes or topTipsTextColorRes
	 * equals 0, the top tip keeps its layout styling.
	 */
	public static final int UNSET_VALUE = 0;
	public TextView topTipsView, flashTipsView, finishTipsView, verticalTipsView;
	public ImageView verticalBackground;
	public ImageView colorFrame, colorLine, colorEye;
	public ObjectAnimator eyeAnimator;
	public ImageView poweredByIcon;
	public ImageView closeIcon;
	public CameraGLSurfaceView cameraView;
	public LoadingCoverView loadingCover;
	public View.OnClickListener closeClickListener;
	public RadarView radarView;
	public LinearLayout closeLayout;
	public SafeSettings livenessConfig;
	public SurfaceTexture surfaceTexture;
	/**
	 * Filled once by the global layout listener in initView and passed to LayoutHelper.init when
	 * message 100 is handled.
	 */
	public int previewLongSide, previewShortSide;

	/**
	 * Default 1; replaced from config in initData and attached to every tracking event.
	 */
	public int flowType = 1;
	/**
	 * Assigned to Tracker.pageName before quit, cancel and failure events are reported.
	 */
	public String statPageName = "";
	public boolean hasStayStillPrompt = false;
	/**
	 * Volatile because setMaxFrames sets it on the calling thread. While true, showQuitDialog
	 * returns at once and onBackgroundExit reports no failure; step 4 in message 103 is the only
	 * place that clears it.
	 */
	public volatile boolean detectionLocked = false;
	public int retryCount = 0;
	/**
	 * One-shot flag: only the first announced tip also takes accessibility focus.
	 */
	public boolean accessibilityFocusPending = true;
	public boolean accessibilityEnabled = false;
	/**
	 * With accessibility on, quality prompts from setFrameRate are dropped until this turns true,
	 * 3.5 s after postHintDelay.
	 */
	public boolean hintDelayPassed = false;
	/**
	 * Cleared by step 14 and message 105, and set again when the user continues from the exit
	 * dialog. While false, quality and brightness prompts use warnTextColorRes instead of
	 * textColorRes.
	 */
	public volatile boolean normalBrightness = true;
	/**
	 * When true, an empty resource prompt is not replaced by the config prompt text.
	 */
	public boolean debugMode = false;
	/**
	 * 0 means no screen recording. It comes from getScrnVideo and is forced to 0 when
	 * shouldRecordVideo is false; 1 makes missing recording support and a denied permission fatal.
	 */
	public int permissionMode = 0;
	public String logTag = "FlashLivenessActivity";
	/**
	 * Keeps the screen-capture permission flow in onSurfaceAvailable from being started more than
	 * once.
	 */
	public boolean permissionRequested = false;
	/**
	 * Set on the first handling of message 100. In permission mode 0 the preview starts only when
	 * both this flag and the surface exist, so whichever of onSurfaceAvailable and message 100
	 * runs second starts it.
	 */
	public volatile boolean cameraReady = false;
	/**
	 * Copy of the config flag; onStateChanged(false) turns it off for the rest of the session.
	 */
	public boolean hasDetailPreview = false;

	@Override
	public void onPreviewStart() {
	}

	/**
	 * Steps 16 and 17 set detectionLocked here on the calling thread, before the message is
	 * posted, so a quit tap arriving before the handler runs is already ignored. Every step,
	 * including these, is then handled by message 103.
	 */
	@Override
	public void setMaxFrames(int step) {
		if (step == 16 || step == 17) {
			detectionLocked = true;
		}
		Bundle stepExtra = new Bundle();
		stepExtra.putInt("curStep", step);
		sendStepMessage(103, stepExtra);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_flash_liveness_ex;
	}

	/**
	 * Read in initData; attached to every tracking event and carried into the result bundle.
	 */
	public String bizToken;
	/**
	 * Stored by putMetadata and serialized into the result bundle by writeFrame, so it must arrive
	 * before writeFrame to be part of the result.
	 */
	public HashMap<String, byte[]> imageData;
	public String lastTipText;
	/**
	 * Passed to LayoutHelper.getTipsMargin in message 100 to place the flash tip.
	 */
	public int textTopOffset;

	/**
	 * Forwards a fraction; message 113 multiplies it by 100 before setProgress, so 0.42 becomes
	 * 42.
	 */
	@Override
	public void setBrightness(float progress) {
		Bundle progressExtra = new Bundle();
		progressExtra.putFloat("progress", progress);
		sendStepMessage(113, progressExtra);
	}

	/**
	 * Paints the background view and the system status bar in the same colour, so the flash colour
	 * covers the whole screen.
	 */
	@Override
	public void setStatusBarColor(int color) {
		backgroundView.setBackgroundColor(color);
		ConfigFactory.setStatusBarColor(this, color);
	}

	/**
	 * Crop results are ignored by this screen.
	 */
	@Override
	public void setCrop(int idx, int result) {
	}

	/**
	 * Size results are ignored by this screen.
	 */
	@Override
	public void setSize(int landmarkId, int result) {
	}

	@Override
	public void initData() {
		debugMode = SdkFlags.debug;
		// Registers for flash callbacks under the manager's monitor, then as state listener;
		// stopDetection removes both in the same way.
		FaceLivenessManager manager = FaceLivenessManager.Holder.INSTANCE;
		synchronized (manager) {
			Thread.currentThread().getName();
			manager.flashCallback = this;
		}
		manager.stateListener = this;
		bizToken = LivenessUtils.getBizToken(getApplicationContext());
		livenessConfig = LivenessUtils.getLivenessConfig(this);
		hasDetailPreview = livenessConfig.detailPreviewEnabled;
		flowType = livenessConfig.flowType;
		// Permission mode comes from config but falls back to 0 (no recording) when recording is
		// turned off.
		permissionMode = livenessConfig.getScrnVideo;
		if (!LivenessUtils.shouldRecordVideo(this)) {
			permissionMode = 0;
		}
		verticalBackground.setImageDrawable(verticalBackgroundDrawable);
		flashTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(tipsTextSizeRes));
		finishTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(finishTipsTextSizeRes));
		finishTipsView.setTextColor(Color.WHITE);
		verticalTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(verticalTipsTextSize));
		verticalTipsView.setTextColor(getResources().getColor(verticalTipsColor));
		if (SdkFlags.autoSizeText) {
			CommonUtils2.setAutoSizeText(verticalTipsView, 3, 8);
			CommonUtils2.setAutoSizeText(flashTipsView, 3, 8);
			CommonUtils2.setAutoSizeText(finishTipsView, 2, 8);
		}
		if (!showPoweredBy) {
			poweredByIcon.setVisibility(View.GONE);
		} else {
			poweredByIcon.setImageDrawable(poweredByDrawable);
			poweredByIcon.setVisibility(View.VISIBLE);
		}
		// 设置提示语
		if (1 == livenessConfig.interfacePromptShow) {
			String tip = getResources().getString(ResourceHelper.getInstance(context).
					getStringResId(getString(R.string.key_liveness_home_flash_prompt_mode_text)));
			if (!debugMode && TextUtils.isEmpty(tip)) {
				tip = livenessConfig.interfacePromptText;
			}

			if (!TextUtils.isEmpty(tip)) {
				topTipsView.setVisibility(View.VISIBLE);
				topTipsView.setText(tip);

				if (topTipsBgColorRes != UNSET_VALUE) {
					topTipsView.setBackgroundColor(getResources().getColor(topTipsBgColorRes));
				}
				if (topTipsTextColorRes != UNSET_VALUE) {
					topTipsView.setTextColor(getResources().getColor(topTipsTextColorRes));
				}
				// Posted to the view so the text-size adjustment runs on a later main-thread pass,
				// after text and colours are set.
				topTipsView.post(new TextSizeRunnable(this));
			}
		}
		updateCloseButton();

		hasStayStillPrompt = LivenessUtils.getLivenessConfig(this).stayStillPrompt;

		// With accessibility on, the close button gets a spoken label and quality prompts are held
		// back for 3.5 s.
		if (accessibilityEnabled) {
			closeLayout.setContentDescription(getResources().
					getString(ResourceHelper.getInstance(context).getStringResId(
							getString(R.string.key_liveness_home_close_button_text))));
			postHintDelay();
		}

		Tracker.pageName = "liveness-sdk";
		EventReporter.report(
				Tracker.Holder.instance.event("enter_page_success",
						bizToken, flowType));
	}

	/**
	 * Forwards the quality code as message 102. With accessibility on, codes that arrive before
	 * hintDelayPassed are discarded, not queued.
	 */
	@Override
	public void setFrameRate(int code) {
		Bundle qualityResult = new Bundle();
		qualityResult.putInt("qualityResult", code);
		if (accessibilityEnabled) {
			if (hintDelayPassed) {
				sendStepMessage(102, qualityResult);
			}
		} else {
			sendStepMessage(102, qualityResult);
		}
	}

	/**
	 * Posted on messageHandler, so removeCallbacksAndMessages in stopEngine or stopDetection also
	 * cancels it. In that case hintDelayPassed stays false until the dialog's continue button
	 * calls this again.
	 */
	private void postHintDelay() {
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hintDelayPassed = true;
			}
		}, 3500);
	}

	/**
	 * Dismisses the dialog, logs the confirm event and reports USER_CANCEL through reportFailure;
	 * this method does not call finish.
	 */
	@Override
	public void confirmQuit() {
		if (dialog != null) {
			dialog.dismiss();
		}
		Tracker.pageName = statPageName;
		EventReporter.report(Tracker.Holder.instance.event("click_confirm_quit", bizToken, flowType));
		reportFailure(ErrorCodes.USER_CANCEL, bizToken);
	}

	/**
	 * Does nothing while detection is locked, the close icon is disabled or a dialog is already
	 * showing. Otherwise it interrupts speech, shows the quit dialog (portrait flag is the inverse
	 * of landscape) and stops the engine. The dialog's continue button restarts the preview.
	 */
	@Override
	public void showQuitDialog() {
		if (detectionLocked || !livenessConfig.showCloseIcon) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		View target = flashTipsView;
		if (accessibilityEnabled) {
			AccessibilityManager amanager = (AccessibilityManager) target.getContext().getSystemService(ACCESSIBILITY_SERVICE);
			amanager.interrupt();
		}
		dialog = dialogHelper.createQuitDialog(
				!livenessConfig.landscape,
				closeClickListener);
		Tracker.pageName = statPageName;
		EventReporter.report(Tracker.Holder.instance.event("click_quit_icon", bizToken, flowType));
		stopEngine();
	}

	/**
	 * Set only after every release step succeeds; if one throws, it stays false and a later call
	 * tries again.
	 */
	public boolean released = false;
	/**
	 * Runs from onDestroy and from onBackgroundExit once finishing. It detaches this activity from
	 * the manager, pauses the GL view, drops pending messages and dismisses the dialog. Any
	 * throwable is swallowed so teardown never crashes.
	 */
	public final void stopDetection() {
		try {
			if (released) {
				return;
			}
			// 释放资源
			FaceLivenessManager manager = FaceLivenessManager.Holder.INSTANCE;
			synchronized (manager) {
				Thread.currentThread().getName();
				manager.flashCallback = null;
			}
			manager.stateListener = null;
			cameraView.onPause();
			if (messageHandler != null) {
				messageHandler.removeCallbacksAndMessages(null);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			DetectState.Holder.INSTANCE.release((Context) this);
			released = true;
		} catch (Throwable ignored) {

		}
	}

	/**
	 * Always stops the engine first. If the activity is not already finishing and detection is not
	 * locked, it reports GO_TO_BACKGROUND and finishes with code 1017. Because finishWithResult
	 * calls finish(), isFinishing is then true and stopDetection runs in the same call.
	 */
	public final void onBackgroundExit() {
		try {
			stopEngine();
			if (!isFinishing() && !detectionLocked) {
				Tracker.exitByBackground = true;
				ErrorCodes errorCode = ErrorCodes.GO_TO_BACKGROUND;
				reportFailure(errorCode, bizToken);
				finishWithResult(1017, errorCode.resultCode.message, bizToken, null, null);
			}
			if (isFinishing()) {
				stopDetection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void hideCloseButton() {
		closeLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the close button with closeDrawable when config allows it, otherwise hides it; step 4
	 * calls this again to undo the alternate icon set in step 14.
	 */
	public final void updateCloseButton() {
		if (livenessConfig.showCloseIcon) {
			closeIcon.setImageDrawable(closeDrawable);
			closeLayout.setVisibility(View.VISIBLE);
		} else {
			hideCloseButton();
		}
	}

	@Override
	public void initView() {
		cameraView = (CameraGLSurfaceView) findViewById(R.id.liveness_layout_cameraView);
		cameraView.setVisibility(View.VISIBLE);
		cameraView.init(this, this);
		radarView = (RadarView) findViewById(R.id.radar_view);
		colorFrame = (ImageView) findViewById(R.id.liveness_img_color_frame);
		colorLine = (ImageView) findViewById(R.id.liveness_img_color_line);
		colorEye = (ImageView) findViewById(R.id.liveness_img_color_eye);
		// Pulses the eye overlay alpha 1 → 0.3 → 1 every 1.5 s without end, until onDestroy
		// cancels it.
		eyeAnimator = ObjectAnimator.ofFloat(colorEye, "alpha", 1.0f, 0.3f, 1.0f);
		eyeAnimator.setDuration(1500);
		eyeAnimator.setRepeatCount(ValueAnimator.INFINITE);
		eyeAnimator.start();
		loadingCover = (LoadingCoverView) findViewById(R.id.liveness_layout_lcv);
		// The cover view drives the three overlay images and reports progress and status-bar
		// colour back to this activity.
		loadingCover.frameView = colorFrame;
		loadingCover.lineView = colorLine;
		loadingCover.eyeView = colorEye;
		loadingCover.setmProgressCallback(this);
		loadingCover.setStatusBarColorCallback(this);
		// Holds the activity only through a WeakReference; clicks after the activity is collected
		// are ignored.
		closeClickListener = new WeakClickListener(this);
		topTipsView = (TextView) findViewById(R.id.tv_liveness_top_tips);
		flashTipsView = (TextView) findViewById(R.id.tv_flash_tips);
		finishTipsView = (TextView) findViewById(R.id.tv_finish_tips);
		verticalTipsView = (TextView) findViewById(R.id.tv_vertical_tips);
		poweredByIcon = (ImageView) findViewById(R.id.iv_face_powerby);
		closeIcon = (ImageView) findViewById(R.id.iv_liveness_homepage_close);
		closeLayout = (LinearLayout) findViewById(R.id.ll_detect_close);
		closeLayout.setOnClickListener(closeClickListener);
		verticalBackground = (ImageView) findViewById(R.id.iv_bg_vertical);
		accessibilityEnabled = ConfigFactory.isAccessibilityEnabled(this);
		// 测量预览区域尺寸
		cameraView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						cameraView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						if (!LivenessUtils.getLivenessConfig(context).landscape && panelState != PanelState.FULL_EXPAND) {
							previewLongSide = Math.min(cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
							previewShortSide = Math.max(cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
						} else {
							previewLongSide = Math.max(cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
							previewShortSide = Math.min(cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
						}
						loadingCover.setForegroundColor(getResources().getColor(bgColorRes));
					}
				});
	}

	/**
	 * Maps the error to an event suffix. Errors not listed, such as SCREEN_RECORD_UNSUPPORTED,
	 * give an empty suffix, which reports "fail_detect:". The controller is then told of the
	 * failure.
	 */
	@Override
	public void reportFailure(ErrorCodes error, String reason) {
		String errorType = "";
		if (error == ErrorCodes.CAMERA_PERMISSION_DENIED || error == ErrorCodes.CAMERA_OPEN_FAIL) {
			errorType = "camera_fail";
		} else if (error == ErrorCodes.GO_TO_BACKGROUND) {
			errorType = "go_to_background";
		} else if (error == ErrorCodes.USER_CANCEL) {
			errorType = "user_cancel";
		} else if (error == ErrorCodes.SCREEN_AUTHORIZED_FAIL) {
			errorType = "scrn_authorized_fail";
		}
		Tracker.pageName = statPageName;
		EventReporter.report(Tracker.Holder.instance.event("fail_detect:" + errorType, bizToken, flowType));
		LivenessController.Holder.INSTANCE.onDetectFail(
				LivenessUtils.toResultType(error));
	}

	/**
	 * Schedules message 100 200 ms later with an empty bundle so layout sizes exist first. In mode
	 * 0 the preview starts here only if message 100 has already run.
	 */
	@Override
	public void onSurfaceAvailable(SurfaceTexture texture) {
		surfaceTexture = texture;
		Bundle previewSize = new Bundle();
		Message measureMsg = new Message();
		measureMsg.what = 100;
		measureMsg.setData(previewSize);
		messageHandler.sendMessageDelayed(measureMsg, 200);

		if (permissionMode == 0) {
			if (cameraReady) {
				LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
			}
		} else {
			// In mode 1, a device without screen-record support fails at once and no preview is
			// started.
			if (permissionMode == 1 && !ConfigFactory.isScreenRecordAvailable((Context) this)) {
				reportFailure(ErrorCodes.SCREEN_RECORD_UNSUPPORTED,
						bizToken);
			} else {
				// With no media projection yet, the first call logs the event, sets both flags and
				// calls startCapture, leaving preview start to onActivityResult. A call while the
				// request is still pending returns. Once requested and no longer pending, it falls
				// through to capture and preview, as it also does when a projection already
				// exists.
				DetectState detectState = DetectState.Holder.INSTANCE;
				if (detectState.mediaProjection == null) {
					boolean requested = permissionRequested;
					if (!requested || isRequestingPermission) {
						if (requested) {
							return;
						}
						Tracker.pageName = "liveness-sdk";
						EventReporter.report(
								Tracker.Holder.instance.event("scrn_enter_permissions_detect",
										bizToken, flowType));
						permissionRequested = true;
						isRequestingPermission = true;
						detectState.startCapture(this);
						return;
					}
				}
				detectState.startCapture(this);
				LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
			}
		}
	}

	/**
	 * Stores the map reference; writeFrame later puts it into the result bundle.
	 */
	@Override
	public void putMetadata(HashMap<String, byte[]> imageData) {
		this.imageData = imageData;
	}

	/**
	 * A failed state turns off the detail preview for the rest of the session, in both the field
	 * and the shared config, and zeroes the GL view's detail scale.
	 */
	@Override
	public void onStateChanged(boolean success) {
		if (!success) {
			hasDetailPreview = false;
			livenessConfig.detailPreviewEnabled = false;
			cameraView.setDetailScale(0f, 0f);
		}
	}

	/**
	 * Draws each raw frame straight onto the GL camera view with the given size.
	 */
	@Override
	public void writeBytes(byte[] data, int width, int height) {
		cameraView.drawFrame(data, width, height);
	}

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle msgData;
			switch (msg.what) {
				case 100:
					// Index 0 of the config preview size is taken as height and index 1 as width.
					int[] previewSize = livenessConfig.getPreviewSize();
					int previewHeight = previewSize[0];
					int previewWidth = previewSize[1];
					LayoutHelper lhelper = LayoutHelper.INSTANCE;
					lhelper.init(context.getApplicationContext(),
							previewLongSide, previewShortSide, previewHeight, previewWidth);
					RelativeLayout.LayoutParams cameraLayoutParams = loadingCover.getCameraLayoutParams(previewHeight, previewWidth);
					cameraView.setLayoutParams(cameraLayoutParams);
					cameraView.setVisibility(View.VISIBLE);
					if (hasDetailPreview) {
						cameraView.setDetailScale(livenessConfig.detailScaleX, livenessConfig.detailScaleY);
					}
					// The first handling marks the camera ready and, in mode 0 with a surface
					// present, starts the preview that onSurfaceAvailable skipped.
					boolean wasReady = cameraReady;
					cameraReady = true;
					if (!wasReady && permissionMode == 0 && surfaceTexture != null) {
						LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
					}
					float previewMarginTop = lhelper.progressCenterY;
					int progressSize = (int) getResources().
							getDimension(R.dimen.liveness_progress_maxsize);
					RelativeLayout.LayoutParams detailsParams =
							new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					detailsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					detailsParams.setMargins(0, (int) (previewMarginTop - progressSize / 2), 0, 0);

					ViewGroup.MarginLayoutParams flashLayoutParams =
							(RelativeLayout.LayoutParams) flashTipsView.getLayoutParams();
					// The flash tip's top margin comes from LayoutHelper using textTopOffset; the
					// finish tip and vertical background use margins and sizes already computed by
					// lhelper.init.
					int tipsMargin = (int) lhelper.getTipsMargin(textTopOffset);
					int currentMargin = textTopOffset;
					flashLayoutParams.setMargins(0, tipsMargin, 0, 0);
					flashTipsView.setLayoutParams(flashLayoutParams);
					flashTipsView.setVisibility(View.VISIBLE);
					ViewGroup.MarginLayoutParams finishLayoutParams =
							(RelativeLayout.LayoutParams) finishTipsView.getLayoutParams();
					finishLayoutParams.setMargins(0, (int) lhelper.finishTipsMargin, 0, 0);
					finishTipsView.setLayoutParams(finishLayoutParams);
					finishTipsView.setVisibility(View.VISIBLE);
					// With auto-sized text, the vertical tip is pinned to the top at the helper's
					// margin and the finish tip is fixed at 240 dp wide.
					if (SdkFlags.autoSizeText) {
						RelativeLayout.LayoutParams verticalLayoutParams =
								(RelativeLayout.LayoutParams) verticalTipsView.getLayoutParams();
						verticalLayoutParams.setMargins(0, (int) lhelper.verticalTipsMargin, 0, 0);
						verticalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						verticalTipsView.setLayoutParams(verticalLayoutParams);

						RelativeLayout.LayoutParams finishLayoutParams1 =
								(RelativeLayout.LayoutParams) finishTipsView.getLayoutParams();
						finishLayoutParams1.width = DisplayUtils.dp2px(FlashLivenessActivity.this,
								240.0f);
						finishTipsView.setLayoutParams(finishLayoutParams1);
					}
					RelativeLayout.LayoutParams verticalBackgroundLayoutParams =
							(RelativeLayout.LayoutParams) verticalBackground.getLayoutParams();
					verticalBackgroundLayoutParams.topMargin = (int) lhelper.verticalBackgroundTop;
					verticalBackgroundLayoutParams.width = (int) lhelper.verticalBackgroundWidth;
					verticalBackgroundLayoutParams.height = (int) lhelper.verticalBackgroundHeight;
					verticalBackground.setLayoutParams(verticalBackgroundLayoutParams);
					break;
				case 103:
					msgData = msg.getData();
					int curStep = msgData.getInt("curStep");
					// Steps 14, 16 and 17 keep the cover's current colour and progress; every
					// other step resets to the background colour and 0 progress.
					if (curStep != 14 && curStep != 16 && curStep != 17) {
						loadingCover.setForegroundColor(getResources().getColor(bgColorRes));
						loadingCover.setProgress(0);
					}
					// The eye overlay is hidden for every step; only step 4 may show it again
					// below.
					colorEye.setVisibility(View.GONE);
					// The colour frame and hint colour 1 appear only in step 14 with the
					// stay-still prompt; every other case gets hint colour 0.
					if (hasStayStillPrompt && curStep == 14) {
						colorFrame.setVisibility(View.VISIBLE);
						loadingCover.setHintColor(1);
					} else {
						colorFrame.setVisibility(View.GONE);
						loadingCover.setHintColor(0);
					}
					// Steps 16 and 17 hide the scan line; 16 shows the finish state and 17 shows
					// the scanning state.
					if (curStep == 16 || curStep == 17) {
						colorLine.setVisibility(View.GONE);
						if (curStep == 16) {
							loadingCover.showFinish();
						} else {
							loadingCover.showScanning();
						}
					} else {
						colorLine.setVisibility(View.VISIBLE);
					}
					// Clearing normalBrightness makes later quality and too-bright prompts use
					// warnTextColorRes. Speech is interrupted so the stay-still prompt is read at
					// once. With the stay-still prompt on, the text and progress line are white;
					// otherwise they use theme colours.
					if (curStep == 14) {
						normalBrightness = false;
						verticalBackground.setVisibility(View.GONE);
						verticalTipsView.setVisibility(View.GONE);
						View target = flashTipsView;
						if (accessibilityEnabled) {
							AccessibilityManager amanager = (AccessibilityManager) target.getContext().getSystemService(ACCESSIBILITY_SERVICE);
							amanager.interrupt();
						}
						if (hasStayStillPrompt) {
							setTipText(flashTipsView, getResources().getString(ResourceHelper.getInstance(context).
									getStringResId(getString(R.string.key_liveness_home_promptStayStill_text))), Color.WHITE);
							loadingCover.setProgressLineColor(Color.WHITE);
						} else {
							setTipText(flashTipsView, getResources().getString(ResourceHelper.getInstance(context).
									getStringResId(getString(R.string.key_liveness_home_promptStayStill_text))), getResources().getColor(textColorRes));
							loadingCover.setProgressLineColor(getResources().getColor(progressLineColor));
						}
						// The alternate close icon appears only when both the close icon and the
						// stay-still prompt are enabled; with the close icon disabled the button
						// is hidden.
						if (livenessConfig.showCloseIcon && livenessConfig.stayStillPrompt) {
							closeIcon.setImageDrawable(altCloseDrawable);
						}

						if (!livenessConfig.showCloseIcon) {
							hideCloseButton();
						}
					} else if (curStep == 13) {
						flashTipsView.setVisibility(View.VISIBLE);
						finishTipsView.setVisibility(View.GONE);
						if (normalBrightness) {
							setTipText(flashTipsView,
									getResources().getString(ResourceHelper.getInstance(context).
											getStringResId(getString(R.string.key_liveness_too_bright_text))), getResources().getColor(textColorRes));
						} else {
							setTipText(flashTipsView,
									getResources().getString(ResourceHelper.getInstance(context).
											getStringResId(getString(R.string.key_liveness_too_bright_text))), getResources().getColor(warnTextColorRes));
						}
					} else if (curStep == 4) {
						if (hasDetailPreview) {
							colorEye.setVisibility(View.VISIBLE);
						} else {
							colorEye.setVisibility(View.GONE);
						}
						loadingCover.setCoverProgress(0f, true);
						loadingCover.setProgress(0);
						radarView.setVisibility(View.GONE);
						flashTipsView.setVisibility(View.VISIBLE);
						finishTipsView.setVisibility(View.GONE);
						updateCloseButton();
						detectionLocked = false;
					} else if (curStep == 17) {
						colorEye.setVisibility(View.GONE);
						hideCloseButton();
						loadingCover.setProgress(0);
						loadingCover.setForegroundColor(getResources().getColor(bgColorRes));
						radarView.setSpeed(6);
						radarView.setScaning(true);
						radarView.setVisibility(View.VISIBLE);
						FlashDetector.flashFinished = true;
					} else if (curStep == 12) {
					} else if (curStep == 16) {
						FlashDetector.flashFinished = true;
						colorEye.setVisibility(View.GONE);
						radarView.setVisibility(View.GONE);

						hideCloseButton();
						flashTipsView.setVisibility(View.GONE);
						finishTipsView.postDelayed(new Runnable() {
							@Override
							public void run() {
								finishTipsView.setVisibility(View.VISIBLE);
							}
						}, 100);
						loadingCover.setProgress(100);
						loadingCover.stopLoading();
						loadingCover.setProgressLineColor(getResources().getColor(progressLineColor));
						View target = flashTipsView;
						if (accessibilityEnabled) {
							AccessibilityManager amanager = (AccessibilityManager) target.getContext().getSystemService(ACCESSIBILITY_SERVICE);
							amanager.interrupt();
						}
						setTipText(finishTipsView,
								getResources().getString(ResourceHelper.getInstance(context).
										getStringResId(getString(R.string.key_liveness_home_promptWait_text))), Color.WHITE);
					}
					break;
				// Unpacks the result that writeFrame packed and finishes. The token comes from the
				// bundle, so it is the value bizToken held when writeFrame ran.
				case 104:
					msgData = msg.getData();
					String traceId = msgData.getString("bizToken");
					int errorCode = msgData.getInt("errorcode");
					String errorMessage = msgData.getString("errormessage");
					byte[] delta = msgData.getByteArray("delta");
					HashMap<String, byte[]> imageData = (HashMap<String, byte[]>) msgData.getSerializable("imagedata");
					finishWithResult(errorCode, errorMessage, traceId, delta, imageData);
					break;
				// Code 15 shows the vertical prompt and its background; any other code hides them.
				// The tip text comes from getQualityTip with 4 as the second argument. Code 14
				// always uses the normal colour; other codes switch to the warning colour once
				// normalBrightness is false.
				case 102:  // 提示语
					msgData = msg.getData();
					int qualityResult = msgData.getInt("qualityResult");
					if (qualityResult == 15) {
						verticalTipsView.setText(getResources().getString(ResourceHelper
								.getInstance(context).getStringResId(getString(R.string.key_livenessHomePromptVerticalText))));
						verticalTipsView.setVisibility(View.VISIBLE);
						verticalBackground.setVisibility(View.VISIBLE);
					} else {
						verticalTipsView.setVisibility(View.GONE);
						verticalBackground.setVisibility(View.GONE);
					}
					lastTipText = getQualityTip(qualityResult, 4);
					if (qualityResult == 14) {
						setTipText(flashTipsView, lastTipText, getResources().getColor(textColorRes));
					} else {
						if (!normalBrightness) {
							setTipText(flashTipsView, lastTipText, getResources().getColor(warnTextColorRes));
						} else {
							setTipText(flashTipsView, lastTipText, getResources().getColor(textColorRes));
						}
					}
					break;
				case 107:
					msgData = msg.getData();
					long startConsume = msgData.getLong("duration");
					break;
				// Stops the engine from the UI thread; this also clears every other pending
				// message.
				case 108:
					stopEngine();
					break;

				// Converts the fraction to a percentage for the cover, e.g. 0.5 → 50.
				case 113:
					msgData = msg.getData();
					float progress = msgData.getFloat("progress");

					loadingCover.setProgress(progress * 100);
					break;
				// A null or empty colour string is ignored, and a valid one only recolours the
				// cover when the stay-still prompt is on.
				case 114:
					msgData = msg.getData();
					String colorInfo = msgData.getString("color");
					if (colorInfo != null && colorInfo.length() > 0) {
						if (hasStayStillPrompt) {
							loadingCover.setForegroundColor(colorInfo);
						}
					}
					break;
				// Same static flag that steps 16 and 17 set.
				case 109:
					FlashDetector.flashFinished = true;
					break;
				// Locks detection and hides the close button in one step.
				case 111:
					msg.getData();
					synchronized (this) {
						detectionLocked = true;
						closeLayout.setVisibility(View.GONE);
					}
					break;
				// Switches later prompts to the warning colour, like step 14, without its other
				// changes.
				case 105:
					normalBrightness = false;
					break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		isFinishing();
	}

	/**
	 * One listener serves the close button and both quit-dialog buttons, dispatching by view id.
	 * Clicks are ignored once the activity is collected or finishing.
	 */
	public static class WeakClickListener implements View.OnClickListener {

		public WeakReference<FlashLivenessActivity> activityRef;

		public WeakClickListener(FlashLivenessActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onClick(View v) {
			FlashLivenessActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			if (activity.isFinishing()) {
				return;
			}

			if (v.getId() == R.id.ll_detect_close) {
				activity.onCloseClick();
			} else if (v.getId() == R.id.tv_face_dialog_left) {
				if (activity.dialog != null) {
					activity.dialog.dismiss();
				}
				Tracker.pageName = activity.statPageName;
				EventReporter.report(Tracker.Holder.instance.event("click_cancel_quit",
						activity.bizToken, activity.flowType));
				// 继续
				activity.normalBrightness = true;
				activity.retryCount++;
				if (activity.accessibilityEnabled && !activity.hintDelayPassed) {
					activity.postHintDelay();
				}
				LivenessController.Holder.INSTANCE.startPreview(activity.surfaceTexture);
				ConfigFactory.restoreWindow(activity);
			} else if (v.getId() == R.id.tv_face_dialog_right) {
				activity.confirmQuit();
			}
		}
	}

	/**
	 * Null or empty text clears the view but still applies the colour. With accessibility on, text
	 * that is not blank is announced; the first such text also takes focus and sends a focused
	 * event. Text of spaces only, e.g. "  ", is set and coloured but not announced, and the focus
	 * flag stays unchanged.
	 */
	public final void setTipText(TextView tv, String text, int color) {
		if (TextUtils.isEmpty(text)) {
			tv.setText("");
		} else {
			tv.setText(text);
			if (accessibilityEnabled && !TextUtils.isEmpty(text.trim())) { // 判空一次
				tv.announceForAccessibility(text);
				if (accessibilityFocusPending) {
					accessibilityFocusPending = false;
					if (accessibilityEnabled) {
						tv.requestFocus();
						tv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
					}
				}
			}
		}
		tv.setTextColor(color);
	}

	/**
	 * Request 10086 with RESULT_OK clears the pending flag, hands the result to DetectState and
	 * starts the preview. Any other combination counts as a refusal. The pass event at the end is
	 * logged on every path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
			Tracker.pageName = "liveness-sdk";
			EventReporter.report(
					Tracker.Holder.instance.event("scrn_user_click_yes",
							bizToken, flowType));
			isRequestingPermission = false;
			DetectState.Holder.INSTANCE.onPermissionResult(requestCode, resultCode, data, true);
			LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
		} else {
			Tracker.pageName = "liveness-sdk";
			EventReporter.report(
					Tracker.Holder.instance.event("scrn_user_click_no",
							bizToken, flowType));
			// In mode 1, a refusal shows a blocking dialog whose button reports
			// SCREEN_AUTHORIZED_FAIL. isRequestingPermission stays true until that button is
			// tapped, so onPause does not treat the dialog as going to background.
			if (permissionMode == 1) {
				String s = getResources().getString(permissionDeniedTextRes);
				String ok = getResources().getString(confirmTextRes);
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setCancelable(false)
						.setMessage(s)
						.setPositiveButton(ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isRequestingPermission = false;
								dialog.dismiss();
								reportFailure(ErrorCodes.SCREEN_AUTHORIZED_FAIL,
										bizToken);
							}
						})
						.create();
				dialog.show();
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				isRequestingPermission = false;
				LivenessController.Holder.INSTANCE.startPreview(surfaceTexture);
			}
		}
		Tracker.pageName = "liveness-sdk";
		EventReporter.report(
				Tracker.Holder.instance.event("scrn_pass_permissions_detect",
						bizToken, flowType));
	}

	/**
	 * Finishes with code 1005, the exception description wrapped in braces, an empty delta and no
	 * image data.
	 */
	@Override
	public void onError(Throwable exception) {
		finishWithResult(1005, String.format("{%s}", LivenessUtils.describeException(exception)),
				bizToken, "".getBytes(), null);
	}

	/**
	 * Only the first call made while the activity is not finishing delivers a result, because
	 * finish() makes later calls no-ops. imageInfo is the value writeFrame stored.
	 */
	public final void finishWithResult(final int errorCode, final String message,
								  final String traceToken, final byte[] delta,
								  final HashMap<String, byte[]> imageData) {
		if (!isFinishing()) {
			resultCallback.onResult(errorCode, message, traceToken, imageInfo,
					delta, imageData);
			finish();
		}
	}

	/**
	 * The bundle is attached as is, with no copy; callers build a new one for each message.
	 */
	public final void sendStepMessage(int messageId, Bundle parameters) {
		Message message = new Message();
		message.what = messageId;
		message.setData(parameters);
		messageHandler.sendMessage(message);
	}

	/**
	 * imageInfo is set here on the calling thread before message 104 is posted, so it is ready
	 * when the handler calls finishWithResult. The other values travel in the bundle.
	 */
	@Override
	public void writeFrame(int errorCode, String errorMessage, SessionInfo sessionDetails,
						   byte[] deltaData, byte[] frameData) {
		Bundle resultData = new Bundle();
		resultData.putString("bizToken", bizToken);
		resultData.putInt("errorcode", errorCode);
		resultData.putString("errormessage", errorMessage);
		resultData.putByteArray("delta", deltaData);
		resultData.putSerializable("imagedata", imageData);
		imageInfo = LivenessUtils.toImageInfo(sessionDetails);
		sendStepMessage(104, resultData);
	}

	/**
	 * Forwards the colour string as message 114, where it is applied only with the stay-still
	 * prompt on.
	 */
	@Override
	public void setOutputPath(String hexColor) {
		Bundle colorData = new Bundle();
		colorData.putString("color", hexColor);
		sendStepMessage(114, colorData);
	}

	/**
	 * Clears every pending message and runnable first, including a queued result and the
	 * accessibility delay. Stopping the camera preview is best-effort, but release is outside the
	 * try, so a failure there reaches the caller.
	 */
	public final void stopEngine() {
		messageHandler.removeCallbacksAndMessages(null);
		FaceLivenessManager manager = FaceLivenessManager.Holder.INSTANCE;
		LivenessEngine engine = manager.engine;
		try {
			CameraHelper cameraHelper = engine.cameraHelper;
			if (cameraHelper != null) {
				cameraHelper.camera.stopPreview();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		manager.engine.release();
	}

	/**
	 * Cancels the endless eye animation before releasing detection resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (eyeAnimator != null) {
				eyeAnimator.cancel();
			}
		} catch (Throwable _ex) {
			_ex.printStackTrace();
		}
		stopDetection();
	}

	/**
	 * Skipped while a screen-capture permission request is pending, so the permission screen does
	 * not count as going to background. Otherwise the check ends here, unless config moves the
	 * exit to onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (isRequestingPermission) {
			return;
		}
		if (!livenessConfig.popUpWindowNoSwitchBackground) {
			onBackgroundExit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (livenessConfig.popUpWindowNoSwitchBackground) {
			onBackgroundExit();
		}
	}
}
