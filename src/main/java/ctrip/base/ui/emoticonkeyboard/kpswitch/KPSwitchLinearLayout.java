/*
 * A LinearLayout that lets a single KPSwitchContainer, built around this view, adjust its measure
 * specs and drive the showing and hiding of the soft keyboard and the panel. onMeasure passes the
 * container's rewritten specs to LinearLayout. The other methods forward to the same container, so
 * the view and getKPSwitchContainer() callers see one state. Unlike the FrameLayout variant, it
 * has no setWindow method.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchContainer;

/**
 * LinearLayout追加新类型
 */
public class KPSwitchLinearLayout extends LinearLayout {
    /**
     * Every method below consults PatchProxy with this field first. A supported result
     * short-circuits the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The container is final and created once per view, holding this view as its host.
     */
    private final KPSwitchContainer mKPSwitchContainer = new KPSwitchContainer(this);

    public KPSwitchLinearLayout(Context context) {
        this(context, null);
    }

    public KPSwitchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KPSwitchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 31871, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // The two returned values replace the incoming specs: width first, then height.
        int[] ints = mKPSwitchContainer.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
        // The base measure must still run with the adjusted specs so that a measured size gets
        // set.
        super.onMeasure(ints[0], ints[1]);
    }

    public void showKeyboard(View bindToContent) {
        if (PatchProxy.proxy(new Object[]{bindToContent}, this, changeQuickRedirect, false, 31872, new Class[]{View.class}).isSupported) {
            return;
        }
        // The content view is forwarded as given to the container's keyboard logic.
        mKPSwitchContainer.showKeyboard(bindToContent);
    }

    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31873, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hideKeyboard();
    }

    public void showPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31874, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.showPanel();
    }

    public void hidePanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31875, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hidePanel();
    }

    public void hidePanelAndKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31876, new Class[0]).isSupported) {
            return;
        }
        mKPSwitchContainer.hidePanelAndKeyboard();
    }

    /**
     * Hands out the shared container, so state changed through it is the state the query methods
     * report.
     */
    public KPSwitchContainer getKPSwitchContainer() {
        return mKPSwitchContainer;
    }

    public boolean isShowPanel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31877, new Class[0]);
        if (result.isSupported) {
            // The redirect's result is unboxed, so it has to be a non-null Boolean.
            return (Boolean) result.result;
        }
        return mKPSwitchContainer.isShowPanel();
    }

    public boolean isShowKeyboard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31878, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mKPSwitchContainer.isShowKeyboard();
    }

    public void bindEditText(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 31879, new Class[]{EditText.class}).isSupported) {
            return;
        }
        // The edit text is only forwarded; the binding itself happens inside the container.
        mKPSwitchContainer.bindEditText(editText);
    }
}
