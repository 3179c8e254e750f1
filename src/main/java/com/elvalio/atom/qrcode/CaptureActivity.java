/*
 * Abstract camera scanning screen whose subclasses receive decoded text through handleResult,
 * reached via handleDecode. onCreate restores the first-surface flag and creates the inactivity
 * timer and CameraManager2. onResume then either opens the camera at once, when a surface already
 * exists, or waits for surfaceCreated, which schedules initCamera on mHandler after 100 ms the
 * first time and 200 ms afterwards. initCamera opens the driver, turns the torch off and creates
 * the CaptureActivityHandler, and onPause undoes this by quitting that handler and closing the
 * driver. Flashlight visibility and labels are driven by refreshFlashlight, setTorch and
 * setTorchText.
 */
package com.elvalio.atom.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.qrcode.decode.CaptureActivityHandler;
import com.elvalio.atom.qrcode.decode.InactivityTimer;
import com.elvalio.atom.qrcode.view.ViewfinderView;
import com.elvalio.base.activity.CFBaseActivity;
import com.elvalio.base.widget.IconFontView;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import app.camera2.CameraManager2;

import java.io.IOException;

@UIWatchIgnore
public abstract class CaptureActivity extends CFBaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Bundle key under which mSurfaceCreatedFirst is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SURFACE_CREATED_FIRST = "SurfaceCreatedFirst";
    private CameraManager2 mCameraManager;
    private CaptureActivityHandler mDecodeHandler;
    /**
     * True from surfaceCreated until surfaceDestroyed. It decides whether onResume opens the
     * camera directly or waits for the surface callback, and refreshFlashlight ignores calls while
     * it is false.
     */
    private boolean mHasSurface;
    private InactivityTimer mInactivityTimer;

    private ViewfinderView mViewfinderView;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Keeps the flashlight icon blink to at most one run per activity instance.
     */
    private boolean hasAnimFlash = false;

    /**
     * Selects the 100 ms delay for the first surface and 200 ms for later ones. It is saved and
     * restored, so a recreated activity keeps the choice it had.
     */
    protected boolean mSurfaceCreatedFirst = true;
    protected LinearLayout mFlashLight;
    private IconFontView ifvFlashlight;
    private TextView tvFlashlight;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null before the camera has opened and again after onPause, so callers must check.
     */
    public Handler getDecodeHandler() {
        return mDecodeHandler;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public abstract void handleResult(String result);

    public void drawViewfinder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1354, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        mViewfinderView.drawViewfinder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1350, new Class[]{Bundle.class});
        if (proxy.isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Defaults to true when the key is absent, giving the shorter 100 ms delay.
        mSurfaceCreatedFirst = myBundle.getBoolean(SURFACE_CREATED_FIRST, true);
        // Must run before onResume, which uses the timer and camera manager created here.
        initComponent();
    }

    @Override
    public void onDestroy() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1364, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // Runs the full onPause teardown again before stopping the timer. onPause checks the
        // decode handler for null, so that step is skipped on a second pass.
        onPause();
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * This is the only place mSurfaceView, mFlashLight and the flashlight icon and text are
     * assigned, and this class never calls it. A subclass must call it after setting its layout
     * and before onResume, because onResume and onPause use these views.
     */
    public void initViewById() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1351, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        mViewfinderView = findViewById(R.id.atom_qrcode_viewfinder_view);
        mSurfaceView = findViewById(R.id.atom_qrcode_preview_view);
        mFlashLight = findViewById(R.id.atom_qrcode_ll_flashlight);
        ifvFlashlight = findViewById(R.id.atom_qrcode_ifv_flashlight_image);
        tvFlashlight = findViewById(R.id.atom_qrcode_tv_flashlight_tip);
    }

    @Override
    public void onResume() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1353, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        super.onResume();
        mInactivityTimer.onResume();
        // The viewfinder is looked up again on every resume and given the camera manager before
        // the camera opens.
        mViewfinderView = findViewById(R.id.atom_qrcode_viewfinder_view);
        mViewfinderView.setCameraManager(mCameraManager);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Example: after a pause that kept the surface alive, mHasSurface is still true and the
        // camera opens here. On a first launch it is false, so opening waits for surfaceCreated.
        if (mHasSurface) {
            initCamera(mSurfaceHolder);
        } else {
            mSurfaceHolder.addCallback(this);
        }
        mInactivityTimer.onActivity();
    }

    @Override
    public void onPause() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1362, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // Clearing the reference lets initCamera build a new handler on the next open. Until then,
        // restartPreviewAfterDelay does nothing.
        if (mDecodeHandler != null) {
            mDecodeHandler.quit();
            mDecodeHandler = null;
        }
        mInactivityTimer.onPause();
        mCameraManager.closeDriver();
        mFlashLight.setVisibility(View.GONE);
        mViewfinderView.setLineShouldMove(false);
        // Resets the icon and tip to the "off" state, matching the torch that initCamera turns off
        // on the next open.
        setTorchText(false);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 1367, new Class[]{Bundle.class});
        if (proxy.isSupported) {
            return;
        }
        outState.putBoolean(SURFACE_CREATED_FIRST, mSurfaceCreatedFirst);
        super.onSaveInstanceState(outState);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{surfaceHolder}, this, changeQuickRedirect, false, 1355, new Class[]{SurfaceHolder.class});
        if (proxy.isSupported) {
            return;
        }
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Both onResume and the delayed surface callback can reach this point; the second call
        // returns here instead of reopening the driver.
        if (mCameraManager.isOpen()) {
            LogUtil.d(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            mCameraManager.openDriver(surfaceHolder);
            // Each open starts with the torch off, so the button labels set in onPause stay
            // correct.
            mCameraManager.setTorch(false);
            // The handler is created only once the driver is open, because it receives the already
            // opened camera manager.
            if (mDecodeHandler == null) {
                mDecodeHandler = new CaptureActivityHandler(this, mCameraManager);
            }
            initFlashView();
        } catch (IOException ioe) {
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "Unexpected error initializing camera" + e);
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1357, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            LogUtil.d(TAG, "Activity is finishing, will stop showing alert dialog");
            return;
        }

        new UCAlertDialog.Builder().setTitle(getString(R.string.atom_qrcode_text_exc_title))
                .setContent(getString(R.string.atom_qrcode_exc_dialog_content))
                .setConfirmListener("好的", this::finish).show(this);
    }

    private void initComponent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1352, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // Starting without a surface makes the first onResume register the surface callback rather
        // than open the camera.
        mHasSurface = false;

        mInactivityTimer = new InactivityTimer(this);
        mCameraManager = new CameraManager2(this);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 1366, new Class[]{SurfaceHolder.class});
        if (proxy.isSupported) {
            return;
        }
        // A null holder is only logged. Execution continues, and the delayed initCamera call then
        // throws IllegalStateException.
        if (holder == null) {
            LogUtil.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Repeat callbacks while a surface is already tracked are ignored, so only one delayed
        // open is queued.
        if (!mHasSurface) {
            mHasSurface = true;
            // the first surface opens the camera sooner than later ones
            if (mSurfaceCreatedFirst) {
                mHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1370, new Class[0]);
                        if (proxy.isSupported) {
                            return;
                        }
                        initCamera(holder);
                    }
                }, 100);
                // Cleared so that a later surface, for example after surfaceDestroyed and a
                // resume, takes the 200 ms path.
                mSurfaceCreatedFirst = false;
            } else {
                mHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1371, new Class[0]);
                        if (proxy.isSupported) {
                            return;
                        }
                        initCamera(holder);
                    }
                }, 200);
            }
        }
    }

    public void setTorch() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1360, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // The new state is the inverse of the current one. The label is then set from the torch
        // state read back after the change, not from the requested value.
        boolean isOn = !mCameraManager.isTorchOn();
        mCameraManager.setTorch(isOn);
        setTorchText(mCameraManager.isTorchOn());
    }

    public void refreshFlashlight(boolean isUnderLightEnv) { //没有手电筒设备或光线好的时候，隐藏掉控件， 其余情况进行展示
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isUnderLightEnv ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1358, new Class[]{Boolean.TYPE});
        if (proxy.isSupported) {
            return;
        }
        if (!CameraManager2.hasFlashlight(this)) {
            mFlashLight.setVisibility(View.GONE);
            return;
        }

        // No change while the camera is not ready or the torch is lit, so the button for turning a
        // lit torch off stays shown.
        if (!mHasSurface || !mCameraManager.isOpen() || mCameraManager.isTorchOn()) {
            return;
        }

        // Example: when isUnderLightEnv is true, the container becomes GONE and, on the first such
        // call only, the icon starts blinking. When it is false, the container becomes VISIBLE
        // without animation.
        mFlashLight.setVisibility(isUnderLightEnv ? View.GONE : View.VISIBLE);
        if (!hasAnimFlash && isUnderLightEnv) {
            hasAnimFlash = true;
            fadeBlinkIn(ifvFlashlight);
        }
    }

    private void setTorchText(boolean isOn) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isOn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1361, new Class[]{Boolean.TYPE});
        if (proxy.isSupported) {
            return;
        }
        // Only the "on" branch forces the container visible. The "off" branch changes the icon,
        // its color and the tip text, but leaves visibility as it was.
        if (isOn) {
            mFlashLight.setVisibility(View.VISIBLE);
            ifvFlashlight.setText(R.string.cf_common_icon_flashlight_on);
            ifvFlashlight.setTextColor(this.getResources().getColor(R.color.cf_common_color_blue));
            tvFlashlight.setText(R.string.atom_qrcode_text_light_off);
        } else {
            ifvFlashlight.setText(R.string.cf_common_icon_flashlight_off);
            ifvFlashlight.setTextColor(this.getResources().getColor(R.color.cf_common_color_white));
            tvFlashlight.setText(R.string.atom_qrcode_text_light_on);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Later resumes then wait for a new surfaceCreated before opening the camera.
        mHasSurface = false;
    }

    public void initFlashView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1356, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // This only hides the control. Showing it is left to refreshFlashlight and setTorchText.
        if (!CameraManager2.hasFlashlight(this)) {
            mFlashLight.setVisibility(View.GONE);
        }
    }

    public CameraManager2 getCameraManager() {
        return mCameraManager;
    }

    /**
     * @param delayMS 经过delayMS毫秒后再次恢复预览
     */
    public void restartPreviewAfterDelay(long delayMS) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(delayMS)}, this, changeQuickRedirect, false, 1368, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return;
        }
        if (mDecodeHandler != null) {
            // The restart message goes to the decode handler after delayMS. It is dropped when no
            // handler exists, for example while paused.
            mDecodeHandler.sendEmptyMessageDelayed(R.id.atom_qrcode_event_restart_preview, delayMS);
        }
    }

    public void handleDecode(String result) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 1365, new Class[]{String.class});
        if (proxy.isSupported) {
            return;
        }
        // Decoded text is forwarded unchanged to the subclass.
        handleResult(result);
    }

    public void resetComponent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1363, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // Full teardown now, with previewing marked off after the driver closes, then a fresh
        // onResume on mHandler 200 ms later.
        onPause();
        mCameraManager.setPreviewing(false);
        mHandler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                PatchProxyResult proxy2 = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1369, new Class[0]);
                if (proxy2.isSupported) {
                    return;
                }
                onResume();
            }
        }, 200);
    }

    public void fadeBlinkIn(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1359, new Class[]{View.class});
        if (proxy.isSupported) {
            return;
        }
        // With 2 repeats in reverse mode, the 500 ms run plays three times (alpha 1 to 0, 0 to 1,
        // then 1 to 0), 1500 ms in all, with no start delay.
        Animation mFadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFadeInAnimation.setRepeatCount(2);
        mFadeInAnimation.setRepeatMode(Animation.REVERSE);
        mFadeInAnimation.setDuration(500L);
        mFadeInAnimation.setStartOffset(0L);
        // The view is made visible first so the blink shows even if it was hidden.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mFadeInAnimation);
    }
}
