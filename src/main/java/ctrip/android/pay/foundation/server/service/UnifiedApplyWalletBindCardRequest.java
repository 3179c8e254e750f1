/*
 * Builds a bind-card request: request, order and pay-token identifiers, the card amount as a
 * PriceType, the chosen brand, discount and instalment count, a scene code, a no-discount flag and
 * a coupon string. Every field carries a positional serial mapping and a protobuf tag. The
 * constructor sets a fixed service code. clone() hands off to clone_2(), and each of them first
 * lets PatchProxy return a result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 绑卡接口
 */
public class UnifiedApplyWalletBindCardRequest extends CtripBusinessBean {
    /**
     * As in the other beans here, each protobuf tag equals the serial index plus one (index 0 with
     * tag 1, through index 9 with tag 10). A field appended at the end takes index 10 and tag 11.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String orderId = "";

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String payToken = "";

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.Price)
    public PriceType cardAmount = new PriceType();

    /**
     * selectedBrandId is the only field in this request marked require=false.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String selectedBrandId = "";

    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String selectedDiscountId = "";

    /**
     * The format string gives -1 as the usual value for the selected instalment count. The field
     * itself is a string and starts empty, not "-1".
     */
    @SerializeField(format = "选中的分期数(默认传-1)", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String selectedinstallmentnumber = "";

    /**
     * scene uses 0 for a prepaid bind (the default, matching the starting value) and 1 for a
     * postpaid bind.
     */
    @SerializeField(format = "0:预付绑卡(默认)1:后付绑卡", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.INT32)
    public int scene = 0;

    /**
     * noUseDiscountContinue is an Int4 with no format string, so its accepted values are not
     * defined here. It starts at 0.
     */
    @SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.INT32)
    public int noUseDiscountContinue = 0;

    /**
     * Despite its name, catalogCouponList is a single string field, not a repeated one.
     */
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.STRING)
    public String catalogCouponList = "";

    /**
     * The constructor sets the inherited realServiceCode to this request type's fixed code.
     */
    public UnifiedApplyWalletBindCardRequest() {
        this.realServiceCode = "31101302";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When PatchProxy reports support, its result is the clone. Otherwise clone_2 builds the
        // copy.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 18452, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        } else {
            return clone_2();
        }
    }

    public UnifiedApplyWalletBindCardRequest clone_2() {
        // This uses the same proxy check as clone, with the result cast to this class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 18451, new Class[0]);
        if (proxyResult.isSupported) {
            return (UnifiedApplyWalletBindCardRequest) proxyResult.result;
        } else {
            UnifiedApplyWalletBindCardRequest other = null;
            try {
                // Only the superclass clone is done here, and no field is reassigned afterwards.
                // cardAmount is left as the superclass clone set it.
                other = (UnifiedApplyWalletBindCardRequest) super.clone();
            } catch (Exception e) {
                // A failure is printed and swallowed, so the method returns null.
                e.printStackTrace();
            }

            return other;
        }
    }
}
