/*
 * Handles a scheme Uri whose last path segment names the action, matched case-insensitively:
 * qrcodepay, authuser or userlogin. The query parameters are split into a map, decrypted when
 * needed, and passed to deal. qrcodepay checks for a required extra package and a logged-in user,
 * then converts the user id through UnionPayQRcodeLogic and starts the payment. authuser keeps an
 * openId per user id and opens the auth page, and userlogin opens login. A network error shows a
 * dialog that either re-sends PayServiceMap requests or closes the activity.
 */
package com.lantalio.pay.inner.scheme;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.response.ConvertUserIdResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.unionpay.UnionPayQRcodeLogic;
import com.lantalio.pay.inner.utils.DataUtils;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.inner.utils.LogEngineSimple;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.pay.inner.utils.SchemeEncryptionUtils;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;

import java.util.Map;

public class ThirdSDKaphoneScheme extends Scheme implements NetworkListener {
	public ThirdSDKaphoneScheme(
			IBaseActFrag context) {
		super(context);
		// The flag is false for this scheme, so isFinishContext reports false to its callers.
		mFinishContext = false;
	}

	@Override
	protected void onGo(Uri uri) {
		String action =  uri.getLastPathSegment();
		Map<String, String> data = IntentUtils.splitParams2(uri);
		// Decryption works on the parsed map, so the parameters must be split before this call.
		data = SchemeEncryptionUtils.decryptIfNeeded(data);
		deal(action, data);
	}
	
	private void deal(String action, Map<String, String> data) {
		// An action that matches none of the three branches does nothing, and the activity is left
		// open.
		if("qrcodepay".equalsIgnoreCase(action)) {
			if(!MinApkUtils.isCtripQRCodePayInstalled()) {
				MinApkUtils.showUnInstalledTips();
				// finish also cancels this scheme's pending tasks before closing the activity.
				finish();
				return;
			}
			String type = data.get("type");
			if(!UCUtils.getInstance().userValidate()) {
				// The type is saved under "statisticsType" before the login redirect, because this
				// call returns without starting the payment.
				DataUtils.putPreferences("statisticsType", type);
				StartComponent.gotoUCFastLoginNormal(getSchemeActivity(),18);
				return;
			}
			final UnionPayQRcodeLogic unionPayQRcodeLogic = new UnionPayQRcodeLogic(getSchemeActivity());
			// The listener is set before the request is sent. On success the payment starts with
			// the QR scheme header; on failure the activity closes.
			unionPayQRcodeLogic.setConvertUserIdResultListener(new UnionPayQRcodeLogic.ConvertUserIdResultListener() {
				
				@Override
				public void onSuccess(ConvertUserIdResult result) {
					unionPayQRcodeLogic.startUnionPay(getSchemeActivity(), Constants.SCHEME_HEADER_QRCODE(getSchemeActivity()), result);		}
				
				@Override
				public void onFailed() {
					QLog.e("ConvertUserId failed");
					getSchemeActivity().finish();
				}
			});
			unionPayQRcodeLogic.requestConvertUserIdResult(UCUtils.getInstance().getUserid(), UCUtils.getInstance().getUsername(),"QUNAR_APP",type);
		} else if("authuser".equalsIgnoreCase(action)) {
			if(!UCUtils.getInstance().userValidate()) {
				StartComponent.gotoUCFastLoginNormal(getSchemeActivity(),18);
				return;
			}
			String openId = data.get("openId");
			// A missing openId falls back to the value stored under the current user id; it is
			// then written back, but only when that user id is non-empty. For example, a first
			// call with openId "A" stores it, and a later call without openId reads "A" again.
			if(TextUtils.isEmpty(openId)) {
				openId = DataUtils.getPreferences(UCUtils.getInstance().getUserid(), "");
			}
			if(!TextUtils.isEmpty(UCUtils.getInstance().getUserid())) {
				DataUtils.putPreferences(UCUtils.getInstance().getUserid(), openId);
			}
			StartComponent.gotoPCenterAuthUserActivity(getSchemeActivity(),  "finance", "qrcode_pay", "2", "", "SchemeActivity", true, 18919);
			// The logged openId can be an empty string when neither the Uri nor preferences
			// supplied one.
			LogEngineSimple.getInstance(getSchemeActivity()).log("QRCodePay_AuthUser", openId);
		} else if("userlogin".equalsIgnoreCase(action)) {
			LogEngineSimple.getInstance(getSchemeActivity()).log("QRCodePay_UserLogin");
			StartComponent.gotoUCFastLoginNormalWithOrigin(getSchemeActivity(), 18, "UNIONPAY_QR_CODE");
		}
	}
	
	@Override
	public void onNetError(final NetworkParam param) {
		showNetErrorDialog(param, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Only requests keyed by PayServiceMap are retried, and the retry reuses
                // mTaskCallback, so its events and cancellation still go through this scheme. For
                // any other key, retry just closes the dialog.
                if (param.key instanceof PayServiceMap)
                {
                    Request.startRequest(mTaskCallback, param);
                }
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Cancel closes the hosting activity.
                getSchemeActivity().finish();
            }
        });
	}
}
