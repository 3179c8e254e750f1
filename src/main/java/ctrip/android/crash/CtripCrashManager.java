/*
 * Static entry point for crash reporting. init records the app id and builds the shared
 * CrashEngine, and later calls go through that static engine. Methods that need the engine
 * (postException, setOnCustomCrashCallback, the beat in swipeCrashSenderBlock, sendCrashHeartBeat)
 * do nothing, or return false, until init has run. The other methods forward straight to XCrash,
 * CrashUtils or CrashReport, so they work before init. Each patchable method first asks PatchProxy
 * and returns early when the call is reported as supported.
 */
package ctrip.android.crash;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.crash.utils.CrashUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;

import java.util.Map;

import xcrash.XCrash;

public class CtripCrashManager {
    /**
     * Empty until init or setCrashAppId stores an id. getCrashAppId returns whatever was stored
     * last.
     */
    static String CRASH_APP_ID = "";
    /**
     * Null until init. Each later init call replaces the engine with a new one.
     */
    static CrashEngine engine;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only read and written through the two accessors below. Nothing in this class acts on it.
     */
    private static boolean disableClearAppData = false;

    private static boolean isAutoTest = false;
    public static boolean isDisableClearAppData() {
        return disableClearAppData;
    }

    public static void setDisableClearAppData(boolean disableClearAppData) {
        CtripCrashManager.disableClearAppData = disableClearAppData;
    }

    public static void blockDeviceInfo(boolean needBlock) {
        // The boolean is passed to PatchProxy boxed as a Byte, 1 for true and 0 for false, inside
        // the argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(needBlock ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9453,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        XCrash.setBlockDeviceInfo(needBlock);
    }

    public static Map<Long, String> getCrashAbnormalIds() {
        // When no patch handles the call, the ids come from the CrashReport singleton, keyed by
        // Long.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9454, new Class[0]);
        if (result.isSupported) {
            return (Map<Long, String>) result.result;
        }
        return CrashReport.getInstance().getAbnormalIds();
    }

    public static String getCrashAppId() {
        return CRASH_APP_ID;
    }

    /**
     * 初始化
     *
     * @param context
     * @param appId
     */
    public static void init(Context context, String appId, CtripCrashConfig config, CrashContextProvider contextProvider) {
        if (PatchProxy.proxy(new Object[]{context, appId, config, contextProvider}, null, changeQuickRedirect, true, 9446,
                new Class[]{Context.class, String.class, CtripCrashConfig.class, CrashContextProvider.class}).isSupported) {
            return;
        }
        // The app id is stored before the engine is built, so getCrashAppId already returns it
        // while the CrashEngine constructor runs.
        setCrashAppId(appId);
        engine = new CrashEngine(appId, config, contextProvider);
    }

    public static boolean isIsAutoTest() {
        return isAutoTest;
    }

    public static void setIsAutoTest(boolean isAutoTest) {
        CtripCrashManager.isAutoTest = isAutoTest;
    }

    /**
     * 自定义异常上报，主要用于上报自定义 java crash
     *
     * @param thread    当前线程
     * @param throwable 异常对象
     * @return 是否上报成功
     */
    public static boolean postException(Thread thread, Throwable throwable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{thread, throwable}, null, changeQuickRedirect, true, 9448,
                new Class[]{Thread.class, Throwable.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Before init there is no engine, so the exception is not reported and false is returned.
        if (engine != null) {
            return engine.postException(thread, throwable);
        }
        return false;
    }

    /**
     * 设置页面编码
     *
     * @param pageCode
     */
    public static void setPageCode(String pageCode) {
        if (PatchProxy.proxy(new Object[]{pageCode}, null, changeQuickRedirect, true, 9447, new Class[]{String.class}).isSupported) {
            return;
        }
        // Passed directly to XCrash, so this works whether or not init has run.
        XCrash.setPageCode(pageCode);
    }
    /**
     * 是否拦截数据上传
     * @param blockCrashSender
     */
    //true，拦截所有由XCrash写入本地文件产生的数据 false不拦截
    public static void setBlockCrashSender(boolean blockCrashSender){
        if (PatchProxy.proxy(new Object[]{new Byte(blockCrashSender ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9449,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        // This changes only the flag held by CrashUtils. The engine is not touched.
        CrashUtils.setBlockCrashSender(blockCrashSender);
    }

    public static void setCrashAppId(String appId) {
        CRASH_APP_ID = appId;
    }

    /**
     * 设置xcrash 回调
     * @param customCrashCallback
     */
    public static void setOnCustomCrashCallback(CrashEngine.OnCustomCrashCallback customCrashCallback){
        if (PatchProxy.proxy(new Object[]{customCrashCallback}, null, changeQuickRedirect, true, 9450,
                new Class[]{CrashEngine.OnCustomCrashCallback.class}).isSupported) {
            return;
        }
        // Callbacks set before init are dropped, because there is no engine yet to hold them.
        if (null != engine) {
            engine.setOnCustomCrashCallback(customCrashCallback);
        }
    }

    /**
     * 强制立即发送心跳包
     */
    public static void swipeCrashSenderBlock(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9451, new Class[0]).isSupported) {
            return;
        }
        // The sender-block flag is set to true first, and only then is the beat triggered,
        // provided an engine exists.
        CrashUtils.setBlockCrashSender(true);
        // 立即触发一次doBeatSender
        if (null != engine) {
            engine.doBeatSender();
        }
    }

    /**
     * 触发发送app心跳包（仅主进程）
     * 注意，只有在setAutoSendHeartBeat(false)的情况下才需要调用此接口
     * 若自动出发，请忽略
     */
    public static void sendCrashHeartBeat() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9452, new Class[0]).isSupported) {
            return;
        }
        // Two conditions must both hold: init must have created an engine, and the current process
        // must be the main process. Otherwise the call is a no-op.
        if (null != engine && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            engine.sendHeartBeat();
        }
    }
}
