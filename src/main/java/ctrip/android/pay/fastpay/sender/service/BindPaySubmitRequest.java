/*
 * Holds the request that submits a bind-pay order: statistics, platform, signature, token and risk
 * strings, nested payment, order, card, wallet, third-party, passport, invoice, discount and
 * password-auth models, and three repeated lists. Every field carries two parallel annotations, a
 * serializer index starting at 0 and a protobuf tag equal to that index plus one, so one object
 * can be written in either format. The constructor fixes the request's service code. clone copies
 * the bean, then gives the copy its own nested models through each model's clone() and its own
 * lists through PayBusinessListUtil.cloneList.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.BasicCoordinateModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.InvoiceInfoModel;
import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

/**
 * 类名称：BindPaySubmitRequest<br>
 * 类描述： 绑定支付提交支付单接口请求对象<br>
 * 服务代码号:31002002
 */
public class BindPaySubmitRequest extends CtripBusinessBean {
    /**
     * Static hook handed to PatchProxy.proxy at the top of clone; the returned result's
     * isSupported flag decides whether clone's own body runs at all.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Required Int4 field that opens the numbering with index 0 and tag 1; a new field continues
     * both sequences.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;

    /**
     * The format lists codes 1 to 3 for whether the last successful payment method was used and 4
     * to 7 for network type (wifi, 2G, 3G, 4G); optional, and it defaults to an empty string
     * rather than null.
     */
    @SerializeField(format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String forStatistics = "";

    /**
     * Required; in the format's code list, 2 is Android native and 4 is Android hybrid. The
     * default 0 matches none of the listed codes, so a caller sets this before sending.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int platform = 0;

    /**
     * Nested models default to fresh instances rather than null, so clone's null checks only skip
     * a model that a caller has set to null.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "BindPayReqInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 4, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BindPayReqInformationModel bindPayReqPayInfoModel = new BindPayReqInformationModel();

    /**
     * Required like bindPayReqPayInfoModel, while the card, wallet, third-party and passport
     * models after it are optional.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "BindPayOrderInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BindPayOrderInformationModel orderInfoModel = new BindPayOrderInformationModel();

    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "BindPayBankCardInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BindPayBankCardInformationModel bankCardInfoModel = new BindPayBankCardInformationModel();

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "BindPayWalletInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 7, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BindPayWalletInformationModel walletInfoModel = new BindPayWalletInformationModel();

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "SubmitThirdPayInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 8, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public SubmitThirdPayInformationModel submitThirdPayModel = new SubmitThirdPayInformationModel();

    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "PassportInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 9, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public PassportInformationModel passPortModel = new PassportInformationModel();

    /**
     * Required string; its empty default still counts as present, since the field is never null
     * unless assigned.
     */
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paySign = "";

    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    public String riskVerifyCode = "";

    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "InvoiceInfo", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 12, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();

    /**
     * Repeated message field that starts as an empty list; unlike the nested models, clone passes
     * it to cloneList with no null check.
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "BasicCoordinate", type = SerializeType.List)
    @ProtoBufferField(tag = 13, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<BasicCoordinateModel>();

    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "FinanceExtendPayWaySubInformation", type = SerializeType.List)
    @ProtoBufferField(tag = 14, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<FinanceExtendPayWaySubInformationModel>();

    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 15, type = Datatype.STRING, label = Label.OPTIONAL)
    public String token = "";

    /**
     * Serialized as Int10, unlike the Int4 used for serviceVersion and platform, although all
     * three are INT32 in protobuf.
     */
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 16, type = Datatype.INT32, label = Label.OPTIONAL)
    public int scene = 0;

    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "SDiscountSubInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 17, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();

    /**
     * Per its format this holds the supported coupon IDs, but as one string, not a repeated field
     * like the lists above.
     */
    @SerializeField(format = "支持的优惠券ID列表", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 18, type = Datatype.STRING, label = Label.OPTIONAL)
    public String discountIDList = "";

    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "InsuranceInformation", type = SerializeType.List)
    @ProtoBufferField(tag = 19, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<InsuranceInformationModel>();

    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 20, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bizParam = "";

    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 21, type = Datatype.STRING, label = Label.OPTIONAL)
    public String attach = "";

    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 22, type = Datatype.STRING, label = Label.OPTIONAL)
    public String vChainToken = "";

    /**
     * Last field, index 22 and tag 23.
     */
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "PasswordAuthData", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 23, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public PasswordAuthDataModel passwordAuthDataModel = new PasswordAuthDataModel();

    /**
     * Sets the inherited realServiceCode to the request code 31002002 shown in the class comment;
     * the reply bean sets its own code, 31102002.
     */
    public BindPaySubmitRequest() {
        realServiceCode = "31002002";
    }

    @Override
    public BindPaySubmitRequest clone() {
        // hot-patch hook: a loaded patch may supply the result instead
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17230, new Class[0]);
        if (result.isSupported) {
            return (BindPaySubmitRequest) result.result;
        }
        // Stays null if super.clone throws, so the caller then gets null back after the stack
        // trace is printed.
        BindPaySubmitRequest bean = null;
        try {
            bean = (BindPaySubmitRequest) super.clone();
            // Each nested model is replaced only when non-null; a null one keeps whatever
            // super.clone copied into the new bean.
            if (bindPayReqPayInfoModel != null) {
                bean.bindPayReqPayInfoModel = (BindPayReqInformationModel) bindPayReqPayInfoModel.clone();
            }
            if (orderInfoModel != null) {
                bean.orderInfoModel = (BindPayOrderInformationModel) orderInfoModel.clone();
            }
            if (bankCardInfoModel != null) {
                bean.bankCardInfoModel = (BindPayBankCardInformationModel) bankCardInfoModel.clone();
            }
            if (walletInfoModel != null) {
                bean.walletInfoModel = (BindPayWalletInformationModel) walletInfoModel.clone();
            }
            if (submitThirdPayModel != null) {
                bean.submitThirdPayModel = (SubmitThirdPayInformationModel) submitThirdPayModel.clone();
            }
            if (passPortModel != null) {
                bean.passPortModel = (PassportInformationModel) passPortModel.clone();
            }
            if (invoiceInfoModel != null) {
                bean.invoiceInfoModel = (InvoiceInfoModel) invoiceInfoModel.clone();
            }

            // The three lists are handed to cloneList unconditionally, so the copy holds whatever
            // that helper returns for each, including for a null list.
            bean.coordinateItemList = PayBusinessListUtil.cloneList(coordinateItemList);

            bean.fncExPayWayInfoList = PayBusinessListUtil.cloneList(fncExPayWayInfoList);

            if (sDiscountInfoModel != null) {
                bean.sDiscountInfoModel = (SDiscountSubInformationModel) sDiscountInfoModel.clone();
            }
            bean.insuranceInfoList = PayBusinessListUtil.cloneList(insuranceInfoList);
            if (passwordAuthDataModel != null) {
                bean.passwordAuthDataModel = (PasswordAuthDataModel) passwordAuthDataModel.clone();
            }
        } catch (Exception e) {
            // An exception thrown by a later nested clone is only printed; the bean is still
            // returned, and the fields not yet replaced point at the source's objects.
            e.printStackTrace();
        }

        // Returns null, a partly replaced copy or a full copy, depending on where an exception
        // stopped the try block, if one did.
        return bean;
    }
}
