/*
 * Carries one block or ANR record between the monitor and the reporting code. Gson writes only the
 * fields marked @Expose under the names in @SerializedName, so changing a name changes the
 * uploaded JSON. isForeground and ubtInfo are excluded and are used only locally to gate and tag
 * reports.
 */
package ctrip.business.performance.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

@Keep
public class CTMonitorBlockModel {
    /**
     * 重要数据，和apm对齐 不可轻易修改
     */
    @Expose
    @SerializedName("appId")
    public String appId;

    @Expose
    @SerializedName("pageId")
    public String pageId;

    /**
     * 开始时间
     */
    @Expose
    @SerializedName("timeStartMillis")
    public long timeStartMillis;

    /**
     * 结束时间
     */
    @Expose
    @SerializedName("timeEndMillis")
    public long timeEndMillis;

    /**
     * 卡顿/ANR时长
     */
    @Expose
    @SerializedName("blockTimeMillis")
    public long blockTimeMillis;

    /**
     * 主线程CPU消耗
     */
    @Expose
    @SerializedName("blockThreadTimeMillis")
    public long blockThreadTimeMillis;

    /**
     * cpu使用占比
     */
    @Expose
    @SerializedName("cpuRatio")
    public String cpuRatio;

    /**
     * logcat记录
     */
    @Expose
    @SerializedName("logcat")
    public String logcat;

    /**
     * Jvm全量堆栈
     */
    @Expose
    @SerializedName("thread")
    public String thread;

    /**
     * 主线程堆栈
     */
    @Expose
    @SerializedName("stackTrace")
    public String stackTrace;

    /**
     * Serialized under the key "thransactionID", spelled exactly as here. It is left out of
     * toString.
     */
    @Expose
    @SerializedName("thransactionID")
    public String thransactionID;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("pkgId")
    public String pkgId;
    @Expose
    @SerializedName("pageType")
    public String pageType;
    @Expose
    @SerializedName("productName")
    public String productName;
    @Expose
    @SerializedName("pageName")
    public String pageName;
    @Expose
    @SerializedName("className")
    public String className;
    /**
     * reportAnr writes screenShotFileName and traceFile into this map, so it must be non-null
     * before an ANR is reported.
     */
    @Expose
    @SerializedName("ext")
    public Map<String, Object> ext;
    /**
     * Not serialized. Background models are still logged as metrics but are not uploaded.
     */
    @Expose(serialize = false, deserialize = false)
    public boolean isForeground;

    /**
     * UBT上报信息
     */
    @Expose(serialize = false, deserialize = false)
    public Map<String, Object> ubtInfo;

    /**
     * Serialized as-is. Its values must be types Gson can write.
     */
    @Expose
    @SerializedName("deviceInfo")
    public Map<String, Object> deviceInfo;

    /**
     * The output includes logcat and thread, which can be hundreds of thousands of chars after ANR
     * collection.
     */
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39375, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "CTMonitorBlockModel{" +
                "appId='" + appId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeStartMillis=" + timeStartMillis +
                ", timeEndMillis=" + timeEndMillis +
                ", blockTimeMillis=" + blockTimeMillis +
                ", blockThreadTimeMillis=" + blockThreadTimeMillis +
                ", cpuRatio='" + cpuRatio + '\'' +
                ", logcat='" + logcat + '\'' +
                ", thread='" + thread + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                ", pkgId='" + pkgId + '\'' +
                ", pageType='" + pageType + '\'' +
                ", productName='" + productName + '\'' +
                ", pageName='" + pageName + '\'' +
                ", className='" + className + '\'' +
                ", url='" + url + '\'' +
                ", ext=" + ext +
                ", isForeground=" + isForeground +
                ", ubtInfo=" + ubtInfo +
                ", deviceInfo=" + deviceInfo +
                '}';
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
