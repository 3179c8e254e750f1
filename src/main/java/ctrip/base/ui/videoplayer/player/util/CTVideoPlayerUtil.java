/*
 * Static helpers for the video player: turning playback positions into time text, choosing a
 * preload definition level from a URL, deciding whether an embedded video should be
 * center-cropped, spotting local files, and reading device state such as the auto-rotate switch
 * and a fixed brand/model list. Orientation changes go through setRequestedOrientation. It finds
 * the Activity behind a Context with scanForActivity, then asks isSupportRequestedOrientation,
 * whose answer is cached in a static field after the first call. Every method first calls
 * PatchProxy.proxy and, when the result says isSupported, returns that result (or just returns,
 * for void methods) instead of running its own body.
 */
package ctrip.base.ui.videoplayer.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CTVideoPlayerUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fill thresholds for isCenterCropImage. A dynamically filled video is cropped only when the
     * fitted picture covers more than 70% of the view height, or more than 95% of the view width
     * when width is the limiting side.
     */
    private static final float maxFullRatioHight = 0.7f;
    private static final float maxFullRatioWidth = 0.95f;
    /**
     * Cached answer of isSupportRequestedOrientation. It is null until the first call; after that,
     * the same value is returned for every Activity, including later ones.
     */
    private static Boolean isSupportRequestedOrientation;

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once the value reaches an hour. For example,
     * 3,725,400 ms rounds to 3725 s and gives "01:02:05", while 65,499 ms rounds to 65 s and gives
     * "01:05".
     */
    public static String formatTime(long ms) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(ms)}, null, changeQuickRedirect, true, 36604, new Class[]{long.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Zero, negative values and values at or above Integer.MAX_VALUE all show as 00:00, so the
        // hour field stays below about 597.
        if (ms <= 0 || ms >= Integer.MAX_VALUE) {
            return "00:00";
        }

        // Rounds to the nearest second through float division, so 1,500 ms shows as 00:02 rather
        // than being truncated to 00:01.
        long second = Math.round(ms / 1000f);

        long hour = second / 3600;
        long minute = (second / 60) % 60;
        second = second % 60;

        if (hour > 0) {
            return transNum(hour) + ":" + transNum(minute) + ":" + transNum(second);
        } else {
            return transNum(minute) + ":" + transNum(second);
        }
    }

    /**
     * Pads with a zero only for values below 10 (7 gives "07"). Larger numbers, such as an hour
     * count of 120, come back at full length.
     */
    private static String transNum(long num) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(num)}, null, changeQuickRedirect, true, 36605, new Class[]{long.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }

    /**
     * 需要特殊处理的机型列表
     */
    private static List<String[]> getMobileList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36609, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String[]>) proxyResult.result;
        }

        // Each entry is {brand, model fragment} as read by needHandleMobile, which compares the
        // brand by equality and the model by substring, both after upper-casing.
        List<String[]> list = new ArrayList<String[]>();
        list.add(new String[]{"MEIZU", "MX5"});
        list.add(new String[]{"MEIZU", "MX5"});
        return list;
    }

    /**
     * 默认预加载视频大小
     */
    public static JSONObject getPreloadSizeHDMapWithDefault() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36616, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }

        // Uses the configured map when there is one. Only when the config returns null is a
        // one-key fallback built, so this body never returns null.
        JSONObject map = CTVideoPlayerMCDConfig.getPreloadSizeHDMap();
        if (map == null) {
            map = new JSONObject();
            map.put("_smart", 0.3);
        }
        return map;
    }

    /**
     * 根据URL判断，预加载url的清晰度类型
     */
    public static int getVideoLevelType(int definitionIndex, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(definitionIndex), url}, null, changeQuickRedirect, true, 36617, new Class[]{int.class, String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // A non-zero definition index is returned unchanged. For index 0, the URL is matched
        // against each key of the preload map: any substring hit returns 1, otherwise 0 is kept.
        // With the fallback map, a URL containing "_smart" yields 1, and a null URL stays 0.
        if (definitionIndex != 0) {
            return definitionIndex;
        }
        JSONObject map = getPreloadSizeHDMapWithDefault();
        if (map == null) {
            return definitionIndex;
        }
        Set<String> sizeTypeKeys = map.keySet();
        for (String key : sizeTypeKeys) {
            if (url != null && url.contains(key)) {
                definitionIndex = 1;
                break;
            }
        }
        return definitionIndex;
    }

    /**
     * 判断是否主动裁剪
     */
    public static boolean isCenterCropImage(CTVideoPlayer ctVideoPlayer, int viewWidth, int viewHeigth,
                                            int xWidth, int yHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctVideoPlayer, new Integer(viewWidth), new Integer(viewHeigth), new Integer(xWidth), new Integer(yHeight)}, null, changeQuickRedirect, true, 36615, new Class[]{CTVideoPlayer.class, int.class, int.class, int.class, int.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // A missing player or any non-positive size means no crop; this also keeps the divisions
        // below away from zero.
        if (ctVideoPlayer == null || viewWidth <= 0 || viewHeigth <= 0 || xWidth <= 0 || yHeight <= 0) {
            return false;
        }
        float maxRatio = 0;
        CTVideoPlayerModel.ScalingModeInEmbedEnum scalingMode = ctVideoPlayer.getScalingModeInEmbedEnum();
        // Dynamic fill fits the video inside the view, then crops only when the fitted picture
        // already covers most of the view along its free axis.
        if (scalingMode == CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_DYNAMIC_FILL) {
            // Height the video would take at full view width, using integer math. Example: a
            // 1000x800 view with a 1920x1080 video gives 562, which fits; the ratio is 562/800 =
            // 0.7025 > 0.7, so the video is cropped.
            int showViewHeigth = viewWidth * yHeight / xWidth;
            float ratio;

            if (showViewHeigth > viewHeigth) {
                // The video is too tall, so it is fitted by height instead. Example: a 1000x500
                // view with a 1920x1080 video gives width 888 and ratio 0.888, which is under
                // 0.95, so there is no crop.
                int showViewWidth = viewHeigth * xWidth / yHeight;
                ratio = showViewWidth / (float) viewWidth;
                maxRatio = maxFullRatioWidth;
            } else {
                ratio = showViewHeigth / (float) viewHeigth;
                maxRatio = maxFullRatioHight;
            }

            if (ratio > maxRatio) {
                return true;
            } else {
                // 未超过阈值则不裁剪
                return false;
            }

        } else if (scalingMode == CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_FILL) {
            // 若embed显示是aspect-fill, 则始终裁剪
            return ctVideoPlayer.isEmbedWindow();
        }
        // Any other scaling mode, including a null one, never crops.
        return false;
    }

    /**
     * 判断是否是本地文件URL
     */
    public static boolean isLocalFile(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 36611, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Anything starting with "http" (which also covers https) counts as remote. A "file"
        // prefix is accepted without checking that the file exists; any other string is treated as
        // a path and must exist on disk.
        if (url == null || url.startsWith("http")) {
            return false;
        }
        // Exceptions thrown while checking the file give false.
        try {
            if (url.startsWith("file")) {
                return true;
            }
            File file = new File(url);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOpenSystemRotation(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 36610, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (context == null) {
            return false;
        }

        try {
            // Reads the system auto-rotate switch. Only 1 means on; any other value or a missing
            // setting gives false.
            int status = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            return (status == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isSupportRequestedOrientation(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 36613, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Computed once. On Android 8.0 (API 26), a translucent or floating Activity may not
        // request a fixed orientation (the platform throws), so that case is reported as
        // unsupported. All other cases give true.
        if (isSupportRequestedOrientation == null){
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)){
                isSupportRequestedOrientation = false;
            } else {
                isSupportRequestedOrientation = true;
            }
        }
        return isSupportRequestedOrientation;
    }

    private static boolean isTranslucentOrFloating(Activity activity){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 36612, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (activity == null) {
            return false;
        }

        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window styleable and the hidden static
            // ActivityInfo.isTranslucentOrFloating(TypedArray) by reflection. If any lookup or the
            // call fails, the exception is printed and false is returned, so orientation requests
            // stay allowed.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    /**
     * 需要进行处理的机型
     */
    public static boolean needHandleMobile() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36608, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean result = false;
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        // A null brand or model means no match. The brand must equal the list entry exactly after
        // upper-casing, while the model only has to contain the fragment.
        if (brand != null && model != null) {
            for (String[] strs : getMobileList()) {
                if (brand.toUpperCase().equals(strs[0]) && model.toUpperCase().contains(strs[1])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 通过context获取activity
     */
    public static Activity scanForActivity(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 36606, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }
        Activity curActivity = null;

        // Resolves in order: the Context itself if it is an Activity, a ThemedReactContext's
        // current Activity, or else the result of recursively unwrapping ContextWrapper layers
        // through getBaseContext. ThemedReactContext is tested before ContextWrapper because it is
        // itself a ContextWrapper and would otherwise be unwrapped instead.
        if (context instanceof Activity) {
            curActivity = (Activity) context;
        } else if (context instanceof ThemedReactContext) {
            curActivity = ((ThemedReactContext) context).getCurrentActivity();
        } else if (context instanceof ContextWrapper) {
            curActivity = scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        // Every failed lookup, including a null Context, is logged through logDevTrace with the
        // Context class name. Because of the recursion, each nested level that finds nothing logs
        // again.
        if (curActivity == null) {
            Map<String, String> errMap = new HashMap<String, String>();
            String msg = context == null ? "context is null" : context.getClass().getName();
            errMap.put("erro_msg", msg);
            VideoPlayerLogApiProvider.logDevTrace("video_player_scan_activity_null", errMap);
        }

        return curActivity;
    }

    public static void setRequestedOrientation(Context context, int requestedOrientation){
        if (PatchProxy.proxy(new Object[]{context, new Integer(requestedOrientation)}, null, changeQuickRedirect, true, 36614, new Class[]{Context.class, int.class}).isSupported){
            return;
        }
        // Silently does nothing when no Activity is found or the Activity may not request an
        // orientation.
        Activity activity = scanForActivity(context);
        if (activity != null){
            if (isSupportRequestedOrientation(activity)){
                activity.setRequestedOrientation(requestedOrientation);
            }
        }
    }

    /**
     * 设置textview是否可见
     */
    public static void setTextViewVisible(TextView textView, String text) {
        if (PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 36607, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }

        if (textView == null) return;

        // Null or empty text hides the view with GONE, so it takes no layout space. The old text
        // is left in place, not cleared.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
