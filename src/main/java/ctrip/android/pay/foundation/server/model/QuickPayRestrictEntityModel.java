/*
 * Holds two integer bit maps, one of payment types and one of sub-types, whose bit values are
 * written in the SerializeField format text. It can be copied through clone() and copyModel(), and
 * the constructor sets a fixed realServiceCode.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class QuickPayRestrictEntityModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The format text names 2 as the card group, covering several credit and debit card kinds, and
     * 32 as third-party channels. As a bit map both may be set at once, for example 2 | 32 = 34.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = " 2=卡(这个是大类，包含银联信用卡、直连信用卡、银联储蓄卡)32=第三方(不包含储蓄卡外列) ;", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int payTypeBitMap = 0;
    /**
     * The format text lists 128 and 256 as two third-party payment channels. The default 0 has no
     * bit set.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "128 = 第三方支付宝支付 256 = 第三方微信支付", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int subTypeBitMap = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A loaded Robust patch can answer here. Otherwise the copy comes from copyModel().
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18329, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return copyModel();
    }

    public QuickPayRestrictEntityModel copyModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18328, new Class[0]);
        if (result.isSupported) {
            return (QuickPayRestrictEntityModel) result.result;
        }
        // Null is returned if super.clone() fails, since the exception is only printed and not
        // rethrown.
        QuickPayRestrictEntityModel model = null;
        try {
            model = (QuickPayRestrictEntityModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public QuickPayRestrictEntityModel() {
        // Assigned after field initialization, so each instance carries this class's fixed
        // realServiceCode.
        this.realServiceCode = "31002001";
    }
}
