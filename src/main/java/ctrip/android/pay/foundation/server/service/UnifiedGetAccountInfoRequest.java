/*
 * Builds the body of an account-information request for the service code set in the constructor.
 * Each public field has two annotations so the framework can write it in either encoding. One
 * encoding follows SerializeField's index order, and the protobuf message uses tags that are
 * always one above those indices. Callers fill the fields before sending. clone() either returns a
 * hot-patched result or copies the bean and replaces the device-info model with its cloneModel()
 * result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * UnifiedGetAccountInfoRequest  获取账户信息
 */
public class UnifiedGetAccountInfoRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UnifiedGetAccountInfoRequest() {

        // Only the constructor sets the inherited realServiceCode, so each new instance points at
        // this code unless a caller overwrites it.
        this.realServiceCode = "31101501";
    }

    @SerializeField(format = "支付请求ID", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT64)
    public long orderId = 0;

    /**
     * This is the only optional, NullableClass field here, so it may be null, and clone checks for
     * that before copying it.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "PayDeviceInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

    /**
     * The format text lists 1 for the risk-control phone number, 2 for whether a trade password is
     * set and 4 for whether fingerprint payment is open; the default 0 matches none of these.
     */
    @SerializeField(format = "1=获取风控手机号;2=获取是否设置交易密码;4=获取是否开通指纹支付", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int opBitMap = 0;

    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String keyGUID = "";

    @Override
    public UnifiedGetAccountInfoRequest clone() {
        // hot patch hook
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18455, new Class[0]);
        // When the hot patch hook reports the call as handled, its result is returned and the
        // cloning below is skipped.
        if (result.isSupported) {
            return (UnifiedGetAccountInfoRequest) result.result;
        }
        UnifiedGetAccountInfoRequest obj = null;
        try {
            obj = (UnifiedGetAccountInfoRequest) super.clone();
            // Without this null check, cloneModel on a null model would throw, and the catch would
            // turn the whole clone into null.
            if (this.deviceInfoModel != null) {
                obj.deviceInfoModel = this.deviceInfoModel.cloneModel();
            }
        } catch (Exception e) {
            // On any exception the trace is printed and obj stays null, so callers may get null
            // instead of a copy.
            e.printStackTrace();
        }

        return obj;
    }
}
