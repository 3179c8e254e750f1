/*
 * A ScrollView whose height is measured against a fixed 270dp cap instead of the height limit its
 * parent passes in.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.util.ViewUtil;

public class PaymentNoticeScrollView extends ScrollView{

    public static ChangeQuickRedirect changeQuickRedirect;

    public PaymentNoticeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaymentNoticeScrollView(Context context) {
        super(context);
    }

    public PaymentNoticeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The incoming height spec is discarded and replaced by AT_MOST 270dp in pixels, for example
     * 810px at a density of 3, so shorter content wraps and taller content scrolls, even inside a
     * smaller parent; the width spec passes through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this,
                changeQuickRedirect, false, 22328, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        //limit height to at most 270dp
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ViewUtil.INSTANCE.dp2px(270f), MeasureSpec.AT_MOST));
    }
}
