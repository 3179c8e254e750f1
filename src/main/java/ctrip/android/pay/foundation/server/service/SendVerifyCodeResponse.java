/*
 * Holds the reply to the verification-code request under the same service code, 32000301, as
 * SendVerifyCodeRequest. It contains an int result code, a message and a retry count. The three
 * fields use tags 1 to 3 and serializer indexes 0 to 2, and all are marked required. clone passes
 * to cloneBean, which returns super.clone's copy, or null after printing the stack trace if that
 * throws. The patch proxy can supply either method's result instead.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SendVerifyCodeResponse extends CtripBusinessBean {

    /**
     * Passed to both PatchProxy.proxy calls; a result with isSupported true replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public SendVerifyCodeResponse() {
        realServiceCode = "32000301";
    }

    /**
     * The format text treats 0 as success and lists other numeric codes for errors. The default 0
     * equals the success value, so a fresh bean is indistinguishable from a successful one.
     */
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 0, length = 0, require = true, serverType = "", format = "0\u8868\u793a\u6210\u529f\uff0c\u9519\u8bef\u7801\u53c2\u8003\u9644\u5f55 \u573a\u666f     ErrorCode ResultMessage \u8bf4\u660e ;\u6210\u529f     0        suc           \u652f\u6301 ;        1101091   \u8bf7\u6c42\u53c2\u6570\u975e\u6cd5    vertype\u975e\u6cd5 ;        1101092                 vertype\u8f6c\u6362\u5931\u8d25 ;        1101090                 vertype\u3001RequestFlag\u7ec4\u5408\u975e\u6cd5 ;\u5185\u90e8\u9519\u8bef  1303020              \u7cfb\u7edf\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5     ;\u5904\u7406\u5931\u8d25  1403041              \u9a8c\u8bc1\u780160\u79d2\u5185\u4e0d\u80fd\u91cd\u590d\u83b7\u53d6     ;         1403040             \u5f88\u62b1\u6b49\uff0c\u60a8\u7684\u9a8c\u8bc1\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650\uff0c\u8bf7\u660e\u5929\u518d\u8bd5!     ;         1403042             \u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5 ")
    public int resultCode = 0;

    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 1, length = 0, require = true, serverType = "", format = "")
    public String resultMessage = "";

    /**
     * An int with a default of 0, marked required like the other two fields.
     */
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 2, length = 0, require = true, serverType = "", format = "")
    public int retryTimes = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns the proxy's result when it is supported; otherwise clone delegates to cloneBean.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18444, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return cloneBean();
    }

    public SendVerifyCodeResponse cloneBean() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18443, new Class[0]);
        if (proxyResult.isSupported) {
            return (SendVerifyCodeResponse) proxyResult.result;
        }
        // Stays null if super.clone throws, because the catch only prints the trace and the method
        // then returns bean.
        SendVerifyCodeResponse bean = null;
        try {
            bean = (SendVerifyCodeResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
