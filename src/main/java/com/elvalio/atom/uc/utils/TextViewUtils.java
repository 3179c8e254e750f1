/*
 * Marks link words inside a text with a click span and a colour span, then shows the result in a
 * TextView. LinkText holds one link: either a caller-supplied span, or one built to open its url
 * through CTRouter. initLinkText marks only the first match, via buildLinkText. initMultiLinkText
 * marks every match of each link, and setLinkTexts and applyLinkText simply delegate to it. Both
 * display paths end in show, which makes the spans tappable.
 */
package com.elvalio.atom.uc.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvalio.atom.uc.common.views.keyboard.TextSource;

import java.util.List;

import ctrip.foundation.crouter.CTRouter;

/**
 * Builds texts with clickable, coloured links (protocol / privacy links in agreement texts).
 */
public class TextViewUtils {

    /** One link: its text, colour and what a click does. */
    public static class LinkText {
        public String linkTextString;
        /**
         * createLinkText puts the same text in both fields. The builders search the text for
         * linktext, so this is the one that decides what gets marked.
         */
        public String linktext;
        public int linkColor;
        public ClickableSpan clickableSpan;
        /**
         * Only the url variant of createLinkText sets this; the span variant leaves it null.
         */
        public String url;

        public static LinkText createLinkText(String text, int color, ClickableSpan span) {
            LinkText linkText = new LinkText();
            linkText.linkTextString = text;
            linkText.linktext = text;
            linkText.linkColor = color;
            linkText.clickableSpan = span;
            return linkText;
        }

        /** A link that opens {@code url} through the router when clicked. */
        public static LinkText createLinkText(String text, int color, final String url) {
            LinkText linkText = createLinkText(text, color, new UCClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // A click on a link with an empty url does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        CTRouter.openUri(widget.getContext(), url);
                    }
                }
            });
            linkText.url = url;
            return linkText;
        }
    }

    /** The link text alone, coloured and clickable. */
    public static SpannableString getLinkSpannableString(Context context, String text, LinkText linkText) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // A null text becomes an empty string and gets no span, so an empty SpannableString is
        // returned.
        if (linkText != null && spannable.length() > 0) {
            setLinkSpan(spannable, 0, spannable.length(), linkText.linkColor, linkText.clickableSpan);
        }
        return spannable;
    }

    /** {@code text} with its first occurrence of {@code linkText} coloured and clickable. */
    public static CharSequence buildLinkText(TextSource source, String text, String linkText, int color, ClickableSpan span) {
        // The explicit text wins, and source is read only when text is null. initLinkText passes
        // both built from the same string.
        String full = text != null ? text : (source == null ? "" : source.toString());
        SpannableString spannable = new SpannableString(full);
        if (!TextUtils.isEmpty(linkText)) {
            // Only the first match is marked. For example, with "Read A and A" and link "A", start
            // is 5 and the span covers 5 to 6; the second "A" stays plain.
            int start = full.indexOf(linkText);
            if (start >= 0) {
                setLinkSpan(spannable, start, start + linkText.length(), color, span);
            }
        }
        return spannable;
    }

    /** Shows {@code text} in the view with the one link made clickable. */
    public static void initLinkText(TextView textView, String text, LinkText linkText) {
        if (textView == null || text == null) {
            return;
        }
        // With no link, the text is set plainly and no movement method is installed.
        if (linkText == null) {
            textView.setText(text);
            return;
        }
        show(textView, buildLinkText(new TextSource(text), text, linkText.linktext, linkText.linkColor, linkText.clickableSpan));
    }

    /** Shows {@code text} in the view with every link of the list made clickable (each occurrence). */
    public static void initMultiLinkText(TextView textView, String text, List<LinkText> linkTexts) {
        if (textView == null || text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (linkTexts != null) {
            for (LinkText linkText : linkTexts) {
                // Null entries and empty link texts are skipped; an empty link text would match at
                // every index.
                if (linkText == null || TextUtils.isEmpty(linkText.linktext)) {
                    continue;
                }
                int start = text.indexOf(linkText.linktext);
                while (start >= 0) {
                    int end = start + linkText.linktext.length();
                    setLinkSpan(spannable, start, end, linkText.linkColor, linkText.clickableSpan);
                    // The search resumes at the end of the last match, so overlapping matches are
                    // not marked. With "aaa" and link "aa", the span covers 0 to 2 and the next
                    // search from 2 finds nothing.
                    start = text.indexOf(linkText.linktext, end);
                }
            }
        }
        show(textView, spannable);
    }

    public static void setLinkTexts(TextView textView, String text, List<LinkText> linkTexts) {
        initMultiLinkText(textView, text, linkTexts);
    }

    public static void applyLinkText(TextView textView, String text, List<LinkText> linkTexts) {
        initMultiLinkText(textView, text, linkTexts);
    }

    private static void setLinkSpan(SpannableString spannable, int start, int end, int color, ClickableSpan span) {
        // With no span, the range is only coloured and is not clickable.
        if (span != null) {
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void show(TextView textView, CharSequence text) {
        textView.setText(text);
        // A transparent highlight means no pressed background is drawn over a link when it is
        // tapped.
        textView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, the ClickableSpans would never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
