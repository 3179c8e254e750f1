/*
 * Describes a token-based payment for the payment server: a token type code, the token string, a
 * PriceType amount and a status code. These map to SerializeField indices 0 to 3 and protobuf tags
 * 1 to 4. A new instance starts with zero codes, an empty token and a new PriceType. clone() and
 * toString() each ask the Robust PatchProxy first. Unpatched, clone() returns the copy clone_2()
 * makes via super.clone(), and toString() builds a fixed-format text.
 */
package ctrip.android.pay.foundation.server.model;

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

public class TokenPaymentInfoModel extends CtripBusinessBean
{
	/**
	 * Robust patch hook read by clone(), clone_2() and toString().
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
    	 * <1=钱包绑卡支付>
    	 */
		@SerializeField(format ="1=钱包绑卡支付", index = 0,length=0,require=true,serverType="",type = SerializeType.Int10)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 1, type = Datatype.INT32)
    	public   int   tokenType  = 0;
		
		/**
		 * token and amount are required along with tokenType; status at index 3 is the only
		 * optional field.
		 */
		@SerializeField(format ="", index = 1,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 2, type = Datatype.STRING)
    	public   String   token  = "";
		
		/**
		 * amount starts as a fresh PriceType, so it is non-null until replaced.
		 */
		@SerializeField(format ="", index = 2,length=0,require=true,serverType="",type = SerializeType.Price)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 3, type = Datatype.Price)
    	public   PriceType   amount   =   new   PriceType();
		
		/**
    	 * <1=不使用优惠继续支付;2=不使用积分继续支付>
    	 */
		@SerializeField(format ="1=不使用优惠继续支付;2=不使用积分继续支付", index = 3,length=0,require=false,serverType="",type = SerializeType.Int10)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 4, type = Datatype.INT32)
    	public   int   status  = 0;
	
	public TokenPaymentInfoModel()
    {
        // Fixed service code written into the inherited realServiceCode field.
        this.realServiceCode = "31100303";
    }
       @Override
     public Object clone() throws CloneNotSupportedException {

     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18354, new Class[0]);
     if(result.isSupported){
		 return result.result;
     }else{
         return clone_2();
     }

 }

     public TokenPaymentInfoModel clone_2() {
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18353, new Class[0]);
     if(result.isSupported){
         return (TokenPaymentInfoModel) result.result;
     }else{
         TokenPaymentInfoModel cloneModel = null;
         try {
             // No field, amount included, is handled separately after super.clone().
             cloneModel = (TokenPaymentInfoModel) super.clone();
         } catch (Exception e) {
             // Exceptions are printed and swallowed, so the method returns null on failure.
             e.printStackTrace();
         }
         return cloneModel;
     }

 }

 
    @Override
     public String toString() {
     // toString also goes through the proxy, with its own method number, so a patch can change the
     // text.
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18352, new Class[0]);
     if(result.isSupported){
         return (String) result.result;
     }else{
         // For a new instance this gives TokenPaymentInfoModel{tokenType=0, token='', amount=...',
         // status=0}, with amount rendered by PriceType's own toString; the token is wrapped in
         // single quotes while the numbers are not.
         return "TokenPaymentInfoModel{" +
				"tokenType=" + tokenType +
				", token='" + token + '\'' +
				", amount=" + amount +
				", status=" + status +
				'}';
     }

 }
 }
