/*
 * Builds the request for service code 31101102. It carries the amount still to be paid, the order,
 * a calculation type, an optional list of coupons, the term change, the number of stages, test
 * information and a status code. The calType comment names NORMAL and COUPON as its modes. Most
 * fields after the amount and order are optional, and each SerializeField index is one less than
 * its ProtoBufferField tag. In the status codes listed in the comment, each value is a distinct
 * power of two. clone() gives PatchProxy the first chance to answer, then copies the bean and
 * replaces the coupon list on the copy.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

/**
 * Subclasses CtripBusinessBean, which supplies realServiceCode and the base clone().
 */
public class UnifiedStageInfoQueryServiceRequest extends CtripBusinessBean {

    /**
     * A static hook that PatchProxy reads in clone(), shared across all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 支付请求ID
     */
    @SerializeField(
            format = "支付请求ID",
            index = 0,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestId                             = "";

    /**
     * Required token, held as a dynamic-length string.
     */
    @SerializeField(
            format = "",
            index = 1,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken                          = "";

    /**
     * 待支付金额
     */
    @SerializeField(
            format = "",
            index = 2,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Price)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    public PriceType payBalance                               = new PriceType();


    /**
     * Required order number at index 3 and tag 4. It follows the payable amount rather than the
     * token.
     */
    @SerializeField(
            format = "",
            index = 3,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int20)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long              orderId            = 0L;

    /**
     * NORMAL:正常试算 默认值;COUPON:带有券信息的试算
     */
    @SerializeField(
            format = "NORMAL:正常试算 默认值;COUPON:带有券信息的试算",
            index = 4,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String calType                   = "";

    /**
     * 券信息列表
     */
    @SerializeField(
            format = "",
            index = 5,
            length = 0,
            require = false,
            serverType = "FncCouponInfo",
            type = SerializeType.List)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<FncCouponInfoModel> couponInfoList                        = new ArrayList<>();
    /**
     * Optional string at index 6 and tag 7, sent empty when unset.
     */
    @SerializeField(
            format = "",
            index = 6,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String changeTerm               = "";
    /**
     * 期数
     */
    @SerializeField(
            format = "",
            index = 7,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Int4)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int stageCount          = 0;
    /**
     * Optional string at index 8 and tag 9, empty by default.
     */
    @SerializeField(
            format = "",
            index = 8,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String abTestInfo                      = "";
    /**
     * 1=已开通
     * 2=不可用
     * 4=维护中
     * 8=上次成功支付方式
     * 16=可激活
     * 32=临时提额
     */
    @SerializeField(
            format = "1=已开通" +
                    " 2=不可用" +
                    "4=维护中" +
                    "8=上次成功支付方式" +
                    "16=可激活" +
                    "32=临时提额",
            index = 9,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Int10)
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int      status          = 0;

    /**
     * Constructor. It sets only the service code, so couponInfoList starts as an empty list and
     * payBalance as a new PriceType.
     */
    public UnifiedStageInfoQueryServiceRequest() {
        super();
        // Assigned after super(), so it overrides any base value.
        realServiceCode = "31101102";
    }

    /**
     * Returns this request type, so callers need no cast.
     */
    @Override
    public UnifiedStageInfoQueryServiceRequest clone() {
        // Asks PatchProxy whether a patch answers this call, passing this instance, the static
        // hook and the id 18473.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 18473, new Class[0]);
        // A supported result is returned as is, and the list handling below does not run.
        if (result.isSupported) {
            return (UnifiedStageInfoQueryServiceRequest) result.result;
        }

        // Stays null when super.clone() throws.
        UnifiedStageInfoQueryServiceRequest uSURequest = null;
        try {
            // The base copy runs first. Only the coupon list is replaced afterwards, while
            // payBalance is left as super.clone() gave it.
            uSURequest = (UnifiedStageInfoQueryServiceRequest) super.clone();
            // Replaces the copy's couponInfoList with whatever PayBusinessListUtil.cloneList
            // returns for this instance's list. There is no null check here, so a null list is
            // passed to cloneList as it is.
            uSURequest.couponInfoList = PayBusinessListUtil.cloneList(this.couponInfoList);
        } catch (Exception e) {
            // Printed and not rethrown. If cloneList throws, the copy already exists and is
            // returned with the list it got from super.clone().
            e.printStackTrace();
        }
        return uSURequest;
    }

}
