/*
 * Holds the reply to a sub-payment information query: status and result codes, a message, a nested
 * DCC info model, a fee amount and a list of payment display settings. clone_2 builds the copy in
 * steps. It calls super.clone first, then replaces the DCC model with its own clone when one is
 * present, then replaces the list with the result of PayBusinessListUtil.cloneList.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.DCCInfoEntityModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class QuerySubPayInfoResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Status from the format: 1 is login success and 2 is login failure. The field is optional and
     * defaults to 0, which is not a listed value.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "1=登录成功;2=登录失败", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    public int status = 0;

    /**
     * Here 1 means success and 0 means failure, the opposite of the 0-for-success codes in the
     * other responses. The default 0 therefore reads as failure.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "1 = success;0 = fail;", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int result = 0;

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String resultMessage = "";

    /**
     * Starts as a fresh instance, but as a NullableClass field it may later be null, which is why
     * clone_2 checks it before cloning.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "DCCInfoEntity", type = SerializeType.NullableClass)
    public DCCInfoEntityModel dCCInfoModel = new DCCInfoEntityModel();

    /**
     * Fee amount as a price value. clone_2 does not reassign it, so the copy keeps whatever
     * super.clone left in this field.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.Price)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
    public PriceType feeAmount = new PriceType();

    /**
     * android下发支付方式orderDisplaySettings
     */
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 6, type = ProtoBufferField.Datatype.MESSAGE)
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "BasicItemSetting", type = SerializeType.List)
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<BasicItemSettingModel>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If the proxy handles the call, its result is returned and clone_2 does not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18422, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    public QuerySubPayInfoResponse clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18421, new Class[0]);
        if (result.isSupported) {
            return (QuerySubPayInfoResponse) result.result;
        }
        QuerySubPayInfoResponse cloneModel = null;
        try {
            cloneModel = (QuerySubPayInfoResponse) super.clone();
            // The null check skips cloning a missing model, so a null DCC model does not throw
            // here.
            if (this.dCCInfoModel != null) {
                cloneModel.dCCInfoModel = this.dCCInfoModel.clone();
            }
            // Runs whether or not the model was null. If dCCInfoModel.clone throws, this step is
            // skipped and the copy is still returned, holding only what super.clone put in it.
            cloneModel.payDisplaySettingsList = PayBusinessListUtil.cloneList(payDisplaySettingsList);
        } catch (Exception e) {
            // Any failure is printed and not rethrown. If super.clone itself failed, the method
            // returns null.
            e.printStackTrace();
        }

        return cloneModel;
    }

    public QuerySubPayInfoResponse() {
        // Sets service code 31101101 for this query.
        this.realServiceCode = "31101101";

    }
}
