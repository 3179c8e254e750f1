/*
 * Builds SpannableStringBuilder text out of one to five concatenated segments and gives each
 * segment its own styling, using the Context passed to the constructor. Each method joins the
 * segments and computes cumulative end offsets. It then styles every non-empty segment over the
 * range from the previous end to its own end, with SPAN_INCLUSIVE_EXCLUSIVE. An empty segment gets
 * no span, because its start equals its end. Styles come either from style resource ids, through
 * TextAppearanceSpan, or from a Map of color and dip-size integers. The image variant also places
 * an icon span. Without a context, the builders return null.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

/**
 *
 * TextView工具类
 */
public class CtripSpannableUtil {
    /**
     * Each method checks PatchProxy with this field first. When the call is reported as supported,
     * the proxy's result is returned in place of the built text.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by the constructor. It is needed to resolve styles and drawables, and when it is
     * null the builders return null instead of text.
     */
    private Context context;

    /**
     * 获取style属性
     */
    public SpannableStringBuilder getSpannableString(String textStr, int style) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textStr, new Integer(style)}, this, changeQuickRedirect, false,
                8915, new Class[]{String.class, Integer.TYPE});
        // A supported proxy result is cast and returned as is, and none of the spans below are
        // built.
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        // Unlike the other overloads, this one also returns null for empty text, so callers must
        // check for null rather than expect an empty builder.
        if (StringUtil.emptyOrNull(textStr) || context == null) {
            return sStrBuild;
        }

        sStrBuild = new SpannableStringBuilder(textStr);
        // style is a style resource id, and TextAppearanceSpan takes its text appearance
        // attributes, such as size and color, from that style.
        TextAppearanceSpan ts = new TextAppearanceSpan(context, style);
        // With INCLUSIVE_EXCLUSIVE, text inserted later at the start takes this style, while text
        // appended at the end does not.
        sStrBuild.setSpan(ts, 0, textStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return sStrBuild;
    }


    /**
     * 获取style属性
     */
    public SpannableStringBuilder getSpannableString(String cellText, String infoText, int styleCell, int styleInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cellText, infoText, new Integer(styleCell), new Integer(styleInfo)},
                this, changeQuickRedirect, false, 8916, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        // cellText occupies the range [0, endCell) and infoText the range [endCell, endInfo). For
        // example, "Price" + ":100" gives endCell 5 and endInfo 9.
        String contentStr = cellText + infoText;

        int endCell = cellText.length();
        int endInfo = contentStr.length();

        if (context != null) {
            sStrBuild = new SpannableStringBuilder(contentStr);

            // An empty cellText gets no span, since a zero-length range would style nothing.
            if (endCell != 0) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleCell);
                sStrBuild.setSpan(ts, 0, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Equal ends mean infoText is empty, so it gets no span.
            if (endInfo != endCell) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleInfo);
                sStrBuild.setSpan(ts, endCell, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return sStrBuild;
    }

    /**
     * 获取style属性
     */
    public SpannableStringBuilder getSpannableString(String cellText, String infoText, Map<String, Integer> style) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cellText, infoText, style}, this, changeQuickRedirect, false,
                8917, new Class[]{String.class, String.class, Map.class});
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        String contentStr = cellText + infoText;

        int endCell = cellText.length();
        int endInfo = contentStr.length();

        if (context != null) {
            sStrBuild = new SpannableStringBuilder(contentStr);

            // The title range gets two spans over the same characters: a color from titleColor and
            // a size from titleSize.
            if (endCell != 0) {
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(style.get("titleColor"));
                sStrBuild.setSpan(foregroundSpan, 0, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The true flag makes the size a dip value, which scales with screen density
                // instead of being raw pixels.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(style.get("titleSize"),true);
                sStrBuild.setSpan(sizeSpan, 0, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endInfo != endCell) {
                // The subtitle uses the subTitleColor and subTitleSize entries in the same way,
                // over [endCell, endInfo).
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(style.get("subTitleColor"));
                sStrBuild.setSpan(foregroundSpan, endCell, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(style.get("subTitleSize"),true);
                sStrBuild.setSpan(sizeSpan, endCell, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return sStrBuild;
    }

    /**
     * 三段文字分别设置style
     */
    public SpannableStringBuilder getSpannableString(String leadText, String cellText, String infoText, int leadStyle, int styleCell, int styleInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{leadText, cellText, infoText, new Integer(leadStyle),
                        new Integer(styleCell), new Integer(styleInfo)}, this, changeQuickRedirect, false, 8919,
                new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        String contentStr = leadText + cellText + infoText;
        int endLead = leadText.length();

        // Names as written: endLead ends leadText, endInfo ends cellText and endCell ends
        // infoText. For example, "A" + "BC" + "DEF" gives 1, 3 and 6. So leadStyle covers [0,1),
        // styleCell covers [1,3) and styleInfo covers [3,6).
        int endInfo = (leadText + cellText).length();
        int endCell = contentStr.length();

        if (context != null) {
            sStrBuild = new SpannableStringBuilder(contentStr);

            if (endLead != 0) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, leadStyle);
                sStrBuild.setSpan(ts, 0, endLead, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endLead != endInfo) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleCell);
                sStrBuild.setSpan(ts, endLead, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endInfo != endCell) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleInfo);
                sStrBuild.setSpan(ts, endInfo, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return sStrBuild;
    }

    /**
     * 支持插图 Title+subTitle  icon
     */
    public SpannableStringBuilder getSpannableStringWithImage(String title, int resourceId_icon, String subTitle, Map<String, Integer> style) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, new Integer(resourceId_icon), subTitle, style}, this,
                changeQuickRedirect, false, 8918, new Class[]{String.class, Integer.TYPE, String.class, Map.class});
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        String contentStr = title + subTitle;

        // Here endInfo marks the end of title and endCell the end of subTitle. For example, title
        // "Go >" and subTitle "now" give 4 and 7.
        int endInfo = title.length();
        int endCell = contentStr.length();

        if (context != null) {
            sStrBuild = new SpannableStringBuilder(contentStr);

            if (endInfo != 0) {
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(style.get("titleColor"));
                sStrBuild.setSpan(foregroundSpan, 0, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(style.get("titleSize"),true);
                sStrBuild.setSpan(sizeSpan, 0, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The icon and the subtitle spans are applied only when subTitle is non-empty. With an
            // empty subtitle, only the title spans remain.
            if (endCell != endInfo) {
                //插入图片
                if(resourceId_icon > 0){
                    Resources resources = context.getResources();
                    Drawable d =  resources.getDrawable(resourceId_icon);
                    // A nonzero value tints the drawable with SRC_IN, which keeps its shape and
                    // replaces its colors. Zero leaves the original colors.
                    int resourceIconColor = style.get("resourceIconColor");
                    if(resourceIconColor != 0){
                        d.setColorFilter(new PorterDuffColorFilter(resourceIconColor, PorterDuff.Mode.SRC_IN));
                    }
                    // The icon is sized as an 8dp square, converted to pixels for the current
                    // density before setBounds.
                    int PixelFromDip = DeviceUtil.getPixelFromDip(8.0F);
                    d.setBounds(0, 0, PixelFromDip , PixelFromDip );
                    // 用ImageSpan替换成文本
                    CenterAlignImageSpan alignImageSpan = new CenterAlignImageSpan(d);
                    // The icon span covers only the last character of title, [endInfo-1, endInfo).
                    // With title "Go >", it sits on index 3, the ">" character.
                    sStrBuild.setSpan(alignImageSpan, endInfo-1, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The subtitle spans start at endInfo, so they never overlap the icon span on the
                // title's last character.
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(style.get("subTitleColor"));
                sStrBuild.setSpan(foregroundSpan, endInfo, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(style.get("subTitleSize"),true);
                sStrBuild.setSpan(sizeSpan, endInfo, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return sStrBuild;
    }

    /**
     * 获取style属性
     */
    public SpannableStringBuilder getSpannableString(String cellText, String infoText, String tailText, String beforeText, int styleCell, int styleInfo, int styleTail, int styleBefore) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cellText, infoText, tailText, beforeText, new Integer(styleCell),
                        new Integer(styleInfo), new Integer(styleTail), new Integer(styleBefore)}, this, changeQuickRedirect, false,
                8920, new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        String contentStr = cellText + infoText + tailText + beforeText;

        // Segments are joined in parameter order, so beforeText is placed last, after tailText.
        // The offsets are cumulative: lengths 2, 3, 1 and 4 give 2, 5, 6 and 10.
        int endCell = cellText.length();
        int endInfo = (cellText + infoText).length();
        int endTail = (cellText + infoText + tailText).length();
        int endBefore = contentStr.length();

        if (context != null) {
            sStrBuild = new SpannableStringBuilder(contentStr);

            // Each segment is styled only when it is non-empty, which shows as its end differing
            // from the previous end.
            if (endCell != 0) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleCell);
                sStrBuild.setSpan(ts, 0, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endCell != endInfo) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleInfo);
                sStrBuild.setSpan(ts, endCell, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endInfo != endTail) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleTail);
                sStrBuild.setSpan(ts, endInfo, endTail, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endTail != endBefore) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleBefore);
                sStrBuild.setSpan(ts, endTail, endBefore, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return sStrBuild;
    }

    /**
     * 获取style属性
     */
    public SpannableStringBuilder getSpannableString(String cellText, String infoText, String tailText, String beforeText, String afterText, int styleCell, int styleInfo, int styleTail, int styleBefore, int styleAfter) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cellText, infoText, tailText, beforeText, afterText,
                        new Integer(styleCell), new Integer(styleInfo), new Integer(styleTail), new Integer(styleBefore),
                        new Integer(styleAfter)}, this, changeQuickRedirect, false, 8921,
                new Class[]{String.class, String.class, String.class, String.class, String.class, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }

        SpannableStringBuilder sStrBuild = null;
        String contentStr = cellText + infoText + tailText + beforeText + afterText;

        // Five segments are joined in parameter order, with afterText last. For example, lengths
        // 1, 1, 2, 0 and 3 give ends 1, 2, 4, 4 and 7. The empty beforeText then gets no span,
        // because endTail equals endBefore.
        int endCell = cellText.length();
        int endInfo = (cellText + infoText).length();
        int endTail = (cellText + infoText + tailText).length();
        int endBefore = (cellText + infoText + tailText + beforeText).length();
        int endAfter = contentStr.length();

        if (context != null) {
            sStrBuild = new SpannableStringBuilder(contentStr);

            if (endCell != 0) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleCell);
                sStrBuild.setSpan(ts, 0, endCell, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endCell != endInfo) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleInfo);
                sStrBuild.setSpan(ts, endCell, endInfo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endInfo != endTail) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleTail);
                sStrBuild.setSpan(ts, endInfo, endTail, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (endTail != endBefore) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleBefore);
                sStrBuild.setSpan(ts, endTail, endBefore, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The last segment runs from endBefore to the full length of the joined text.
            if (endBefore != endAfter) {
                TextAppearanceSpan ts = new TextAppearanceSpan(context, styleAfter);
                sStrBuild.setSpan(ts, endBefore, endAfter, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return sStrBuild;
    }

    /**
     * The context is kept for as long as this object lives. A null context is accepted, but it
     * makes the builders return null.
     */
    public CtripSpannableUtil(Context mContext) {
        this.context = mContext;
    }

}
