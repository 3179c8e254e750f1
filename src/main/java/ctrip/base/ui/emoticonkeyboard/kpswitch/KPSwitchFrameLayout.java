/*
 * A FrameLayout that hands both its measuring and its switching between soft keyboard and panel to
 * a single KPSwitchContainer built around this view. onMeasure lets the container rewrite both
 * measure specs before FrameLayout measures with them. Every show, hide and query method forwards
 * to that same container, so this view and any code that uses getKPSwitchContainer() share one
 * state. setWindow and bindEditText pass the window and the input field on to the container.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchContainer;

/**
 * FrameLayout追加新类型
 */
public class KPSwitchFrameLayout extends FrameLayout {
    /**
     * Each method below first offers its call to PatchProxy with this field. When the result is
     * supported, the method returns that result, or just returns, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The container is created once per view with this view as its host, and it is final, so every
     * call reaches the same instance.
     */
    private final KPSwitchContainer mKPSwitchContainer = new KPSwitchContainer(this);

    public KPSwitchFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public KPSwitchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KPSwitchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 31861, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // The container returns a two-element array: index 0 replaces the width spec and index 1
        // replaces the height spec.
        int[] ints = mKPSwitchContainer.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run with the adjusted specs. If it did not, no measured size would
        // be set, and Android treats that as an error.
        super.onMeasure(ints[0], ints[1]);
    }

    public void showKeyboard(View bindToContent) {
        if (PatchProxy.proxy(new Object[]{bindToContent}, this, changeQuickRedirect, false, 31862, new Class[]{View.class}).isSupported) {
            return;
        }
        // bindToContent is passed through unchanged; the container decides what to do with it.
        mKPSwitchContainer.showKeyboard(bindToContent);
    }

    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31863, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hideKeyboard();
    }

    public void showPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31864, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.showPanel();
    }

    public void hidePanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31865, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hidePanel();
    }

    public void hidePanelAndKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31866, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hidePanelAndKeyboard();
    }

    /**
     * Returns the same instance the view uses, so changes made through it show in isShowPanel and
     * isShowKeyboard.
     */
    public KPSwitchContainer getKPSwitchContainer() {
        return mKPSwitchContainer;
    }

    public boolean isShowPanel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31867, new Class[0]);
        if (result.isSupported) {
            // The supported result is unboxed from Boolean, so the redirect must return a non-null
            // Boolean.
            return (Boolean) result.result;
        }
        return mKPSwitchContainer.isShowPanel();
    }

    public boolean isShowKeyboard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31868, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mKPSwitchContainer.isShowKeyboard();
    }

    public void setWindow(@NonNull Window window) {
        if (PatchProxy.proxy(new Object[]{window}, this, changeQuickRedirect, false, 31869, new Class[]{Window.class}).isSupported) {
            return;
        }
        // The window is required to be non-null and is stored only in the container.
        mKPSwitchContainer.setWindow(window);
    }

    public void bindEditText(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 31870, new Class[]{EditText.class}).isSupported) {
            return;
        }
        // The input field is handed to the container, which uses it for its keyboard handling.
        mKPSwitchContainer.bindEditText(editText);
    }
}
