/*
 * Base ImageView for banner animations that turns two signals into the abstract pageResume and
 * pagePause calls that subclasses implement. Pager selection arrives through IPageSelectListener
 * and sets pageSelected. Host lifecycle arrives because the view registers itself as an observer
 * on its FragmentActivity while it is attached to a window. An activity resume restarts the
 * animation only for the selected page, while an activity pause or a deselection always stops it.
 * If the context is not a FragmentActivity, only the page callbacks drive the animation.
 */
package ctrip.android.adlib.nativead.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.nativead.listener.IPageSelectListener;
import ctrip.android.adlib.util.AdLogUtil;

public abstract class BannerAnimationView extends ImageView implements LifecycleObserver, IPageSelectListener {

    private static final String TAG = "BannerAnimationView";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts false, so an activity resume does not restart the animation until onPageSelected has
     * been called; onPageUnSelected clears it again.
     */
    private boolean pageSelected;

    @Override
    public void onAttachedToWindow() {
        // When PatchProxy reports the call as supported, the method returns here and skips its
        // body; the same guard opens most methods below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6217, new Class[0]).isSupported) {
            return;
        }

        super.onAttachedToWindow();
        // Registration follows super, so the observer is added only once the view is in a window.
        bindLifecycle();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6218, new Class[0]).isSupported) {
            return;
        }

        // Removing the observer on each detach pairs with the add on attach, so a view outside a
        // window gets no resume or pause callbacks.
        unBindLifecycle();
        super.onDetachedFromWindow();
    }

    private void bindLifecycle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6219, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "bindLifecycle");
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    private void unBindLifecycle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6220, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "unBindLifecycle");
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6221, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "onResume, pageSelected = " + pageSelected);
        // Only the selected page resumes; an unselected banner page stays paused when the activity
        // comes back.
        if (pageSelected) {
            pageResume();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6222, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "onPause, pageSelected = " + pageSelected);
        pagePause();
    }

    @Override
    public void onPageSelected() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6223, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "onPageSelected");
        pageSelected = true;
        pageResume();
    }

    @Override
    public void onPageUnSelected() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6224, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "onPageUnSelected");
        pageSelected = false;
        pagePause();
    }

    public BannerAnimationView(Context context) {
        super(context);
    }

    public BannerAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void pageResume();

    public abstract void pagePause();
}
