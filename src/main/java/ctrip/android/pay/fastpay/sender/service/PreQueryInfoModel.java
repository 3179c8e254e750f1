/*
 * Carries pre-query parameters (pay category, a card info id in both int and string form, and a
 * scene) as a bean. The serializer reads it through the positional index and protobuf tag on each
 * field. All four fields are optional in both annotations, so an untouched instance keeps 0 and
 * the empty string. cloneBean copies through the parent clone with no per-field work, and clone()
 * forwards to it after the Robust patch check.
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


public class PreQueryInfoModel extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	@SerializeField(format = "",index = 0,length = 0,require = false,serverType = "",type = SerializeType.Int10)
	@ProtoBufferField(tag = 1, type = Datatype.INT32,label = Label.OPTIONAL)
	public int payCategory = 0;


	@SerializeField(format = "",index = 1,length = 0,require = false,serverType = "",type = SerializeType.Int10)
	@ProtoBufferField(tag = 2, type = Datatype.INT32,label = Label.OPTIONAL)
	public int cardInfoId = 0;


	@SerializeField(format = "",index = 2,length = 0,require = false,serverType = "",type = SerializeType.Int10)
	@ProtoBufferField(tag = 3, type = Datatype.INT32,label = Label.OPTIONAL)
	public int scene = 0;


	/**
	 * String counterpart of cardInfoId, kept under its own index and tag; nothing in this class
	 * keeps the two values in step.
	 */
	@SerializeField(format = "",index = 3,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 4, type = Datatype.STRING,label = Label.OPTIONAL)
	public String sCardInfoId = "";


	public PreQueryInfoModel(){
		this.realServiceCode = "31002001";
	}
	
    public PreQueryInfoModel cloneBean() {
        // An active Robust patch supplies the return value and the clone logic below does not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17236, new Class[0]);
        if (result.isSupported) {
            return (PreQueryInfoModel) result.result;
        }

		PreQueryInfoModel clone = null;
		try {
			clone = (PreQueryInfoModel)super.clone();
		} catch (Exception e) {
			// The exception is only printed, so null is returned whenever super.clone() throws.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17237, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}
