/*
 * Records one key event both in the local LogEngine and as a request to the server's busiTrack
 * endpoint. The request carries the event name, a token and cashier name chosen by hybrid state, a
 * cashier type code, the order and user ids, optional extra data as JSON and the vendor ids of the
 * checked pay types. Exceptions while filling the order, user, extra and vendor fields are only
 * logged, and the request is sent either way.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.alibaba.fastjson.JSON;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.RecordKeyLogParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.net.RequestEx;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.LogEngine;

import java.util.List;

/** 记录关键日志 调用busiTrack接口
 *
 */
public class RecordKeyLogLogic extends BaseLogic {
	
	/**
	 * Cashier type codes sent in the request; mini is checked before max, so a cashier reporting
	 * both gets IS_MINI_CASHIER.
	 */
	public static final String IS_NORMAL_CASHIER = "0";
	public static final String IS_MINI_CASHIER = "1";
	public static final String IS_MAX_CASHIER = "6";
	
	public static final String APP_CASHIER = "app";
	public static final String HYBIRD_CASHIER = "hybird";
	
	/**
	 * Shortcut with no extra info, so extInfo stays unset in the request.
	 */
	public void doRecordKeyLogRequest(String codeAddr){
		doRecordKeyLogRequest(codeAddr, null);
	}
	public void doRecordKeyLogRequest(String codeAddr, Object extInfo){
		LogEngine.getInstance(getGlobalContext()).log(codeAddr, extInfo);
		
		RecordKeyLogParam param = new RecordKeyLogParam();
		param.trackName = codeAddr;
		// Hybrid cashiers send the pay info's hbToken, app cashiers the biz info's payToken.
		if (getLogicManager().mHybridCashierLogic.isHybridCashier()){
			param.token = getDataSource().getPayInfo().hbToken;
			param.cashierName = HYBIRD_CASHIER;
		}else{
			param.token = getDataSource().getBizInfo().payToken;
			param.cashierName = APP_CASHIER;
		}

		if (getGlobalContext().isMiniCashier()){
			param.cashierType = IS_MINI_CASHIER;
		}else if (getGlobalContext().isMaxCashier()){
			param.cashierType = IS_MAX_CASHIER;
		}else {
			param.cashierType = IS_NORMAL_CASHIER;
		}
		
		
		try {
			param.orderNo = getDataSource().getBizInfo().qOrderId;
			param.userId = UCUtils.getInstance().getUserid();
			
			// An exception while serializing with fastjson lands in the catch below and skips the
			// fields set after it.
			if(extInfo != null) {
				param.extInfo = JSON.toJSONString(extInfo);
			}
			
			// Vendor ids are gathered only once the global context is initialized and at least one
			// pay type is checked.
			if(getGlobalContext().isInitialized()) {
				List<PayInfo.PayTypeInfo> payTypes = getGlobalContext().getPaySelector().getCheckedPayTypes();
				if(!ArrayUtils.isEmpty(payTypes)) {
					StringBuffer stringBuffer = new StringBuffer();
					for (PayInfo.PayTypeInfo payTypeInfo : payTypes) {
						// Common card types use their bank card's vendor id; bank card types use
						// the current card-bin data's no-card item and add nothing when that data
						// is null; all others use their own venderId.
						if(payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
							stringBuffer.append(((PayInfo.CommonCardPayTypeInfo) payTypeInfo).cBankCard.venderId);
							stringBuffer.append(",");
						}
						else if(payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
							CardBinResult.CardBinData curCardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
							if(curCardBinData != null) {
								stringBuffer.append(curCardBinData.nocardPayItem.venderId);
								stringBuffer.append(",");
							}
						}
						else {
							stringBuffer.append(payTypeInfo.venderId);
							stringBuffer.append(",");
						}
						
					}
					// Drops the trailing comma: vendors a and b build "a,b," and send "a,b".
					param.venderId = stringBuffer.substring(0, stringBuffer.length()-1);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printLog(e);
		}
		
		// The request goes to the pay URL plus /wlCashier/busiTrack and is started with a null
		// callback, so no response is handled here.
		NetworkParam netParam = Request.getRequest(param, PayServiceMap.RECORD_KEY_LOG);
		netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam,
				ConfigConstants.getPayUrl()
						+ "/wlCashier/busiTrack", true);
		RequestEx.startRequestEx(null, netParam);
	}
	
	@Override
	public void onCashierCreate() {
		
	}
}
