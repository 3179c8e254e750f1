/*
 * Starts a blocking network request for hybrid cashier data and handles the parsed result.
 * startHybridRequest copies three entries from the caller's map and the current user id into a
 * HybridPayInfoParam, then sends it through Request with the callback given at construction.
 * handleHybridResult either opens CashierActivity with the returned pay info or shows a modal
 * notice that can send a SchemeActivity host back.
 */
package com.lantalio.pay.inner.hybrid;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.model.BasePayData;

import java.io.Serializable;
import java.util.Map;

public class HybridRequest
{

	private final PatchTaskCallback mTaskCallback;
	private final IBaseActFrag mContext;

	public HybridRequest(PatchTaskCallback callback,IBaseActFrag fm) {
		mTaskCallback = callback;
		mContext = fm;
	}

	/**
	 * 发起hybrid收银台请求
	 * */
	public void startHybridRequest(Map<String,String> params,Serializable ext){
		// A null or empty map returns at once, so no request is sent and the callback is never
		// invoked.
		if(params == null || params.isEmpty())
			return;
		HybridPayInfoParam param = new HybridPayInfoParam();
		param.hbToken = params.get("hbToken");
		param.fKey = params.get("fKey");
		param.hbExt = params.get("hbExt");
		// The user id comes from the UCUtils singleton, not from the map.
		param.userId = UCUtils.getInstance().getUserid();
		NetworkParam networkParam = Request.getRequest(param, PayServiceMap.HYBRID_PAYINFO);
		// The caller's ext object is attached to the network parameters as given.
		networkParam.ext = ext;
		networkParam.progressMessage = "正在请求数据...";
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
				ConfigConstants.getPayUrl() + "/hybird/getCashierInfo", true);
		Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
	}

	public void handleHybridResult(HybridPayInfoResult result){
		// Success needs both a true flag and a status of exactly "0"; any other combination,
		// including a null status, shows the notice dialog instead.
		if(result.flag && "0".equals(result.status)){
			BasePayData payData = new BasePayData();
			payData.payInfo = result.data;
			// The returned data becomes payInfo, and CashierActivity is started with
			// HybridPayController.class and the code 723.
			CashierActivity.startAvtivity(mContext, payData, HybridPayController.class, 723);
		} else {
			// The dialog cannot be cancelled and later ignores outside touches, so the positive
			// button is the only way to close it.
			AlertDialog alertDialog = new AlertDialog.Builder(mContext.getContext()).
					setTitle(R.string.pub_pay_notice).setMessage(result.statusmsg).setCancelable(false)
					.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ViewHelper.dismissDialog(dialog);
							// Only a SchemeActivity host is told to go back; for any other host
							// the dialog just closes.
							if (mContext instanceof SchemeActivity) {
								((SchemeActivity)mContext).backForHybridResult();
							}
						}
					}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}


}
