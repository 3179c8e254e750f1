/*
 * Carries an extension block with a status code and an extend string.
 * UnifiedBindPayListSearchRequest nests it as its rExtendInfoModel. cloneBean copies through the
 * parent clone after a Robust patch check. That search request calls cloneBean when cloning
 * itself, so a null return here ends up in its rExtendInfoModel.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;


public class RextendInformationModel extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * The format annotation names one SDK as 1 and another as 2; the initializer leaves it at 0.
	 */
	@SerializeField(format = "1=安装微信SDK;2=安装支付宝SDK",index = 0,length = 0,require = false,serverType = "",type = SerializeType.Int10)
	@ProtoBufferField(tag = 1, type = Datatype.INT32,label = Label.OPTIONAL)
	public int statusBitMap = 0;


	/**
	 * The format annotation labels this string as an APPID.
	 */
	@SerializeField(format = "APPID",index = 1,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 2, type = Datatype.STRING,label = Label.OPTIONAL)
	public String extend = "";


	public RextendInformationModel(){
		// Same service code as PreQueryInfoModel.
		this.realServiceCode = "31002001";
	}
	
    public RextendInformationModel cloneBean() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17240, new Class[0]);
        if (result.isSupported) {
            return (RextendInformationModel) result.result;
        }

		RextendInformationModel clone = null;
		try {
			clone = (RextendInformationModel)super.clone();
		} catch (Exception e) {
			// A failed super.clone() is only printed and null is returned.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17241, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}
