/*
 * Serializable business bean holding one string body for an app HTTP request, with a fixed service
 * code set at construction. clone hands off to clone_2, which copies through the parent's clone,
 * and cacheKey returns the body.
 */
package ctrip.android.network.tcphttp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.LogUtil;

public class CtripAppHttpRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only serialized field, at index 0 and marked required.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic10)
    public String body;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12784, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return clone_2();
    }

    public CtripAppHttpRequest clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12783, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripAppHttpRequest) proxyResult.result;
        }
        // If the parent's clone throws, the exception is logged and null is returned, so clone can
        // give null even though it declares CloneNotSupportedException.
        CtripAppHttpRequest c = null;
        try {
            c = (CtripAppHttpRequest) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return c;
    }

    public CtripAppHttpRequest() {
        // Every new instance starts with this fixed service code and an empty body, so a fresh
        // request's cache key is the empty string, not null.
        this.realServiceCode = "95000000";
        this.body = "";
    }

    @Override
    public String cacheKey() {
        // The key is the body text alone, so two requests with equal bodies share a cache key.
        return body;
    }
}
