/*
 * Wraps a single pay token in a request bean with a fixed service code. The token is required for
 * the positional serializer and sent as protobuf tag 1. clone() forwards to cloneBean() after a
 * Robust patch check. cloneBean copies through the parent clone and returns null if that throws.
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


public class UnifiedApplyPaySequenceSettingRequest extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * Starts empty; the class itself does not validate it, so callers must set it before sending.
	 */
	@SerializeField(format = "",index = 0,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 1, type = Datatype.STRING,label = Label.OPTIONAL)
	public String payToken = "";


	public UnifiedApplyPaySequenceSettingRequest(){
		this.realServiceCode = "31101303";
	}
	
    public UnifiedApplyPaySequenceSettingRequest cloneBean() {
        // A patched result short-circuits the method and super.clone() is not reached.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17244, new Class[0]);
        if (result.isSupported) {
            return (UnifiedApplyPaySequenceSettingRequest) result.result;
        }

		UnifiedApplyPaySequenceSettingRequest clone = null;
		try {
			clone = (UnifiedApplyPaySequenceSettingRequest)super.clone();
		} catch (Exception e) {
			// Only printed; null is returned to the caller.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17245, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}
