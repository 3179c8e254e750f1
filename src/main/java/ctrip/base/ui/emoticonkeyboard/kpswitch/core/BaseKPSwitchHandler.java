/*
 * Provides the common base for handlers that switch a container view between holding space for the
 * soft keyboard and showing a panel. Subclasses implement showing, hiding, state queries,
 * measuring and the reaction to keyboard visibility changes. The base keeps the container, its
 * owning KPSwitchContainer and the current keyboard height, which the constructor reads from
 * KPSwitchConfig. Measuring turns the parent's height spec into an exact spec whose size comes
 * from that keyboard height, kept between a minimum and half the screen height.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;

public abstract class BaseKPSwitchHandler {
    /**
     * Passed to each PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, that result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final ViewGroup mContainer;
    protected KPSwitchContainer mKPSwitchContainer;
    /**
     * Starts from the persisted value in KPSwitchConfig and changes through setKeyboardHeight;
     * getDefaultPannelHeight also overwrites it with the clamped value.
     */
    protected int mKeyboardHeight;
    /**
     * These three statics are computed once, when the class is first loaded, so maxPanelHeight
     * stays half of the screen height at that moment even if the screen size later changes.
     */
    static int minKeyboardHeight = EmoticonKeyboardUtils.dp2px(EmoticonKeyboardUtils.getApp(), 60);
    static int minPanelHeight = EmoticonKeyboardUtils.getAdapterPx(456);
    static int maxPanelHeight = EmoticonKeyboardUtils.getScreenHeight() / 2;

    abstract int[] processOnMeasure(int width, int height);

    abstract void hideKeyboard();

    abstract void showKeyboard(View view);

    abstract void showKeyboard(Activity activity);

    abstract void hidePanel();

    abstract void showPanel();

    abstract void hidePanelAndKeyboard();

    abstract boolean isShowKeyboard();

    abstract boolean isShowPanel();

    abstract void onKeyboardShowing(boolean isShowing);

    abstract void setWindow(Window window);

    public BaseKPSwitchHandler(KPSwitchContainer kpSwitchContainer) {
        this.mKPSwitchContainer = kpSwitchContainer;
        ViewGroup viewGroup = kpSwitchContainer.mContainer;
        this.mContainer = viewGroup;
        this.mKeyboardHeight = KPSwitchConfig.getKeyboardHeight();
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    void setKeyboardHeight(int height) {
        this.mKeyboardHeight = height;
    }

    // Clamps the stored keyboard height into [minPanelHeight, maxPanelHeight]
    private int getDefaultPannelHeight() {
        // The clamp is written back into mKeyboardHeight rather than only returned, so later users
        // of the field see the clamped value: with maxPanelHeight 1200, a stored 1500 becomes 1200
        // and stays 1200.
        int i = this.mKeyboardHeight;
        if (i > maxPanelHeight) {
            this.mKeyboardHeight = maxPanelHeight;
        } else if (i < minPanelHeight) {
            this.mKeyboardHeight = minPanelHeight;
        }
        return this.mKeyboardHeight;
    }

    /**
     * Always returns an EXACTLY spec. UNSPECIFIED uses the clamped height. AT_MOST takes the
     * smaller of its limit and that height. EXACTLY keeps the parent's size. Example: AT_MOST 600
     * with a clamped height of 800 gives EXACTLY 600.
     */
    public int getDefaultHeightMeasureSpec(int priority) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(priority)}, this, changeQuickRedirect, false,
                31889, new Class[]{int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int defHeight;
        int heightMode = View.MeasureSpec.getMode(priority);
        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            defHeight = getDefaultPannelHeight();
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            defHeight = Math.min(View.MeasureSpec.getSize(priority), getDefaultPannelHeight());
        } else {
            defHeight = View.MeasureSpec.getSize(priority);
        }
        return View.MeasureSpec.makeMeasureSpec(defHeight, View.MeasureSpec.EXACTLY);
    }
}
