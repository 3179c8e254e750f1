/*
 * Holds the common envelope of a SOA service reply: an Ack status, a timestamp, error entries and
 * key/value extensions. isSOASuccess reads Ack, and getSAuth looks up a single extension by Id.
 * toString uses fastjson to print the two lists for logs.
 */
package ctrip.android.httpv2;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

@ProguardKeep
public class CTSOAReponseBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String Ack;
    public String Timestamp;
    public List<SOAReponseErrors> Errors;
    public List<SOAReponseExtension> Extension;

    /**
     * SOA 返回的成功标识
     * 如果是failure,请根据Errors 信息进行处理
     *
     * @return 返回是否成功
     */
    boolean isSOASuccess() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10570, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only an Ack of "failure", in any letter case, counts as failure; every other value
        // counts as success.
        return !StringUtil.equalsIgnoreCase(this.Ack, "failure");
    }

    /**
     * 获取sauth
     *
     * @return sauth
     */
    String getSAuth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10571, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Returns null both when there is no Extension list and when no entry has Id "sauth", so
        // callers cannot tell these two cases apart.
        if (Extension == null) {
            return null;
        }
        // The first matching entry wins, in list order, and null entries are skipped.
        for (SOAReponseExtension extension : Extension) {
            if (extension != null && StringUtil.equals(extension.Id, "sauth")) {
                return extension.Value;
            }
        }
        return null;
    }

    @ProguardKeep
    public static class SOAReponseExtension {
        /**
         * getSAuth matches on Id and returns the Value of the matching entry.
         */
        public String Id;
        public String Value;
    }

    @ProguardKeep
    public static class SOAReponseErrors {
        public String ErrorClassification;
        public String ErrorCode;
        public String Message;
        public String SeverityCode;
        /**
         * Per-field details for this error, each with its own code and message.
         */
        public List<SOAReponseErrorFields> ErrorFields;
    }

    @ProguardKeep
    public static class SOAReponseErrorFields {
        public String ErrorCode;
        public String Message;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10572, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String errorsStr = "";
        String extensionStr = "";
        // If serialization throws, the string that failed and any string after it stay empty, and
        // the rest of the text is still built.
        try {
            errorsStr = JSON.toJSONString(Errors);
            extensionStr = JSON.toJSONString(Extension);
        } catch (Exception e) {
            LogUtil.e("error when toString SOAResponseBean");
        }

        return "CTSOAReponseBean{" +
            "Timestamp='" + Timestamp + '\'' +
            ", Ack='" + Ack + '\'' +
            ", Errors=" + errorsStr +
            ", Extension=" + extensionStr +
            '}';
    }
}
