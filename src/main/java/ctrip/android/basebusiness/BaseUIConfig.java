/*
 * Keeps three host-supplied callbacks in static fields: logging, business navigation and holiday
 * text. init sets the log and business callbacks together. The date callback is set on its own
 * through setmBaseUIDateConfig. Getters return null until the matching setter has run.
 */
package ctrip.android.basebusiness;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.business.sotp.CtripBussinessExchangeModel;

import java.util.Map;

/**
 * 传递进来的全局参数
 * 使用者根据自己的项目来配置适合自己的属性
 */
public class BaseUIConfig {

    private static BaseUILogConfig mBaseUILogConfig;
    private static BaseUIBusinessConfig mBaseUIBusinessConfig;

    public static ChangeQuickRedirect changeQuickRedirect;
    private static BaseUIDateConfig mBaseUIDateConfig;

    /**
     * 获取业务配置对象
     */
    public static BaseUIBusinessConfig getBaseUIBusinessConfig() {
        // Null until init has been called.
        return mBaseUIBusinessConfig;
    }

    public static BaseUILogConfig getBaseUILogConfig() {
        return mBaseUILogConfig;
    }

    public static String getHolidayString(String date) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{date}, null, changeQuickRedirect, true, 6511, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Returns "" when no date callback is set or the date is null or empty. Otherwise the
        // callback's answer is returned as is.
        if (mBaseUIDateConfig != null && !TextUtils.isEmpty(date))
            return mBaseUIDateConfig.getHolidayString(date);
        return "";
    }

    /**
     * Overwrites both callbacks at once. Passing null for one clears it. No patch hook.
     */
    public static void init(BaseUILogConfig baseUILogConfig, BaseUIBusinessConfig baseUIBusinessConfig) {
        BaseUIConfig.mBaseUILogConfig = baseUILogConfig;
        BaseUIConfig.mBaseUIBusinessConfig = baseUIBusinessConfig;
    }

    public static void setmBaseUIDateConfig(BaseUIDateConfig baseUIDateConfig) {
        BaseUIConfig.mBaseUIDateConfig = baseUIDateConfig;
    }

    /**
     * Logging callbacks. createPageviewIdentify hands back an int page-view identifier.
     */
    public interface BaseUILogConfig {
        void logPage(String pageName, Map<String, Object> pageContext);

        void logPage(String pageName, Map<String, Object> pageContext, Map<String, String> pageObj);

        void logCode(String code);

        void logTrace(String code, Map<String, Object> tags);

        void logTrace(String key, Object value, Map<String, String> tags);

        int createPageviewIdentify();
    }

    /**
     * 业务类
     */
    public interface BaseUIBusinessConfig {
        void goNext(Class cls, CacheBean bean, CtripBussinessExchangeModel model, Fragment fragmentFrom, FragmentActivity fromFragmentActivity);

        Map<String, Integer> getConstantCode();

        void getTargetNow(CtripBussinessExchangeModel model, Fragment fragment, FragmentActivity fromFragmentActivity);
    }

    /**
     * Maps a date string to holiday text for getHolidayString.
     */
    public interface BaseUIDateConfig {
        String getHolidayString(String date);
    }
}
