/*
 * Describes a request bean whose public fields are mapped, through ProtoBufferField tags and
 * SerializeField indexes, to the wire form of a payment-list query, with nested models for
 * extension data, request details, order, invoice, restrictions, device, pre-query and insurance
 * entries. The constructor sets realServiceCode, and every nested field starts as a fresh empty
 * instance, so callers fill values in place instead of assigning objects. clone() first offers the
 * call to the Robust PatchProxy and otherwise delegates to clone_2(), which copies through
 * super.clone() and then gives each nested model and the insurance list its own copy.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.BindSearchOrderInformationModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.InvoiceInfoModel;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class BindPayListSearchRequest extends CtripBusinessBean {
    /**
     * Each field's SerializeField index is its ProtoBufferField tag minus one (tag 1 is index 0,
     * through tag 14 at index 13); keep both sequences in step when adding a field.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int serviceVersion = 0 ;

    /**
     * The format string lists codes 1 to 7; the default 0 is none of them, and the field is marked
     * require = true, so it is expected to be set before sending.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int platform = 0 ;

    /**
     * The format string enumerates numbered cases, but the field is an optional free-form String
     * of type Dynamic, so nothing here checks that it holds one of those codes.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String forStatistics = "" ;

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "RextendInformation", type = SerializeType.NullableClass)
    public RextendInformationModel rExtendInfoModel =  new RextendInformationModel();;

    /**
     * Of the nested models, only this one and orderInfoModel are marked require = true; both are
     * pre-created, so they are null only if a caller assigns null.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "BindPayListReqInformation", type = SerializeType.NullableClass)
    public BindPayListReqInformationModel bindPayListReqPayInfoModel =  new BindPayListReqInformationModel();;

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "BindSearchOrderInformation", type = SerializeType.NullableClass)
    public BindSearchOrderInformationModel orderInfoModel =  new BindSearchOrderInformationModel();;

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "InvoiceInfo", type = SerializeType.NullableClass)
    public InvoiceInfoModel invoiceInfoModel =  new InvoiceInfoModel();;

    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "QuickPayRestrictEntity", type = SerializeType.NullableClass)
    public QuickPayRestrictEntityModel payRestrictModel =  new QuickPayRestrictEntityModel();;

    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "PayDeviceInformation", type = SerializeType.NullableClass)
    public PayDeviceInformationModel deviceInfoModel =  new PayDeviceInformationModel();;

    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "PreQueryInfo", type = SerializeType.NullableClass)
    public PreQueryInfoModel preQueryModel =  new PreQueryInfoModel();;

    /**
     * The only REPEATED field; it is serialized as a List and starts empty instead of null.
     */
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "InsuranceInformation", type = SerializeType.List)
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();

    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bizParam = "" ;

    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String token = "" ;

    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String payOrderInfo = "" ;

    /**
     * Gives this request its service code; the two other models in this package use 31002002
     * instead.
     */
    public BindPayListSearchRequest(){
        this.realServiceCode = "31002001";
    }

    /**
     * Robust redirect hook; while no patch is installed, the proxy calls below report unsupported
     * and the normal method bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Gives an installed patch the first chance to answer; the numeric argument differs from
        // the one in clone_2 and identifies this method to the proxy.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                17225, new Class[]{});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        // Never throws CloneNotSupportedException itself, because clone_2 catches every Exception
        // and may return null instead.
        return clone_2();
    }

    /**
     * Typed copy used by clone(); callers receive null if super.clone() fails.
     */
    public BindPayListSearchRequest clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                17224, new Class[]{});
        if (proxyResult.isSupported) {
            return (BindPayListSearchRequest) proxyResult.result;
        }

        BindPayListSearchRequest payListSearchRequest = null;
        try {
            // The Strings are immutable, so sharing them is harmless; the object-valued fields are
            // replaced below so the copy does not reuse the original's nested models.
            payListSearchRequest = (BindPayListSearchRequest)super.clone();
            // Each nested model is copied with that model's own copy method; a null field is
            // skipped and stays as super.clone() left it.
            if (rExtendInfoModel != null) payListSearchRequest.rExtendInfoModel = rExtendInfoModel.cloneBean();
            if (bindPayListReqPayInfoModel != null) payListSearchRequest.bindPayListReqPayInfoModel = bindPayListReqPayInfoModel.clone_2();
            if (orderInfoModel != null) payListSearchRequest.orderInfoModel = orderInfoModel.clone_2();
            if (invoiceInfoModel != null) payListSearchRequest.invoiceInfoModel = invoiceInfoModel.clone_2();
            if (payRestrictModel != null) payListSearchRequest.payRestrictModel = payRestrictModel.copyModel();
            if (deviceInfoModel != null) payListSearchRequest.deviceInfoModel = deviceInfoModel.cloneModel();
            if (preQueryModel != null) payListSearchRequest.preQueryModel = preQueryModel.cloneBean();
            // The insurance list is rebuilt through PayBusinessListUtil.cloneList instead of being
            // kept from the shallow copy.
            payListSearchRequest.insuranceInfoList = PayBusinessListUtil.cloneList(insuranceInfoList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return payListSearchRequest ;
    }
}
