/*
 * Opens the city selector activity for a config. The config is stored in CTCitySelectorDataHolder
 * under a generated tag, and that tag is passed as the "tag" intent extra. After starting the
 * activity, it logs an action event and a trace event, each carrying the biz type. A static
 * timestamp makes a call within 500 ms of the last accepted one return without doing anything.
 */
package ctrip.business.cityselector;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import ctrip.android.cityselector.R;
import ctrip.business.cityselector.data.CTCitySelectorConfig;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public final class CTCitySelectorManager {

    private static long sLastClickTime = -1;

    public static void open(@NonNull Activity activity, @NonNull CTCitySelectorConfig config) {
        // 避免快速点击导致页面重复打开
        final long currentTime = SystemClock.elapsedRealtime();
        // For example, if a call is accepted at 10000 ms, a call at 10300 ms is dropped and one at
        // 10600 ms opens the page.
        if (currentTime - sLastClickTime < 500 && currentTime - sLastClickTime > 0) {
            return;
        } else {
            sLastClickTime = SystemClock.elapsedRealtime();
        }

        // The tag is the biz type followed by the current milliseconds, so two calls in different
        // milliseconds store their configs under different keys.
        final String tag = config.getBizType() + System.currentTimeMillis();
        CTCitySelectorDataHolder.put(tag, config);

        Intent intent = new Intent(activity, CTCitySelectorActivity.class);
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
        // The slide-up enter animation is used only for the POP show type.
        if (config.getShowType() == CTCitySelectorShowType.POP) {
            activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_anim_window_close_out_global);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("biztype", config.getBizType());
        UBTLogUtil.logAction("c_city_select_times", map);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("biztype", config.getBizType());
        UBTLogUtil.logTrace("o_bbz_city_select_pv", map2);
    }
}
