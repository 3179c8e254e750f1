package ctrip.android.pay.scan.sender.service.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A UnionPay coupon of the QR-code pay list (serverType QRCouponInfo), also sent back with the
 * submit: discount amount in yuan ("0" marks the "no coupon" entry), status bits (1 = usable)
 * and description. The field order is the one the scan-pay code reads.
 */
public class QRCouponInfoModel extends CtripBusinessBean implements Cloneable {

    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String discountAmount = "";

    @SerializeField(format = "1=可用", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int status = 0;

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String desc = "";

    @Override
    public QRCouponInfoModel clone() {
        try {
            return (QRCouponInfoModel) super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
