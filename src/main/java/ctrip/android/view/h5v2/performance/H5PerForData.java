/*
 * Plain data holder for one H5 resource's performance record: the URL, success and cache status as
 * strings, plus the download, start and execute times as longs. Apart from the getters and
 * setters, only toString does any work, printing every field.
 */
package ctrip.android.view.h5v2.performance;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

/**
 * Both keep annotations stop code shrinking from removing or renaming the class, so its fields and
 * accessors keep their names.
 */
@ProguardKeep
@Keep
public class H5PerForData {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String url;

    /**
     * Held as a string, not a boolean, so whatever value the producer sets is passed through
     * unchanged.
     */
    private String success;

    private String cacheStatus;

    /**
     * Times are stored exactly as given; nothing here enforces a unit or an order among them.
     */
    private long downloadTime;

    private long startTime;

    private long executeTime;

    public String getCacheStatus() {
        return cacheStatus;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    public void setCacheStatus(String cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // When a patch is installed it supplies the string, and the default formatting below is
        // skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29631, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return "H5PerForData{" +
                "url='" + url + '\'' +
                ", success='" + success + '\'' +
                ", cacheStatus='" + cacheStatus + '\'' +
                ", downloadTime=" + downloadTime +
                ", startTime=" + startTime +
                ", executeTime=" + executeTime + '}';
    }
}
