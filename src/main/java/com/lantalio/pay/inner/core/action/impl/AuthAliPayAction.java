/*
 * Pays by opening the prepay pay URL with an ACTION_VIEW intent, and later receives the outcome as
 * intent extras in handleAliPayResult. A trade result of TRADE_SUCCESS notifies success and runs
 * doPaySuccess(true). Any other result notifies failure and shows a retry alert.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AuthAliPayAction extends Action{

	public static final String TAG = "AuthAliPayAction";

	
	public AuthAliPayAction(GlobalContext globalContext, ActionParam actionParam) {
		super(globalContext, actionParam);
	}

	@Override
	protected void actionBackground(BaseParam baseParam) {
		
		// Taken from the third-party prepay result when that logic is valid, otherwise from the
		// regular prepay data, mirroring AliPayAction.
		String payUrl = null;
		
		if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid()) {
			payUrl = mActionParam.mThirdPrePayResult.payInfo.aliPayInfo.payURL;
		}else{
			payUrl = mActionParam.mPrePayResult.getPrePayData().payInfo.payURL;
		}
		
        // A null URL, or one with no activity to open it, throws here; it is caught and only
        // logged, so no pay state is notified.
        try {
            Uri uri = Uri.parse(payUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mGlobalContext.getContext().startActivity(it);
		} catch (Exception e) {
			QLog.e(e);
		}
		
	}
	
	/**
	 * Only the trade result extra decides the outcome. A missing extra reads as null and counts as
	 * a failure.
	 */
	public void handleAliPayResult(Intent intent){
		String authResult = intent.getStringExtra("authAliPayAuthResult");
		if (!"T".equals(authResult)) {		//认证结果不为T时不做处理
			
		}
		
		String tradeResult = intent.getStringExtra("authAliPayTradeResult");
		if ("TRADE_SUCCESS".equals(tradeResult)) {
			mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
			doPaySuccess(true);
		}else{
			mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
			LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "authAlipayFail");
			mGlobalContext.getLocalFragment().qShowAlertMessage(mGlobalContext.getLocalFragment().getString(R.string.pub_pay_notice),
					"支付失败,请重新支付");
		}
		
	}

	private String buildAliPayUrl(String payUrl) throws UnsupportedEncodingException{
		StringBuffer urlBuffer = new StringBuffer(payUrl);
		urlBuffer.append("&").append("return_url="
				+ URLEncoder.encode(Constants.SCHEME_QUNARAPHONE()+"://pay/dealAliPay", "UTF-8"));

		return "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(payUrl, "UTF-8");
	}
	
	
	@Override
	protected BaseParam collectParam() {
		// Returns null because no extra input is collected for this action.
		return null;
	}

}
