/*
 * Holds a third-party payment brand's details for the payment server: brand and channel IDs,
 * discount keys, a PriceType limit, a status code, display texts and three capability flags. Every
 * field carries matching SerializeField and ProtoBufferField annotations. The SerializeField index
 * runs from 0 to 13, and the protobuf tag is always one higher. The constructor fixes
 * realServiceCode. clone() lets a Robust hot patch answer first and otherwise defers to clone_2(),
 * which copies through super.clone().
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

public class ThirdPayInformationModel extends CtripBusinessBean
{
	/**
	 * Patch hook read by each PatchProxy.proxy call in this class; a supported result from the
	 * proxy replaces the method's own body.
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
		 * supportedDiscountKeys is an optional plain string that starts as "", so a new instance
		 * holds no null here.
		 */
		@SerializeField(format ="", index = 4,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 5, type = Datatype.STRING)
    	public   String   supportedDiscountKeys  = "";
		
		/**
    	 * <限额>
    	 */
		@SerializeField(format ="", index = 5,length=0,require=false,serverType="",type = SerializeType.Price)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 6, type = Datatype.Price)
    	public   PriceType   limitAmount   =   new   PriceType();
		
		/**
		 * collectionId sits at index 6 and tag 7, between the PriceType limit and the int status.
		 */
		@SerializeField(format ="", index = 6,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 7, type = Datatype.STRING)
    	public   String   collectionId  = "";
		
		/**
    	 * <1=已签约(目前仅小程序后付下发); 2=微信支付分>
    	 */
		@SerializeField(format ="1=已签约(目前仅小程序后付下发); 2=微信支付分", index = 7,length=0,require=false,serverType="",type = SerializeType.Int10)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 8, type = Datatype.INT32)
    	public   int   status  = 0;
		
		/**
    	 * <品牌方展示名称>
    	 */
		@SerializeField(format ="", index = 8,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 9, type = Datatype.STRING)
    	public   String   brandName  = "";
		
		/**
    	 * <支付提示>
    	 */
		@SerializeField(format ="", index = 9,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 10, type = Datatype.STRING)
    	public   String   payTip  = "";
		
		/**
		 * authFailMsg starts as an empty string and, like the other display texts, is marked not
		 * required.
		 */
		@SerializeField(format ="", index = 10,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 11, type = Datatype.STRING)
    	public   String   authFailMsg  = "";
		
		/**
		 * The three flags use SerializeType.Boolean and protobuf BOOL and start as false; of
		 * these, only supportCycleDeduct at index 13 is marked require=true.
		 */
		@SerializeField(format ="", index = 11,length=0,require=false,serverType="",type = SerializeType.Boolean)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 12, type = Datatype.BOOL)
    	public   boolean   supportNormalPay  = false;
		
		@SerializeField(format ="", index = 12,length=0,require=false,serverType="",type = SerializeType.Boolean)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 13, type = Datatype.BOOL)
    	public   boolean   hasOtherSupportPayWay  = false;
		
		@SerializeField(format ="", index = 13,length=0,require=true,serverType="",type = SerializeType.Boolean)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 14, type = Datatype.BOOL)
    	public   boolean   supportCycleDeduct  = false;
	
	public ThirdPayInformationModel()
    {
        // Sets the fixed service code this bean reports through the inherited realServiceCode
        // field.
        this.realServiceCode = "31002001";
    }
       @Override
     public Object clone() throws CloneNotSupportedException {

     // The proxy gets no arguments and this method's own number; when isSupported is false, the
     // code falls back to clone_2().
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18349, new Class[0]);
     if(result.isSupported){
		 return result.result;
     }else{
         return clone_2();
     }

 }

     public ThirdPayInformationModel clone_2() {
     // A patched result is cast to this class, so a patch that returned another type would fail
     // here with a ClassCastException.
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18348, new Class[0]);
     if(result.isSupported){
         return (ThirdPayInformationModel) result.result;
     }else{
         ThirdPayInformationModel cloneModel = null;
         try {
             // super.clone() is the only copy step; no field, limitAmount included, is handled
             // separately afterward.
             cloneModel = (ThirdPayInformationModel) super.clone();
         } catch (Exception e) {
             // Failures are printed and swallowed, so callers get null when super.clone() throws.
             e.printStackTrace();
         }
         return cloneModel;
     }

 }

}
