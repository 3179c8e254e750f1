/*
 * Pairs a third-party payment way ID with a list of OrganizationNumEntityModel entries for the
 * payment server. The list is serialized as a repeated protobuf message and, for the other
 * serializer, as a List with server type OrganizationNumEntity. clone() defers to a Robust patch
 * when one is supported and otherwise returns clone_2(). clone_2() copies via super.clone() and
 * then replaces the list with the result of PayBusinessListUtil.cloneList.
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
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class ThirdPaymentRestrictModel extends CtripBusinessBean
{
	/**
	 * Robust patch hook passed to each PatchProxy.proxy call below.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * thirdPaymentWayID starts as "" and the list below starts as an empty ArrayList, so a new
		 * instance holds no nulls; both fields are marked require=true.
		 */
		@SerializeField(format ="", index = 0,length=0,require=true,serverType="",type = SerializeType.Dynamic)
    	@ProtoBufferField(label = Label.OPTIONAL,  tag = 1, type = Datatype.STRING)
    	public   String   thirdPaymentWayID  = "";
		
		/**
    	 * <组织机构列表>
    	 */
		@SerializeField(format ="", index = 1,length=0,require=true,serverType="OrganizationNumEntity",type = SerializeType.List)
    	@ProtoBufferField(label = Label.REPEATED,  tag = 2, type = Datatype.MESSAGE)
    	public   ArrayList<OrganizationNumEntityModel>   organizationNumList  = new ArrayList<OrganizationNumEntityModel>();
	
	public ThirdPaymentRestrictModel()
    {
        // Fixed service code for this bean type, stored in the inherited realServiceCode field.
        this.realServiceCode = "31000102";
    }
       @Override
     public Object clone() throws CloneNotSupportedException {

     // This method and clone_2() pass different numbers to the proxy, so a patch can replace
     // either one alone.
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18351, new Class[0]);
     if(result.isSupported){
		 return result.result;
     }else{
         return clone_2();
     }

 }

     public ThirdPaymentRestrictModel clone_2() {
     PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,false, 18350, new Class[0]);
     if(result.isSupported){
         return (ThirdPaymentRestrictModel) result.result;
     }else{
         ThirdPaymentRestrictModel cloneModel = null;
         try {
             cloneModel = (ThirdPaymentRestrictModel) super.clone();
             // If cloneList throws, the catch still returns the object built by super.clone(),
             // whose list field has not yet been replaced.
             cloneModel.organizationNumList = PayBusinessListUtil.cloneList(organizationNumList);
         } catch (Exception e) {
             // Only when super.clone() itself throws does this method return null.
             e.printStackTrace();
         }
         return cloneModel;
     }

 }

}
