/*
 * Response data bean describing what a payment list supports: points, password need, usage and
 * payment kinds, a default pay type and status bits. Each field carries its serializer index and
 * type and its protobuf tag, and the constructor sets realServiceCode. clone delegates to
 * cloneModel, which copies via the superclass clone and returns null if that fails.
 */
package ctrip.android.pay.foundation.server.basicModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BasicListResInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.BOOL)
    public boolean isPointSupported = false;
    /**
     * The one optional boolean here, whereas isPointSupported is required.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.BOOL)
    public boolean isNeedPassword = false;
    /**
     * Codes per the format text: 1 pay, 2 guarantee, 4 pre-authorization. Because they are powers
     * of two, they can combine without overlap, for example 1|4 = 5.
     */
    @SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int rUseEType = 0;
    /**
     * Codes per the format text: 1 wallet, 2 bank card, 4 third party, 128 derived financial
     * payment ways.
     */
    @SerializeField(format = "1=钱包;2=银行卡;4=第三方;128=OtherFncExPayway=金融衍生支付方式", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int payEType = 0;
    /**
     * Sequential codes 1 to 4 each name a single pay type, with 1 for bank card; unlike the two
     * fields above, they are not powers of two.
     */
    @SerializeField(format = "1 银行卡、2 微信、3 支付宝、4 拿去花", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int defaultPayType = 0;
    /**
     * Bit 0x1 means show card binding. Test it with status & 0x1 so the check still holds when
     * other bits are set.
     */
    @SerializeField(format = "0x1=显示绑卡", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int status = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18168, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return cloneModel();
    }

    public BasicListResInformationModel() {
        this.realServiceCode = "31002001";
    }

    /**
     * Returns null rather than throwing when the superclass clone fails.
     */
    public BasicListResInformationModel cloneModel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18167, new Class[0]);
        if (proxy.isSupported) {
            return (BasicListResInformationModel) proxy.result;
        }
        try {
            return (BasicListResInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
