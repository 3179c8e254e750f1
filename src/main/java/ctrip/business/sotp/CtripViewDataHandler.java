/*
 * Main-thread Handler that delivers one request's outcome to its listeners. getTargetNow creates
 * it with the token, fills the listener list and go-back flag, then passes it to ThreadPool. On a
 * message, the token in msg.obj is looked up through the static provider and each listener gets
 * success, failure or cancel. A null response is only logged.
 */
package ctrip.business.sotp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripViewDataHandler extends Handler{
	public String token;
	/**
	 * The field is static, so setSOTPProvider replaces the lookup for every handler; the default
	 * reads from CtripBusiness.
	 */
	static CtripSOTPProvider ctripSOTPProvider = new CtripSOTPProvider() {
		@Override
		public ResponseModel getResponseModel(String token) {
			 return CtripBusiness.getResponseModel(token);
		}
	};
	private boolean mIsGoback;
	public static void setSOTPProvider(CtripSOTPProvider sotpProvider){
		ctripSOTPProvider = sotpProvider;
	}
	@Override
	public void handleMessage(Message msg) {
		// setServerInterfaceList or setWeakReference must be called before a message arrives.
		String task = (String)msg.obj;
		ResponseModel responseModel =ctripSOTPProvider.getResponseModel(task);
		if(responseModel!=null){
			if(!responseModel.isCanceled()){
				if(responseModel.isSuccess()){
					for(BaseServerInterface impl : weakReferenceList){
						if(impl==null) continue;
						impl.bussinessSuccess(task, responseModel,mIsGoback);
					}
				}else{
					for(BaseServerInterface impl : weakReferenceList){
						if(impl==null) continue;
						impl.bussinessFail(task, responseModel,mIsGoback);
					}
				}
			}else{
				for(BaseServerInterface impl : weakReferenceList){
					if(impl==null) continue;
					impl.bussinessCancel(task, responseModel);
				}
			}
		}else{//no response, log the failure
			HashMap<String,Object> params = new HashMap<>();
			params.put("type", "1005");
			params.put("token", task);
			UBTLogUtil.logDevTrace("o_sender_task_fail_code",params);
		}
		// Clearing the list after each message means a second message finds no listeners to
		// notify.
		weakReferenceList.clear();
	}
	
	public CtripViewDataHandler(String token){
		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// posts the message.
		super(Looper.getMainLooper());
		this.token = token;
	}
	
	public ArrayList<BaseServerInterface> weakReferenceList;
	public void setServerInterfaceList(ArrayList<BaseServerInterface> list){
		weakReferenceList = new ArrayList<>();
		for(BaseServerInterface impl:list){
			weakReferenceList.add(impl);
		}
	}
	
	public void setWeakReference(ArrayList<BaseServerInterface> list) {
		weakReferenceList = new ArrayList<>();
		weakReferenceList.addAll(list);
	}

    public void setmIsGoback(boolean mIsGoback) {
        this.mIsGoback = mIsGoback;
    }
}
