/*
 * Clickable text span that forwards taps to an optional listener and draws its text in the blue
 * color resource with no underline, looking the color up through the view's context.
 */
package com.lantalio.faceverify.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantalio.faceverify.R;

public final class TipsLinkSpan extends ClickableSpan
{
    public final View.OnClickListener listener;
    public final TipsViewVersionC tipsView;

    public TipsLinkSpan(TipsViewVersionC view, View.OnClickListener clickListener)
    {
        tipsView = view;
        listener = clickListener;
    }

    @Override
    public final void onClick(View view)
    {
        // With a null listener the span ignores taps but is still drawn as a link.
        if (listener != null)
        {
            listener.onClick(view);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textpaint)
    {
        textpaint.setColor(ContextCompat.getColor(tipsView.getContext(), R.color.facelib_text_color_blue));
        textpaint.setUnderlineText(false);
    }
}
