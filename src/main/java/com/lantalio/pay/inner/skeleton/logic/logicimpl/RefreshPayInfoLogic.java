/*
 * Refreshes the cashier's pay info and applies the new data to the screen. startRequestForPayInfo
 * chooses one path: the hybrid cashier, a simulated request, the pay-fail refresh endpoint, or the
 * standard get-pay-info service. It passes extParam along with the request. The dealWithPayInfoOn*
 * handlers later read that value back from param.ext: the strings "changed_price" and "balance_on"
 * and a TTSPayResult each change how check state, balance selection and card views are updated.
 * The dialog methods feed a TTSPayResult into this loop when the user confirms.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.param.CashieRefreshParam;
import com.lantalio.pay.inner.data.param.GetPayInfoParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayData;
import com.lantalio.pay.inner.debug.simulation.SimulateRequest;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.entity.UpdateOption;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.Collection;

/**
 * @description 刷新PayInfo
 */
public class RefreshPayInfoLogic extends BaseLogic {

	/**
	 * Runs first in startRequestForPayInfo, so any progress frame still open is finished before a
	 * new request begins.
	 */
	private void onPreRequestPayInfo() {
		getGlobalContext().finishProgressFrame();
	}

	/**
	 * 请求getPayinfo
	 * 
	 * @param extParam
	 *            该参数标记刷新后funcType
	 */
	public void startRequestForPayInfo(Serializable extParam) {
		onPreRequestPayInfo();
		// The hybrid cashier takes over the whole request and gets extParam unchanged.
		if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
			getLogicManager().mHybridCashierLogic.requestPayInfo(extParam);
		} else if (getLocalFragment().isSimulateCashier()) {
			// The simulated cashier still uses the real pay-fail refresh endpoint when pay info
			// enables it; only otherwise does it read the simulated order URL.
			if (isUsePayFailRefreshCashier()) {
				// 支付失败刷新
				NetworkParam param = Request.getRequest(buildRefreshPayInfoParam(),
						PayServiceMap.REFRESH_PAYINFO);
				param.progressMessage = "正在获取数据...";
				// The URL comes from the current pay info; isUsePayFailRefreshCashier has already
				// checked that it is not empty.
				param.dataBuilder = PayDataBuilder.createDataBuilder(param, getDataSource().getPayInfo().payThrough.refreshCashierInfo.refreshCashierUrl,
						true, true);
				// A null extParam leaves param.ext at whatever Request.getRequest set.
				if (extParam != null)
					param.ext = extParam;
				Request.startRequest(getTaskCallback(), param,
						RequestFeature.BLOCK);
			} else {
				// 读取builtin的getPayinfo模拟
				new SimulateRequest(getTaskCallback(),
						getLocalFragment(),
						((SimulatePayData) getGlobalContext().getPayData()).orderUrl)
						.startRequest(extParam);
			}
		} else {
			// Non-simulated cashier: the same pay-fail refresh rule as above, else the standard
			// GET_PAYINFO service.
			if (isUsePayFailRefreshCashier()) {
				NetworkParam param = Request.getRequest(buildRefreshPayInfoParam(),
						PayServiceMap.REFRESH_PAYINFO);
				param.progressMessage = "正在获取数据...";
				param.dataBuilder = PayDataBuilder.createDataBuilder(param,
						getDataSource().getPayInfo().payThrough.refreshCashierInfo.refreshCashierUrl, true, true);
				if (extParam != null)
					param.ext = extParam;
				Request.startRequest(getTaskCallback(), param,
						RequestFeature.BLOCK);
			} else {
				// Only the overload that takes extParam forwards it; a null extParam uses the
				// overload without it.
				if (extParam != null) {
					Request.startRequest(getTaskCallback(), buildGetPayInfoParam(), extParam,
							PayServiceMap.GET_PAYINFO, RequestFeature.BLOCK);
				} else {
					Request.startRequest(getTaskCallback(), buildGetPayInfoParam(),
							PayServiceMap.GET_PAYINFO, RequestFeature.BLOCK);
				}

			}
		}
	}

	/**
	 * All four links must hold: payThrough and refreshCashierInfo non-null, the flag set, and a
	 * non-empty URL. Any missing piece returns false and falls back to get-pay-info or simulation.
	 */
	private boolean isUsePayFailRefreshCashier() {
		return getDataSource().getPayInfo().payThrough != null
				&& getDataSource().getPayInfo().payThrough.refreshCashierInfo != null
				&& getDataSource().getPayInfo().payThrough.refreshCashierInfo.payFailUseRefreshCashier
				&& !TextUtils.isEmpty(getDataSource().getPayInfo().payThrough.refreshCashierInfo.refreshCashierUrl);
	}



	/**
	 * 组装参数
	 */
	public GetPayInfoParam buildGetPayInfoParam() {
		// Combines the current pay info, biz info and the logged-in user data from UCUtils into
		// one request object.
		GetPayInfoParam p = new GetPayInfoParam();
		p.biz = getDataSource().getPayInfo().biz;
		p.orderNo = getDataSource().getBizInfo().qOrderId;
		// A guarantee cashier sends the guarantee price and any other sends the order price, both
		// as the calculator value's toString.
		if (getGlobalContext().isGuaranteeCashier()) {// 预授权
			p.amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
		} else {
			p.amount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
		}
		p.userId = UCUtils.getInstance().getUserid();
		p.uuid = UCUtils.getInstance().getUuid();
		p.username = UCUtils.getInstance().getUsername();
		p.domain = getDataSource().getPayInfo().domain;
		p.wrapperId = getDataSource().getBizInfo().wrapperid;
		p.contactPhone = getDataSource().getPayInfo().contactPhone;
		p.payTimeMinute = getDataSource().getPayInfo().validTime;
		p.ext = getDataSource().getBizInfo().extparams;
		
		return p;
	}

	/**
	 * A smaller parameter set for the refresh endpoint: pay token, amount, domain, wrapper id and
	 * order number. The amount follows the same guarantee-or-order rule as buildGetPayInfoParam.
	 */
	public CashieRefreshParam buildRefreshPayInfoParam() {
		CashieRefreshParam param = new CashieRefreshParam();
		param.payToken = getDataSource().getPayInfo().payToken;

		if (getGlobalContext().isGuaranteeCashier()) {// 预授权
			param.amount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
		} else {
			param.amount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
		}
		param.domain = getDataSource().getPayInfo().domain;
		param.wrapperId = getDataSource().getBizInfo().wrapperid;
		param.orderNo = getDataSource().getBizInfo().qOrderId;
		return param;
	}

	/**
	 * Shows result.statusmsg in a dialog the user cannot cancel. Confirming starts a refresh with
	 * the result as extParam, so the handlers can later refresh card view fields from
	 * result.refreshPayinfo.
	 */
	public void displayMessageAndRequestGetPayInfo(final TTSPayResult result) {
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
				.setMessage(result.statusmsg).setCancelable(false).setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
								"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
						// The dialog is dismissed before the refresh request starts.
						ViewHelper.dismissDialog(dialog);
						getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(result);
					}
				}).create();
		// Together with setCancelable(false), this leaves the positive button as the only way to
		// close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		// An exception from show is logged rather than thrown, so the caller continues without a
		// dialog.
		try {
			dialog.show();
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	/**
	 * Same as the one-argument version, but the caller's listener runs after the dialog is
	 * dismissed and the refresh has started.
	 */
	public void displayMessageAndRequestGetPayInfo(final TTSPayResult result, final DialogInterface.OnClickListener onClick) {
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
				.setMessage(result.statusmsg).setCancelable(false).setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
								"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
						ViewHelper.dismissDialog(dialog);
						getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(result);
						onClick.onClick(dialog, which);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		try {
			dialog.show();
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	public void dealWithPayInfoOnStandardCashier(NetworkParam param, PayInfo payInfo) {
		boolean keepCheckState = true;
		boolean needSelectBalance = false;
		// The ext strings are compared case-insensitively. "changed_price" discards the old check
		// state, and "balance_on" asks for balance to be selected after the UI is rebuilt.
		if (param.ext instanceof String && "changed_price".equalsIgnoreCase(((String) param.ext))) {
			keepCheckState = false;
		} else if (param.ext instanceof String && "balance_on".equalsIgnoreCase((String) param.ext)) {
			needSelectBalance = true;
		}

		UpdateOption option = new UpdateOption();
		option.mCopyCheckState = keepCheckState;
		// 更新界面时同步快捷免密开关状态
		option.mSaveSimplePwd = true;
		// The pay info is updated and the main UI rebuilt first, so the card field refresh and
		// balance selection below act on the new views.
		getGlobalContext().updatePayInfo(payInfo, option);
		((MainUI) getUI("mainUI")).createPayUI();

		// A TTSPayResult ext comes from the dialog path, through
		// displayMessageAndRequestGetPayInfo.
		if (param.ext instanceof TTSPayResult) {
			TTSPayResult result = (TTSPayResult) param.ext;
			refreshCommonCardPayViewFields(result);
		}

		if (needSelectBalance) {
			selectBalance();
		}
		// 如果不是选择的那花花，则隐藏那花花分期视图
		if (!isNaquhuaChecked() && getLocalUI() instanceof MainUI && ((MainUI) getLocalUI()).mLoanTermsView != null) {
			((MainUI) getLocalUI()).mLoanTermsView.hide();
		}
		// A refresh record is logged only when getDataByStatus returns one.
		CashierInfoRecord record = CashierInfoRecord.getDataByStatus(getGlobalContext(), "refresh", null);
		if (null != record) {
			LogEngine.getInstance(getGlobalContext()).log("CashierInfoRecord", record);
		}
	}

	/**
	 * True when pay type 16 or 17 is checked in the selector.
	 */
	private boolean isNaquhuaChecked() {
		return getPaySelector().isPayTypeChecked(16)
				|| getPaySelector().isPayTypeChecked(17);
	}

	/**
	 * Does nothing outside the mini cashier. If the front cashier data is not valid,
	 * handleMiniCashierUnReliable switches to the normal cashier and the frame update is skipped.
	 */
	public void dealWithPayInfoOnMiniCashier(NetworkParam param, PayInfo payInfo) {
		if (!getGlobalContext().isMiniCashier()) {
			return;
		}
		if (!handleMiniCashierUnReliable(payInfo)) {
			return;
		}
		dealWithPayInfoOnFrameAct(param, payInfo);
	}

	/**
	 * 收银台Frame中刷新PayInfo
	 */
	public void dealWithPayInfoOnFrameAct(NetworkParam param, PayInfo payInfo) {
		boolean keepCheckState = true;
		boolean needSelectBalance = false;
		if (param.ext instanceof String && "changed_price".equalsIgnoreCase(((String) param.ext))) {
			// Unlike the standard cashier, "changed_price" keeps the check state here unless the
			// current pay info is an account pay.
			keepCheckState = !getPaySelector().isAccountPay(getDataSource().getPayInfo());
		} else if (param.ext instanceof String && "balance_on".equalsIgnoreCase((String) param.ext)) {
			needSelectBalance = true;
		}
		UpdateOption option = new UpdateOption();
		option.mCopyCheckState = keepCheckState;
		// 更新界面时同步快捷免密开关状态
		option.mSaveSimplePwd = true;
		// Balance selection is also passed to updatePayInfo through the option, not only handled
		// afterwards.
		option.mCheckedBalance= needSelectBalance;
		getGlobalContext().updatePayInfo(payInfo, option);
		// On the max cashier home frame, "balance_on" also clears the check state of every
		// non-account pay type.
		if (needSelectBalance
				&& getGlobalContext().isMaxCashier()
				&& getGlobalContext().findTopFrame() instanceof com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame) {
			getGlobalContext().getPaySelector().clearUnAccountPayCheckState();
		}
		// A checked state of -1 after the update triggers default selection for the mini or max
		// cashier. Otherwise listeners are told the payment changed, with null as the pay type.
		if (getGlobalContext().getPaySelector().getCheckedState() == -1) {
			if (getGlobalContext().isMiniCashier()) {
				getGlobalContext().selectDefaultPayTypeForMini();
			} else if (getGlobalContext().isMaxCashier()) {
				getGlobalContext().selectDefaultPayTypeForMax();
			}
		} else {
			getGlobalContext().notifyPaymentChanged(null);
		}
		TTSPayResult result = null;
		if (param.ext instanceof TTSPayResult) {
			result = (TTSPayResult) param.ext;
		}
		// result stays null unless ext was a TTSPayResult, so listeners must accept null.
		getGlobalContext().dispatchOnPayInfoRefresh(result);

		CashierInfoRecord record = CashierInfoRecord.getDataByStatus(getGlobalContext(), "refresh", null);
		if (null != record) {
			LogEngine.getInstance(getGlobalContext()).log("CashierInfoRecord", record);
		}
	}

	/**
	 * Returns true when payThrough.frontCashier exists and is valid. Otherwise it stores the pay
	 * info, switches from the mini cashier to the normal cashier, and returns false so the caller
	 * stops.
	 */
	public boolean handleMiniCashierUnReliable(PayInfo payInfo) {
		if (payInfo.payThrough != null && payInfo.payThrough.frontCashier != null && payInfo.payThrough.frontCashier.isValid()) {
			return true;
		} else {
			getGlobalContext().getDataSource().setPayInfo(payInfo);
			getGlobalContext().getCashierActivity().startCashierFromMiniToNormal();
			return false;
		}
	}

	/**
	 * This logic needs no setup when the cashier is created.
	 */
	@Override
	public void onCashierCreate() {
	}

	/**
	 * 刷新信息时，如有选中的卡支付视图，则刷新其字段
	 */
	private void refreshCommonCardPayViewFields(TTSPayResult result) {
		// Does nothing without a result or its refreshPayinfo.
		if (result == null || result.refreshPayinfo == null)
			return;
		// Only checked views that are CommonCardPayView instances get their fields refreshed;
		// other checked views are skipped.
		Collection<ViewPresenter> collection = getLocalFragment().getViewCollection().getCheckedViews();
		for (ViewPresenter item : collection) {
			if (item instanceof CommonCardPayView) {
				CommonCardPayView cpv = (CommonCardPayView) item;
				cpv.refreshFields(result.refreshPayinfo);
			}
		}
	}

	private void selectBalance() {
		// Looks up pay type 4. Nothing happens if it is not found, and it is not re-notified if it
		// is already checked.
		PayInfo.PayTypeInfo payType = getPaySelector().findPayType(4);
		
		if(payType!=null && !payType.cIsChecked){
			getGlobalContext().notifyPaymentChanged(payType);
		}
	}
}
