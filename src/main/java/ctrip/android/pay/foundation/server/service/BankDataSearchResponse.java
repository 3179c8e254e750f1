/*
 * Server reply to a bank data search: a result code, a message and a list of bank entries. It
 * shares its service code with BankDataSearchRequest. Unlike the request, copy() replaces the list
 * after cloning, so the copy does not reuse the source's list reference. clone() still delegates
 * to copy(), and both defer to a Robust patch when one applies.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.BaseBankInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class BankDataSearchResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format defines only 0, as success.
     */
    @SerializeField(format = "0=成功", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int resultCode = 0;

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    /**
     * Starts empty rather than null. serverType names the element type for SerializeField, and
     * protobuf sends each element as a repeated message under tag 3.
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "BaseBankInfo", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<BaseBankInfoModel> bankList = new ArrayList<BaseBankInfoModel>();

    public BankDataSearchResponse() {
        realServiceCode = "32009507";
    }

    public BankDataSearchResponse copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18371, new Class[0]);
        if (proxyResult.isSupported) {
            return (BankDataSearchResponse) proxyResult.result;
        }
        BankDataSearchResponse target = null;
        try {
            target = (BankDataSearchResponse) super.clone();
            // Puts the list that cloneList builds from bankList in place of whatever super.clone()
            // left there. If cloneList throws, target is still returned, with this field as
            // super.clone() set it.
            target.bankList = PayBusinessListUtil.cloneList(bankList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return target;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18372, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        return copy();
    }
}
