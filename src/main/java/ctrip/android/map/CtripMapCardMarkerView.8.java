package ctrip.android.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CtripMapCardMarkerView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;


    private int mHighLightColor;

    private int getDrawableResourceByName(String str) {
        // A loaded Robust patch can take over this method. When it reports isSupported, its result
        // is returned and the body below is skipped. The same check opens every method here.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 11130, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // This gives 0 when no drawable has that name.
        return getResources().getIdentifier(str, "drawable", getContext().getPackageName());
    }

    private void createWordsCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel ctripMapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, ctripMapMarkerModel}, this, changeQuickRedirect, false, 11110, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Inflating with this view as the root attaches the layout here and returns this view, so
        // the lookups below search this view.
        View inflate = View.inflate(context, R.layout.cmap_marker_words_card, this);
        if (inflate == null) {
            return;
        }
        ImageView imageView = (ImageView) inflate.findViewById(R.id.left_dot_iv);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.top_dot_iv);
        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.right_dot_iv);
        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.bottom_dot_iv);
        TextView textView = (TextView) inflate.findViewById(R.id.stroke_tv);
        TextView textView2 = (TextView) inflate.findViewById(R.id.words_tv);
        ImageView imageView5 = (ImageView) inflate.findViewById(R.id.favor_icon);
        // The stroke and words views get the same text, size, weight and width rules, so their
        // layouts stay the same.
        CtripMapCardTextStyleUtil.setTextViewShadow(textView2, ctripMapMarkerModel);
        CtripMapCardTextStyleUtil.setTextViewShadow(textView, ctripMapMarkerModel);
        if (!StringUtil.isEmpty(ctripMapMarkerModel.mTitle)) {
            textView.setText(ctripMapMarkerModel.mTitle);
            textView2.setText(ctripMapMarkerModel.mTitle);
        }
        // -1 means unset. It is also opaque white, so white cannot be set through this field. Only
        // the words view takes the color.
        if (ctripMapMarkerModel.wordsColor != -1) {
            textView2.setTextColor(ctripMapMarkerModel.wordsColor);
        }
        // A size of 0 keeps the size from the layout.
        if (ctripMapMarkerModel.titleFontSize != 0.0f) {
            if (ctripMapMarkerModel.standardizedFontSize) {
                textView.setTextSize(1, ctripMapMarkerModel.titleFontSize);
                textView2.setTextSize(1, ctripMapMarkerModel.titleFontSize);
            } else {
                // This path converts the size to pixels and then applies the result as dp, so
                // density is applied twice.
                textView.setTextSize(1, ResoucesUtils.getPixelFromDip(ctripMapMarkerModel.titleFontSize));
                textView2.setTextSize(1, ResoucesUtils.getPixelFromDip(ctripMapMarkerModel.titleFontSize));
            }
        }
        if (ctripMapMarkerModel.isTitleBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (ctripMapMarkerModel.wordsMultiline) {
            if (ctripMapMarkerModel.maxStringCountInLine != 0) {
                textView.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
                textView2.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
            } else {
                // 7 ems per line is the default when the model gives no count.
                textView.setMaxEms(7);
                textView2.setMaxEms(7);
            }
            textView.setSingleLine(false);
            textView2.setSingleLine(false);
            if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                // This adds 3dp worth of pixels and scales line height by 0.7, but only when a
                // custom size is set.
                textView.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
                textView2.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
            }
            // LEFT keeps the layout's gravity. 17 is center.
            if (ctripMapMarkerModel.titleAlign != CtripMapMarkerModel.TitleAlignDirection.LEFT) {
                if (ctripMapMarkerModel.titleAlign == CtripMapMarkerModel.TitleAlignDirection.CENTER) {
                    textView.setGravity(17);
                    textView2.setGravity(17);
                } else if (ctripMapMarkerModel.titleAlign == CtripMapMarkerModel.TitleAlignDirection.RIGHT) {
                    textView.setGravity(GravityCompat.END);
                    textView2.setGravity(GravityCompat.END);
                }
            }
        }
        if (ctripMapMarkerModel.disableStroke) {
            textView.setVisibility(8);
        }
        if (ctripMapMarkerModel.dotDirection != CtripMapMarkerModel.DotDirection.NONE) {
            // A hidden dot still gets a transparent drawable on a visible view, so the dot's space
            // is kept.
            Drawable dotDrawable = ctripMapMarkerModel.dotVisible ? getDotDrawable(context, ctripMapMarkerModel.wordsColor) : context.getResources().getDrawable(R.drawable.cmap_word_card_dot_view_transparent);
            if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.LEFT) {
                imageView.setVisibility(0);
                imageView.setImageDrawable(dotDrawable);
            } else if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.RIGHT) {
                imageView3.setVisibility(0);
                imageView3.setImageDrawable(dotDrawable);
            } else if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.UP) {
                imageView2.setVisibility(0);
                imageView2.setImageDrawable(dotDrawable);
            } else if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.DOWN) {
                imageView4.setVisibility(0);
                imageView4.setImageDrawable(dotDrawable);
            }
        }
        // A liked marker returns inside this branch, so imageTag is never read for it.
        if (ctripMapMarkerModel.isLiked) {
            imageView5.setVisibility(0);
            imageView5.setImageResource(R.drawable.cmap_card_words_favor_icon);
            if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                // The icon scales with the title. A size of 15 gives a factor of 3, which means a
                // 48dp square and a 6dp top margin.
                float f = ctripMapMarkerModel.titleFontSize / 5.0f;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView5.getLayoutParams();
                marginLayoutParams.width = ResoucesUtils.getPixelFromDip(16.0f * f);
                marginLayoutParams.height = ResoucesUtils.getPixelFromDip(16.0f * f);
                marginLayoutParams.topMargin = ResoucesUtils.getPixelFromDip(f * 2.0f);
                imageView5.setLayoutParams(marginLayoutParams);
                return;
            }
            return;
        }
        if (!TextUtils.isEmpty(ctripMapMarkerModel.imageTag)) {
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            Bitmap bitmapFromCache = simpleBitmapMemoryCacheUtil.getBitmapFromCache(ctripMapMarkerModel.imageTag);
            if (bitmapFromCache == null) {
                // On a cache miss the bitmap is loaded by file name. If that also fails, the icon
                // keeps the layout's visibility.
                bitmapFromCache = loadOriginBitmapByFileName(ctripMapMarkerModel.imageTag);
            }
            if (bitmapFromCache != null) {
                // This stores the bitmap again even on a cache hit.
                simpleBitmapMemoryCacheUtil.addBitmapToCache(ctripMapMarkerModel.imageTag, bitmapFromCache);
                imageView5.setVisibility(0);
                imageView5.setImageBitmap(bitmapFromCache);
                if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                    // The icon side is 95% of the converted font size. The top margin is 30% of it
                    // and the right margin 10%.
                    float dipToPixels = ResoucesUtils.dipToPixels(ctripMapMarkerModel.titleFontSize) * 0.95f;
                    ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) imageView5.getLayoutParams();
                    marginLayoutParams2.width = ResoucesUtils.getPixelFromDip(dipToPixels);
                    marginLayoutParams2.height = ResoucesUtils.getPixelFromDip(dipToPixels);
                    marginLayoutParams2.topMargin = ResoucesUtils.getPixelFromDip(0.3f * dipToPixels);
                    marginLayoutParams2.rightMargin = ResoucesUtils.getPixelFromDip(dipToPixels * 0.1f);
                    imageView5.setLayoutParams(marginLayoutParams2);
                }
            }
        }
    }

    private void createWhiteWithButtonCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel ctripMapMarkerModel, View view) {
        TextView textView;
        if (PatchProxy.proxy(new Object[]{context, ctripMapMarkerModel, view}, this, changeQuickRedirect, false, 11123, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // A view passed in by the caller is added as is, and the model is not read.
        if (view != null) {
            addView(view);
            return;
        }
        int pixelFromDip = DeviceUtil.getPixelFromDip(14.0f);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(pixelFromDip, pixelFromDip, pixelFromDip, ResoucesUtils.getPixelFromDip(18.0f));
        linearLayout.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);
        TextView textView2 = new TextView(context);
        textView2.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        textView2.setMaxWidth(DeviceUtil.getPixelFromDip(172.0f));
        textView2.setMaxLines(2);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        Resources resources = context.getResources();
        textView2.setTextColor(resources.getColor(R.color.color_333333));
        // Unit 0 is pixels, matching getDimensionPixelSize.
        textView2.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.font_marker_oneline_text));
        textView2.setText(ctripMapMarkerModel.mTitle);
        linearLayout.addView(textView2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, DeviceUtil.getPixelFromDip(28.0f));
        layoutParams.setMargins(0, DeviceUtil.getPixelFromDip(8.0f), 0, 0);
        layoutParams.gravity = GravityCompat.END;
        int pixelFromDip2 = DeviceUtil.getPixelFromDip(16.0f);
        TextView textView3 = new TextView(context);
        textView3.setId(R.id.markerActionTxt);
        textView3.setGravity(17);
        textView3.setPadding(pixelFromDip2, 0, pixelFromDip2, 0);
        // WHITE_WITH_BUTTON gets the white button with dark text. Every other card type gets the
        // orange button with white text, as the next color choice mirrors.
        textView3.setBackgroundResource(ctripMapMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON ? R.drawable.map_marker_white_detail_bg : R.drawable.map_marker_orange_detail_bg);
        textView3.setLayoutParams(layoutParams);
        textView3.setTextColor(context.getResources().getColor(ctripMapMarkerModel.mCardType != CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON ? R.color.color_ffffff : R.color.color_333333));
        textView3.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
        // The shared detail label is the fallback when the model has no button title.
        if (TextUtils.isEmpty(ctripMapMarkerModel.mActionBtnTitle)) {
            textView = textView3;
            textView.setText(context.getResources().getString(R.string.des_detail));
        } else {
            textView = textView3;
            textView.setText(ctripMapMarkerModel.mActionBtnTitle);
        }
        linearLayout.addView(textView);
        addView(linearLayout);
    }

    private void createWordsMultilineCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel ctripMapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, ctripMapMarkerModel}, this, changeQuickRedirect, false, 11133, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View inflate = View.inflate(context, R.layout.cmap_marker_words_multiline_card, this);
        if (inflate == null) {
            return;
        }
        TextView textView = (TextView) inflate.findViewById(R.id.words_tv);
        TextView textView2 = (TextView) inflate.findViewById(R.id.stroke_tv);
        TextView textView3 = (TextView) inflate.findViewById(R.id.words_tv_subtitle);
        TextView textView4 = (TextView) inflate.findViewById(R.id.stroke_tv_subtitle);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_hot_rank);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.text_container_subtitle);
        // 0 and 8 are VISIBLE and GONE.
        imageView.setVisibility(ctripMapMarkerModel.isHot ? 0 : 8);
        if (ctripMapMarkerModel.isHot) {
            setImageTravelMap(imageView, "TravelMap_Hotel_Rank@3x.png");
        }
        // A max of 0 or less keeps the line limit from the layout.
        if (ctripMapMarkerModel.titleMaxLine > 0) {
            textView.setMaxLines(ctripMapMarkerModel.titleMaxLine);
            textView2.setMaxLines(ctripMapMarkerModel.titleMaxLine);
        }
        if (StringUtil.isEmpty(ctripMapMarkerModel.mTitle)) {
            textView.setVisibility(8);
            textView2.setVisibility(8);
        } else {
            textView.setVisibility(0);
            textView2.setVisibility(0);
            textView.setText(ctripMapMarkerModel.mTitle);
            textView2.setText(ctripMapMarkerModel.mTitle);
        }
        // The whole subtitle container is hidden, not just its text views.
        if (StringUtil.isEmpty(ctripMapMarkerModel.mSubTitle)) {
            linearLayout.setVisibility(8);
        } else {
            linearLayout.setVisibility(0);
            textView3.setText(ctripMapMarkerModel.mSubTitle);
            textView4.setText(ctripMapMarkerModel.mSubTitle);
        }
        if (ctripMapMarkerModel.wordsColor != -1) {
            textView.setTextColor(ctripMapMarkerModel.wordsColor);
        }
        if (ctripMapMarkerModel.subWordsColor != -1) {
            textView3.setTextColor(ctripMapMarkerModel.subWordsColor);
        }
        // These sizes are in sp and have no zero check, so the model has to carry both sizes.
        textView.setTextSize(ctripMapMarkerModel.titleFontSize);
        textView2.setTextSize(ctripMapMarkerModel.titleFontSize);
        textView3.setTextSize(ctripMapMarkerModel.subTitleFontSize);
        textView4.setTextSize(ctripMapMarkerModel.subTitleFontSize);
        // Here bold also applies to the subtitle pair.
        if (ctripMapMarkerModel.isTitleBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
            textView3.setTypeface(Typeface.DEFAULT_BOLD);
            textView4.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (ctripMapMarkerModel.wordsMultiline) {
            if (ctripMapMarkerModel.maxStringCountInLine != 0) {
                textView.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
                textView2.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
            } else {
                // The defaults are 6 ems for the title and 9 for the subtitle.
                textView.setMaxEms(6);
                textView2.setMaxEms(6);
            }
            if (ctripMapMarkerModel.maxStringCountInSubLine != 0) {
                textView3.setMaxEms(ctripMapMarkerModel.maxStringCountInSubLine);
                textView4.setMaxEms(ctripMapMarkerModel.maxStringCountInSubLine);
            } else {
                textView3.setMaxEms(9);
                textView4.setMaxEms(9);
            }
            if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                textView.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
                textView2.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
            }
            if (ctripMapMarkerModel.subTitleFontSize != 0.0f) {
                textView3.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
                textView4.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
            }
        }
    }

    private Drawable getDotDrawable(@NonNull Context context, @NonNull @ColorInt int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(i)}, this, changeQuickRedirect, false, 11111, new Class[]{Context.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.cmap_word_card_dot_view);
        // Both gradient stops get the same color, which gives a solid dot. Any other drawable type
        // is returned uncolored.
        if (drawable != null && (drawable instanceof GradientDrawable)) {
            ((GradientDrawable) drawable).setColors(new int[]{i, i});
        }
        return drawable;
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11080, new Class[0]).isSupported) {
            return;
        }
        this.mHighLightColor = ResoucesUtils.getColor(R.color.marker_action_highlight_text);
    }

    // Shows the text with the <bold>...</bold> tags removed and the tagged parts in bold.
    private void handleBoldText(TextView textView, String str) {
        if (PatchProxy.proxy(new Object[]{textView, str}, this, changeQuickRedirect, false, 11106, new Class[]{TextView.class, String.class}).isSupported || textView == null || str == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            textView.setText(str);
            return;
        }
        // The span offsets below index this tag-free text, not the tagged input.
        SpannableString spannableString = new SpannableString(str.replaceAll("<bold>", "").replace("</bold>", ""));
        // Each piece after the first begins right after an opening tag. It is bold up to its first
        // closing tag, and a piece with no closing tag stays plain. For example,
        // "a<bold>bc</bold>d" splits into "a" and "bc</bold>d". That gives a span over 1..3 of
        // "abcd", and the offset moves to 1 and then 4.
        String[] split = str.split("<bold>");
        if (split.length > 0) {
            int i2 = 0;
            for (int i3 = 0; i3 < split.length; i3++) {
                if (split[i3] == null) {
                    split[i3] = "";
                }
                int length;
                if (split[i3].contains("</bold>")) {
                    int indexOf = split[i3].indexOf("</bold>");
                    // Style 1 is bold. Flag 33 keeps the span from growing when text is inserted
                    // at either edge.
                    spannableString.setSpan(new StyleSpan(1), i2, i2 + indexOf, 33);
                    length = split[i3].replaceAll("</bold>", "").length();
                } else {
                    length = split[i3].length();
                }
                // Advance by the piece's visible length so the next span starts at the right place
                // in the tag-free text.
                i2 += length;
            }
        }
        textView.setText(spannableString);
    }

    public static int getTextWidth(Paint paint, CharSequence charSequence) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paint, charSequence}, null, changeQuickRedirect, true, 11116, new Class[]{Paint.class, CharSequence.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = 0;
        // Null or empty text returns 0 before paint is touched, so paint may be null only in that
        // case.
        if (charSequence == null || charSequence.length() <= 0) {
            return 0;
        }
        int length = charSequence.length();
        float[] fArr = new float[length];
        paint.getTextWidths(charSequence.toString(), fArr);
        for (int i2 = 0; i2 < length; i2++) {
            // Rounding each glyph up keeps the total at or above the real width. For example,
            // widths 3.2 and 4.1 sum to 9 rather than 7.
            i += (int) Math.ceil(fArr[i2]);
        }
        return i;
    }

    // Cuts the text to the given width, where a non-ASCII char counts as two.
    public static String handleText(String str, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Integer(i)}, null, changeQuickRedirect, true, 11090, new Class[]{String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < str.length(); i4++) {
            char charAt = str.charAt(i4);
            // Any char at or above 128 counts as two, so each half of a surrogate pair adds two.
            i3 = charAt < 128 ? i3 + 1 : i3 + 2;
            // This marks the last char that still fits. Either the count lands exactly on the
            // limit, or a two-unit char crosses the limit by one and is kept. For "ab中" with a
            // limit of 3 the count runs 1, 2, 4, so all three chars are kept although they count
            // as 4.
            if (i == i3 || (charAt >= 128 && i + 1 == i3)) {
                i2 = i4;
            }
        }
        // When the limit is 0 or less, no index is marked and i2 stays 0, so the first char is
        // still returned.
        return i3 <= i ? str : str.substring(0, i2 + 1);
    }
}
