/*
 * Describes a third-party payment submission. It holds a payment way, brand, channel and amount,
 * plus optional values such as a collection id, status, openId, command code, scheme and cancel
 * and return URLs. Each field pairs a positional SerializeField index with a protobuf tag,
 * numbered 1 through 14. The constructor sets the same service code as
 * BindPayWalletInformationModel. clone() checks for a Robust patch and then forwards to
 * cloneBean(), which copies through the parent clone without rebuilding amount or any other field.
 */
package ctrip.android.pay.fastpay.sender.service;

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


public class SubmitThirdPayInformationModel extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * This string, the next three and amount are marked required for the positional serializer.
	 */
	@SerializeField(format = "",index = 0,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 1, type = Datatype.STRING,label = Label.OPTIONAL)
	public String paymentWayID = "";


	@SerializeField(format = "",index = 1,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 2, type = Datatype.STRING,label = Label.OPTIONAL)
	public String brandId = "";


	@SerializeField(format = "",index = 2,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 3, type = Datatype.STRING,label = Label.OPTIONAL)
	public String brandType = "";


	@SerializeField(format = "",index = 3,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 4, type = Datatype.STRING,label = Label.OPTIONAL)
	public String channelId = "";


	/**
	 * Price held as a PriceType. It starts as its own instance, and cloneBean keeps whatever
	 * super.clone() places in the clone's field.
	 */
	@SerializeField(format = "",index = 4,length = 0,require = true,serverType = "",type = SerializeType.Price)
	@ProtoBufferField(tag = 5, type = Datatype.Price,label = Label.OPTIONAL)
	public PriceType amount = new PriceType();


	@SerializeField(format = "",index = 5,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 6, type = Datatype.STRING,label = Label.OPTIONAL)
	public String collectionId = "";


	/**
	 * Status code. The format lists 2 for pay score and 4 for pay score signing; 0 is the
	 * initializer.
	 */
	@SerializeField(format = "2=支付分;4=支付分签约 ",index = 6,length = 0,require = false,serverType = "",type = SerializeType.Int10)
	@ProtoBufferField(tag = 7, type = Datatype.INT32,label = Label.OPTIONAL)
	public int status = 0;


	/**
	 * The format describes this as a mini-program openId.
	 */
	@SerializeField(format = "小程序openId",index = 7,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 8, type = Datatype.STRING,label = Label.OPTIONAL)
	public String openId = "";


	@SerializeField(format = "",index = 8,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 9, type = Datatype.STRING,label = Label.OPTIONAL)
	public String cmdCode = "";


	@SerializeField(format = "",index = 9,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 10, type = Datatype.STRING,label = Label.OPTIONAL)
	public String extend = "";


	/**
	 * The format describes this as the scheme for password-free signing.
	 */
	@SerializeField(format = "支付宝免密签约scheme",index = 10,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 11, type = Datatype.STRING,label = Label.OPTIONAL)
	public String scheme = "";


	/**
	 * Boolean in both encodings. It is marked required for the positional serializer and starts as
	 * false.
	 */
	@SerializeField(format = "",index = 9,length = 0,require = true,serverType = "",type = SerializeType.Boolean)
	@ProtoBufferField(tag = 12, type = Datatype.BOOL,label = Label.OPTIONAL)
	public boolean supportCycleDeduct = false;


	@SerializeField(format = "支付宝免密签约scheme",index = 12,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 13, type = Datatype.STRING,label = Label.OPTIONAL)
	public String cancelUrl = "";


	@SerializeField(format = "支付宝免密签约scheme",index = 13,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 14, type = Datatype.STRING,label = Label.OPTIONAL)
	public String returnUrl = "";


	public SubmitThirdPayInformationModel(){
		this.realServiceCode = "31002002";
	}
	
    public SubmitThirdPayInformationModel cloneBean() {
        // An active Robust patch returns its own result here and skips the copy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17242, new Class[0]);
        if (result.isSupported) {
            return (SubmitThirdPayInformationModel) result.result;
        }

		SubmitThirdPayInformationModel clone = null;
		try {
			clone = (SubmitThirdPayInformationModel)super.clone();
		} catch (Exception e) {
			// The exception is only printed, so callers receive null if super.clone() throws.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17243, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}
