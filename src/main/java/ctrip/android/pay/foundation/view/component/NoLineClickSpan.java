/*
 * Clickable text span that hands clicks to an optional View.OnClickListener and draws its text in
 * the paint's link color, with no underline and no shadow.
 */
package ctrip.android.pay.foundation.view.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoLineClickSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    View.OnClickListener mOnClickListener;

    public NoLineClickSpan(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19139, new Class[]{View.class}).isSupported) {
            return;
        }
        View.OnClickListener onClickListener = this.mOnClickListener;
        // A null listener is allowed; the click is then silently ignored.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override // android.text.style.ClickableSpan
    public void updateDrawState(TextPaint textPaint) {
        if (PatchProxy.proxy(new Object[]{textPaint}, this, changeQuickRedirect, false, 19138, new Class[]{TextPaint.class}).isSupported) {
            return;
        }
        // The superclass sets the link color and turns the underline on. The lines after it must
        // run afterward to keep that color, turn the underline off and clear any shadow layer.
        super.updateDrawState(textPaint);
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
        textPaint.clearShadowLayer();
    }
}
