/*
 * A RecyclerView that ignores the height limit from its parent and measures itself tall enough for
 * its content.
 */
package ctrip.android.pay.fastpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FixedRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixedRecyclerView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * The width spec passes through unchanged, while the height spec is replaced with an AT_MOST
     * spec (Integer.MIN_VALUE is the AT_MOST mode bit), so a wrap-content list grows to fit its
     * items even when the parent offered UNSPECIFIED or a smaller size.
     */
    public void onMeasure(int i, int i2) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 17619, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            // Measure with a practically unbounded height so every item is laid out
            super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
        }
    }
}
