/*
 * Runs the payment cashier screen. A caller starts it with serialized pay data and a controller
 * class; onCreate builds a GlobalContext that owns the fragments, logic modules and pay
 * controller. Lifecycle events such as NFC intents, sensor registration and activity results are
 * passed into that context. Back presses are routed by cashier type (mini, max, pre-auth, normal),
 * and exits send a result bundle to the caller through qBackForResult. mGlobalContext is the
 * shared state for every method here, and it is replaced when the mini cashier switches to the
 * normal one.
 */
package com.lantalio.pay.outer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.activity.pay.PreAuthFragment;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hybrid.HybridPayController;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.skeleton.datacontainer.SensorDataContainer;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

public class CashierActivity extends BasePayActivity implements PluginHandler {
	private static final String TAG = "CashierActivity";
	private boolean mFirstEnter = false;
	public GlobalContext mGlobalContext;

	/**
	 * Clears the static cashier record before each launch, then packs the pay data and controller
	 * class into the extras; onCreate reads the pay data back through myBundle. Zero transition
	 * animations make the cashier appear without a slide.
	 */
	public static void startAvtivity(Activity activity, BasePayData payData, Class<? extends BasePayController> pClazz, int requestCode) {
		CashierInfoRecord.release();
		Bundle bundle = new Bundle();
		bundle.putSerializable("BasePayData", payData);
		bundle.putSerializable("BasePayController", pClazz);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, CashierActivity.class);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Same launch as above for an IBaseActFrag host; the transition override applies only when
	 * that host is itself an Activity.
	 */
	public static void startAvtivity(IBaseActFrag base, BasePayData payData, Class<? extends BasePayController> pClazz, int requestCode) {
		CashierInfoRecord.release();
		Bundle bundle = new Bundle();
		bundle.putSerializable("BasePayData", payData);
		bundle.putSerializable("BasePayController", pClazz);
		base.qStartActivityForResult(CashierActivity.class, bundle, requestCode);
		if(base instanceof Activity) {
			((Activity) base).overridePendingTransition(0, 0);
		}
	}

	/**
	 * Exposes the inherited myBundle, the same bundle that onCreate and onNewIntent read
	 * "BasePayData" from.
	 */
	public Bundle getBundle() {
		return myBundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayManager.init();
		// Only a fresh launch from an NFC intent is diverted: the user is told to pay by NFC
		// inside the cashier, sent to the home scheme, and this screen closes. A recreated
		// activity (savedInstanceState not null) skips this branch.
		if (savedInstanceState == null && NfcLogic.isNfcIntent(getIntent())) {// NFC进入的
			showToast("您可在收银台使用NFC快速完成支付");
			SchemeDispatcher.sendScheme(this, Constants.SCHEME_QUNARAPHONE() + "://home/");
			finish();
			return;
		}
		// Without pay data nothing can be built, so the else branch finishes the activity instead
		// of showing an empty container.
		Serializable payData = myBundle.getSerializable("BasePayData");
		if (payData != null) {
			try {
				// If inflating the container throws, the activity finishes before mGlobalContext
				// is created, which is why onStop, onDestroy and onActivityResult check it for
				// null.
				setContentView(R.layout.pub_pay_fragment_container);
			} catch (Exception e) {
				finish();
				QLog.e(e);
				return;
			}
			mGlobalContext = new GlobalContext(this);
			// mFirstEnter is false for an activity recreated from saved state, so onStart skips
			// the entry logging in that case.
			mFirstEnter = savedInstanceState == null;
			// Fragments start only when the context reports itself initialized. The launching
			// intent is then fed to onNewIntent by hand, so an NFC card or auth result in it is
			// handled like a later intent.
			if (mGlobalContext.isInitialized()) {
				mGlobalContext.getPayFragmentManager().startMainFragment(savedInstanceState);
				onNewIntent(getIntent());
			}
		} else {
			QLog.e(TAG, "payData is illegal null", new Object[0]);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// NFC intent判断
		getGlobalContext().getLogicManager().mNfcLogic.readCard(intent);

		// A true "authAliPayKey" extra marks a return from an external authorization app. The
		// intent is passed to the current local fragment, cast according to the cashier type;
		// other cashier types ignore it.
		boolean isFromOtherApp = intent.getBooleanExtra("authAliPayKey", false);
		if (isFromOtherApp && myBundle.getSerializable("BasePayData") != null) {
			// 判断是否是迷你收银台
			if (mGlobalContext.isMiniCashier()) {
				MiniPayFragment miniPayFragment = (MiniPayFragment)mGlobalContext.getLocalFragment();
				miniPayFragment.handleAuthAliPayResult(intent);
			} else if (mGlobalContext.isMaxCashier()) {
				MaxPayFragment miniPayFragment = (MaxPayFragment)mGlobalContext.getLocalFragment();
				miniPayFragment.handleAuthAliPayResult(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// NFC logic follows the foreground state: it is resumed here and paused in onPause.
		getGlobalContext().getLogicManager().mNfcLogic.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getGlobalContext().getLogicManager().mNfcLogic.onPause();
	}

	//从迷你收银台转到普通收银台
	public void startCashierFromMiniToNormal(boolean... isLackRestrict) {
		// Acts only in the mini cashier. The old context is cleaned first: its countdown is
		// stopped, the mini fragment removed, and the reject types, creation time and no-fold flag
		// cleared, before a new GlobalContext starts the normal cashier. isLackRestrict is passed
		// through unchanged; a call with no arguments passes an empty array.
		if (mGlobalContext.isMiniCashier()) {
			mGlobalContext.getLogicManager().mCountDownLogic.stopCountDown();
			mGlobalContext.getPayFragmentManager().getFragmentManager().beginTransaction()
					.remove(mGlobalContext.getLocalFragment()).commit();
			mGlobalContext.getCashierBundle().clearPayRejectDisplayedTypes();
			mGlobalContext.getCashierBundle().clearCashierCreateTime();
			mGlobalContext.getCashierBundle().removeFlagForNoFoldView();
			mGlobalContext.getDataAdjuster().adjustForFinishMiniCasheir();
			// 初始化一个新的GlobalContext
			mGlobalContext = new GlobalContext(this);
			mGlobalContext.getPayFragmentManager().startNormalCashier(isLackRestrict);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mFirstEnter) {
			// Records the cashier entry with the single pay type info and sends the
			// "into_cashier_succ" key log.
			PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
			CashierInfoRecord recordInfo = CashierInfoRecord.getDataRegular(mGlobalContext,payTypeInfo);
			LogEngine.getInstance(mGlobalContext).log("Cashier_Enter", recordInfo);
			mGlobalContext.getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("into_cashier_succ");
		}
		// Sensors are registered on every start and unregistered in onStop, so they run only while
		// the screen is visible.
		mGlobalContext.getLogicManager().mSensorLogic.register(SensorDataContainer.getInstance());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each link is checked because onCreate can finish without creating the context.
		if (mGlobalContext != null
				&& mGlobalContext.getLogicManager() != null
				&& mGlobalContext.getLogicManager().mSensorLogic != null) {
			mGlobalContext.getLogicManager().mSensorLogic.unregister(SensorDataContainer.getInstance());
		}
	}

	@Override
	public void onBackPressed() {
		// For the mini and max cashiers, the home fragment may consume back itself; if it does
		// not, the soft keyboard is hidden and the cashier exits. Any other top fragment is popped
		// instead.
		Fragment fragment = mGlobalContext.getPayFragmentManager().findTopFragment();
		if (mGlobalContext.isMiniCashier()) {
			if (fragment instanceof MiniPayFragment) {
				MiniPayFragment miniFragment = (MiniPayFragment) fragment;
				if (miniFragment.onBackPressed()) {
					return;
				}
				hideSoftInput();
				LogEngine.log(this, TAG, "cashierActivityBackPressed");
				LogEngine.getInstance(this.getGlobalContext()).log("PayHomeFrame_onBackPressed");
				exitCashier();
			} else {
				mGlobalContext.getPayFragmentManager().popBackStack();
			}
		} else if (mGlobalContext.isMaxCashier()) {
			if (fragment instanceof MaxPayFragment) {
				MaxPayFragment miniFragment = (MaxPayFragment) fragment;
				if (miniFragment.onBackPressed()) {
					return;
				}
				hideSoftInput();
				LogEngine.log(this, TAG, "cashierActivityBackPressed");
				LogEngine.getInstance(this.getGlobalContext()).log("MaxPayHomeFrame_onBackPressed");
				exitCashier();
			} else {
				mGlobalContext.getPayFragmentManager().popBackStack();
			}
		} else if (mGlobalContext.isPreAuthCashier()) {
			// In the pre-auth cashier, back on the PreAuthFragment closes at once with status 3,
			// skipping any confirmation.
			if (fragment instanceof PreAuthFragment) {
				LogEngine.log(this, TAG, "cashierActivityBackPressed");
				exitCashierWithActionStatus(3);
			} else {
				mGlobalContext.getPayFragmentManager().popBackStack();
			}
		} else {
			// In the normal cashier, the main UI may consume back by popping an inner view.
			// Otherwise the select-pay fragment goes to business handling and any other fragment
			// is popped. With no top fragment nothing happens.
			if (fragment != null) {
				if (mGlobalContext.getLocalUI() instanceof MainUI
						&& mGlobalContext.getLogicManager().mCommonLogic.popViewBack()) {
				} else if ("SELECT_PAY_FRAGMENT_NORMAL"
						.equals(fragment.getTag())) {
					hideSoftInput();
					LogEngine.log(this, TAG, "cashierActivityBackPressed");
					onBizBackPressed();
				} else {
					mGlobalContext.getPayFragmentManager().popBackStack();
				}
			}
		}
	}

	/**
	 * 业务处理 back键
	 */
	private void onBizBackPressed() {
		// The controller's backPressed runs first even when the large-pay tips take priority. With
		// more than two tips, the third is shown as HTML: continue only logs and dismisses, while
		// back exits.
		BaseResultData resultData = mGlobalContext.getPayController().backPressed();
		String[] tipsArray = mGlobalContext.getLogicManager().mLargePayLogic.tipArray;
		if (!ArrayUtils.isEmpty(tipsArray) && tipsArray.length > 2) {
			new AlertDialog.Builder(this.getContext()).setTitle(R.string.pub_pay_notice)
					.setMessage(Html.fromHtml(tipsArray[2])).setPositiveButton(R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 续单支付
							LogEngine.getInstance(CashierActivity.this.getGlobalContext()).log("Cashier_onPayContinue");
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() { // 退出
						public void onClick(DialogInterface dialog, int which) {
							LogEngine.getInstance(CashierActivity.this.getGlobalContext()).log("Cashier_onPayCancel");
							exitCashier();
						}
					}).create().show();
		} else {
			// 如果resultData.flag == 0且有提示信息，弹提示框
			// 如果resultData.flag == 1且不是混合支付，直接关闭当前收银台
			// 其它，退出当前收银台
			if (resultData.flag == 0) {
				if (!TextUtils.isEmpty(resultData.message)) {
					// The exit button uses "dialog_left_button_text" when present, otherwise the
					// pub_pay_sure string.
					String cancelText = resultData.getMessage("dialog_left_button_text");
					new AlertDialog.Builder(this.getContext()).setTitle(R.string.pub_pay_notice)
							.setMessage(resultData.message).setPositiveButton(R.string.pub_pay_continue_pay,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// 续单支付
											LogEngine.getInstance(CashierActivity.this.getGlobalContext()).log("Cashier_onPayContinue");
										}
									}).setNegativeButton(TextUtils.isEmpty(cancelText) ? getString(R.string.pub_pay_sure) : cancelText, new DialogInterface.OnClickListener() { // 退出
										public void onClick(DialogInterface dialog, int which) {
											LogEngine.getInstance(CashierActivity.this.getGlobalContext()).log("Cashier_onPayCancel");
											exitCashier();
										}
									}).create().show();
				}
			} else if (resultData.flag == 1 && !(mGlobalContext.getPayController() instanceof HybridPayController)) {
				// Closes without a result bundle and with a slide-out-right animation, unlike
				// exitCashier.
				finish();
				overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
			}else {
				exitCashier();
			}
		}
	}

	public void exitCashier() {
		LogEngine.getInstance(this.getGlobalContext()).log("Cashier_Exit");

		Bundle bundle = new Bundle();
		// Action 4 goes back to the caller with RESULT_OK.
		bundle.putInt("action", 4);
		qBackForResult(Activity.RESULT_OK, bundle);
	}

	public void exitCashierWithActionStatus(final int actionConstants) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", actionConstants);
		final TTSPayResult payResult = (TTSPayResult) bundle.getSerializable("TTSPayResult");
		if (payResult != null) {
			bundle.putString("price", payResult.price);
		}
		// The result carries the given status plus whether this was the pre-auth cashier.
		// Non-release builds also toast the status on the UI thread. The bundle is logged and then
		// returned to the caller.
		bundle.putBoolean("isPreAuthCashier", mGlobalContext.isPreAuthCashier());
		if (!GlobalEnv.getInstance().isRelease()) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(QApplication.getContext(), "actionConstants==" + actionConstants, Toast.LENGTH_LONG).show();
				}
			});
		}
		LogEngine.getInstance(this.getGlobalContext()).log("AlipayPreAuth_CloseCashier", bundle);
		qBackForResult(Activity.RESULT_OK, bundle);
	}

	public GlobalContext getGlobalContext() {
		return mGlobalContext;
	}

	@Override
	protected void initViewById() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context is released only if onCreate got far enough to create it.
		if (mGlobalContext != null) {
			mGlobalContext.release();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QLog.e(TAG, "onActivityResult, requestCode:" + requestCode + " resultCode: " + resultCode, new Object[0]);
		// Results from activities started by the cashier go to the context, which routes them
		// onward; they are dropped if the context was never created.
		if (mGlobalContext != null) {
			mGlobalContext.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void receive(String from, Object data) {

	}
}
