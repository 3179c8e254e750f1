/*
 * A RelativeLayout whose measuring and keyboard/panel switching go through a single
 * KPSwitchContainer that holds this view. onMeasure measures with the specs the container returns,
 * and the show, hide and query calls forward to the same container. Code can reach that shared
 * instance through getKPSwitchContainer(). Like the LinearLayout variant, it offers bindEditText
 * but no setWindow.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchContainer;

/**
 * RelativeLayout追加新类型
 */
public class KPSwitchRelativeLayout extends RelativeLayout {
    /**
     * Before its own body runs, each method checks PatchProxy with this redirect field, and a
     * supported result ends the method early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One final container per view; it is constructed with this layout as its host.
     */
    private final KPSwitchContainer mKPSwitchContainer = new KPSwitchContainer(this);

    public KPSwitchRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public KPSwitchRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KPSwitchRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 31880, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // Index 0 of the returned array becomes the width spec and index 1 the height spec used
        // below.
        int[] ints = mKPSwitchContainer.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
        // RelativeLayout measures its children with the adjusted specs, and the call also sets the
        // view's own measured size.
        super.onMeasure(ints[0], ints[1]);
    }

    public void showKeyboard(View bindToContent) {
        if (PatchProxy.proxy(new Object[]{bindToContent}, this, changeQuickRedirect, false, 31881, new Class[]{View.class}).isSupported) {
            return;
        }
        // The view to bind is passed on as is; the container handles it.
        mKPSwitchContainer.showKeyboard(bindToContent);
    }

    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31882, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hideKeyboard();
    }

    public void showPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31883, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.showPanel();
    }

    public void hidePanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31884, new Class[0]).isSupported) {
            return;
        }
        // Forwards to the container, which owns the panel state reported by isShowPanel.
        mKPSwitchContainer.hidePanel();
    }

    public void hidePanelAndKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31885, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hidePanelAndKeyboard();
    }

    /**
     * The returned container is the one this layout delegates to, not a copy.
     */
    public KPSwitchContainer getKPSwitchContainer() {
        return mKPSwitchContainer;
    }

    public boolean isShowPanel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31886, new Class[0]);
        if (result.isSupported) {
            // The result is unboxed from Boolean, so a null result from the redirect would fail
            // here.
            return (Boolean) result.result;
        }
        return mKPSwitchContainer.isShowPanel();
    }

    public boolean isShowKeyboard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31887, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mKPSwitchContainer.isShowKeyboard();
    }

    public void bindEditText(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 31888, new Class[]{EditText.class}).isSupported) {
            return;
        }
        // The field is passed straight to the container with no checks in this class.
        mKPSwitchContainer.bindEditText(editText);
    }
}
