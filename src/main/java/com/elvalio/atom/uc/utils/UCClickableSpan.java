/*
 * Provides a clickable text span that draws in the paint's link colour without an underline and
 * does nothing on click unless a subclass overrides onClick.
 */
package com.elvalio.atom.uc.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Description: 点击事件
 * <p>
 */
public class UCClickableSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void updateDrawState(@NonNull TextPaint p) {
        // The body runs only when the redirect proxy does not report the call as supported.
        if (PatchProxy.proxy(new Object[]{p}, this, changeQuickRedirect, false, 3531, new Class[]{TextPaint.class}).isSupported) return;

        p.setColor(p.linkColor);
        p.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View v) {

    }
}
