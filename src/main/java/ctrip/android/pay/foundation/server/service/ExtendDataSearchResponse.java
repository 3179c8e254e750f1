/*
 * Reply bean for the extended-data search. It holds a result code, two message strings and a
 * repeated list of DataInformationModel entries. The constructor sets the code shared with
 * ExtendDataSearchRequest. clone_2() copies the bean and then replaces the list field, so it does
 * more than the other simple beans.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.DataInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class ExtendDataSearchResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String debugMessage = "";
    /**
     * Declared as a repeated protobuf message and a serialization List of type DataInformation. It
     * is not required and starts as an empty list rather than null.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "DataInformation", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<DataInformationModel> datasList = new ArrayList<>();


    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18386, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    public ExtendDataSearchResponse clone_2() {
        // A supported PatchProxy result is returned directly, and no list copying happens.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18385, new Class[0]);
        if (proxy.isSupported) {
            return (ExtendDataSearchResponse) proxy.result;
        }
        ExtendDataSearchResponse extendDataSearchResponse = null;
        try {
            // If super.clone() throws, null is returned. If cloneList throws afterwards, the copy
            // is still returned, but its datasList is whatever super.clone() gave it.
            extendDataSearchResponse = (ExtendDataSearchResponse) super.clone();
            // The copy's datasList field is replaced with the result of cloneList, built from this
            // bean's list.
            extendDataSearchResponse.datasList = PayBusinessListUtil.cloneList(this.datasList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extendDataSearchResponse;
    }

    /**
     * The request for this search sets the same service code.
     */
    public ExtendDataSearchResponse() {
        this.realServiceCode = "31001103";
    }
}
