/*
 * Activity that starts a third-party withholding agreement signing in Alipay or WeChat and reports
 * the outcome through the static sSignResultCallback. onCreate reads a PayAgreementSignedModel
 * from the intent, picks the app by brandId and launches signing; each failure goes through
 * exception, which reports a numeric code and closes the screen. Results are judged when the user
 * comes back: onResume skips its first call, then handles Alipay from the URI captured in
 * onNewIntent, or WeChat via handleWechatPaySign. processFinish and onDestroy null the callback,
 * so a later resume just finishes.
 */
package ctrip.android.pay.light;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.business.sign.PayWithholding;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.business.listener.OnResultByNumber;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.light.common.callback.IAgreementSignedResult;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;

public class PayAgreementSignedActivity extends CtripPayBaseActivity2 {

	/**
	 * Codes given to the callback's exception method, one per failure point: missing intent, wrong
	 * model type, empty signature, launch failure, unsupported brand, and the WeChat upgrade
	 * prompt.
	 */
	public static final int PAY_EXCEPTION_CODE_INTENT = 1;
	public static final int PAY_EXCEPTION_CODE_MODEL = 2;
	public static final int PAY_EXCEPTION_CODE_URL = 3;
	public static final int PAY_EXCEPTION_CODE_START = 4;
	public static final int PAY_EXCEPTION_CODE_BRAND_ID = 5;
	public static final int PAY_EXCEPTION_CODE_WECHAR_UPGRADE = 6;

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Set by onNewIntent when this activity receives an intent carrying data; read on the
	 * following resume for Alipay.
	 */
	private Uri mAliPayResultUri;
	/**
	 * Lets onResume ignore the resume that directly follows onCreate, so results are checked only
	 * on later resumes.
	 */
	private boolean mIsFirst = true;
	public static IAgreementSignedResult sSignResultCallback;
	private String brandId = "";
	/**
	 * Cleared when the payment-point result code is 0, so handleWechatPaySign skips its own
	 * onUnknown report for that attempt.
	 */
	private boolean isShouldHandleWeChat = true;

	private void exception(int pointCode) {
		if (PatchProxy.proxy(new Object[]{new Integer(pointCode)}, this, changeQuickRedirect, false, 20284,
				new Class[]{Integer.TYPE}).isSupported) {
			return;
		}
		// exception can run before any callback is set, hence the null check; the activity closes
		// either way.
		if (sSignResultCallback != null) {
			sSignResultCallback.exception(pointCode);
		}
		finishCurrentActivity();
	}

	private void handleAliPaySign() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20287, new Class[0]).isSupported) {
			return;
		}
		Uri uri = mAliPayResultUri;
		// Reached only from onResume after its null check on sSignResultCallback, so the callback
		// is non-null here.
		if (uri == null) {
			sSignResultCallback.onUnknown();
		} else {
			String code = uri.getQueryParameter("agreement_no");
			// Success needs a non-empty agreement_no and status NORMAL in any case; e.g.
			// status=normal with agreement_no present gives onSuccess, a missing agreement_no
			// gives onUnknown.
			if (!TextUtils.isEmpty(code)
					&& "NORMAL".equalsIgnoreCase(
					mAliPayResultUri.getQueryParameter("status"))) {
				sSignResultCallback.onSuccess();
			} else {
				sSignResultCallback.onUnknown();
			}
		}
		processFinish();
	}

	private void handleResult(int code) {
		if (PatchProxy.proxy(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 20282,
				new Class[]{Integer.TYPE}).isSupported) {
			return;
		}
		// Code 0 reports onUnknown here and clears isShouldHandleWeChat; any other code shows the
		// upgrade alert, whose confirm button reports PAY_EXCEPTION_CODE_WECHAR_UPGRADE.
		if (code == 0) {
			isShouldHandleWeChat = false;
			if (sSignResultCallback != null) {
				sSignResultCallback.onUnknown();
			}
		} else {
			AlertUtils.showErrorInfo(this, "需更新微信至最新版本", "好的",
					"PAY_EXCEPTION_CODE_WECHAR_UPGRADE", new CtripDialogHandleEvent() {
				@Override
				public void callBack() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20293, new Class[0]).isSupported) {
						return;
					}
					exception(PAY_EXCEPTION_CODE_WECHAR_UPGRADE);
				}
			});
		}
		processFinish();
	}

	private void handleWechatPaySign() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20286, new Class[0]).isSupported) {
			return;
		}
		if (!isShouldHandleWeChat) {
			return;
		}
		sSignResultCallback.onUnknown();
		processFinish();
	}

	private void processFinish() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20288, new Class[0]).isSupported) {
			return;
		}
		sSignResultCallback = null;
		finishCurrentActivity();
	}

	private boolean wechatSign(boolean isPaymentPoint, String signStr) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPaymentPoint ? (byte) 1 : (byte) 0), signStr}, this,
				changeQuickRedirect, false, 20281, new Class[]{Boolean.TYPE, String.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		} else if (isPaymentPoint) {
			// Re-armed before each payment-point launch so the next resume reports unless
			// handleResult clears it first.
			isShouldHandleWeChat = true;
			PayWithholding.openWechatPaymentPointWithholding(signStr,
					PayWithholding.INSTANCE.getSOURCE_FROM_API_CALL(), false,
					new OnResultByNumber() {
						@Override
						public void onResult(int i) {
							if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 20292,
									new Class[]{Integer.TYPE}).isSupported) {
								return;
							}
							handleResult(i);
						}
					});
			return true;
		} else {
			return PayWithholding.openWechatWithholding(signStr,
					PayWithholding.INSTANCE.getSOURCE_FROM_API_CALL());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 20280,
				new Class[]{Bundle.class}).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			exception(PAY_EXCEPTION_CODE_INTENT);
			return;
		}
		Serializable obj = intent.getSerializableExtra("THIRD_PAY_SIGN_MODEL");
		if (!(obj instanceof PayAgreementSignedModel)) {
			exception(PAY_EXCEPTION_CODE_MODEL);
			return;
		}
		PayAgreementSignedModel model = (PayAgreementSignedModel) obj;
		String signStr = model.signature;
		if (StringUtil.emptyOrNull(signStr)) {
			exception(PAY_EXCEPTION_CODE_URL);
			return;
		}
		brandId = model.brandId;
		// Alipay is matched on the stored brandId, WeChat on model.brandId; both hold the same
		// value at this point.
		if ("AlipayQuick".equalsIgnoreCase(brandId)) {
			if (!PayWithholding.openAlipayWithholding(this, signStr)) {
				exception(PAY_EXCEPTION_CODE_START);
			}
		} else if ("WechatQuick".equalsIgnoreCase(model.brandId)) {
			// Bit 0 of subType selects payment-point withholding; e.g. subType 3 sets it, subType
			// 2 does not.
			boolean isPayPointWithhold = (model.subType & 1) == 1;
			if (!wechatSign(isPayPointWithhold, model.signature)) {
				exception(PAY_EXCEPTION_CODE_START);
			}
		} else {
			exception(PAY_EXCEPTION_CODE_BRAND_ID);
		}
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20289, new Class[0]).isSupported) {
			return;
		}
		super.onDestroy();
		sSignResultCallback = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 20283,
				new Class[]{Intent.class}).isSupported) {
			return;
		}
		super.onNewIntent(intent);
		if (intent != null) {
			mAliPayResultUri = intent.getData();
		}
	}

	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20285, new Class[0]).isSupported) {
			return;
		}
		super.onResume();
		// The resume right after onCreate is skipped, so result handling starts only on a later
		// resume.
		if (mIsFirst) {
			mIsFirst = false;
			return;
		}
		// A null callback means processFinish or onDestroy already ran or none was set, so nothing
		// is reported and the screen just closes.
		if (sSignResultCallback == null) {
			finishCurrentActivity();
			return;
		}
		if ("AlipayQuick".equalsIgnoreCase(brandId)) {
			handleAliPaySign();
		} else if ("WechatQuick".equalsIgnoreCase(brandId)) {
			handleWechatPaySign();
		} else {
			// Any other brand only clears the callback and closes.
			processFinish();
		}
	}

}
