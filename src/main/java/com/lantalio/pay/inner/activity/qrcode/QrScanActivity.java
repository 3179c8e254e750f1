/*
 * Runs a QR scan screen on top of the camera capture base class and decides what to do with each
 * decoded code. A code can come from the live camera through handleResult, or from a gallery
 * picture that DecodeBitmapTask decodes off the main thread and passes to onHandleBitmapResult.
 * The isDecodeBitmap flag gates camera results while a picture is being decoded. Each code is
 * either returned to the caller or sent to the pay server, whose reply opens a scheme or web page,
 * shows a tip, or restarts the preview. A local broadcast, the resume step and most dialog exits
 * restart scanning.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.CaptureActivity;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.BitmapUtil;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.DecodeUtil;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.UriUtil;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.ScanQrCodeParam;
import com.lantalio.pay.inner.data.response.ScanQrCodeResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.scheme.SchemeUtil;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngineSimple;
import com.lantalio.pay.inner.view.common.IconFontView;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.lang.ref.WeakReference;

/**
 * 扫码界面
 */
public class QrScanActivity extends CaptureActivity {
    private final String TAG = "QrScanActivity";

    private IconFontView mIvScanBack; // 返回按钮
    private IconFontView mIvScanHelp; // 帮助按钮
    private LinearLayout mllQrCodeProgress; // 加载
    private View mStatusBarPlaceHolder;
    private IconFontView mTvScanAlbum;// 相册

    // 扫码成功需要返回结果，否则需要请求或者直接跳转
    private int mNeedResult = 0;
    private ProgressDialog mProgress;

    /**
     * Action of the local broadcast that restartQrCodeScan sends and the receiver registered in
     * initBoardCastReceiver listens for.
     */
    public final static String ACTION_RESTART_SCAN = "pub_pay_action_restart_scan";
    private BroadcastReceiver mbr = null;

    /**
     * The mNeedResult value that makes the screen hand the scanned text back through setResult
     * instead of requesting the server.
     */
    public final static int ACTION_RETURN_RESULT = 1;
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    public final static int CHOOSE_PICTURE = 2;
    /**
     * Highest retryCount allowed for decoding a picked image; with sizes of retryCount times 400,
     * the attempts use 400, 800 and 1200 pixel bounds.
     */
    public final static int MAX_RETRY = 3;

    /**
     * Kept so onDestroy can cancel a decode that is still running.
     */
    private DecodeBitmapTask decodeBitmapTask;

    /**
     * Attempt counter for the picture decode, starting at 1 and reset to 1 after success or after
     * the last attempt fails; it also sets the image scaling bound.
     */
    private int retryCount = 1;
    /**
     * True from the moment a gallery picture comes back until its decode succeeds or the tip
     * dialog is closed; while true, handleResult drops camera results.
     */
    private boolean isDecodeBitmap = false;

    /**
     * 发送本地广播，重启扫码
     */
    public static void restartQrCodeScan() {
        // Posting through LocalBroadcastManager keeps the restart inside the app process; any
        // failure is only logged, so callers never see an exception.
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(QApplication.getContext());
            localBroadcastManager.sendBroadcast(new Intent(ACTION_RESTART_SCAN));
        } catch (Exception e) {
            QLog.e("LocalBroadcastManager sendBroadcast error!", e);
        }
    }

    @Override
    protected void initViewById() {
        // The base lookup runs first, so mFlashLight and the other base views are set before
        // initEvent attaches listeners to them.
        super.initViewById();
        mIvScanBack = (IconFontView) findViewById(R.id.pub_pay_iv_scan_back);
        mIvScanHelp = (IconFontView) findViewById(R.id.pub_pay_iv_scan_help);
        mllQrCodeProgress = (LinearLayout) findViewById(R.id.pub_pay_ll_qrcode_progress);
        mStatusBarPlaceHolder = findViewById(R.id.pub_pay_qr_status_bar_placeholder);
        mTvScanAlbum = (IconFontView) findViewById(R.id.pub_pay_tv_scan_album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.d(TAG, "onCreate");
        // The needResult extra is read from myBundle; onSaveInstanceState writes the same key.
        mNeedResult = myBundle.getInt("needResult");

        try {
            // If inflating the layout throws, the screen is finished.
            setContentView(R.layout.pub_pay_layout_activity_qrscan);
        } catch (Exception e) {
            finish();
        }

        LogEngineSimple.getInstance(this).log("scanEnter");

        adjustStatusBar();

        initEvent();

        // 重启扫码
        initBoardCastReceiver();

        // When mSurfaceCreatedFirst is set, the loading row stays visible for 1000 ms on mHandler
        // and then hides; otherwise it is hidden at once.
        if (mllQrCodeProgress != null) {
            if (mSurfaceCreatedFirst) {
                mllQrCodeProgress.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mllQrCodeProgress.setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                mllQrCodeProgress.setVisibility(View.GONE);
            }
        }
    }

    private void adjustStatusBar() {
        // Sizes the placeholder view to the status bar height so the layout below starts under the
        // bar.
        int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = mStatusBarPlaceHolder.getLayoutParams();
        lp.height = statusBarHeight;
        mStatusBarPlaceHolder.setLayoutParams(lp);
    }

    @Override
    protected boolean isAutoAdaptImmersiveStatusBar() {
        // Returning false leaves status bar spacing to the placeholder sized in adjustStatusBar.
        return false;
    }

    private void initEvent() {
        // All four views share the same listener type wrapping this activity, so every click lands
        // in onClick below, where the view is matched.
        if (mIvScanBack != null) {
            mIvScanBack.setOnClickListener(new SynchronousOnClickListener(this));
        }
        if (mIvScanHelp != null) {
            mIvScanHelp.setOnClickListener(new SynchronousOnClickListener(this));
        }
        if (mFlashLight != null) {
            mFlashLight.setOnClickListener(new SynchronousOnClickListener(this));
        }
        if (mTvScanAlbum != null) {
            mTvScanAlbum.setOnClickListener(new SynchronousOnClickListener(this));
        }
    }

    private void initBoardCastReceiver() {
        mbr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the restart action is handled; a zero delay restarts the preview
                // immediately.
                if (action != null && action.equals(ACTION_RESTART_SCAN)) {
                    restartPreviewAfterDelay(0L);
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_RESTART_SCAN);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(QApplication.getContext());
        // Registered on the application context instance; onDestroy unregisters the same receiver
        // object.
        localBroadcastManager.registerReceiver(mbr, mFilter);
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v == null) {
            return;
        }

        // Views are matched by equals against the stored fields, so a view not found at setup
        // simply never matches.
        if (v.equals(mIvScanBack)) {
            onBackPressed();
        } else if (v.equals(mIvScanHelp)) {
            qStartActivity(QrCodeHelpActivity.class);
        } else if (v.equals(mFlashLight)) {
            setTorch();
        } else if (v.equals(mTvScanAlbum)) {
            LogEngineSimple.getInstance(this).log("scanClickAlbum");
            // 启动系统自带的选择照片界面
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picked image comes back in onActivityResult with request code CHOOSE_PICTURE.
            startActivityForResult(intent, CHOOSE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d(TAG, "onActivityResult");
        // Only a successful pick is acted on; a cancelled picker leaves isDecodeBitmap unchanged
        // and scanning continues.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_PICTURE) {
            LogEngineSimple.getInstance(this).log("scanClickPhoto");
            // Set before decoding starts so any camera result arriving in the meantime is dropped
            // by handleResult.
            isDecodeBitmap = true;
            originalUri = data.getData();
            // Decoding begins 500 ms later on mHandler, using the URI saved in originalUri.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeTask();
                }
            }, 500);
        }
    }

    /**
     * Image URI from the last gallery pick; every retry in executeTask decodes this same URI
     * again.
     */
    private Uri originalUri;

    private void executeTask() {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        decodeBitmapTask = new DecodeBitmapTask(this);
        decodeBitmapTask.execute(originalUri);
    }

    @Override
    public void handleResult(String result) {
        // Picture decoding in progress: camera results are ignored; onHandleBitmapResult clears
        // the flag before it calls here, so the decoded picture's code still passes.
        if (isDecodeBitmap) {
            return;
        }
        handleResultCore(result);
    }

    private void handleResultCore(String result) {
        if (mNeedResult == ACTION_RETURN_RESULT) {
            Intent intent = new Intent();
            // The caller reads the scanned text from the qrresult extra.
            intent.putExtra("qrresult", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            doRequest(result);
        }
    }

    private void doRequest(String qrLine) {
        ScanQrCodeParam param = new ScanQrCodeParam();
        param.userId = UCUtils.getInstance().getUserid();
        param.scanType = "qr";
        param.scan = qrLine;
        // Builds a request keyed SCAN_QRCODE carrying the user id, the scan type qr and the raw
        // scanned text; its replies are handled by key in onMsgSearchComplete and onNetError.
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.SCAN_QRCODE);
        String urlPos = ConfigConstants.getPayUrl() + "/scanqr/scanclientjump";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, urlPos, true);
        networkParam.progressMessage = "正在请求数据";
        // BLOCK and CANCELABLE are passed with the request; a cancel arrives in onNetCancel, which
        // restarts the preview.
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
        if (networkParam.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) networkParam.key;
            switch (serviceMap) {
                case SCAN_QRCODE:
                    ScanQrCodeResult qrCodeResult = (ScanQrCodeResult) networkParam.result;
                    // A status of 0 means the server returned jump data; any other status shows
                    // the server's statusmsg in a tip dialog, which restarts scanning when closed.
                    if (qrCodeResult.status.equals("0")) {
                        ScanQrCodeResult.ScanData data = qrCodeResult.data;
                        String jumpType = data.jumpType;
                        String schemeUrl = data.schemeUrl;
                        // jumpType 0 opens schemeUrl through gotoScheme only when it starts with
                        // one of the two allowed scheme prefixes or SchemeUtil.isWhitePids() is
                        // true; otherwise nothing is opened.
                        if ("0".equals(jumpType)) {
                            // 白名单
                            if (schemeUrl.startsWith(Constants.SCHEME_QUNARAPHONE() + "://")
                                    || schemeUrl.startsWith(Constants.SCHEME_HTTP() + "://")
                                    || SchemeUtil.isWhitePids()) {
                                StartComponent.gotoScheme(this, schemeUrl);
                            }
                        } else if ("1".equals(jumpType)) {
                            // jumpType 1 opens schemeUrl in the ad web view; any other jumpType
                            // restarts the preview.
                            StartComponent.gotoAdWebView(this, schemeUrl);
                        } else {
                            restartPreviewAfterDelay(0L);
                        }
                    } else {
                        showTipDialog(qrCodeResult.statusmsg);
                    }
                    break;
            }
        }
    }

    @Override
    public void onNetError(final NetworkParam networkParam) {
        // A SCAN_QRCODE failure shows a fixed network-failure tip; any other request, keyed or
        // not, goes to qRcodeOnNetError.
        if (networkParam.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) networkParam.key;
            switch (serviceMap) {
                case SCAN_QRCODE:
                    showTipDialog(getString(R.string.pub_pay_net_rentarex_failed));
                    break;
                default:
                    qRcodeOnNetError(networkParam, networkParam.errCode);
                    break;
            }
        } else {
            qRcodeOnNetError(networkParam, networkParam.errCode);
        }
    }

    private void qRcodeOnNetError(final NetworkParam networkParam, int errCode) {
        // Only blocking requests get the retry dialog; for a non-blocking one this method does
        // nothing.
        if (networkParam.block) {
            new AlertDialog.Builder(this).setTitle(R.string.pub_pay_notice)
                    .setMessage(errCode == -2 ? R.string.pub_pay_net_network_error : R.string.pub_pay_net_service_error)
                    .setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            ViewHelper.dismissDialog(dialog);
                            // Retry resends the same NetworkParam object, so its key, data and
                            // callbacks are reused unchanged.
                            Request.startRequest(taskCallback, networkParam);
                        }
                    }).setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            ViewHelper.dismissDialog(dialog);
                            // Cancel and the back key both restart the preview, so the user is
                            // returned to scanning.
                            restartPreviewAfterDelay(0L);
                        }
                    }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            restartPreviewAfterDelay(0L);
                        }
                    });
            // Called after the dialog is shown, so the blocking progress closes while the dialog
            // stays on screen.
            onCloseProgress(networkParam);
        }
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {
        super.onNetCancel(networkParam);
        restartPreviewAfterDelay(0L);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads, before the base class saves its own
        // state.
        outState.putInt("needResult", mNeedResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetComponent();
    }

    @Override
    protected void onDestroy() {
        QLog.d(TAG, "onDestroy");
        // 取消广播注册
        if (mbr != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(QApplication.getContext());
            localBroadcastManager.unregisterReceiver(mbr);
        }
        // A decode still pending or running is cancelled on destroy.
        if (decodeBitmapTask != null && decodeBitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeBitmapTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        QLog.d(TAG, "onResume");
        super.onResume();
        // Each return to the foreground restarts the camera preview with no delay.
        restartPreviewAfterDelay(0L);
    }

    @Override
    protected void onPause() {
        QLog.d(TAG, "onPause");
        super.onPause();
        // Closes the decode spinner on pause.
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        // Returns early when the spinner is already up, so repeated decode attempts share one
        // dialog instead of stacking new ones.
        if (mProgress != null && mProgress.isShowing()) {
            return;
        }
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage("扫描中...");
        // Not cancelable, so the spinner stays until onHandleBitmapResult or onPause dismisses it.
        mProgress.setCancelable(false);
        mProgress.show();
    }

    private void dismissProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void showTipDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pub_pay_notice).setMessage(message)
                .setPositiveButton(R.string.pub_pay_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        // Closing the tip by OK or by cancel clears isDecodeBitmap and restarts
                        // the preview, so camera results are accepted again.
                        isDecodeBitmap = false;
                        restartPreviewAfterDelay(0L);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDecodeBitmap = false;
                        restartPreviewAfterDelay(0L);
                    }
                }).create().show();
    }

    /**
     * Decodes a gallery image off the main thread; it is static and holds the activity only
     * through a WeakReference, so each step first checks that the activity still exists.
     */
    private static class DecodeBitmapTask extends AsyncTask<Uri, Integer, String> {

        private final WeakReference weakReference;

        private DecodeBitmapTask(QrScanActivity activity) {
            this.weakReference = new WeakReference(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            QrScanActivity qrScanActivity = (QrScanActivity) weakReference.get();
            if (qrScanActivity != null) {
                qrScanActivity.showProgressDialog();
            }
        }

        @Override
        protected String doInBackground(Uri... params) {
            String content = null;
            QrScanActivity qrScanActivity = (QrScanActivity) weakReference.get();
            if (qrScanActivity != null) {
                // Resolves the content URI to a file path before loading the image.
                String imagePath = UriUtil.getImageAbsolutePath(qrScanActivity, params[0]);
                // 对图片按缩放,解决大部分图片超过内存溢出
                int size = qrScanActivity.retryCount * 400;
                Bitmap bitmap = BitmapUtil.getSmallBitmap(imagePath, size, size);
                if (bitmap == null) {
                    // Setting retryCount to 4 makes onHandleBitmapResult raise it to 5, past
                    // MAX_RETRY, so an unreadable image skips the remaining attempts and shows the
                    // tip at once.
                    qrScanActivity.retryCount = QrScanActivity.MAX_RETRY + 1;
                    return content;
                }
                DecodeUtil decodeUtil = new DecodeUtil();
                content = decodeUtil.decode(bitmap);
                // The bitmap is recycled right after decoding, so its pixel memory is freed before
                // the next, larger attempt.
                bitmap.recycle();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            QrScanActivity qrScanActivity = (QrScanActivity) weakReference.get();
            if (qrScanActivity != null) {
                // Runs on the main thread; a null content counts as a failed attempt in
                // onHandleBitmapResult.
                qrScanActivity.onHandleBitmapResult(content);
            }
        }

    }

    private void onHandleBitmapResult(String result) {
        // An empty or null result counts as a failure. Example: failures at retryCount 1 and 2
        // start new attempts at 800 and 1200 pixels; a failure at 3 makes the count 4, which
        // exceeds MAX_RETRY, so the counter resets and the tip is shown.
        if (TextUtils.isEmpty(result)) {
            retryCount++;
            if (retryCount > MAX_RETRY) {
                retryCount = 1;
                dismissProgressDialog();
                showTipDialog("图片中未识别到二维码");
                return;
            }
            // The retry decodes the same originalUri with the larger bound while the spinner stays
            // up.
            executeTask();
        } else {
            LogEngineSimple.getInstance(this).log("scanPhotoGetResult");
            retryCount = 1;
            // The flag is cleared before handleResult, which would otherwise drop this decoded
            // result.
            isDecodeBitmap = false;
            dismissProgressDialog();
            handleResult(result);
        }
    }
}
