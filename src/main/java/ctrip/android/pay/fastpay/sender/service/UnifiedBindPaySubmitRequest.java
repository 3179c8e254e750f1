/*
 * Holds the fields of a bind-pay submit request for the business framework's serializers: each
 * public field carries both an index-based SerializeField layout and a protobuf tag. Callers fill
 * the fields, and the constructor fixes the service code the request is sent under. clone() and
 * clone_2() return a copy whose nested models and lists are copied separately, so a copy can be
 * edited without touching the original's nested objects. Both copy methods first ask
 * PatchProxy.proxy whether a replacement handles the call, and return that replacement's result
 * when it reports isSupported.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.BasicCoordinateModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class UnifiedBindPaySubmitRequest extends CtripBusinessBean {
    /**
     * Static and shared by all instances; it is handed to each PatchProxy.proxy call below so that
     * a replacement for clone or clone_2 can be looked up.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * forStatistics 1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;
     * <br>3=没有上次成功支付方式;4= 网络标识(wifi）;
     * <br>5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;
     */
    @SerializeField(index = 0, serverType = "", type = SerializeType.Dynamic, require = false, length = 0,
            format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;")
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String forStatistics = "";

    /**
     * Marked required in the index-based layout yet defaults to an empty string; nothing in this
     * class fills it, so the value comes from the caller.
     */
    @SerializeField(index = 1, serverType = "", type = SerializeType.Dynamic, require = true, length = 0, format = "")
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestId = "";	

    /**
     * Held as a long and carried as INT64 under protobuf tag 3, while the index-based layout uses
     * Int20; it stays 0 until a caller sets it.
     */
    @SerializeField(index = 2, serverType = "", type = SerializeType.Int20, require = true, length = 0, format = "")
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long orderId = 0;	

    /**
     * Also marked required and defaulting to empty, like requestId; the query request in this
     * package carries the same two string fields.
     */
    @SerializeField(index = 3, serverType = "", type = SerializeType.Dynamic, require = true, length = 0, format = "")
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken = "";	

	/**
     * 支付方式大类 1=钱包;2=银行卡;4=第三方免密;128=拿去花 */
    @SerializeField(index = 4, serverType = "", type = SerializeType.Int10, require = true, length = 0, format = "1=钱包;2=银行卡;4=第三方免密;128=拿去花")
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int payEType = 0;	

	/**
     * 支付扩展 1=实时风控;2=选择DCC支付;4=指纹支付;8=实时支付;16=支持指纹支付 */
    @SerializeField(index = 5, serverType = "", type = SerializeType.Int10, require = true, length = 0, format = "1=实时风控;2=选择DCC支付;4=指纹支付;8=实时支付;16=支持指纹支付")
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int payExtend = 0;	

    /**
     * Optional in both layouts, so an empty default is an accepted value here, unlike the required
     * fields above.
     */
    @SerializeField(index = 6, serverType = "", type = SerializeType.Dynamic, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String seqID = "";	

	/**
     * 银行卡信息 */
    @SerializeField(index = 7, serverType = "BindPayBankCardInformation", type = SerializeType.NullableClass, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public BindPayBankCardInformationModel bankCardInfoModel = new BindPayBankCardInformationModel();;	

	/**
     * 钱包信息 */
    @SerializeField(index = 8, serverType = "BindPayWalletInformation", type = SerializeType.NullableClass, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public BindPayWalletInformationModel walletInfoModel = new BindPayWalletInformationModel();;	

	/**
     * 第三方免密
     */
    @SerializeField(index = 9, serverType = "SubmitThirdPayInformation", type = SerializeType.NullableClass, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public SubmitThirdPayInformationModel submitThirdPayModel = new SubmitThirdPayInformationModel();;	

    /**
     * Like the other NullableClass fields, this starts as an empty model instance rather than
     * null, so clone_2 copies it unless a caller has set it to null.
     */
    @SerializeField(index = 10, serverType = "PassportInformation", type = SerializeType.NullableClass, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PassportInformationModel passPortModel = new PassportInformationModel();;	

    /**
     * Optional string with an empty default; it is copied by the shallow super.clone() step, since
     * strings need no separate copy.
     */
    @SerializeField(index = 11, serverType = "", type = SerializeType.Dynamic, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String riskVerifyCode = "";	

	/**
     * 坐标item */
    @SerializeField(index = 12, serverType = "BasicCoordinate", type = SerializeType.List, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<BasicCoordinateModel>();;	

	/**
     * 支付方式扩展信息
     */
    @SerializeField(index = 13, serverType = "FinanceExtendPayWaySubInformation", type = SerializeType.List, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<FinanceExtendPayWaySubInformationModel>();;	

	/**
     * 优惠信息
     */
    @SerializeField(index = 14, serverType = "SDiscountSubInformation", type = SerializeType.NullableClass, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 15, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();;	

    /**
     * Last field whose index and tag advance together (index 15, tag 16); the next two fields jump
     * to indexes 22 and 23 while their tags continue at 17 and 18, so the two numberings must be
     * edited independently.
     */
    @SerializeField(index = 15, serverType = "", type = SerializeType.Dynamic, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 16, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String vChainToken = "";	

	/**
     * 支付密码报文
     */
    @SerializeField(index = 22, serverType = "PasswordAuthData", type = SerializeType.NullableClass, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 17, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PasswordAuthDataModel passwordAuthDataModel = new PasswordAuthDataModel();;	

	/**
     * 收银台展现控制
     */
    @SerializeField(index = 23, serverType = "", type = SerializeType.Int10, require = false, length = 0, format = "")
    @ProtoBufferField(tag = 18, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int cashierShow = 0;	
	
    /**
     * Satisfies the Object.clone contract by delegating to clone_2, so both entry points yield the
     * same kind of copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The empty argument and type arrays match this no-argument method; the numeric constant
        // is passed as given.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17249, new Class[0]);
        if (result.isSupported) {
            return result.result;
        } else {
            // Reached when no replacement handles the call.
            return (Object)clone_2();
        }
    }

    /**
     * Builds a copy in two stages: a shallow copy of every field, then a separate copy of each
     * nested model and list.
     */
    public UnifiedBindPaySubmitRequest clone_2() {
        // Same proxy check as clone(), with this method's own constant; when a replacement handles
        // it, its result is cast to this class.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17248, new Class[0]);
        if (result.isSupported) {
            return (UnifiedBindPaySubmitRequest) result.result;
        } else {
            // Stays null, and is returned as null, if super.clone() throws.
            UnifiedBindPaySubmitRequest unifiedBindPaySubmitRequest = null;
            try {
                // Shallow copy: primitives and strings are duplicated, but nested models and lists
                // are still shared with this object until the steps below replace them.
                unifiedBindPaySubmitRequest = (UnifiedBindPaySubmitRequest) super.clone();
                // Each nested model is copied only when non-null, so a field a caller set to null
                // stays null in the copy.
                if (this.bankCardInfoModel != null) {
                    // The nested types expose different copy methods (clone_2, cloneBean,
                    // copyModel), so each field calls the one its type provides.
                    unifiedBindPaySubmitRequest.bankCardInfoModel = this.bankCardInfoModel.clone_2();
                }
                if (this.walletInfoModel != null) {
                    unifiedBindPaySubmitRequest.walletInfoModel = this.walletInfoModel.cloneBean();
                }
                if (this.submitThirdPayModel != null) {
                    unifiedBindPaySubmitRequest.submitThirdPayModel = this.submitThirdPayModel.cloneBean();
                }
                if (this.passPortModel != null) {
                    unifiedBindPaySubmitRequest.passPortModel = this.passPortModel.clone_2();
                }
                // The two lists are passed to PayBusinessListUtil.cloneList without a null check,
                // unlike the single models above.
                unifiedBindPaySubmitRequest.coordinateItemList = PayBusinessListUtil.cloneList(coordinateItemList);
                unifiedBindPaySubmitRequest.fncExPayWayInfoList = PayBusinessListUtil.cloneList(fncExPayWayInfoList);
                if (this.sDiscountInfoModel != null) {
                    unifiedBindPaySubmitRequest.sDiscountInfoModel = this.sDiscountInfoModel.copyModel();
                }
                if (this.passwordAuthDataModel != null) {
                    unifiedBindPaySubmitRequest.passwordAuthDataModel = this.passwordAuthDataModel.clone_2();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return unifiedBindPaySubmitRequest;
        }
    }

    /**
     * Sets realServiceCode, a field inherited from CtripBusinessBean; every new instance of this
     * request carries that fixed code.
     */
    public UnifiedBindPaySubmitRequest() {
this.realServiceCode = "31102002";
    }
}
