/*
 * Decides whether the checked pay types need a password and which password step applies, then
 * opens that step. checkPwdStatus combines isPwdNeed, the simple-password cache state and the pay
 * info's active password type into one of the STATUS_ codes. showPwdInputComponent turns that code
 * into a transparent password activity, an old-password dialog or the mSixPwdGuideLogic guide. The
 * old-password dialog stores the entered value in the cashier bundle, which checkPwdStatus reads
 * back on a later pass. doUELog is a separate helper that writes one tagged log line about the
 * current order.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.BalanceOldPwdView;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class PwdInputLogic extends BaseLogic {
	/**
	 * Result codes of checkPwdStatus; STATUS_OK makes showPwdInputComponent open nothing, so
	 * payment goes on without a password step.
	 */
	public static final int STATUS_SIMPWD = 1;
	public static final int STATUS_OLDPWD = 2;
	public static final int STATUS_NOPWD = 4;
	public static final int STATUS_OK = 0;

	@Override
	public void onCashierCreate() {
	}

	/**
	 * 需要密码且用户已开通免密时返回true
	 */
	public boolean verifySimPwd() {
		// True only when both hold; unlike checkPwdStatus it does not check whether the cached
		// simple password is still valid.
		return getLogicManager().mPwdInputLogic.isPwdNeed()
				&& getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned();
	}

	/**
	 * Scans checked pay types in list order, and the first one matching a listed code decides; an
	 * empty list or no match gives false.
	 */
	public boolean isPwdNeed() {
		List<PayInfo.PayTypeInfo> payTypeInfos = getDataSource().getPayTypeList();
		for (PayInfo.PayTypeInfo payTypeInfo : payTypeInfos) {
			if (payTypeInfo.cIsChecked)
				switch (payTypeInfo.type) {
				case 4:
				case 15:
				case 16:
				case 17:
				case 28:
					return true;
				// Codes 3 and 7 are cast to CommonCardPayTypeInfo. While the flash-card guide is
				// working the whole check answers false, and a card whose active type isn't
				// PWD_SIM falls out of the switch, so the loop goes on to later checked types.
				case 3:
				case 7:
					PayInfo.CommonCardPayTypeInfo commonCard = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
					if(getLogicManager().mFlashCardGuideLogic.isLogicWorking())
						return false;
					if (PwdType.PWD_SIM.getCode().equals(commonCard.cPwdActiveType))
						return true;
				}
		}

		return false;
	}
	
	/**
	 * Example: a password is needed, no simple password is owned and the pay info's active type
	 * equals PWD_NONE's code, giving STATUS_NOPWD; with a non-PWD_NONE type and a non-empty stored
	 * old password it gives STATUS_OK. When no password is needed the result stays STATUS_OK.
	 */
	public int checkPwdStatus(){
		
		int status = STATUS_OK;
		
		if (getLogicManager().mPwdInputLogic.isPwdNeed()) {
			if (getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()) { // 免密
				if (!getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()) {
					status = STATUS_SIMPWD;
				} else {
					status = STATUS_OK;
				}
			} else { // 不免密
				if (getDataSource().getPayInfo().payThrough.pwdActiveType.equals(PwdType.PWD_NONE.getCode())) {
					status = STATUS_NOPWD;
				} else {
					if (!TextUtils.isEmpty(getGlobalContext().getCashierBundle().getPwdOld())) {
						status = STATUS_OK;
					} else {
						status = STATUS_OLDPWD;
					}
				}
			}
		}
		
		return status;
	}
	
	/**
	 * Any code other than the three listed, STATUS_OK included, opens nothing.
	 */
	public void showPwdInputComponent(int status){
		if(status == STATUS_SIMPWD)
			showSimPwdComponent();
		else if(status == STATUS_OLDPWD)
			showOldPwdComponent();
		else if(status == STATUS_NOPWD)
			getLogicManager().mSixPwdGuideLogic.doSixPwdGuideLogic(null);
	}
	
	private void showSimPwdComponent(){
		LogEngine.getInstance(getGlobalContext()).log("Passwod_Page_Enter");
		if((getPaySelector().isPayTypeChecked(16))
                || (getPaySelector().isPayTypeChecked(17))) {
            getLogicManager().mNaquhuaLogic.doLoanUELog(getClass()
                    .getSimpleName(), "NaquhuaSimplePsw");
        }
		
		// 指纹支付相关
		boolean needFingerprint = getLogicManager().mFingerprintLogic.shouldVerifyFingerprint();
		boolean isSupportFingerPrint = getLogicManager().mFingerprintLogic.isPhoneSupportFingerPrint();
		String entranceTag = "isPhoneSupportFp=" + isSupportFingerPrint;
		LogEngine.getInstance(getGlobalContext()).log("StartShowTouchID", "StartShowTouchID" + ", " + entranceTag);
		if (needFingerprint && isSupportFingerPrint) {
			LogEngine.getInstance(getGlobalContext()).log("ShowTouchID", "ShowTouchID");
		} else {
			LogEngine.getInstance(getGlobalContext()).log("NoShowTouchID", "NoShowTouchID");
		}
		String closeBtnLocationTag = getGlobalContext().isFrameCashier() ? "fronterCashier" : "normalCashier";
		StartComponent.gotoTransparentInputPasswordActivity(getLocalFragment(), null, 2, needFingerprint, closeBtnLocationTag, 4);
	}
	
	private void showOldPwdComponent(){
		if((getPaySelector().isPayTypeChecked(16))
                || (getPaySelector().isPayTypeChecked(17))) {
            getLogicManager().mNaquhuaLogic.doLoanUELog(getClass()
                    .getSimpleName(), "NaquhuaOldPsw");
        }
		// The dialog is created before the view so the listener can dismiss it;
		// setCancelable(false) below leaves OK and close as the only ways out.
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		View oldPwdView = new BalanceOldPwdView(getLocalFragment(),new BalanceOldPwdView.OldPwdClickListener() {

			@Override
			public void onOkClick(String pwd) {
				dialog.dismiss();
				// Saving the password lets a later checkPwdStatus see a non-empty old password and
				// return STATUS_OK instead of STATUS_OLDPWD.
				getGlobalContext().getCashierBundle().savePwdOld(pwd);
				getLocalFragment().continueToPay();
			}

			@Override
			public void onClose() {
				dialog.dismiss();
			}
		});
		dialog.setView(oldPwdView);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Example: a guarantee cashier with payType "x" logs
	 * android-guarantee-x-orderId:<id>-vid:<vid>-timestamp:<14 digits from yyyyMMddHHmmss> under
	 * funcTag.
	 */
	public void doUELog(String funcTag, String payType) {
        String isGuarantee = getGlobalContext().isGuaranteeCashier() ? "guarantee"
                : "pay";
        String orderId = getDataSource().getBizInfo().qOrderId;
        String vid = GlobalEnv.getInstance().getVid();
        Calendar cal = DateTimeUtils.getCurrentDateTime();
        String timeStamp = DateTimeUtils.printCalendarByPattern(cal,
                "yyyyMMddHHmmss");
        String t = "android-" + isGuarantee + "-" + payType + "-orderId:"
                + orderId + "-vid:" + vid + "-timestamp:" + timeStamp;
        LogEngine.log(getContext(), funcTag, t);
    }
}
