/*
 * On each global layout pass, measures the visible display height and, when it differs from the
 * last pass, works out whether the keyboard is shown and how tall it is, then reports both to the
 * handler. For translucent-status or fullscreen windows the height comes from the window's visible
 * display frame; otherwise it is the height of the content view's first child. Showing state is
 * judged against the largest root inset seen so far, which getMaxOverlayLayoutHeight also gives to
 * the handler. A height goes to the handler only when KPSwitchConfig.saveKeyboardHeight returns
 * true.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;

/**
 * 键盘监听类
 * Call back for when the keyboard show/hide status is changed.
 */
public class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private BaseKPSwitchHandler mKPSwitchFSHandler;
    private final Rect mTempRect = new Rect();
    private ViewGroup mContentView;
    /**
     * Stays 0 until a pass records a height, so the first pass that changes the height skips
     * calculateKeyboardHeight.
     */
    private int mPreviousDisplayHeight = 0;
    private int mStatusBarHeight;
    private int mScreenHeight;
    private boolean mIsTranslucentStatus;
    private final boolean mIsFitsSystemWindows;
    private final boolean mFullScreen;
    private final boolean mIsHandleByPlaceholder;
    /**
     * Largest root view height (without top padding) observed so far.
     */
    private int mMaxOverlayLayoutHeight;
    /**
     * Whether the visible display height already includes the status bar.
     */
    private boolean mIsOverlayLayoutDisplayHContainStatusBar;
    /**
     * Used as the answer when a pass gives no basis for deciding.
     */
    private boolean mLastKeyboardShowing;

    KeyboardStatusListener(BaseKPSwitchHandler fsHandler, Window window, ViewGroup content, boolean isHandleByPlaceholder) {
        this.mKPSwitchFSHandler = fsHandler;
        this.mContentView = content;
        // Window flags and screen sizes are read once here, and later changes to them are not
        // seen.
        this.mStatusBarHeight = ViewUtils.getStatusBarHeight();
        this.mScreenHeight = EmoticonKeyboardUtils.getScreenHeight();
        this.mIsTranslucentStatus = ViewUtils.isTranslucentStatus(window);
        this.mIsFitsSystemWindows = ViewUtils.isFitsSystemWindows(window);
        this.mFullScreen = ViewUtils.isFullScreen(window);
        this.mIsHandleByPlaceholder = isHandleByPlaceholder;
    }

    private void calculateKeyboardHeight(View rootView, int displayHeight) {

        if (mPreviousDisplayHeight == 0) {
            return;
        }
        // Without placeholder or fitsSystemWindows, a 2400 screen, an 80 status bar and a display
        // height of 1400 give 920. With either one, a 2320 root height and 1400 give the same 920.
        int realKeyboardHeight = (mIsHandleByPlaceholder || mIsFitsSystemWindows) ? (rootView.getHeight() - displayHeight)
                : (mScreenHeight - mStatusBarHeight - displayHeight);
        // Differences at or below minKeyboardHeight are dropped as not being a keyboard.
        if (realKeyboardHeight <= BaseKPSwitchHandler.minKeyboardHeight) {
            //invalid keyboard height.
            return;
        }
        // A difference equal to the status bar height comes from the status bar alone.
        if (realKeyboardHeight == mStatusBarHeight) {
            return;
        }
        if (KPSwitchConfig.saveKeyboardHeight(realKeyboardHeight)) {
            mKPSwitchFSHandler.setKeyboardHeight(realKeyboardHeight);
        }
    }

    private void calculateKeyboardShowing(View rootView, int displayHeight) {
        // The top padding is subtracted so any inset applied as top padding is not counted as
        // content height.
        final int viewInset = rootView.getHeight() - rootView.getPaddingTop();
        boolean isShowing;
        if (!mIsHandleByPlaceholder) {
            // With a max of 2000, a display height of 1200 is shown whenever 800 exceeds
            // minKeyboardHeight. Before any max is recorded, the last state is repeated.
            isShowing = mMaxOverlayLayoutHeight == 0 ? mLastKeyboardShowing
                    : ((displayHeight + BaseKPSwitchHandler.minKeyboardHeight) < mMaxOverlayLayoutHeight);
        } else {
            if (mIsTranslucentStatus
                    || (viewInset - displayHeight != mStatusBarHeight)) {
                isShowing = viewInset > displayHeight;
            } else {
                isShowing = mLastKeyboardShowing;
            }
        }
        // Insets taller than the screen are ignored, and the baseline only ever grows.
        if (viewInset <= mScreenHeight) {
            //经过fitsSystemWindow 计算后的结果当作 基线
            mMaxOverlayLayoutHeight = Math.max(mMaxOverlayLayoutHeight, viewInset);
        }
        // The handler drops repeated values, so reporting on every height change is harmless.
        mKPSwitchFSHandler.onKeyboardShowing(isShowing);
        mLastKeyboardShowing = isShowing;
    }

    public int getMaxOverlayLayoutHeight() {
        return mMaxOverlayLayoutHeight;
    }

    @Override
    public void onGlobalLayout() {
        mTempRect.setEmpty();
        // The root is the content view's parent, whose height and padding the calculations use.
        final View rootView = (View) mContentView.getParent();
        int displayHeight;
        if (mIsTranslucentStatus) {
            rootView.getWindowVisibleDisplayFrame(mTempRect);
            displayHeight = mTempRect.bottom - mTempRect.top;
            if (!mIsOverlayLayoutDisplayHContainStatusBar) {
                // Once the visible frame is seen to equal the full screen height, this stays true.
                mIsOverlayLayoutDisplayHContainStatusBar = displayHeight == mScreenHeight;
            }
            if (!mIsOverlayLayoutDisplayHContainStatusBar) {
                //如果rootView 没有掩盖住状态栏时, 需要把statusBar 也当作目标区域进行计算
                displayHeight += mStatusBarHeight;
            }
        } else {
            // Returns without updating the previous height, so the next pass with a child is still
            // compared.
            if (mContentView.getChildAt(0) == null) {
                //no child in the contentView.
                return;
            }
            if (mFullScreen) {
                mContentView.getChildAt(0).getWindowVisibleDisplayFrame(mTempRect);
                displayHeight = mTempRect.bottom - mTempRect.top;
            } else {
                // The child's laid-out height follows any resize of the window's content.
                displayHeight = mContentView.getChildAt(0).getHeight();
            }
        }
        // Passes that leave the height unchanged make no callbacks.
        if (mPreviousDisplayHeight == displayHeight) {
            //height is not changed.
            return;
        }
        // Showing state is reported before the height, and the previous height is updated last so
        // calculateKeyboardHeight still sees 0 on the first pass.
        calculateKeyboardShowing(rootView, displayHeight);
        calculateKeyboardHeight(rootView, displayHeight);
        mPreviousDisplayHeight = displayHeight;
    }
}
