/*
 * Handles the keyboard and panel switch for full-screen or translucent windows by using the
 * container itself to occupy the keyboard's space. Showing the keyboard makes the container
 * INVISIBLE at the keyboard height. Showing the panel hides the keyboard and makes the container
 * VISIBLE at its original layout height, and hiding the panel sets it GONE. A
 * KeyboardStatusListener built with this handler and the window's content view stays on that
 * view's layout observer while attached. onKeyboardShowing and setKeyboardHeight record state
 * changes and pass them on to the container's listeners.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class KPSwitchFSHandler extends BaseKPSwitchHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewGroup mContentView;
    /**
     * null means no report yet and counts as hidden. Detaching resets it to null so the next
     * report is never dropped as a duplicate.
     */
    private Boolean mIsShowKeyboard;
    private KeyboardStatusListener mKeyboardStatusListener;
    /**
     * Reused by every processOnMeasure call, so a caller must read it before measuring again.
     */
    private final int[] mMeasureSpec = new int[2];
    /**
     * The layout height captured at construction, before showKeyboard overwrites it with the
     * keyboard height; showPanel restores it. It can also be a constant such as WRAP_CONTENT.
     */
    private final int mPannelHeight;
    private Window mWindow;

    public KPSwitchFSHandler(KPSwitchContainer kpSwitchContainer, Window window) {
        super(kpSwitchContainer);
        // Needs the container to already have layout params, and it is read before setWindow can
        // trigger any resizing.
        this.mPannelHeight = this.mContainer.getLayoutParams().height;
        setWindow(window);
    }

    @Override
    public void showKeyboard(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 31912,
                new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Skips the request when the keyboard is already reported as shown.
        if (isShowKeyboard()) {
            return;
        }
        KPSwitchKeyboardUtils.showSoftInput(activity);
        // INVISIBLE still takes the keyboard's height in layout while drawing nothing.
        this.mContainer.setVisibility(View.INVISIBLE);
        setContainerHeight(this.mKeyboardHeight);
    }

    @Override
    public void showKeyboard(View focusView) {
        if (PatchProxy.proxy(new Object[]{focusView}, this, changeQuickRedirect, false, 31913,
                new Class[]{View.class}).isSupported) {
            return;
        }
        if (isShowKeyboard()) {
            return;
        }
        KPSwitchKeyboardUtils.showSoftInput(focusView);
        this.mContainer.setVisibility(View.INVISIBLE);
        setContainerHeight(this.mKeyboardHeight);
    }

    private void setContainerHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 31922,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Changes the existing params and sets them back, so the container is laid out again at
        // the new height.
        ViewGroup.LayoutParams lp = this.mContainer.getLayoutParams();
        lp.height = height;
        this.mContainer.setLayoutParams(lp);
    }

    @Override
    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31914, new Class[0]).isSupported) {
            return;
        }
        // Acts only when the keyboard is reported as shown. The container is left as is here; once
        // the keyboard is reported hidden, onKeyboardShowing sets an INVISIBLE container GONE.
        if (isShowKeyboard()) {
            Window window = this.mWindow;
            if (window != null) {
                KPSwitchKeyboardUtils.hideSoftInput(window);
            }
        }
    }

    @Override
    public void hidePanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31916, new Class[0]).isSupported) {
            return;
        }
        // While the keyboard is up, the container is holding its space, so it is kept.
        if (isShowKeyboard()) {
            return;
        }
        this.mContainer.setVisibility(View.GONE);
    }

    @Override
    public void hidePanelAndKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31917, new Class[0]).isSupported) {
            return;
        }
        // Hides only one thing per call. With the keyboard up, the INVISIBLE container is cleared
        // later, when the hidden state is reported.
        if (isShowKeyboard()) {
            hideKeyboard();
        } else if (isShowPanel()) {
            hidePanel();
        }
    }

    @Override
    public boolean isShowKeyboard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31918, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Boolean bool = this.mIsShowKeyboard;
        return bool != null && bool.booleanValue();
    }

    @Override
    public boolean isShowPanel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31919, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // 0 is View.VISIBLE, so the INVISIBLE keyboard placeholder does not count as a showing
        // panel.
        return this.mContainer.getVisibility() == 0;
    }

    @Override
    public void onViewAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31923, new Class[0]).isSupported) {
            return;
        }
        super.onViewAttachedToWindow();
        KeyboardStatusListener keyboardStatusListener = this.mKeyboardStatusListener;
        if (keyboardStatusListener != null) {
            // Removing before adding keeps repeated attaches from registering the listener twice.
            this.mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardStatusListener);
            this.mContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardStatusListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31924, new Class[0]).isSupported) {
            return;
        }
        super.onViewDetachedFromWindow();
        KeyboardStatusListener keyboardStatusListener = this.mKeyboardStatusListener;
        if (keyboardStatusListener != null) {
            this.mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardStatusListener);
        }
        this.mIsShowKeyboard = null;
        this.mContainer.setVisibility(View.GONE);
    }

    @Override
    void onKeyboardShowing(boolean isShowing) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShowing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                31921, new Class[]{boolean.class}).isSupported) {
            return;
        }
        Boolean bool = this.mIsShowKeyboard;
        // Repeated reports are ignored, for example true after true, while the first report after
        // null always goes through.
        if (bool != null && bool.booleanValue() == isShowing) {
            return;
        }
        // The state is stored before hidePanel runs, so its keyboard guard sees false. 4 is
        // View.INVISIBLE: a container that only held the keyboard's space goes GONE, while a
        // VISIBLE panel stays.
        this.mIsShowKeyboard = Boolean.valueOf(isShowing);
        if (!isShowing && this.mContainer.getVisibility() == 4) {
            hidePanel();
        }
        for (KPSwitchContainer.OnSoftInputChangedListener listener : this.mKPSwitchContainer.mOnSoftInputChangedListener) {
            listener.onSoftInputShowChanged(isShowing);
        }
    }

    @Override
    public int[] processOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)},
                this, changeQuickRedirect, false, 31910, new Class[]{int.class, int.class});
        if (result.isSupported) {
            return (int[]) result.result;
        }
        int[] iArr = this.mMeasureSpec;
        iArr[0] = widthMeasureSpec;
        // The width spec passes through unchanged, and the height becomes an exact spec from the
        // base class.
        iArr[1] = getDefaultHeightMeasureSpec(heightMeasureSpec);
        return this.mMeasureSpec;
    }

    @Override
    void setKeyboardHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 31920,
                new Class[]{int.class}).isSupported) {
            return;
        }
        super.setKeyboardHeight(height);
        // Resizes the placeholder only while the keyboard is up; the listeners are notified either
        // way.
        if (isShowKeyboard()) {
            setContainerHeight(this.mKeyboardHeight);
        }
        for (KPSwitchContainer.OnSoftInputChangedListener listener : this.mKPSwitchContainer.mOnSoftInputChangedListener) {
            listener.onKeyboardHeightChange(height);
        }
    }

    @Override
    public void setWindow(Window window) {
        if (PatchProxy.proxy(new Object[]{window}, this, changeQuickRedirect, false, 31911,
                new Class[]{Window.class}).isSupported) {
            return;
        }
        this.mWindow = window;
        // Casts the window's content view to ViewGroup, since its layout observer carries the
        // keyboard listener.
        this.mContentView = (ViewGroup) window.findViewById(android.R.id.content);
        KeyboardStatusListener keyboardStatusListener = this.mKeyboardStatusListener;
        if (keyboardStatusListener != null) {
            this.mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardStatusListener);
        }
        // A new listener is made on each call, after the old one has been removed from the
        // previous content view.
        this.mKeyboardStatusListener = new KeyboardStatusListener(this, window, this.mContentView, true);
        // If the view is not attached yet, onViewAttachedToWindow adds the listener when the
        // container's attach callback reaches it.
        if (this.mContentView.isAttachedToWindow()) {
            this.mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this.mKeyboardStatusListener);
        }
    }

    @Override
    public void showPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31915, new Class[0]).isSupported) {
            return;
        }
        // The keyboard is hidden first and the container is made VISIBLE right away. When the
        // hidden report arrives, visibility is 0 rather than 4, so onKeyboardShowing leaves the
        // panel up.
        hideKeyboard();
        setContainerHeight(this.mPannelHeight);
        if (this.mContainer.getVisibility() != 0) {
            this.mContainer.setVisibility(View.VISIBLE);
        }
    }
}
