/*
 * Carries the result of one HTTP call: status code, headers, the parsed bean, the raw bytes, and
 * flags telling whether the result came from cache, from disk, or from an identical request
 * already running. copy makes a new object with the same field values. toString prints every field
 * for logging.
 */
package ctrip.android.httpv2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.Arrays;
import java.util.Map;

@ProguardKeep
public class CTHTTPResponse<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * HTTP状态码
     */
    public int statusCode;

    /**
     * HTTP返回的Header
     */
    public Map<String, String> headers;

    /**
     * 解析后的返回对象
     */
    public T responseBean;

    /**
     * 是否通过缓存返回
     */
    public boolean fromCache;

    /**
     * 是否来自正在执行的相同请求
     */
    public boolean fromOnRoad;

    /**
     * 是否是从DISKCache读到的结果
     */
    public boolean isCacheFromDisk;

    /**
     * 保存到 DiskCache 的时间戳
     */
    public long saveCacheTimestamp;

    /**
     * 缓存时间, 如果有值的话，表示从缓存获取结果
     */
    public long cachedTime = -1;

    /**
     * 原始数据
     */
    public byte[] originData;

    /**
     * 内部copy构造方法
     *
     * @return
     */
    CTHTTPResponse<T> copy() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10564, new Class[0]);
        if (proxy.isSupported) {
            return (CTHTTPResponse<T>) proxy.result;
        }
        // Shallow copy: headers, responseBean and originData refer to the same objects, so a
        // change to their contents shows in both responses. isCacheFromDisk is not set here and
        // stays false in the copy.
        CTHTTPResponse<T> response = new CTHTTPResponse<>();
        response.statusCode = statusCode;
        response.headers = headers;
        response.responseBean = responseBean;
        response.fromCache = fromCache;
        response.fromOnRoad = fromOnRoad;
        response.saveCacheTimestamp = saveCacheTimestamp;
        response.cachedTime = cachedTime;
        response.originData = originData;
        return response;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10565, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Arrays.toString prints each byte as a signed decimal and prints a null array as "null",
        // so a large body gives a very long string.
        return "CTHTTPResponse{" +
            "statusCode=" + statusCode +
            ", headers=" + headers +
            ", responseBean=" + responseBean +
            ", fromCache=" + fromCache +
            ", fromOnRoad=" + fromOnRoad +
            ", saveCacheTimestamp=" + saveCacheTimestamp +
            ", cachedTime=" + cachedTime +
            ", originData=" + Arrays.toString(originData) +
            '}';
    }
}
