package com.lantalio.pay.inner.activity.qrcode.zxing;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lantalio.patch.BaseActivity;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.camera.CameraManager;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.DecodeUtil;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.FinishListener;
import com.lantalio.pay.inner.activity.qrcode.zxing.view.ViewfinderView;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

/**
 * Base of the QR scan page: shows the back camera full screen under a viewfinder, decodes the
 * preview frames on a worker thread until a code is read, and hands the text to
 * {@link #handleResult}. Scanning then pauses until {@link #restartPreviewAfterDelay} is called.
 * The page's layout holds a SurfaceView pub_pay_qr_preview_view, a ViewfinderView
 * pub_pay_qr_viewfinder_view and a torch button pub_pay_qr_flash_light.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "CaptureActivity";

    /** Main-thread handler of the page. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** True until the camera surface has been created once. */
    protected boolean mSurfaceCreatedFirst = true;
    /** Torch switch; null when the layout has none. */
    protected View mFlashLight;

    private SurfaceView mPreviewView;
    private ViewfinderView mViewfinderView;
    private CameraManager mCameraManager;
    private boolean mHasSurface;
    private boolean mScanning;
    private final DecodeUtil mDecodeUtil = new DecodeUtil();
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    /** Called with the text of the first code read; scanning is paused until restarted. */
    public abstract void handleResult(String result);

    /** Whether the base class keeps the content below the status bar; false lets the page do it. */
    protected boolean isAutoAdaptImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersiveStatusBarUtils.initWindowSetting(this);
        if (isAutoAdaptImmersiveStatusBar()) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.BLACK);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViewById();
    }

    /** Looks up the camera views of the page; subclasses add theirs after calling this. */
    protected void initViewById() {
        mPreviewView = (SurfaceView) findViewById(R.id.pub_pay_qr_preview_view);
        mViewfinderView = (ViewfinderView) findViewById(R.id.pub_pay_qr_viewfinder_view);
        mFlashLight = findViewById(R.id.pub_pay_qr_flash_light);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraManager = new CameraManager(getApplication());
        if (mViewfinderView != null) {
            mViewfinderView.setCameraManager(mCameraManager);
        }
        mDecodeThread = new HandlerThread("pay-qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        if (mPreviewView == null) {
            return;
        }
        SurfaceHolder holder = mPreviewView.getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        mScanning = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mCameraManager != null) {
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        if (!mHasSurface && mPreviewView != null) {
            mPreviewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        if (mCameraManager == null || mCameraManager.isOpen()) {
            return;
        }
        try {
            mCameraManager.openDriver(holder);
            mCameraManager.startPreview();
            mSurfaceCreatedFirst = false;
            startScan();
        } catch (Exception e) {
            QLog.e(TAG, "open camera failed", e);
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.pub_pay_camera_open_failed))
                    .setPositiveButton(getString(R.string.pub_pay_sure), new FinishListener(this))
                    .setOnCancelListener(new FinishListener(this))
                    .show();
        }
    }

    private void startScan() {
        mScanning = true;
        if (mViewfinderView != null) {
            mViewfinderView.setLineShouldMove(true);
            mViewfinderView.drawViewfinder();
        }
        requestFrame();
    }

    private void requestFrame() {
        if (!mScanning || mCameraManager == null) {
            return;
        }
        mCameraManager.requestPreviewFrame(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                final Handler decodeHandler = mDecodeHandler;
                final Point size = mCameraManager == null ? null : mCameraManager.getPreviewSize();
                final Rect rect = mCameraManager == null ? null : mCameraManager.getFramingRectInPreview();
                if (decodeHandler == null || size == null || data == null) {
                    return;
                }
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String text = mDecodeUtil.decode(data, size.x, size.y, rect);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFrameDecoded(text);
                            }
                        });
                    }
                });
            }
        });
    }

    private void onFrameDecoded(String text) {
        if (!mScanning) {
            return;
        }
        if (text == null || text.length() == 0) {
            requestFrame();
            return;
        }
        mScanning = false;
        if (mViewfinderView != null) {
            mViewfinderView.setLineShouldMove(false);
        }
        handleResult(text);
    }

    /** Starts scanning again after delayMs (the camera keeps previewing meanwhile). */
    public void restartPreviewAfterDelay(long delayMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCameraManager != null && mCameraManager.isOpen() && !mScanning) {
                    startScan();
                }
            }
        }, delayMs);
    }

    /** Switches the torch on when it is off and off when it is on. */
    public void setTorch() {
        if (mCameraManager == null) {
            return;
        }
        boolean on = !mCameraManager.isTorchOn();
        if (mCameraManager.setTorch(on) && mFlashLight != null) {
            mFlashLight.setSelected(on);
        }
    }

    /** Recomputes the framing square and redraws the viewfinder, for a new screen size. */
    protected void resetComponent() {
        if (mCameraManager != null) {
            mCameraManager.resetFramingRect();
        }
        if (mViewfinderView != null) {
            mViewfinderView.drawViewfinder();
        }
    }
}
