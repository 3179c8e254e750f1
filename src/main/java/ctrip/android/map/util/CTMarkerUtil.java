/*
 * Static helpers for drawing map markers. They pick a title text size from a marker's state, set a
 * TextView's text with optional hiding, give a view a rounded outlined background, and crop a
 * bitmap to a circle. The methods are independent and share no state.
 */
package ctrip.android.map.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapMarkerModel;
import ctrip.foundation.util.DeviceUtil;

public class CTMarkerUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Picks a size range from the marker's selection and color state, then shrinks from the
     * maximum according to the length of the compound title.
     */
    public static float getTravelMapIconTextSize(CtripMapMarkerModel ctripMapMarkerModel) {
        float maxTextSize;
        float reduction;
        float minTextSize;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctripMapMarkerModel}, null, changeQuickRedirect, true, 12461, new Class[]{CtripMapMarkerModel.class});
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        String str = ctripMapMarkerModel.mIconTitleOfCompound;
        // Selection overrides customNumberColor: a selected marker uses the 12 to 19 range
        // whatever its color.
        if (ctripMapMarkerModel.isSelected) {
            maxTextSize = 19.0f;
            minTextSize = 12.0f;
        } else {
            CtripMapMarkerModel.CustomNumberColor customNumberColor = ctripMapMarkerModel.customNumberColor;
            if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.MIDDLE_GREEN) {
                minTextSize = 8.45f;
                maxTextSize = 15.45f;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.BIG_GREEN) {
                minTextSize = 9.9f;
                maxTextSize = 16.9f;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.BIGGER_GREEN || customNumberColor == CtripMapMarkerModel.CustomNumberColor.INSPIRE) {
                minTextSize = 11.35f;
                maxTextSize = 18.35f;
            } else {
                // Any other color, including a null customNumberColor, falls to the smallest
                // range, 7 to 14.
                minTextSize = 7.0f;
                maxTextSize = 14.0f;
            }
        }
        // A null or empty title keeps the full maximum size.
        if (TextUtils.isEmpty(str)) {
            return maxTextSize;
        }
        // A one-character title shrinks by a quarter of the range, longer titles by three quarters
        if (str.length() <= 1) {
            reduction = (maxTextSize - minTextSize) * 1.0f;
        } else {
            reduction = (maxTextSize - minTextSize) * 3.0f;
        }
        // Example: unselected MIDDLE_GREEN with title "12" gives range 7.0 and reduction 21.0, so
        // 15.45 - 5.25 = 10.2; selected with title "A" gives 19 - 7/4 = 17.25.
        return maxTextSize - (reduction / 4.0f);
    }

    public static boolean setText(TextView textView, String str, boolean goneIfEmpty) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, str, new Byte(goneIfEmpty ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 12462, new Class[]{TextView.class, String.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (textView == null) {
            // A null view returns false without touching anything.
            return false;
        } else {
            textView.setText(str);
            boolean isEmpty = TextUtils.isEmpty(str);
            if (goneIfEmpty) {
                // When goneIfEmpty is false, visibility is left untouched.
                textView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
            // Reports whether the text was non-empty, so callers can tell whether the view now has
            // content.
            return !isEmpty;
        }
    }

    public static void travelRecDestBg(View view, int colorType) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(colorType)}, null, changeQuickRedirect, true, 12463, new Class[]{View.class, Integer.TYPE}).isSupported) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable limits the corner radius to half the shorter side, so 50dp gives fully
        // rounded ends for any view up to 100dp tall. The fill -1 is opaque white.
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(50.0f));
        gradientDrawable.setColor(-1);
        // colorType 0 selects the first stroke color; every other value selects the second.
        gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(1.0f), colorType == 0 ? Color.parseColor("#129322") : Color.parseColor("#A8570E"));
        view.setBackground(gradientDrawable);
    }

    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 12464, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // The output is a square whose side is the smaller dimension. The source is drawn at the
        // origin, so for a non-square bitmap only its top-left square is kept.
        int width = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Integer division: an odd side such as 101 gives a radius and center of 50, so the circle
        // leaves the last row and column transparent.
        float f = (float) (width / 2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(f, f, f, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, which turns the
        // square into a circular crop with transparent corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }
}
