/*
 * Runs a QR scan screen on top of the inherited capture flow, and can also decode a code from one
 * photo picked from the album. A picked photo is decoded by QrDecodeTask on a thread pool, with
 * retries and a spinner, and a decoded text is sent to the inherited decode handler as a
 * decode-succeeded message. Scanned text arrives in handleResult, which either returns it to the
 * caller or routes it. Routing goes to a debug bus hook, dev-tools URLs, in-app schemes opened by
 * the router, or a confirmation dialog. The shared flag isDecodeBitmap stops handleResult from
 * routing while an album decode or a dialog is pending, and each dialog clears it and restarts the
 * preview when closed.
 */
package com.elvalio.atom.qrcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.qrcode.view.QRScanDialogFragmentEx;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.IconFontView;
import com.elvalio.base.widget.UCAlertDialog;

import ctrip.android.bus.Bus;
import ctrip.android.devtools.url.CTDevUrlTools;
import ctrip.android.reactnative.CRNURL;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import image.qr.QrCodeUtil;
import image.qr.QrDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 扫码
 * QR_SCAN_RESULT
 */
@UIWatchIgnore
public class QrScanActivity extends CaptureActivity implements View.OnClickListener {
    private static final String TAG = "QrScanActivity";
    /**
     * Key read from myBundle and written in onSaveInstanceState; a value equal to
     * ACTION_RETURN_RESULT makes handleResult hand the text back to the caller instead of routing
     * it.
     */
    public static final String KEY_NEED_CALLBACK = "needResult";
    /**
     * Extra key under which the scanned text is put in the result intent.
     */
    public static final String KEY_SCAN_RESULT = "QR_SCAN_RESULT";
    /**
     * With retryCount starting at 1, an album image gets at most three decode attempts, at request
     * sizes 400, 800 and 1200.
     */
    public static final int MAX_RETRY = 3;
    private IconFontView mTvScanAlbum;
    private IconFontView mIvScanBack;
    private LinearLayout mllQrCodeProgress;
    private View mStatusBarPlaceHolder;
    private int mNeedResult = 0;
    public final static int ACTION_RETURN_RESULT = 1;
    private ProgressDialog mProgress;
    /**
     * While true, handleResult neither logs nor routes a result unless it returns the result to
     * the caller.
     */
    private boolean isDecodeBitmap = false;
    private View mShadowBackgroundView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        // Any value other than ACTION_RETURN_RESULT means the result is handled inside this
        // screen.
        mNeedResult = myBundle.getInt(KEY_NEED_CALLBACK);
        setContentView(R.layout.atom_qrcode_layout_activity_qrscan);
        JSONObject pageEnter = new JSONObject();
        pageEnter.put(KEY_NEED_CALLBACK, mNeedResult);
        LogEngine.getInstance().logCustom("QrScan_PageEnter", pageEnter, "finapp_common");

        // Views must be bound first: adjustStatusBar dereferences the placeholder without a null
        // check, and initEvent attaches listeners to the bound views.
        initViewById();

        adjustStatusBar();

        initEvent();

        initLoadingProgress();
    }

    private void adjustStatusBar() {
        // Sizing the placeholder to the status bar height pushes the content below the status bar.
        int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = mStatusBarPlaceHolder.getLayoutParams();
        layoutParams.height = statusBarHeight;
        mStatusBarPlaceHolder.setLayoutParams(layoutParams);
    }

    private void initLoadingProgress() {
        if (mllQrCodeProgress != null) {
            // mSurfaceCreatedFirst is an inherited flag; when it is set, the progress view shows
            // briefly, and both the shadow fade and the hiding are posted with the same 300 ms
            // delay.
            if (mSurfaceCreatedFirst) {
                mllQrCodeProgress.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setShadowBackgroundGone();
                    }
                }, 300);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mllQrCodeProgress.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                mllQrCodeProgress.setVisibility(View.GONE);
            }
        }
    }

    private void setShadowBackgroundGone() {
        // The fade runs from opaque to transparent over 300 ms, and the view is set to GONE only
        // when the animation ends, so it drops out of the layout after it is invisible.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mShadowBackgroundView,"alpha",1f,0f);
        alpha.setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mShadowBackgroundView.setVisibility(View.GONE);
            }
        });
        alpha.start();
    }

    private void initEvent() {
        if (mIvScanBack != null) {
            // Each wrapper forwards clicks to onClick, which tells the views apart by identity.
            mIvScanBack.setOnClickListener(new CFClickListener(this));
        }

        if (mFlashLight != null) {
            mFlashLight.setOnClickListener(new CFClickListener(this));
        }

        if (mTvScanAlbum != null) {
            mTvScanAlbum.setOnClickListener(new CFClickListener(this));
        }
    }

    @Override
    public void initViewById() {
        // The super call binds the inherited views such as mFlashLight, which initEvent may use.
        super.initViewById();

        mIvScanBack = findViewById(R.id.atom_qrcode_iv_scan_back);
        mllQrCodeProgress = findViewById(R.id.atom_qrcode_ll_qrcode_progress);
        mStatusBarPlaceHolder = findViewById(R.id.atom_qrcode_status_bar_placeholder);
        mTvScanAlbum = findViewById(R.id.atom_qrcode_tv_scan_album);
        mShadowBackgroundView = findViewById(R.id.atom_qrcode_shadow_background);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores mNeedResult under the same key that onCreate reads from myBundle.
        outState.putInt(KEY_NEED_CALLBACK, mNeedResult);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetComponent();
    }

    private void dismissProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void showProgressDialog() {
        // Each retry runs a new task whose onPreExecute calls this method again, so this guard
        // keeps a single spinner across retries.
        if (mProgress != null && mProgress.isShowing()) {
            return;
        }
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage("识别中...");
        // The user cannot dismiss the spinner; it closes on final failure, in handleResult, or in
        // onPause.
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();

        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");

        // Cancelling makes AsyncTask skip onPostExecute, so no result reaches a destroyed screen.
        if (decodeBitmapTask != null && decodeBitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeBitmapTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.equals(mIvScanBack)) {
            onBackPressed();
        } else if (v.equals(mFlashLight)) {
            setTorch();
        } else if (v.equals(mTvScanAlbum)) {
            gotoAlbum();
        }
    }

    private void gotoAlbum() {
        LogEngine.getInstance().logAction("QrScanPhoto_Click", "finapp_common");

        AlbumConfig albumConfig = new AlbumConfig();
        // Only images are offered, and only one can be picked.
        albumConfig.showViewMode(AlbumConfig.ViewMode.IMG)
                .setMaxCount(1);

        AlbumCore.create(albumConfig)
                .start(this, new AlbumSelectedCallback() {
                    @Override
                    public void videoSelected(VideoInfo info) {

                    }

                    @Override
                    public void videoSelectedRecord() {

                    }

                    @Override
                    public void videoSelectedCancel() {

                    }

                    @Override
                    public void imageSelected(ArrayList<ImagePickerImageInfo> list) {

                        // Only the first image is used; a null or empty list is ignored.
                        if (list != null && list.size() != 0) {
                            String path = list.get(0).imagePath;
                            onPickSuccess(path);
                        }
                    }
                    @Override
                    public void imageFilterSelected(ImagePickerImageInfo info, ImagePickerImageInfo filteredInfo) {

                    }
                    @Override
                    public void imageSelectedCancel() {

                    }
                });
    }

    /**
     * Attempt counter and size multiplier; it is reset to 1 after a success or after the final
     * failure.
     */
    private int retryCount = 1;

    private void onPickSuccess(String path) {
        // The flag is set before decoding starts, so handleResult ignores results while the photo
        // is being decoded.
        isDecodeBitmap = true;
        originalPath = path;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                executeTask();
            }
        });
    }

    private String originalPath;

    private void executeTask() {
        // A new task is made for each attempt because an AsyncTask instance can only be executed
        // once.
        decodeBitmapTask = new QrDecodeTask(this);
        decodeBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, originalPath);
    }

    private QrDecodeTask decodeBitmapTask;

    private void onHandleBitmapResult(final String result) {
        // Example: attempt 1 fails, so retryCount becomes 2 and the image is decoded at 800; it
        // fails again at 1200 (count 3); on the next failure the count is 4, which is above
        // MAX_RETRY, so the counter resets and the empty-result tip appears.
        if (TextUtils.isEmpty(result)) {
            retryCount++;
            if (retryCount > MAX_RETRY) {
                retryCount = 1;
                dismissProgressDialog();
                showTipDialog(getString(R.string.atom_qrcode_text_empty));
            } else {
                executeTask();
            }
        } else {
            retryCount = 1;
            // After 500 ms the flag is cleared first, so handleResult will route the text
            // delivered by this decode-succeeded message.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDecodeBitmap = false;
                    Message message = Message.obtain(getDecodeHandler(), R.id.atom_qrcode_event_decode_succeeded, result);
                    message.sendToTarget();
                }
            }, 500);
        }
    }

    public static class QrDecodeTask extends AsyncTask<String, Void, String> {
        /**
         * A weak reference, so a running task does not keep the activity alive; every use checks
         * it for null.
         */
        private final WeakReference activityRef;

        private QrDecodeTask(QrScanActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Runs on a worker thread via doInBackground and reads and writes the activity's
         * retryCount from there.
         */
        public String decodeBitmap(String... imgPaths) {
            QrScanActivity activity = (QrScanActivity) this.activityRef.get();

            String result = null;
            if (activity != null) {
                String srcPath = imgPaths[0];
                // Each retry decodes the image at a larger sample size
                int requestSize = activity.retryCount * 400;
                Bitmap bitmap = QrCodeUtil.decodeSampledBitmap(srcPath, requestSize, requestSize);

                if (bitmap != null) {
                    result = new QrDecoder().decodeBitmap(bitmap);
                    // The bitmap is recycled once decoded, because each attempt loads a new one.
                    bitmap.recycle();
                } else {
                    // Forcing 4 makes the next increment reach 5, above MAX_RETRY, so an image
                    // that cannot be loaded fails at once with no further retries.
                    activity.retryCount = 4;
                }
            }
            return result;
        }

        public void handleDecodedResult(String result) {
            QrScanActivity activity = (QrScanActivity) this.activityRef.get();
            if (activity != null) {
                activity.onHandleBitmapResult(result);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            QrScanActivity activity = (QrScanActivity) this.activityRef.get();
            if (activity != null) {
                activity.showProgressDialog();
            }
        }

        @Override
        public String doInBackground(String... params) {
            return this.decodeBitmap(params);
        }

        @Override
        public void onPostExecute(String result) {
            this.handleDecodedResult(result);
        }
    }

    @Override
    public void handleResult(String result) {
        dismissProgressDialog();

        // The log is skipped only while the flag is set; album results clear it before they are
        // delivered, so they are logged too.
        if (!isDecodeBitmap) {
            JSONObject logData = new JSONObject();
            logData.put("result", result);
            LogEngine.getInstance().logCustom("QrScan_GetResult", logData, "finapp_common");
        }

        // Caller mode returns the result and finishes whatever the flag's state.
        if (mNeedResult == ACTION_RETURN_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (isDecodeBitmap) {
                return;
            }
            handleResultCore(result);
        }
    }

    private void handleResultCore(String result) {
        try {
            // A null or non-Boolean reply throws and is caught, so it falls through to the checks
            // below, the same as false.
            Boolean ret = (Boolean) Bus.callData(FoundationContextHolder.getContext(), "debug/handleQrResult", result);
            if (ret) {
                restartPreviewAfterDelay(2000L);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dev-tools URLs are handled in place, and scanning resumes after 2 seconds.
        if (CTDevUrlTools.handlerDevToolsUrl(result)) {
            restartPreviewAfterDelay(2000L);
            return;
        }

        // App schemes and the listed prefixes are checked before the http branch, so they open in
        // the router and close the scanner.
        if (CRNURL.isCRNURL(result) || CFURLUtil.isCFSchemeUrl(result)
                || result.startsWith("cfhy") || result.startsWith("hy")
                || result.startsWith("crn") || result.startsWith("cthy")) {
            CTRouter.openUri(this, result);
            finish();
        } else if (result.toLowerCase().startsWith("http")) {
            // Links that pass StringUtil's URL check open directly; other web links go to a
            // confirmation dialog of type uri.
            if (StringUtil.isCtripURL(result)) {
                CTRouter.openUri(this, result);
                finish();
            } else {
                showJumpDialog(result, "dialog_type_uri");
            }
        } else {
            // Any other text is shown as plain content in the dialog.
            showJumpDialog(result, "dialog_type_plain");
        }
    }

    private void showJumpDialog(String result, String type) {
        // The flag blocks further routing while the dialog is visible; dismissal clears it and
        // restarts the preview at once.
        isDecodeBitmap = true;
        QRScanDialogFragmentEx dialogFragment = new QRScanDialogFragmentEx();

        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDecodeBitmap = false;
                restartPreviewAfterDelay(0L);
            }
        });

        dialogFragment.setDialogType(type);
        dialogFragment.setQrCode(result);
        dialogFragment.show(getSupportFragmentManager());
    }

    private void showTipDialog(String content) {
        new UCAlertDialog.Builder()
                .setTitle("提示")
                .setContent(content)
                .setConfirmListener("好的", () -> {
                    // Confirming clears the flag set by the album pick and resumes scanning with
                    // no delay.
                    isDecodeBitmap = false;
                    restartPreviewAfterDelay(0L);
                })
                .show(this);
    }
}
