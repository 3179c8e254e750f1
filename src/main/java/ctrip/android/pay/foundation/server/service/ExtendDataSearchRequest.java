/*
 * Request bean for an extended-data search. It carries a service version, a platform code, a data
 * version and two bit-flag selectors for data type and language. Every field has a serialization
 * index and a protobuf tag one higher. The constructor sets realServiceCode, and clone() hands off
 * to clone_2().
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ExtendDataSearchRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String dataVersion = "";
    /**
     * The values are powers of two (1 all, 2 prompt texts, 4 country increments), so they combine
     * by OR. For example, 2 | 4 = 6 asks for both prompt texts and country increments.
     */
    @SerializeField(format = "1=All;2=提示文案;4=国家增量", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int dataType = 0;
    /**
     * The language values are also powers of two, from 2 for Chinese up to 512 for English, with 1
     * for all languages. For example, 2 | 512 = 514 asks for Chinese and English together.
     */
    @SerializeField(format = "1=所有语言;2=中文4=繁体中文8=日文;16=韩文32=法文64=德文128=西班牙文256=俄语512=英语", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int language = 0;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // When PatchProxy reports the call as supported, its result is returned and clone_2() is
        // skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18384, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    public ExtendDataSearchRequest clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18383, new Class[0]);
        if (proxy.isSupported) {
            return (ExtendDataSearchRequest) proxy.result;
        }
        ExtendDataSearchRequest extendDataSearchRequest = null;
        // No field needs deep copying, so super.clone() is enough. On any exception the trace is
        // printed and null is returned.
        try {
            extendDataSearchRequest = (ExtendDataSearchRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extendDataSearchRequest;
    }

    /**
     * ExtendDataSearchResponse sets the same code.
     */
    public ExtendDataSearchRequest() {
        this.realServiceCode = "31001103";
    }
}
