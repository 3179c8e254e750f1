/*
 * Builds the agreement line of the tips page as one TextView: a prefix string followed by each
 * titled protocol in 《》 as a clickable span. It also supplies this flow's own countdown task to
 * the TipsView base.
 */
package com.lantalio.faceverify.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.faceverify.R;
import com.lantalio.faceverify.data.res.ProtocolResult;

import java.util.List;
import java.util.TimerTask;

/**
 * The tips page of flow type "C": like TipsView, but the protocols are links inside one sentence
 * ("同意《A》《B》") instead of a list.
 */
public class TipsViewVersionC extends TipsView {

    public TipsViewVersionC(Context context) {
        super(context);
    }

    public TipsViewVersionC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void showProtocols(List<ProtocolResult.ProtocolInfo> protocols) {
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(R.string.facelib_tips_agree_prefix));
        boolean any = false;
        for (ProtocolResult.ProtocolInfo info : protocols) {
            // Null or untitled entries get neither brackets nor a span, so they do not appear in
            // the sentence.
            if (info == null || TextUtils.isEmpty(info.title)) {
                continue;
            }
            // start is taken before appending, so the span covers the brackets as well as the
            // title; with a 2-char prefix and title "AB" the span runs from 2 to 6.
            int start = text.length();
            text.append("《").append(info.title).append("》");
            text.setSpan(new TipsLinkSpan(this, new TipsVersionCProtocolClickListener(this, info, info.title)),
                    start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            any = true;
        }
        // When no protocol had a title, nothing is added to protocolContainer, so the bare prefix
        // is never shown.
        if (!any) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the links
        // would show but not respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        protocolContainer.addView(view);
    }

    @Override
    TimerTask newCountdownTask() {
        return new TipsVersionCCountdownTask(this);
    }
}
