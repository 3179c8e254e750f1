/*
 * Holds the wallet part of a bind-pay payload as a bean. Each field carries both a positional
 * SerializeField index and a protobuf tag, so either encoder can read or write it. The constructor
 * stamps a fixed service code. clone() forwards to cloneBean(), which copies the bean through the
 * parent clone and then rebuilds the wallet detail list with PayBusinessListUtil. Both methods
 * first let a Robust patch supply the result.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.WalletDetailInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.util.ArrayList;


public class BindPayWalletInformationModel extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * Status code. The format annotation lists 1 as available and 2 as unavailable, and the
	 * initializer leaves it at 0.
	 */
	@SerializeField(format = "1=可用;2=不可用",index = 0,length = 0,require = true,serverType = "",type = SerializeType.Int10)
	@ProtoBufferField(tag = 1, type = Datatype.INT32,label = Label.OPTIONAL)
	public int walletStatus = 0;


	@SerializeField(format = "",index = 1,length = 0,require = true,serverType = "",type = SerializeType.Price)
	@ProtoBufferField(tag = 2, type = Datatype.Price,label = Label.OPTIONAL)
	public PriceType walletAmount = new PriceType();


	/**
	 * Pay type code. The format lists 1 for gift card and 2 for wallet balance.
	 */
	@SerializeField(format = "1=礼品卡;2=钱包余额;",index = 2,length = 0,require = true,serverType = "",type = SerializeType.Int4)
	@ProtoBufferField(tag = 3, type = Datatype.INT32,label = Label.OPTIONAL)
	public int walletPayType = 0;


	@SerializeField(format = "",index = 3,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 4, type = Datatype.STRING,label = Label.OPTIONAL)
	public String verifyCode = "";


	/**
	 * Repeated protobuf message field. cloneBean replaces it with the list cloneList returns,
	 * rather than keeping the reference that super.clone() left in the clone.
	 */
	@SerializeField(format = "",index = 4,length = 0,require = true,serverType = "WalletDetailInformation",type = SerializeType.List)
	@ProtoBufferField(tag = 5, type = Datatype.MESSAGE,label = Label.REPEATED)
	public ArrayList<WalletDetailInformationModel> walletDetailsList = new ArrayList<WalletDetailInformationModel>();


	@SerializeField(format = "",index = 5,length = 0,require = true,serverType = "",type = SerializeType.Boolean)
	@ProtoBufferField(tag = 6, type = Datatype.BOOL,label = Label.OPTIONAL)
	public boolean supportCycleDeduct = false;


	public BindPayWalletInformationModel(){
		this.realServiceCode = "31002002";
	}
	
    public BindPayWalletInformationModel cloneBean() {
        // When a Robust patch is active for this method, its result is returned and the copying
        // below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17234, new Class[0]);
        if (result.isSupported) {
            return (BindPayWalletInformationModel) result.result;
        }

		BindPayWalletInformationModel clone = null;
		try {
            clone = (BindPayWalletInformationModel)super.clone();
            // Must run after super.clone(), because it overwrites the field on the object that
            // call produced.
            clone.walletDetailsList = ctrip.business.util.PayBusinessListUtil.cloneList(this.walletDetailsList);
		} catch (Exception e) {
			// Failures are only printed. Callers get null when super.clone() throws, or a clone
			// still holding the original list reference when cloneList throws.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17235, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}
