/*
 * Models a quick-payment query response: a result code, an optional sub code and debug message,
 * and a required result message. Each field is mapped to a positional index and a protobuf tag.
 * The constructor fixes the service code. clone() checks for a Robust patch and then forwards to
 * cloneBean(), which copies through the parent clone.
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


public class QuickPaymentQueryResponse extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * Int4 on the positional side and INT32 in protobuf; the initializer value is 0.
	 */
	@SerializeField(format = "",index = 0,length = 0,require = true,serverType = "",type = SerializeType.Int4)
	@ProtoBufferField(tag = 1, type = Datatype.INT32,label = Label.OPTIONAL)
	public int result = 0;


	@SerializeField(format = "",index = 1,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 2, type = Datatype.STRING,label = Label.OPTIONAL)
	public String subCode = "";


	@SerializeField(format = "",index = 2,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 3, type = Datatype.STRING,label = Label.OPTIONAL)
	public String debugMessage = "";


	/**
	 * Required for the positional serializer, while every protobuf field in this class is labelled
	 * optional.
	 */
	@SerializeField(format = "",index = 3,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 4, type = Datatype.STRING,label = Label.OPTIONAL)
	public String resultMessage = "";


	public QuickPaymentQueryResponse(){
		this.realServiceCode = "31103701";
	}
	
    public QuickPaymentQueryResponse cloneBean() {
        // Robust hook: a patched result is returned as is, without calling super.clone().
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17238, new Class[0]);
        if (result.isSupported) {
            return (QuickPaymentQueryResponse) result.result;
        }

		QuickPaymentQueryResponse clone = null;
		try {
			clone = (QuickPaymentQueryResponse)super.clone();
		} catch (Exception e) {
			// Only printed; the method then returns null.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17239, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}
