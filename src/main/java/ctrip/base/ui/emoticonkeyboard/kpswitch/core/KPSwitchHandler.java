/*
 * Tracks whether the soft keyboard and the switch panel are shown, and sizes the panel container
 * to match while it is measured. setWindow finds the window's content view and registers a
 * KeyboardStatusListener on it as a global layout listener. That listener calls back
 * onKeyboardShowing and setKeyboardHeight, which update state, relayout the container and notify
 * the container's OnSoftInputChangedListener list. processOnMeasure uses mIsHidePanel and the
 * bound root view's latest height spec to either collapse the panel to zero or give it the base
 * class's default height. Keyboard state is unknown (null) until the first callback and again
 * after detach, and isShowKeyboard reads unknown as false.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * 软键盘弹出监听器, 用来处理键盘弹出、收起时的Layout重新布局
 */
public class KPSwitchHandler extends BaseKPSwitchHandler {

    /**
     * Set to true by hidePanel, by any keyboard show and by detach, and cleared only by showPanel.
     * It starts false, so the panel measures at its default height until one of those runs.
     */
    private boolean mIsHidePanel;
    /**
     * Null means no keyboard state has been reported since creation or the last detach.
     */
    private Boolean mIsShowKeyboard;
    private ViewGroup mContentView;
    private KeyboardStatusListener mKeyboardStatusListener;
    private Window mWindow;
    private IKPSRootViewGroup mRootViewGroup;
    /**
     * One array is reused and returned by every processOnMeasure call, so callers must read it
     * before the next measure.
     */
    private final int[] mMeasureSpec = new int[2];

    public KPSwitchHandler(KPSwitchContainer kpSwitchContainer, Window window) {
        super(kpSwitchContainer);
        setWindow(window);
    }

    /**
     * Returns 0 when no root view is bound, or when the root has only been measured with an
     * UNSPECIFIED spec.
     */
    private int getRootHeightSpecSize() {
        if (mRootViewGroup == null) {
            return 0;
        }
        int spec = mRootViewGroup.getLatestHeightMeasureSpec();
        int mode = View.MeasureSpec.getMode(spec);
        //no_limited 状态为未绘制过
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            return 0;
        }
        return View.MeasureSpec.getSize(spec);
    }

    /**
     * For example, a largest observed root height of 2000 and a current root spec of 1200 leave a
     * gap of 800, which counts as the keyboard when it exceeds minKeyboardHeight.
     */
    private boolean isKeyboardWindowShow() {
        int rootHeightSpecSize = getRootHeightSpecSize();
        if (rootHeightSpecSize == 0) {
            return false;
        }
        // The listener is never null here, because the constructor calls setWindow, which always
        // creates one.
        return rootHeightSpecSize + BaseKPSwitchHandler.minKeyboardHeight < mKeyboardStatusListener.getMaxOverlayLayoutHeight();
    }

    /**
     * Hide the keyboard.
     */
    @Override
    public void hideKeyboard() {
        // Does nothing before the first keyboard callback, since unknown state reads as not shown.
        if (isShowKeyboard() && mWindow != null) {
            KPSwitchKeyboardUtils.hideSoftInput(mWindow);
        }
    }

    /**
     * Hide the panel view.
     *
     * 隐藏 panel
     */
    @Override
    public void hidePanel() {
        mIsHidePanel = true;
        // When the keyboard is up the panel is already collapsed, so setting the flag is enough; a
        // relayout is requested only when the keyboard is down.
        if (!isShowKeyboard()) {
            mContainer.requestLayout();
        }
    }

    /**
     * Hide panel and keyboard.
     */
    @Override
    public void hidePanelAndKeyboard() {
        // Hides at most one: the keyboard when it is up, otherwise the panel.
        if (isShowKeyboard()) {
            hideKeyboard();
        } else if (isShowPanel()) {
            hidePanel();
        }
    }

    /**
     * Return if the keyboard is active.
     */
    @Override
    public boolean isShowKeyboard() {
        return mIsShowKeyboard != null && mIsShowKeyboard;
    }

    /**
     * Return whether the panel is show currently.
     */
    @Override
    public boolean isShowPanel() {
        // Still true after the flag is set, as long as the container keeps a nonzero height from
        // an earlier measure.
        return !mIsHidePanel || mContainer.getHeight() != 0;
    }

    /**
     * Call this method when keyboard is showing or hiding.
     *
     * @param isShowing true for showing
     */
    @Override
    void onKeyboardShowing(boolean isShowing) {
        // Repeated reports are dropped, so listeners hear only real changes; the first report
        // always passes because the state starts null.
        if (mIsShowKeyboard != null && mIsShowKeyboard == isShowing) {
            return;
        }
        mIsShowKeyboard = isShowing;
        if (isShowing) {
            // A showing keyboard always forces the panel hidden, with a relayout only if the
            // container currently takes up space.
            mIsHidePanel = true;
            if (mContainer.getHeight() != 0) {
                mContainer.requestLayout();
            }
        }
        for (KPSwitchContainer.OnSoftInputChangedListener listener : mKPSwitchContainer.mOnSoftInputChangedListener) {
            listener.onSoftInputShowChanged(isShowing);
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // The listener is removed before it is added, so reattaching does not register it twice.
        if (mKeyboardStatusListener != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardStatusListener);
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStatusListener);
        }
        // The root view is rebound on each attach so getRootHeightSpecSize can read its latest
        // measure spec.
        if (mContentView.getChildAt(0) instanceof IKPSRootViewGroup) {
            mRootViewGroup = (IKPSRootViewGroup) mContentView.getChildAt(0);
            mRootViewGroup.bindKPSContainer(mContainer);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (mKeyboardStatusListener != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardStatusListener);
        }
        // Going back to unknown lets the first callback after a reattach through, even if it
        // matches the old state.
        mIsShowKeyboard = null;
        mIsHidePanel = true;
    }

    @Override
    public int[] processOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //collapse the panel to zero size while it is hidden or the keyboard occupies the window
        if (mIsHidePanel || isKeyboardWindowShow()) {
            mMeasureSpec[0] = mMeasureSpec[1] = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        } else {
            mMeasureSpec[0] = widthMeasureSpec;
            // Otherwise the width passes through unchanged, and the base class picks the height
            // from the parent's spec.
            mMeasureSpec[1] = getDefaultHeightMeasureSpec(heightMeasureSpec);
        }
        return mMeasureSpec;
    }

    /**
     * When root layout is resized with the active keyboard or the keyboard's status(show/hide) has changed,
     * the keyboard height will be call back through this method.
     * -
     * root布局 中的元素被键盘弹出而resize或者键盘状态（显示/隐藏）发生改变的时候,
     * 此回调方法将会把键盘高度返回.
     *
     * @param keyboardHeight keyboard height
     */
    @Override
    void setKeyboardHeight(int keyboardHeight) {
        super.setKeyboardHeight(keyboardHeight);
        // A hidden panel measures to zero anyway, so the container is relaid out only when the
        // panel is meant to be visible.
        if (!mIsHidePanel) {
            mContainer.requestLayout();
        }
        for (KPSwitchContainer.OnSoftInputChangedListener listener : mKPSwitchContainer.mOnSoftInputChangedListener) {
            listener.onKeyboardHeightChange(keyboardHeight);
        }
    }

    /**
     * Set activity's window.
     * -
     * 设置当前所在的activity的window.
     *
     * @param window activity window
     */
    @Override
    public void setWindow(@NonNull Window window) {
        mWindow = window;
        mContentView = mWindow.findViewById(android.R.id.content);
        if (mKeyboardStatusListener != null) {
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardStatusListener);
        }
        // Passing false makes the listener use its non-placeholder rules for height and showing
        // state.
        mKeyboardStatusListener = new KeyboardStatusListener(this, mWindow, mContentView, false);
        // If the view is not yet attached, registering the listener and binding the root are left
        // to onViewAttachedToWindow.
        if (mContentView.isAttachedToWindow()) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStatusListener);
            if (mContentView.getChildAt(0) instanceof IKPSRootViewGroup) {
                mRootViewGroup = (IKPSRootViewGroup) mContentView.getChildAt(0);
                mRootViewGroup.bindKPSContainer(mContainer);
            }
        }
    }

    /**
     * Show the panel view when keyboard is inactive.
     * -
     * 在键盘未激活的时候显示 panel.
     */
    @Override
    public void showPanel() {
        mIsHidePanel = false;
        // The container is relaid out to expand only if it is collapsed and the keyboard is down.
        // Otherwise the flag is set and hideKeyboard is called, which acts only when the keyboard
        // is up.
        if (mContainer.getHeight() == 0 && !isShowKeyboard()) {
            mContainer.requestLayout();
        } else {
            hideKeyboard();
        }
    }

    /**
     * Show the keyboard.
     * -
     * 显示软键盘.
     *
     * @param activity activity
     */
    @Override
    public void showKeyboard(Activity activity) {
        if (isShowKeyboard()) {
            return;
        }
        KPSwitchKeyboardUtils.showSoftInput(activity);
        // The panel is flagged hidden at once, without waiting for the keyboard callback and
        // without requesting a layout.
        mIsHidePanel = true;
    }

    /**
     * Show the keyboard.
     * -
     * 显示软键盘.
     *
     * @param view view/editText
     */
    @Override
    public void showKeyboard(View view) {
        if (isShowKeyboard()) {
            return;
        }
        KPSwitchKeyboardUtils.showSoftInput(view);
        // Same flow as the Activity overload, but it focuses and targets the given view.
        mIsHidePanel = true;
    }
}
