// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import java.util.Locale;

/** Whether the app lays out right-to-left, as allowed and forced by the app. */
public class I18nUtil {

    private static final String SHARED_PREFS_NAME = "com.facebook.react.modules.i18nmanager.I18nUtil";
    private static final String KEY_FOR_PREFS_ALLOWRTL = "RCTI18nUtil_allowRTL";
    private static final String KEY_FOR_PREFS_FORCERTL = "RCTI18nUtil_forceRTL";

    private static I18nUtil sharedI18nUtilInstance;

    public static synchronized I18nUtil getInstance() {
        if (sharedI18nUtilInstance == null) {
            sharedI18nUtilInstance = new I18nUtil();
        }
        return sharedI18nUtilInstance;
    }

    public boolean isRTL(Context context) {
        if (isPrefSet(context, KEY_FOR_PREFS_FORCERTL, false)) {
            return true;
        }
        return isPrefSet(context, KEY_FOR_PREFS_ALLOWRTL, true)
                && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public void allowRTL(Context context, boolean allowRTL) {
        setPref(context, KEY_FOR_PREFS_ALLOWRTL, allowRTL);
    }

    public void forceRTL(Context context, boolean forceRTL) {
        setPref(context, KEY_FOR_PREFS_FORCERTL, forceRTL);
    }

    private boolean isPrefSet(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    private void setPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
