/*
 * Holds the tuning values for crash collection and upload: how many page records to keep, the
 * upload polling period, the per-scan upload cap and delay, and whether native crashes, automatic
 * page collection and automatic heartbeats are on. Callers get an instance either from getDefault,
 * which keeps every field default, or from the five-argument constructor, and then adjust the two
 * toggles through their setters.
 */
package ctrip.android.crash;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CtripCrashConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 用户行为采集时保留的请求数量
     */
    public int pageMaxSize = 20;
    public boolean enableAutoPageCollector = false;
    /**
     * crash 信息包轮训上传周期
     */
    public long uploadTimePeriod = 300 * 1000;
    /**
     * 是否需要上报 native crash
     */
    public boolean needNativeCrash = false;

    /**
     * 每一次crash扫描上传的最大次数
     */
    public int maxUploadTimesOnce = 4;

    /**
     * crash扫描上传延迟
     */
    public long checkAndUploadDelay = 1000l;

    /**
     * 是否自动发心跳包
     * default true
     */
    public boolean autoSendHeartBeat = true;

    /**
     * Private so that default-only instances come through getDefault.
     */
    private CtripCrashConfig() {

    }

    /**
     * Only five fields are set here, so enableAutoPageCollector stays false and autoSendHeartBeat
     * stays true until their setters are called.
     */
    public CtripCrashConfig(int pageMaxSize, long uploadTimePeriod, boolean needNativeCrash, int maxUploadTimesOnce, long checkAndUploadDelay) {
        this.pageMaxSize = pageMaxSize;
        this.needNativeCrash = needNativeCrash;
        this.maxUploadTimesOnce = maxUploadTimesOnce;
        this.uploadTimePeriod = uploadTimePeriod;
        this.checkAndUploadDelay = checkAndUploadDelay;
    }

    public static CtripCrashConfig getDefault() {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // body below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9445, new Class[0]);
        if (result.isSupported) {
            return (CtripCrashConfig) result.result;
        }
        return new CtripCrashConfig();
    }

    public void setAutoSendHeartBeat(boolean autoSendHeartBeat) {
        this.autoSendHeartBeat = autoSendHeartBeat;
    }

    /**
     * 设置
     *
     * @param enableAutoPageCollector 是自动切换onPageViewStart和onPageViewEnd, 及自动记录最后一次onPageViewStart的页面ID
     */
    public void setEnableAutoPageCollector(boolean enableAutoPageCollector) {
        this.enableAutoPageCollector = enableAutoPageCollector;
    }
}
