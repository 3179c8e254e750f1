/*
 * Options are collected through the chained setters, then into() applies font settings and sets
 * the spanned text. build() parses the html, records each image source in order, and swaps the
 * link spans for colored CallableURLSpans. It also puts a clickable span over each image. A
 * network image that is not cached is loaded on its own thread and stored in a static cache. Back
 * on the main thread, the text is rebuilt if the view still shows the same html. Both the cache
 * and the map of shown html are static, so all instances share them.
 */
package ctrip.android.reactnative.views.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.reactnative.views.htmltext.WrapContentShadowNode;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the HTML of an html-text component in a TextView: links become CallableURLSpans (colored
 * per href, handed to the url listener), images are drawn at the configured size (placeholder until
 * a network image has loaded, error drawable if it fails) and report taps to the image listener.
 * Font size (sp), color and max lines come from the update.
 */
public class RichText {

    /**
     * Keyed by image source. It holds loaded drawables and, after a failure, the error drawable.
     * The same Drawable object is reused across views and rebuilds.
     */
    private static final Map<String, Drawable> IMAGE_CACHE = new ConcurrentHashMap<>();
    /**
     * Posts image-load results back to the UI thread, where the TextView may be touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The html each view shows now. */
    private static final Map<TextView, String> SHOWN = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<TextView, String>());

    private final WrapContentShadowNode.HtmlTextUpdate update;
    /**
     * Scaling to the text width is on by default.
     */
    private boolean autoFix = true;
    private OnImageClickListener imageClickListener;
    private OnURLClickListener urlClickListener;
    private Drawable errorDrawable;
    private Drawable placeHolder;

    private RichText(WrapContentShadowNode.HtmlTextUpdate update) {
        this.update = update;
    }

    public static RichText from(WrapContentShadowNode.HtmlTextUpdate update) {
        return new RichText(update);
    }

    /** Whether images are scaled to fit the text width (off: the configured size is kept). */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public RichText urlClick(OnURLClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    public RichText error(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    public RichText placeHolder(Drawable drawable) {
        this.placeHolder = drawable;
        return this;
    }

    /** Sets the text; unless forceReset, the same html already shown is not set again. */
    public void into(final TextView textView, boolean forceReset, int maxLines) {
        String html = update.html == null ? "" : update.html;
        // A size of 0 or less keeps the view's current text size.
        if (update.fontSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, update.fontSize);
        }
        if (!TextUtils.isEmpty(update.fontColor)) {
            // An unparsable color string leaves the current color in place.
            try {
                textView.setTextColor(Color.parseColor(update.fontColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // maxLines of 0 or less means no line limit.
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
        // The font settings above are applied even when the text itself is skipped here.
        if (!forceReset && html.equals(SHOWN.get(textView))) {
            return;
        }
        // The html is recorded before build() runs, so image loads started during the build
        // compare against this html.
        SHOWN.put(textView, html);
        textView.setText(build(html, textView));
        // Without LinkMovementMethod, the link and image spans would get no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence build(final String html, final TextView textView) {
        final List<String> images = new ArrayList<>();
        // The ImageGetter runs once for each img tag, in order, so the images list holds every
        // source in document order, including repeats.
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                images.add(source);
                return imageFor(source, html, textView);
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            String url = span.getURL();
            // The per-href color map is checked by exact url first; otherwise the shared
            // hrefFontColor is used, which may be null.
            String color = update.hrefFontColors != null && update.hrefFontColors.containsKey(url)
                    ? update.hrefFontColors.get(url) : update.hrefFontColor;
            // The original URLSpan is removed so that only the CallableURLSpan handles the tap.
            text.removeSpan(span);
            text.setSpan(new CallableURLSpan(url, color, urlClickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan span : imageSpans) {
            // indexOf returns the first match, so two images with the same source both report the
            // first one's index.
            final int position = images.indexOf(span.getSource());
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (imageClickListener != null) {
                        imageClickListener.imageClicked(images, position);
                    }
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private Drawable imageFor(final String source, final String html, final TextView textView) {
        Drawable cached = source == null ? null : IMAGE_CACHE.get(source);
        // On a cache miss, the placeholder is shown until the load finishes; it may be null.
        Drawable drawable = cached != null ? cached : placeHolder;
        // Only http and https sources are fetched; any other uncached source just gets the
        // placeholder.
        if (cached == null && source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Drawable loaded = load(source, textView);
                    if (loaded != null) {
                        IMAGE_CACHE.put(source, loaded);
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load with no error drawable leaves the text as it is.
                            if (loaded == null && errorDrawable == null) {
                                return;
                            }
                            if (loaded == null) {
                                // Caching the error drawable makes the rebuild below show it, and
                                // later builds use it rather than fetching again.
                                IMAGE_CACHE.put(source, errorDrawable);
                            }
                            // The view may show other html by now; the rebuild only happens if it
                            // still matches, and it then finds the cached drawable.
                            if (html.equals(SHOWN.get(textView))) {
                                textView.setText(build(html, textView));
                            }
                        }
                    });
                }
            }, "crn-richtext-image").start();
        }
        if (drawable == null) {
            return null;
        }
        float density = textView.getResources().getDisplayMetrics().density;
        // Configured sizes are in dp and are multiplied by the density; otherwise the drawable's
        // intrinsic size is used.
        int width = update.imageWidth > 0 ? (int) (update.imageWidth * density) : drawable.getIntrinsicWidth();
        int height = update.imageHeight > 0 ? (int) (update.imageHeight * density) : drawable.getIntrinsicHeight();
        // Before layout the width is 0, so no scaling happens on that pass.
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (autoFix && maxWidth > 0 && width > maxWidth && width > 0) {
            // Keeps the aspect ratio. For example, 600x400 in a 300px-wide view becomes 300x200.
            height = height * maxWidth / width;
            width = maxWidth;
        }
        // Intrinsic sizes can be -1, so bounds are clamped at 0.
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        return drawable;
    }

    /**
     * Runs on the loader thread; any exception while opening or decoding gives null.
     */
    private static Drawable load(String source, TextView textView) {
        InputStream in = null;
        try {
            in = new URL(source).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(textView.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
