/*
 * Carries a traveler's name and identity-document type for server exchange, with each field bound
 * to a SerializeField index and a matching ProtoBufferField tag. The constructor sets the
 * inherited realServiceCode. clone tries a registered patch before copying through the superclass.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/********
 * 功能说明：用户信息
********/

public class TravelerInfoModel extends CtripBusinessBean{
	public static ChangeQuickRedirect changeQuickRedirect;

	@SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String idName = "";
	
	/**
	 * The format lists the document codes, for example 1 = ID card, 2 = passport and 99 = other.
	 * The codes are not contiguous, and the default 0 is not among them.
	 */
	@SerializeField(format = "1 = 身份证;2 = 护照;4 = 军官证;7 = 港澳居民来往内地通行证;8 = 台湾居民来往大陆通行证;"
			+ "10 = 港澳通行证;11 = 国际海员证;20 = 外国人永久居留证;22 = 台湾通行证;23 = 士兵证;24 = 临时身份证;25 = 户口簿;26 = 警官证;"
			+ "21 = 旅行证;27 = 出生证明;99 = 其他", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int idCardType = 0;
		


	@Override
	public TravelerInfoModel clone(){
		// A patch attached to changeQuickRedirect that reports isSupported supplies the clone
		// instead of super.clone.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18359, new Class[0]);
		if (result.isSupported) {
			return (TravelerInfoModel) result.result;
		}
		// Returned as null when super.clone throws, because the catch only prints the stack trace.
		TravelerInfoModel o = null;
		try {
			o = (TravelerInfoModel) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}


	
    public TravelerInfoModel() {
        realServiceCode = "31001301";
    }
}
