/*
 * Static helpers that turn dip values into pixels, read the status bar height, colors and strings
 * from the app-wide FoundationContextHolder context, and wrap text in size, color or bold spans.
 * Every method first passes its arguments to PatchProxy.proxy from the Robust hotfix library and
 * returns the patch's result when isSupported is set; only otherwise does its own body run.
 * Several helpers read FoundationContextHolder.context directly, so that context must be set
 * before they are called; only getPixelFromDip(Context, float) checks it for null.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ResoucesUtils {
    /**
     * Shared by every method of this class as the handle passed to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static CharSequence getSizeString(CharSequence charSequence, int i) {
        Object[] objArr = {charSequence, new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {CharSequence.class, Integer.TYPE};
        // The integer passed here identifies this method to the patch runtime; each method in the
        // class passes a different one.
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 8984, clsArr);
        if (proxy.isSupported) {
            return (CharSequence) proxy.result;
        }
        // The size i is taken in dip and converted with the rounding getPixelFromDip(float),
        // because AbsoluteSizeSpan's int constructor means pixels; at density 2.0 a size of 14
        // becomes a 28 px span over the whole text.
        SpannableString spannableString = new SpannableString(charSequence);
        // Text inserted later at either end does not take the span.
        spannableString.setSpan(new AbsoluteSizeSpan(getPixelFromDip((float) i)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static int dipToPixels(float f) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f)}, null, changeQuickRedirect2, true, 8992, new Class[]{Float.TYPE});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Unlike getPixelFromDip, the cast truncates: 10 dip at density 2.75 gives 27.5 and
        // returns 27, where getPixelFromDip returns 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, FoundationContextHolder.context.getResources().getDisplayMetrics());
    }

    public static float getDesity(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {Context.class};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 8989, clsArr);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        // Reads density from the given context, not the shared one, so a null context throws here.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getPixelFromDip(float f) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {Float.TYPE};
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f)}, null, changeQuickRedirect2, true, 8986, clsArr);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Delegates to the DisplayMetrics overload using the shared context's metrics, so the same
        // rounding applies.
        return getPixelFromDip(FoundationContextHolder.context.getResources().getDisplayMetrics(), f);
    }

    public static int getPixelFromDip(DisplayMetrics displayMetrics, float f) {
        Object[] objArr = {displayMetrics, new Float(f)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {DisplayMetrics.class, Float.TYPE};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 8988, clsArr);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // applyDimension in dip multiplies by density; adding 0.5 before the cast rounds positive
        // results to nearest, e.g. 10 dip at density 2.75 gives 27.5 + 0.5 = 28, while -10 dip
        // gives -27.5 + 0.5 = -27.
        return (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, displayMetrics) * 1.0f) + 0.5f);
    }

    public static int getPixelFromDip(Context context, float f) {
        Object[] objArr = {context, new Float(f)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {Context.class, Float.TYPE};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 8987, clsArr);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // A null context falls back to the shared app context; if that is also missing, or it
        // yields no Resources or DisplayMetrics, -1 is returned, so callers must check for -1
        // before using the result as a size.
        if (context == null) {
            context = FoundationContextHolder.context;
        }
        if (context == null) {
            return -1;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return -1;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return -1;
        }
        // Same rounding as the DisplayMetrics overload but computed straight from density: 1.5 dip
        // at density 3.0 gives 4.5 + 0.5 = 5.
        return (int) ((f * displayMetrics.density) + 0.5f);
    }

    public static int getStatusBarHeight() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect2, true, 8993, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Starts at 0 so any failure in the reflective lookup below, such as the class or field
        // being absent, returns 0 instead of throwing.
        int i = 0;
        try {
            // Looks up the hidden system dimension id for the status bar height via reflection
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            // The field's value is a resource id, read through toString and parseInt, then
            // resolved to a pixel size against the shared context's resources.
            i = FoundationContextHolder.context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(cls.newInstance()).toString()));
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    public static void setVisibility(View view, @Visibility int i) {
        Object[] objArr = {view, new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {View.class, Integer.TYPE};
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 8990, clsArr).isSupported) {
            return;
        }
        // A null view is ignored, so callers can pass optional views without checking.
        if (view != null) {
            view.setVisibility(i);
            return;
        }
        return;
    }

    public static CharSequence getColorString(CharSequence charSequence, int i) {
        Object[] objArr = {charSequence, new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {CharSequence.class, Integer.TYPE};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 8983, clsArr);
        if (proxy.isSupported) {
            return (CharSequence) proxy.result;
        }
        SpannableString spannableString = new SpannableString(charSequence);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same mode the size and bold helpers
        // use; i is a resolved color value such as one returned by getColor, not a color resource
        // id.
        spannableString.setSpan(new ForegroundColorSpan(i), 0, spannableString.length(), 33);
        return spannableString;
    }

    public static int getColor(@ColorRes int i) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect2, true, 8985, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Resolves through the shared context's Resources with no theme; an unknown id throws
        // Resources.NotFoundException here, unlike getString.
        return FoundationContextHolder.context.getResources().getColor(i);
    }

    public static String getString(@StringRes int i, String str, Object... objArr) {
        Object[] objArr2 = {new Integer(i), str, objArr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {Integer.TYPE, String.class, Object[].class};
        PatchProxyResult proxy = PatchProxy.proxy(objArr2, null, changeQuickRedirect2, true, 8982, clsArr);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Resources resources = FoundationContextHolder.context.getResources();
        // str is the fallback: it is returned when resources are missing, when the id is negative,
        // or when the lookup throws NotFoundException; other exceptions, such as a format error
        // from mismatched arguments, propagate.
        if (resources == null || i < 0) {
            LogUtil.e("res is null or resId < 0 !");
            return str;
        }
        try {
            // objArr is applied as format arguments to the resource text.
            str = resources.getString(i, objArr);
        } catch (Resources.NotFoundException e) {
            LogUtil.e("Resource not found !", e);
        }
        return str;
    }

    public static String getString(@StringRes int i, Object... objArr) {
        Object[] objArr2 = {new Integer(i), objArr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {Integer.TYPE, Object[].class};
        PatchProxyResult proxy = PatchProxy.proxy(objArr2, null, changeQuickRedirect2, true, 8981, clsArr);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Uses an empty string as the fallback, so a missing resource yields "" rather than null.
        return getString(i, "", objArr);
    }

    public static CharSequence getBlodString(CharSequence charSequence) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {CharSequence.class};
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{charSequence}, null, changeQuickRedirect2, true, 8991, clsArr);
        if (proxy.isSupported) {
            return (CharSequence) proxy.result;
        }
        // A new SpannableString is returned; when the input is already Spanned its existing spans
        // are carried into the copy alongside the bold span.
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Allowed values are View.GONE, View.VISIBLE and View.INVISIBLE. Only lint checks them, since
     * the annotation is kept in source only.
     */
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({View.GONE, View.VISIBLE, View.INVISIBLE})
    public @interface Visibility {
    }
}
