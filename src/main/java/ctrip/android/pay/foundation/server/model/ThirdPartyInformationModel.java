/*
 * Carries one third-party payment option as exchanged with the payment server. Each public field
 * pairs a SerializeField annotation with a ProtoBufferField annotation, so the same object can be
 * filled or written by either serializer. The constructor stamps a fixed realServiceCode onto the
 * inherited bean. clone() and clone_2() each first ask the Robust PatchProxy whether a hot patch
 * handles the call, and run their own bodies only when it does not. Unpatched, clone() returns
 * clone_2(), which does the actual copy.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class ThirdPartyInformationModel extends CtripBusinessBean
{
	/**
	 * Robust patch hook passed to every PatchProxy.proxy call in this class; when the returned
	 * result reports isSupported, the patched result replaces the method's own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

		/**
    	 * <支付方式>
    	 */
		@SerializeField(format ="", index = 0,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 1, type = Datatype.STRING)
    	public   String   paymentWayID  = "";
		
		/**
    	 * <品牌方ID>
    	 */
		@SerializeField(format ="", index = 1,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 2, type = Datatype.STRING)
    	public   String   brandId  = "";
		
		/**
    	 * <品牌类型>
    	 */
		@SerializeField(format ="", index = 2,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 3, type = Datatype.STRING)
    	public   String   brandType  = "";
		
		/**
    	 * <通道ID>
    	 */
		@SerializeField(format ="", index = 3,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 4, type = Datatype.STRING)
    	public   String   channelId  = "";
		
		/**
    	 * <1 = LastPayWay=上次成功支付方式;2=NeedVirifyPhoneCode=需要手机验证码验证;4=第三方通道维护>
    	 */
		@SerializeField(format ="1 = LastPayWay=上次成功支付方式;2=NeedVirifyPhoneCode=需要手机验证码验证;4=第三方通道维护", index = 4,length=0,require=true,serverType="",type = SerializeType.Int4)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 5, type = Datatype.INT32)
    	public   int   thirdTypeStatus  = 0;
		
		/**
    	 * <客户端展示信息>
    	 */
		@SerializeField(format ="", index = 5,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 6, type = Datatype.STRING)
    	public   String   thirdSwitchTxt  = "";
		
		/**
    	 * <第三方下发ID>
    	 */
		@SerializeField(format ="", index = 6,length=0,require=true,serverType="",type = SerializeType.Int10)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 7, type = Datatype.INT32)
    	public   int   thirdTypeID  = 0;
		
		/**
    	 * <第三方类型code>
    	 */
		@SerializeField(format ="", index = 7,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 8, type = Datatype.STRING)
    	public   String   thirdTypeCode  = "";
		
		/**
    	 * <第三方类型名>
    	 */
		@SerializeField(format ="", index = 8,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 9, type = Datatype.STRING)
    	public   String   thirdTypeName  = "";
		
		/**
    	 * <第三方手续费>
    	 */
		@SerializeField(format ="", index = 9,length=0,require=false,serverType="",type = SerializeType.Int10)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 10, type = Datatype.INT32)
    	public   int   thirdFee  = 0;
		
		/**
    	 * <三方支持的支付方式>
    	 */
		@SerializeField(format ="三方支持的支付方式", index = 10,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 11, type = Datatype.STRING)
    	public   String   supportPayways  = "";
		
		/**
    	 * <三方扩展字段>
    	 */
		@SerializeField(format ="三方扩展字段", index = 11,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 12, type = Datatype.STRING)
    	public   String   thirdExtend  = "";
		
		/**
		 * SerializeField index runs from 0 to 18 in declaration order, and each protobuf tag is
		 * that index plus one; collectionId takes index 12 and tag 13, and an added field should
		 * continue both sequences.
		 */
		@SerializeField(format ="", index = 12,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 13, type = Datatype.STRING)
    	public   String   collectionId  = "";
		
		/**
    	 * <支持的优惠keys>
    	 */
		@SerializeField(format ="", index = 13,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 14, type = Datatype.STRING)
    	public   String   supportedDiscountKeys  = "";
		
		/**
		 * Like thirdFee and thirdTypeID, chargeMode uses SerializeType.Int10 and protobuf INT32,
		 * whereas thirdTypeStatus uses Int4; it stays 0 until a value is set.
		 */
		@SerializeField(format ="", index = 14,length=0,require=false,serverType="",type = SerializeType.Int10)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 15, type = Datatype.INT32)
    	public   int   chargeMode  = 0;
		
		/**
    	 * <000000=可用;>
    	 */
		@SerializeField(format ="000000=可用;", index = 15,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 16, type = Datatype.STRING)
    	public   String   discountKeysStatus  = "";
		
		/**
    	 * <000000=可用;>
    	 */
		@SerializeField(format ="000000=可用;", index = 16,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 17, type = Datatype.STRING)
    	public   String   vaildFields  = "";
		
		/**
		 * bankCode, like the other optional strings here, is marked require=false and starts as an
		 * empty string rather than null.
		 */
		@SerializeField(format ="", index = 17,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 18, type = Datatype.STRING)
    	public   String   bankCode  = "";
		
		/**
		 * promotionTxt is the last field, holding index 18 and tag 19.
		 */
		@SerializeField(format ="", index = 18,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 19, type = Datatype.STRING)
    	public   String   promotionTxt  = "";
	
	public ThirdPartyInformationModel()
    {
        // Each instance writes a fixed code into realServiceCode, a field inherited from
        // CtripBusinessBean; every model class in this package sets its own value.
        this.realServiceCode = "31000101";
    }
       @Override
     public Object clone() throws CloneNotSupportedException {

     // The proxy receives no arguments and a number that identifies this method; clone_2() passes
     // a different number, so a patch can target each method on its own.
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18347, new Class[0]);
     if(result.isSupported){
		 return result.result;
     }else{
         // Unpatched, clone() returns whatever clone_2() returns, so a failed copy reaches the
         // caller as null rather than as a CloneNotSupportedException.
         return clone_2();
     }

 }

     public ThirdPartyInformationModel clone_2() {
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18346, new Class[0]);
     if(result.isSupported){
         return (ThirdPartyInformationModel) result.result;
     }else{
         ThirdPartyInformationModel cloneModel = null;
         try {
             // Every field is a String or an int, so nothing past super.clone() is handled
             // separately, unlike the list and nested-model steps in sibling classes.
             cloneModel = (ThirdPartyInformationModel) super.clone();
         } catch (Exception e) {
             // Any exception, CloneNotSupportedException included, is printed and swallowed,
             // leaving cloneModel null for the return.
             e.printStackTrace();
         }
         return cloneModel;
     }

 }

}
