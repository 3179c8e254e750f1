/*
 * Shows the standard no-network and request-error dialogs, and routes a business request to its
 * next page. getTargetNow is the entry point. It either jumps at once through goNext or, for an
 * asynchronous result, shows an optional progress dialog and calls bussinessStar on each listener.
 * It then hands the token to ThreadPool with a CtripViewDataHandler, which reports the outcome
 * later on the main thread. The string form of goNext loads the class and defers to the Class
 * form, which packs view data and the business builder into a Bundle and then adds a fragment or
 * starts an activity.
 */
package ctrip.business.sotp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class CtripServerManager {
	/**
	 * Bundle key under which goNext stores a CtripPageExchangeModel wrapping the view data.
	 */
	public static final String CTRIP_BASE_EXCHANGEMODEL 		= "CtripBaseExchangeModel";
	/**
	 * Bundle key under which goNext stores busModel.builder.
	 */
	public static final String CTRIP_BUSSINESS_EXCHANGEMODEL 	= "CtripBussinessExchangeModel";
	/**
	 * Default dialog tags, used when the caller passes a null tag.
	 */
	public static final String COMMON_NO_NETWORK_DIALOG = "error dialog no network";
	public static final String COMMON_BUSSINESS_ERROR_DIALOG = "error dialog";
	public static final String COMMON_BUSSINESS_ERROR_DIALOG_WITH_CALL = "error dialog with call";
	
	 /**
	    * 展示无网络弹窗,不允许返回,不允许点击空白处消失
	    * @param fragment  弹窗所属的fragment,可为null
	    * @param activity  上下文环境
	    * @param tag       弹窗tag,为null时使用默认tag
	    */
	public static void showNoNetworkDialogFragment(Fragment fragment,CtripBaseActivity activity,String tag){
		// Delegates with both back-press and outside-tap dismissal turned off.
		showNoNetworkDialogFragment(fragment, activity, false,false,tag);
	}
	
	 /**
	    * 展示无网络弹窗,取消按钮进入系统设置界面
	    * @param fragment    弹窗所属的fragment,可为null
	    * @param activity    上下文环境
	    * @param gobackable  是否允许返回
	    * @param spanceable  是否允许点击空白处消失
	    * @param customTag   弹窗tag,为null时使用默认tag
	    */
	public static void showNoNetworkDialogFragment(Fragment fragment,CtripBaseActivity activity,boolean gobackable,boolean spanceable,String customTag){
		// All text comes from application resources through FoundationContextHolder.context, so
		// that holder must be set before any of these dialogs is built.
		Resources res = FoundationContextHolder.context.getResources();
		// A null customTag falls back to COMMON_NO_NETWORK_DIALOG; of the two buttons, only the
		// negative one gets a callback below.
		CtripDialogExchangeModelBuilder builder =new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, customTag==null?COMMON_NO_NETWORK_DIALOG:customTag)
		.setDialogTitle(res.getString(R.string.no_network_dialog_title))
		.setDialogContext(res.getString(R.string.no_network_dialog_content))
		.setPostiveText(res.getString(R.string.yes_i_know))
		.setNegativeText(res.getString(R.string.setting))
		.setBackable(gobackable)
		.setSpaceable(spanceable)
		.setHasTitle(true).setGravity(Gravity.TOP);
		
		CtripDialogCallBackContainer callback = new CtripDialogCallBackContainer();
		callback.negativeClickCallBack = new CtripDialogHandleEvent() {
			@Override
			public void callBack() {
				Intent intent = new Intent("android.settings.SETTINGS");//进入系统设置界面
				// The settings screen is started from the application context rather than an
				// Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FoundationContextHolder.context.startActivity(intent);
			}
		};

		if(null == builder){
			return;
		}
		// A fragment takes precedence and its own FragmentManager is used; with neither a fragment
		// nor an activity, no dialog is shown.
		if (fragment != null) {
			CtripDialogManager.showDialogFragment(fragment.getFragmentManager(),builder.creat(), callback,fragment, activity);
		} else if (activity != null) {
			CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),builder.creat(), callback,fragment, activity);
		}
	}
	
	 /**
	    * 根据responseModel展示错误弹窗,使用默认tag
	    * @param responseModel  request返回的model
	    * @param fragment       弹窗所属的fragment,可为null
	    * @param activity       上下文环境
	    * @param singleDialog   一般错误是否显示弹窗
	    */
	public static void processErrorDialog(ResponseModel responseModel,Fragment fragment,
            CtripBaseActivity activity,boolean singleDialog){
		processErrorDialog(responseModel, fragment, activity, singleDialog, null);
	}
	/**
	    * 根据responseModel展示错误弹窗<br>
	    *  处理流程如下：<br>
	    *  1、errorCode=90001   	---->        使用通用失败弹窗 ，带拨打电话
	    *  2、其他且singleDialog 	---->        使用通用失败弹窗 ，弹窗信息是errorInfo
	    * @param responseModel  request返回的model
	    * @param fragment       弹窗所属的fragment,可为null
	    * @param activity       上下文环境
	    * @param singleDialog   一般错误是否显示弹窗
	    * @param tag            弹窗tag,为null时使用默认tag
	    */
	public static void processErrorDialog(ResponseModel responseModel,Fragment fragment,
            CtripBaseActivity activity,boolean singleDialog,String tag){
		CtripDialogExchangeModelBuilder dialogModelBuilder = null;
	    // Error code 90001 always gets the two-button call dialog, even when singleDialog is
	    // false. Any other code shows a single-button dialog with errorInfo only if singleDialog
	    // is true, and otherwise shows nothing. responseModel must not be null.
	    if(responseModel.getErrorCode()==90001){
	    	//电话专用dialog
	    	dialogModelBuilder =new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag==null?COMMON_BUSSINESS_ERROR_DIALOG_WITH_CALL:tag);
	    	dialogModelBuilder.setBackable(false).setSpaceable(false)
	    	.setPostiveText("拨打电话")
	    	.setNegativeText(FoundationContextHolder.context.getResources().getString(R.string.yes_i_know))
	    	.setDialogContext(FoundationContextHolder.context.getResources().getString(R.string.commom_error_net_unconnect))
	    	.setDialogTitle(FoundationContextHolder.context.getResources().getString(R.string.commom_error_net_unconnect_title));
	    	
	    }else if(singleDialog){
	    	dialogModelBuilder =new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag==null?COMMON_BUSSINESS_ERROR_DIALOG:tag);
	    	dialogModelBuilder.setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo());
	    }
	    // Same fragment-first choice of FragmentManager as the no-network dialog, but no callback
	    // container is passed here.
	    if(dialogModelBuilder!=null &&fragment!=null){
	    	CtripDialogManager.showDialogFragment(fragment.getFragmentManager(),dialogModelBuilder.creat(), fragment,activity);
	    }else if(dialogModelBuilder!=null &&activity!=null){
	    	CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),dialogModelBuilder.creat(), fragment, activity);
	    }
	}
	
	/**
	 * fragmentManager is not used; the back, outside-tap and tag settings of exchangeModel are
	 * reused to rebuild the standard no-network dialog.
	 */
	public static void showNoNetworkDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel exchangeModel,Fragment fragment,CtripBaseActivity activity ){
		showNoNetworkDialogFragment(fragment, activity, exchangeModel.isBackable(), exchangeModel.isSpaceable(),exchangeModel.getTag());
	}
   
	
	/**
	 * A class name that cannot be loaded is logged and no navigation happens; the
	 * ClassNotFoundException does not reach the caller.
	 */
	public static void goNext(String strClassName, CacheBean vData,CtripBussinessExchangeModel busModel,
            Fragment fromFragment, FragmentActivity activity) {
		Class<?> classExecute = null;
		try {
			classExecute = Class.forName(strClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if(null != classExecute){
			goNext(classExecute,vData,busModel, fromFragment, activity);
		}else{
			LogUtil.e("goNext class not exist===["+strClassName+"]");
		}
	}
	
	/**
	* 处理业务请求结果: jumpFirst时直接跳转,否则通知各serverInterface
	* @param busModel
	*/
	public static void getTargetNow(CtripBussinessExchangeModel busModel,Fragment fromFragment, FragmentActivity activity){
		// Every exception in this flow is printed and swallowed, so on failure the caller gets
		// neither an exception nor a listener callback.
		try{
			SenderResultModel senderResultModel = busModel.getResultModel();
			// Without a result model there is no token to track and nothing to jump with.
			if(senderResultModel == null){
				LogUtil.e("***senderResultModel can't be NULL***");
				return;
			}
			if(!busModel.isJumpFirst()){
				// Asynchronous path: the real response arrives later under senderResultModel's
				// token.
				if(senderResultModel.isUnSync()){
					CtripProcessDialogFragmentV2 processDialog = null;
					if(busModel.isbShowCover()){
						// The progress dialog is tagged with the request token. When bIsCancleable
						// is false, it is also built with setBussinessCancleable(false).
						CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, senderResultModel.getToken());
						builder.setBackable(false).setSpaceable(false).setDialogContext(busModel.getProcessText());
						if(busModel.isbIsCancleable()){
							processDialog = (CtripProcessDialogFragmentV2)CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),builder.creat(), fromFragment,activity);
						}else{
							processDialog = (CtripProcessDialogFragmentV2)CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),builder.setBussinessCancleable(false).creat(), fromFragment,activity);
						}
					}
					// Iterating over a copy lets bussinessStar implementations change busModel's
					// listener list without disturbing this loop.
					ArrayList<BaseServerInterface> array = new ArrayList<BaseServerInterface>();
					array.addAll(busModel.getServerInterface());
					for(BaseServerInterface serverImpl : array){
						if(serverImpl == null) continue;
						serverImpl.bussinessStar(senderResultModel);
					}
					if(processDialog!=null){
						// The progress dialog is inserted at index 0 only after the start
						// callbacks. It therefore never receives bussinessStar, but it comes first
						// when the handler reports the result. This also changes busModel's own
						// list.
						busModel.getServerInterface().add(0,processDialog);
					}
					// The handler copies the listener list here, so listeners added to busModel
					// afterwards are not notified.
					CtripViewDataHandler viewDataHandler =  new CtripViewDataHandler(senderResultModel.getToken());
					viewDataHandler.setServerInterfaceList(busModel.getServerInterface());
					viewDataHandler.setmIsGoback(busModel.isbGoBack());
					// CtripViewDataHandler later reads the token from msg.obj, so the delivered
					// Message must carry it there.
					ThreadPool.getInstance().getResponseModel(senderResultModel.getToken(),viewDataHandler,Message.obtain());
					// The token is also appended to the fragment's tokenList, and to the
					// activity's list when supportBaseDataByType(2) returns an ArrayList.
					if(fromFragment!=null && fromFragment instanceof CtripServiceFragment){
						((CtripServiceFragment)fromFragment).tokenList.add(senderResultModel.getToken());
					}
					if(activity instanceof CtripBaseActivity && ((CtripBaseActivity)activity).supportBaseDataByType(2) instanceof ArrayList){
						((ArrayList<String>)((CtripBaseActivity)activity).supportBaseDataByType(2)).add(senderResultModel.getToken());
					}
				}else{
					//同步结果直接回调成功
					ArrayList<BaseServerInterface> array = new ArrayList<BaseServerInterface>();
					// Each listener gets a new, empty ResponseModel; no progress dialog or handler
					// is created on this path.
					array.addAll(busModel.getServerInterface());
					for(BaseServerInterface serverImpl : array){
						if(serverImpl == null) continue;
						serverImpl.bussinessSuccess(senderResultModel.getToken(),new ResponseModel(),busModel.isbGoBack());
					}
				}
			}else{
				// The jump uses a copy, so the Bundle carries the copy's builder rather than the
				// caller's instance.
				CtripBussinessExchangeModel copy = busModel.copy();
				goNext(busModel.getJumpClass(),busModel.getViewData(),copy, fromFragment, activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转到classExecute对应的页面(Fragment或Activity)
	 * @param classExecute 即将跳转的页面
	 * @param vData viewData 跳转的页面使用的数据
	 * @param busModel 跳转使用的业务参数,可为null
     * @param fromFragment 发起跳转的fragment
     * @param activity 当前上下文,如果在Fragment中调用,尽量传入所在Activity
	 */
	public static void goNext(Class<?> classExecute, CacheBean vData,CtripBussinessExchangeModel busModel,
            Fragment fromFragment, FragmentActivity activity) {
		if(classExecute == null){
			LogUtil.e("goNext class not exist===" + "NULL");
			return;
		}
		
		Bundle bundle = new Bundle();
		// With null vData the CTRIP_BASE_EXCHANGEMODEL key is simply absent from the Bundle.
		if(vData != null){
			CtripPageExchangeModel pageExchange = new CtripPageExchangeModel();
			pageExchange.setViewData(vData);
			bundle.putParcelable(CTRIP_BASE_EXCHANGEMODEL, pageExchange);
		}
		
		// can mirrors the boolean key_calendar_open_type from the extra bundle, defaulting to
		// false. It is forwarded only to activities, where true also selects the push-up/push-down
		// transition.
		boolean can = false;
		if(busModel !=null ){
			bundle.putParcelable(CTRIP_BUSSINESS_EXCHANGEMODEL, busModel.builder);
			if(busModel.getExtraBundle()!=null){
				can = busModel.getExtraBundle().getBoolean("key_calendar_open_type",false);
			}
		}
	    // Support and platform Fragment subclasses both take this branch and are instantiated by
	    // class name; activity must not be null here.
	    if (Fragment.class.isAssignableFrom(classExecute) ||android.app.Fragment.class.isAssignableFrom(classExecute)) {
			CtripBaseFragment frag;
			try{
				
				frag = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, classExecute.getName());
				frag.setArguments(bundle);
				if(fromFragment != null){
					// The new fragment gets fromFragment as its target, with request code -1.
					frag.setTargetFragment(fromFragment, -1);
				}
				String tag = frag.getTagName();
				// A fragment whose getTagName is null or empty is not added.
				if(StringUtil.emptyOrNull(tag)){
					LogUtil.e("***Fragment tag Error***");
					return;
				}
				// Any fragmentId other than -1 goes to the three-argument addFragment; -1 selects
				// the overload without an id.
				if(busModel!=null && busModel.getFragmentId()!=-1){
					CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(),frag,busModel.getFragmentId(), tag);
				}else{
					CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(),frag,tag);
				}
				
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}else if(Activity.class.isAssignableFrom(classExecute)){
			Intent intent = new Intent(FoundationContextHolder.context, classExecute);
			// The flag is put into the Bundle only for activity targets, not fragments.
			bundle.putBoolean("key_calendar_open_type",can);
			intent.putExtras(bundle);
			
			// Without busModel the activity starts plainly: no flags, no request code and no
			// transition override.
			if(busModel == null){
				activity.startActivity(intent);
			}else{
				// A value of 0 leaves the intent's flags untouched; any other value replaces them,
				// since setFlags does not merge.
				if(busModel.getFlags() !=0){
					intent.setFlags(busModel.getFlags());
				}
				// A request code of -1 means a plain start; any other value, for example 5, goes
				// to startActivityForResult(intent, 5). On both paths, can set to true overrides
				// the transition.
				if(busModel.getRequestCode() == -1){
					activity.startActivity(intent);
					if(can){
						activity.overridePendingTransition(R.anim.common_push_up_in,R.anim.common_push_down_out);
					}
				}else{
					activity.startActivityForResult(intent, busModel.getRequestCode());
					if(can){
						activity.overridePendingTransition(R.anim.common_push_up_in,R.anim.common_push_down_out);
					}
				}
			}
		}
	}

	
}
