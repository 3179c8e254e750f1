/*
 * Carries touch-pay data for the payment server: a nested PayDeviceInformationModel, a key GUID, a
 * token, a fingerPrintType code and a tokenSource that starts as "PAY". All five fields carry
 * paired SerializeField and ProtoBufferField annotations, with indices 0 to 4 and tags 1 to 5.
 * clone() lets a Robust patch answer first and otherwise returns clone_2(). clone_2() copies
 * through super.clone() and, when the device model is not null, replaces it with that model's
 * cloneModel() result.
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

public class TouchPayInfoModel extends CtripBusinessBean
{
	/**
	 * Robust patch hook passed to each PatchProxy.proxy call in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * deviceInfoModel is serialized as NullableClass and starts as a new
		 * PayDeviceInformationModel; it is one of three optional fields, with fingerPrintType and
		 * tokenSource.
		 */
		@SerializeField(format ="", index = 0,length=0,require=false,serverType="PayDeviceInformation",type = SerializeType.NullableClass)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 1, type = Datatype.MESSAGE)
    	public   PayDeviceInformationModel   deviceInfoModel   =   new   PayDeviceInformationModel();
		
		@SerializeField(format ="", index = 1,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 2, type = Datatype.STRING)
    	public   String   keyGUID  = "";
		
		@SerializeField(format ="", index = 2,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 3, type = Datatype.STRING)
    	public   String   token  = "";
		
		@SerializeField(format ="", index = 3,length=0,require=false,serverType="",type = SerializeType.Int4)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 4, type = Datatype.INT32)
    	public   int   fingerPrintType  = 0;
		
		/**
		 * tokenSource is the only field with a non-empty default, so an instance nobody has set
		 * still holds "PAY".
		 */
		@SerializeField(format ="", index = 4,length=0,require=false,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 5, type = Datatype.STRING)
    	public   String   tokenSource  = "PAY";
	
	public TouchPayInfoModel()
    {
        // Fixed service code for this bean type, written into the inherited realServiceCode field.
        this.realServiceCode = "31000303";
    }
       @Override
     public Object clone() throws CloneNotSupportedException {

     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18356, new Class[0]);
     if(result.isSupported){
		 return result.result;
     }else{
         return clone_2();
     }

 }

     public TouchPayInfoModel clone_2() {
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18355, new Class[0]);
     if(result.isSupported){
         return (TouchPayInfoModel) result.result;
     }else{
         TouchPayInfoModel cloneModel = null;
         try {
             cloneModel = (TouchPayInfoModel) super.clone();
             // deviceInfoModel is public and may be set to null; in that case the clone keeps
             // whatever super.clone() left in the field.
             if(deviceInfoModel != null){
                 cloneModel.deviceInfoModel = deviceInfoModel.cloneModel();
             }
         } catch (Exception e) {
             // An exception from cloneModel() still returns the object built by super.clone();
             // only a failing super.clone() yields null.
             e.printStackTrace();
         }
         return cloneModel;
     }

 }

}
