/*
 * Static helpers shared by the city selector screens: dp-to-pixel conversion, city identity
 * comparison, error logging, keyboard hiding, opening and closing a second page, status bar setup,
 * image options and TextView styling. getLogMap reads the static sCurrentBizType, so every log map
 * carries whatever biz type is stored when it is built. openExtraPage and closeSecondFragment are
 * paired through the tag "SECOND_PAGE_TAG". The first adds the fragment under that tag, and the
 * second removes by that tag. Guarded methods return the PatchProxy.proxy result when isSupported
 * is set.
 */
package ctrip.business.cityselector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.cityselector.R;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCitySelectorUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-wide state with no setter here; getLogMap puts it under "biztype", and the value is
     * null until something assigns it.
     */
    static String sCurrentBizType;

    public static int dp2px(Context context, float dpValue) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dpValue)}, null, changeQuickRedirect, true, 37198, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same formula as the float overload; it is chosen when the caller passes an int.
     */
    public static int dp2px(Context context, int dpValue) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(dpValue)}, null, changeQuickRedirect, true, 37199, new Class[]{Context.class, int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isEquals(CTCitySelectorCityModel cityModel, CTCitySelectorCityModel currentCityModel) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{cityModel, currentCityModel}, null, changeQuickRedirect, true, 37200, new Class[]{CTCitySelectorCityModel.class, CTCitySelectorCityModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Both models must be non-null and match on both ids; a null on either side, including two
        // nulls, yields false.
        if (cityModel != null && currentCityModel != null) {

            if (cityModel.getGeoCategoryId() == currentCityModel.getGeoCategoryId() && cityModel.getGlobalId() == currentCityModel.getGlobalId()) {

                return true;
            }
        }

        return false;
    }

    static String getStringFromList(List<String> tags, int i) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{tags, new Integer(i)}, null, changeQuickRedirect, true, 37201, new Class[]{List.class, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }

        String pair = "";

        // Any exception is swallowed, so a null list or an out-of-range index returns the empty
        // string. For example, a list of size 2 with i = 5 throws IndexOutOfBoundsException, which
        // is caught. A null element is returned as null.
        try {

            pair = tags.get(i);

        } catch (Exception e) {
        }

        return pair;
    }

    public static void logError(Map<String, Object> map) {

        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 37202, new Class[]{Map.class}).isSupported) {
            return;
        }

        // Sends the map as a dev trace under the fixed key "ct_city_selector_error"; getLogMap
        // supplies a base map with the biz type.
        UBTLogUtil.logDevTrace("ct_city_selector_error", map);
    }

    /**
     * ubt 公共数据
     */
    public static Map<String, Object> getLogMap() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37203, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }

        // A new map is built on each call, so a caller can add its own entries without affecting
        // other log events.
        Map<String, Object> error = new HashMap<>();
        error.put("biztype", sCurrentBizType);
        return error;
    }

    public static void hideKeyboard(View v) {

        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 37204, new Class[]{View.class}).isSupported) {
            return;
        }


        // A null view is ignored. Hiding happens only when the input method manager exists and
        // reports itself active, using the view's application window token.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * close second page
     */
    public static void closeSecondFragment(View v, FragmentManager fm) {

        if (PatchProxy.proxy(new Object[]{v, fm}, null, changeQuickRedirect, true, 37205, new Class[]{View.class, FragmentManager.class}).isSupported) {
            return;
        }

        // The keyboard is hidden first, through v's window token, and then the fragment added by
        // openExtraPage under the same tag is removed.
        hideKeyboard(v);
        CtripFragmentExchangeController.removeFragment(fm, "SECOND_PAGE_TAG");
    }

    /**
     * Nothing happens when activity is null. Type 1 uses the common enter, exit and pop
     * animations. Every other type reuses the second-page in/out pair for both the push and the
     * pop.
     */
    public static void openExtraPage(Fragment fragment, @Nullable FragmentActivity activity, int type) {

        if (PatchProxy.proxy(new Object[]{fragment, activity, new Integer(type)}, null, changeQuickRedirect, true, 37206, new Class[]{Fragment.class, FragmentActivity.class, Integer.TYPE}).isSupported) {
            return;
        }

        if (activity != null) {

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (type == 1) {

                transaction.setCustomAnimations(R.anim.common_anim_fragment_in,
                        R.anim.common_anim_fragment_out,
                        R.anim.common_anim_fragment_close_in,
                        R.anim.common_anim_fragment_close_out);

            } else {

                transaction.setCustomAnimations(R.anim.city_selector_second_page_in,
                        R.anim.city_selector_second_page_out,
                        R.anim.city_selector_second_page_in,
                        R.anim.city_selector_second_page_out);
            }

            // The fragment is added over the activity's content view instead of replacing it, and
            // the back stack entry lets the back key pop it. commitAllowingStateLoss lets the
            // commit run after state has been saved, but the transaction can then be lost on
            // restore.
            transaction.add(android.R.id.content, fragment, "SECOND_PAGE_TAG");
            transaction.addToBackStack("SECOND_PAGE_TAG");
            transaction.commitAllowingStateLoss();
        }
    }

    public static <T> T createFragment(Class<T> clazz) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 37207, new Class[]{Class.class});
        if (result.isSupported) {
            return (T) result.result;
        }

        try {
            // Uses the class's no-argument constructor by reflection; an abstract class or an
            // inaccessible constructor yields null, so callers must check the result.
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        return null;
    }

    /**
     * 是否为用户定位类型的锚点
     */
    public static boolean isLocationType(CTCitySelectorAnchorModel.Type anchorModelType) {

        // Unguarded; true only for the three user-location section types, and false for null or
        // any other type.
        return anchorModelType == CTCitySelectorAnchorModel.Type.SectionUserLocationBig ||
                anchorModelType == CTCitySelectorAnchorModel.Type.SectionUserLocationSmall ||
                anchorModelType == CTCitySelectorAnchorModel.Type.SectionUserLocationSmallTwoLine;
    }

    public static void setStatusBar(View statusBarView, Activity activity) {

        if (PatchProxy.proxy(new Object[]{statusBarView, activity}, null, changeQuickRedirect, true, 37208, new Class[]{View.class, Activity.class}).isSupported) {
            return;
        }

        // 状态栏高度
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = CtripStatusBarUtil.getStatusBarHeight(activity);
        statusBarView.setLayoutParams(layoutParams);

        // With transparent status bar support the strip is white and light mode is requested on
        // the activity; otherwise it falls back to gray.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {

            statusBarView.setBackgroundColor(Color.WHITE);
            CtripStatusBarUtil.setStatusBarLightMode(activity, true);

        } else {

            statusBarView.setBackgroundColor(Color.GRAY);
        }
    }

    public static DisplayImageOptions getImageLoadingOptions() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37209, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        }

        // 4 dp in pixels is the first RoundParams argument. The same drawable covers loading,
        // failure and empty URI, so all three states look alike. A new options object is built on
        // every call.
        int dip = DeviceUtil.getPixelFromDip(4.0f);
        RoundParams roundParams = new RoundParams(dip, 0, 0);

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_city_selector_image_loading_bg)
                .showImageOnFail(R.drawable.common_city_selector_image_loading_bg)
                .showImageForEmptyUri(R.drawable.common_city_selector_image_loading_bg)
                .setRoundParams(roundParams)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .setTapToRetryEnabled(false)
                .build();
    }

    public static int getScreenHeight(Context context) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 37210, new Class[]{Context.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        // getRealSize reports the full display, including system bars, so the result can exceed
        // the app window's height and follows the current orientation.
        windowManager.getDefaultDisplay().getRealSize(screenSize);

        return screenSize.y;
    }

    /**
     * 文本为空时隐藏，否则显示并设置文本
     */
    public static void setTextOrGone(@NonNull TextView textView, String text) {

        if (PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 37211, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the view.
        if (TextUtils.isEmpty(text)) {

            textView.setVisibility(View.GONE);

        } else {

            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * 设置加粗
     */
    public static void setBold(TextView view, boolean isSelected) {

        if (PatchProxy.proxy(new Object[]{view, new Byte(isSelected ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 37212, new Class[]{TextView.class, boolean.class}).isSupported) {
            return;
        }

        // Bold is imitated by stroking the glyph outlines 1 px on the view's own Paint, not by
        // changing the typeface; the effect stays on that view until setBold is called with false.
        Paint paint = view.getPaint();
        if (isSelected) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
    }
}
