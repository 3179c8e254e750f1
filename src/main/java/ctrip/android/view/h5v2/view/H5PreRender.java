/*
 * Variant of the H5 container that opens its page pre-rendered off screen and then slides it into
 * view. onCreate runs the parent setup, shows the transparent view, and switches the container
 * layout to horizontal two-child pre-render mode. After a delay read from config for the URL, it
 * starts the slide animation and schedules three follow-ups timed from the slide duration. The
 * lifecycle callbacks keep isActivityPausedOrStoped current, so the follow-up that corrects the
 * current activity is skipped while paused or stopped. The last follow-up calls the platform's
 * non-public convertFromTranslucent through reflection, and any failure there is only printed.
 */
package ctrip.android.view.h5v2.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Method;

/**
 * 预渲染的容器，在原先H5Container的基础上进行扩展
 */

public class H5PreRender extends H5Container {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds -1 until onCreate reads the delay for loadURL from CRNConfig.
     */
    protected long mPreRenderDelayMS = -1;
    private boolean isActivityPausedOrStoped;

    private boolean isPreRendering = true;

    @Override
    public void initFragment(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 30163, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        // Same steps as the parent; H5Container.onCreate reaches this override through its own
        // initFragment call.
        h5Fragment = new H5Fragment(bundle);
        FragmentManager fm2 = getSupportFragmentManager();
        FragmentTransaction fr = fm2.beginTransaction();
        fr.add(R.id.h5FragmentView, h5Fragment, H5Fragment.TAG);
        fr.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30162, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        // Must come first: the parent sets the content view, fills mTransparentView and
        // h5ContainerLayout, and sets the loadURL used for the delay below.
        super.onCreate(savedInstanceState);
        //给一个透明的view
        mTransparentView.setVisibility(View.VISIBLE);
        //初始化偏移方向为水平偏移
        h5ContainerLayout.setHorizontalSlide(true);
        //允许渲染
        h5ContainerLayout.setSupportPreRender(true);
        // This delay decides how long the page stays in its off-screen pre-render position before
        // the slide starts.
        mPreRenderDelayMS = CRNConfig.getPreRenderDelayMS(loadURL);
        //延迟后滑入页面
        ThreadUtils.postDelayed(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30171, new Class[0]).isSupported) {
                    return;
                }

                //动画滑动
                h5ContainerLayout.slide2CorrectPosition(H5ContainerLayout.SLIDE_DURATION);
                //恢复右滑动画
                restoreStateAfterAnim(H5ContainerLayout.SLIDE_DURATION);
            }
        }, mPreRenderDelayMS);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30167, new Class[0]).isSupported) {
            return;
        }

        super.onPause();
        // Set on both pause and stop and cleared only on resume, so the correction step runs only
        // while the activity is in the foreground.
        isActivityPausedOrStoped = true;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30166, new Class[0]).isSupported) {
            return;
        }

        super.onResume();
        isActivityPausedOrStoped = false;
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30168, new Class[0]).isSupported) {
            return;
        }

        LogUtil.d("eventWebviewDidAppear", "onStop" + this);
        super.onStop();
        isActivityPausedOrStoped = true;
    }

    private void restoreLastActivityStopState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30165, new Class[0]).isSupported) {
            return;
        }
        try {
            // Looked up on Activity and made accessible; any Throwable, including a missing
            // method, only prints a stack trace, and the activity stays as it was.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * With time = 350, the fragment is marked pre-rendering at 50 ms (350 / 7, integer division),
     * the current activity is corrected at 350 ms if the activity is resumed and has an activity
     * shadow, and the activity is converted back from translucent at 1400 ms. All three delays
     * count from this call, which itself runs mPreRenderDelayMS after onCreate.
     */
    private void restoreStateAfterAnim(int time) {
        if (PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 30164, new Class[]{int.class}).isSupported) {
            return;
        }
        //动画开始后不久，标记为预渲染状态
        ThreadUtils.postDelayed(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30172, new Class[0]).isSupported) {
                    return;
                }

                h5Fragment.setPreRendering(true);
            }
        }, time / 7);
        //右滑动画执行完成的时候，校正当前的activity
        ThreadUtils.postDelayed(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30173, new Class[0]).isSupported) {
                    return;
                }
                //未暂停或停止且mActivityShadow存在时，校准当前的activity
                if (!isActivityPausedOrStoped && null != getActivityShadow()) {
                    // Passes this activity to the hybrid business config so that it is recorded as
                    // the current activity once the slide has finished.
                    HybridConfigV2.getHybridBusinessConfig().correctCurrentActivity(H5PreRender.this);
                }
            }
        }, time);
        //延迟恢复Activity的非透明状态
        ThreadUtils.postDelayed(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30174, new Class[0]).isSupported) {
                    return;
                }

                restoreLastActivityStopState();
            }
        }, 4 * time);
    }

}
