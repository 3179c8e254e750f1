/*
 * Receives a URI from the launching intent, picks a Scheme handler from the URI's scheme and host,
 * and hands the URI to it. The activity finishes when no handler matches or when the handler asks
 * it to. Before dispatch, scan-type "qr" links may first request camera and storage permissions,
 * and the permission callback then resumes dispatch through goToScheme. Results from child
 * activities are routed by request code to login, password-authorization and hybrid-payment
 * handlers, which either reply to the caller or pass the work to the UnionPay and auth helpers.
 * The current Scheme and mAuthType are shared state: the auth flows read the handler's task
 * callback and the auth type set through setAuthType.
 */
package com.lantalio.pay.inner.activity.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.ConvertUserIdResult;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.scheme.HttpScheme;
import com.lantalio.pay.inner.scheme.QunaraphoneScheme;
import com.lantalio.pay.inner.scheme.Scheme;
import com.lantalio.pay.inner.scheme.ThirdSDKaphoneScheme;
import com.lantalio.pay.inner.skeleton.utils.permission.Permission;
import com.lantalio.pay.inner.skeleton.utils.permission.PermissionTools;
import com.lantalio.pay.inner.unionpay.UnionPayQRcodeLogic;
import com.lantalio.pay.inner.utils.DataUtils;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.inner.utils.LogEngineSimple;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;
import java.util.Map;

public class SchemeActivity extends BasePayActivity {

    /**
     * Parsed from the intent's data string in onCreate. It stays null when that string is empty or
     * was already handled, so later callbacks check it.
     */
    private Uri mUri;

    /**
     * Handler chosen in goToScheme. It is null when no scheme matched or when dispatch is waiting
     * on permissions, so onResume, the password handlers and onDestroy all check it.
     */
    private Scheme scheme;

    /**
     * Key under which onSaveInstanceState stores the data string in myBundle, so a recreated
     * activity with the same data string skips dispatch in onCreate.
     */
    private final String KEY_DATA_STRING = "key_data_string";

    /**
     * 第三方授权类型
     */
    private String mAuthType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.init();
        // An empty FrameLayout is the only content; the activity has no UI of its own and only
        // routes the URI and results.
        FrameLayout fl = new FrameLayout(this);
        setContentView(fl);

        String action = getIntent().getDataString();

        String bundleAction = myBundle.getString(KEY_DATA_STRING);

        // Returns without dispatching when there is no data string or it equals the saved one, so
        // a recreated instance does not run the same link twice.
        if (TextUtils.isEmpty(action) || action.equals(bundleAction))
            return;

        mUri = Uri.parse(action);

        if (mUri != null) {
        	// onInterceptScheme returns true only after it has asked for permissions; dispatch
        	// then continues from onRequestPermissionsResult with request code 100.
        	if (!onInterceptScheme()) {
        		goToScheme();
			}
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before posting, so a single return to this activity starts at most
        // one result query.
        if (AuthUtils.getInstance().isThirdAuthClicked) {
            AuthUtils.getInstance().isThirdAuthClicked = false;
            // The query runs 200 ms later on mHandler; if no handler or auth type exists by then,
            // the activity just finishes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scheme == null || TextUtils.isEmpty(mAuthType)) {
                        finish();
                    } else {
                        AuthUtils.getInstance().requestThirdAuthResult(scheme.getTaskCallback(), mAuthType);
                    }
                }
            }, 200);

        }
    }

    @Override
    protected void initViewById() {
    }

    /**
     * HTTP goes to HttpScheme. The QUNARAPHONE scheme goes to ThirdSDKaphoneScheme when the host
     * equals the ferry host, and to QunaraphoneScheme otherwise. The QR-code header scheme goes to
     * ThirdSDKaphoneScheme. All comparisons ignore case, and an unmatched scheme finishes at once.
     */
    private void goToScheme() {
        // This local shadows the field, so the field is written through this.scheme.
        String scheme = null;
        if (mUri != null) {
            scheme = mUri.getScheme();
        }

        // The constant is on the left, so a URI without a scheme (null) fails each comparison
        // instead of throwing.
        if (Constants.SCHEME_HTTP().equalsIgnoreCase(scheme)) {
            this.scheme = new HttpScheme(this);
        } else if (Constants.SCHEME_QUNARAPHONE().equalsIgnoreCase(scheme)) {
            String host = mUri.getHost();
            if (!TextUtils.isEmpty(host) && Constants.SCHEME_HOST_FERRY().equalsIgnoreCase(host)) {
                this.scheme = new ThirdSDKaphoneScheme(this);
            } else {
                this.scheme = new QunaraphoneScheme(this);
            }
        } else if (Constants.SCHEME_HEADER_QRCODE(this).equalsIgnoreCase(scheme)) {
            this.scheme = new ThirdSDKaphoneScheme(this);
        }

        if (this.scheme != null) {
            // After go, isFinishContext decides whether this activity closes now or stays to
            // receive results.
            this.scheme.go(mUri);
            if (this.scheme.isFinishContext()) {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the data string so onCreate can recognise it after recreation.
        String action = getIntent().getDataString();
        myBundle.putString(KEY_DATA_STRING, action);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheme != null) {
            scheme.onSchemeDestroy();
        }

        // The third-party auth flag is cleared on destroy unless the URI's last path segment is
        // "alipayauth", in which case it is left set.
        if (mUri != null && !"alipayauth".equals(mUri.getLastPathSegment())) {
            AuthUtils.getInstance().isThirdAuthClicked = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        QLog.d("result", "onActivityResult " + requestCode + " : " + resultCode);
        // Codes 18, 275 and 18919 are handled and return without finishing here. Code 723 first
        // adds hybrid_pay_result to the intent and then falls through. Any other code also falls
        // through, so the result and intent go to the caller unchanged and the activity finishes.
        if (requestCode == 18) {
            handleQRpayLogin(resultCode);
            return;
        } else if (requestCode == 723) {
            handleHybridData(intent);
        } else if (requestCode == 275) {
            handleAuthPswResult(resultCode, intent);
            return;
        } else if (requestCode == 18919) {
            handleUnipayPswResult(resultCode, intent);
            return;
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 处理银联支付的免密授权密码返回
     *
     * @param resultCode
     * @param intent
     */
    private void handleUnipayPswResult(int resultCode, Intent intent) {

        // Preferences are read and logged before the result check, so openId is logged even when
        // the result is not OK.
        String openId = DataUtils.getPreferences("openId", "");
        String source = DataUtils.getPreferences("source", "");
        LogEngineSimple.getInstance(getContext()).log("QRCodePay_AuthUserResult", openId);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // -100 is the default when auth_result is absent; it falls to default and nothing is sent
        // back.
        int authAction = bundle.getInt("auth_result", -100);
        switch (authAction) { // -100结果未设置
            case 1:
                String pwdToken = intent.getExtras().getString("pwdToken");
                // Reports "0" with the token and openId only when the token is non-empty and a
                // handler exists; otherwise success is reported as "1" with no token.
                if (scheme == null || TextUtils.isEmpty(pwdToken)) {
                    UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, "1", null, null, source);
                } else {
                    UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, "0", pwdToken, openId, source);
                }
                break;
            case 2: // 密码校验失败
                UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, "1", null, null, source);
                break;
            case 3: // 密码校验取消
                UnionPayQRcodeLogic.backForUnionPayAuthResultWithPWD(this, "2", null, null, source);
                break;
            default:
                break;
        }
    }

    /**
     * 处理第三方授权的密码校验结果返回
     *
     * @param resultCode
     * @param intent
     */
    private void handleAuthPswResult(int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        int authAction = bundle.getInt("auth_result", -100);
        // This message is shown to the user only in the success-without-token case.
        String authResultMsg = intent.getExtras().getString("auth_result_msg");
        switch (authAction) { // -100结果未设置
            case 1:
                String pwdToken = intent.getExtras().getString("pwdToken");
                if (scheme == null || TextUtils.isEmpty(pwdToken)) {
                    showToast(authResultMsg);
                    LogEngineAuth.log("onPswResult=SUCCEED");
                } else {
                    // With a token and a handler, the contract request continues the authorization
                    // through the handler's callback using mAuthType; the reply to the caller
                    // comes later.
                    AuthUtils.getInstance().requestAuthContract(scheme.getTaskCallback(), pwdToken, mAuthType, true);
                }
                break;
            case 2: // 密码校验失败
                LogEngineAuth.log("onPswResult=FAILE");
                // onAuthResult codes used here are 1 for failure, 2 for cancel and 3 for not
                // logged in; each is returned with RESULT_OK.
                onAuthResult(1, "失败", null);
                break;
            case 3: // 密码校验取消
                LogEngineAuth.log("onPswResult=CANCEL");
                onAuthResult(2, "授权取消", null);
                break;
            case 4: // 未登录
                LogEngineAuth.log("onPswResult=UNLOGIN");
                onAuthResult(3, "未登录", null);
                break;
            default:
                break;
        }
    }

    /**
     * 处理扫码支付登录返回
     *
     * @param resultCode
     */
    private void handleQRpayLogin(int resultCode) {
        // A non-OK login result finishes without replying to the caller.
        if (resultCode == RESULT_OK) {
            final UnionPayQRcodeLogic unionPayQRcodeLogic = new UnionPayQRcodeLogic(this);

            // The listener is set before requestConvertUserIdResult so the outcome is delivered:
            // success replies "0" with the converted data, and failure replies "1" with null.
            unionPayQRcodeLogic.setConvertUserIdResultListener(new UnionPayQRcodeLogic.ConvertUserIdResultListener() {
                @Override
                public void onSuccess(ConvertUserIdResult data) {

                    // 回调通知结果
                    unionPayQRcodeLogic.backForUnionPayResultWithLogin("0", data);
                    LogEngineSimple.getInstance(getContext()).log("QRCodePay_UserLoginResult", data.data.platformOpenId);
                }

                @Override
                public void onFailed() {
                    // 回调通知结果
                    unionPayQRcodeLogic.backForUnionPayResultWithLogin("1", null);

                    LogEngineSimple.getInstance(getContext()).log("QRCodePay_UserLoginResult", null);
                }
            });
            String statisticsType = DataUtils.getPreferences("statisticsType", null);
            // Uses the current user's id and name, tagged "QUNAR_APP", plus the stored
            // statisticsType, which is null if it was never saved.
            unionPayQRcodeLogic.requestConvertUserIdResult(UCUtils.getInstance().getUserid(), UCUtils.getInstance().getUsername(), "QUNAR_APP", statisticsType);
        } else {
            finish();
        }
    }

    /**
     * unipay支付结果回调
     */
    public void backForHybridResult() {
        Bundle b = new Bundle();
        // handleHybridData maps action 98 to status 4, so the caller receives hybrid_pay_result
        // {"status":4} with RESULT_OK.
        b.putInt("action", 98);
        Intent intent = new Intent();
        intent.putExtras(b);
        handleHybridData(intent);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 处理反回给统一消息页面的数值
     *
     * @param intent
     */
    private void handleHybridData(Intent intent) {
        // Changes the intent in place; a null intent or one with no extras is left untouched.
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // Pre-auth cashier results pass through without a hybrid_pay_result.
            if (bundle.getBoolean("isPreAuthCashier", false)) {
                return;
            }

            JSONObject object = new JSONObject();
            int actionStatus = bundle.getInt("action", 0);
            QLog.d("SchemeActivity", "actionStatus:" + actionStatus);
            // Actions 1 and 7 map to status 1; 3, 5 and 8 map to 2; 98 maps to 4; anything else,
            // including a missing action (0), maps to 3. For example, action 5 gives {"status":2}.
            switch (actionStatus) {
                case 1:
                    object.put("status", 1);
                    break;
                case 3:
                    object.put("status", 2);
                    break;
                case 5:
                    object.put("status", 2);
                    break;
                case 7:
                    object.put("status", 1);
                    break;
                case 8:
                    object.put("status", 2);
                    break;
                case 98:
                    object.put("status", 4);
                    break;
                default:
                    object.put("status", 3);
                    break;
            }
            // Price is added only when a TTSPayResult is serialized in the extras.
            TTSPayResult ttsPayResult = (TTSPayResult) bundle.getSerializable("TTSPayResult");
            if (ttsPayResult != null) {
                //返回支付金额
                object.put("price", ttsPayResult.price);
            }

            // Intent.getExtras returns a copy, so the new key reaches the intent only through
            // putExtras.
            bundle.putString("hybrid_pay_result", object.toJSONString());
            intent.putExtras(bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Code 100 matches the request made in onInterceptScheme. If every permission is
                // granted, dispatch resumes; any denial names the missing permissions in a toast
                // and finishes.
                List<String> deniedList = PermissionTools.getDeniedPermissionsOnResult(permissions, grantResults);
                if (ArrayUtils.isEmpty(deniedList)) {
                    goToScheme();
                } else {
                    showToast("请您开启" + PermissionTools.getDeniedPermissionsDesc(deniedList) + ",否则无法使用扫一扫");
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    
    /**
     * 拦截Uri跳转
     * 
     * @return
     */
    private boolean onInterceptScheme() {
    	// When sdkCarePermission is false, no runtime check is made and onCreate dispatches
    	// directly.
    	if (!PermissionTools.sdkCarePermission()) {
			return false;
		}
    	
    	boolean isHandle = false;
    	
    	String lastPathStr = mUri.getLastPathSegment();
		Map<String, String> paramsMap = IntentUtils.splitParams2(mUri);
		// Only a last path segment of "qr" (any case) with module "scan" (exact case) or "result"
		// (any case) needs camera and storage.
		if ("qr".equalsIgnoreCase(lastPathStr)) {
			// 扫一扫和扫一扫结果页
			String module = paramsMap.get("module");
			if ("scan".equals(module) || "result".equalsIgnoreCase(module)) {
				isHandle = true;
			}
		}
    	
    	if (isHandle) {
    		List<String> deniedList = PermissionTools.getDeniedPermissions(
    				this, Permission.CAMERA.getKey(), Permission.READ_EXTERNAL_STORAGE.getKey());
    		
    		// If nothing is denied, the method returns false and onCreate dispatches immediately.
    		if (!ArrayUtils.isEmpty(deniedList)) {
    			// True is returned even when the request throws; the exception is only logged.
    			try {
    				String constantsArr[] = PermissionTools.getPermissionsArray(deniedList);
					ActivityCompat.requestPermissions(this, constantsArr, 100);
				} catch (Exception e) {
					QLog.e(e);
				}
    			return true;
			}
    		
    	}
    	
    	return false;
    }
    

    /**
     * 设置授权类型
     */
    public void setAuthType(String authType) {
        mAuthType = authType;
    }

    /**
     * 获取授权类型
     */
    public String getAuthType() {
        return mAuthType;
    }

    /**
     * Logs the result, unregisters the WX API and returns code and msg to the caller with
     * RESULT_OK; the "data" key is set only when data is non-null.
     */
    private void onAuthResult(int status, String msg, String data) {
        LogEngineAuth.logAuthResult(status, data);
        AuthUtils.getInstance().unRegisterWXAPI();
        Bundle bundle = new Bundle();
        bundle.putInt("code", status);
        bundle.putString("msg", msg);
        if (data != null) {
            bundle.putString("data", data);
        }
        qBackForResult(RESULT_OK, bundle);
    }

    @Override
    public void qBackForResult(int resultcode, Bundle data) {
        super.qBackForResult(resultcode, data);
    }

    @Override
    public void onShowProgress(final NetworkParam networkParam) {
        // The dialog tag is normally the param's string form; the third-party status request uses
        // a fixed tag so onNetError can close its dialog by name.
        String tag = networkParam.toString();
        if (networkParam.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            tag = "AUTH_GET_THIRD_STATUS";
        }

        // An existing dialog with this tag is updated rather than a second one being shown.
        QProgressDialogFragment progressDialog = (QProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the request's conductor and reports the cancel
                // through onNetCancel.
                networkParam.conductor.cancel();
                onNetCancel(networkParam);
            }
        };

        if (progressDialog == null) {
            QProgressDialogFragment.newInstance(networkParam.progressMessage, networkParam.cancelAble, onCancelListener)
                    .show(getSupportFragmentManager(), tag);
        } else {
            progressDialog.setMessage(networkParam.progressMessage);
            progressDialog.setCancelable(networkParam.cancelAble);
            progressDialog.setCancelListener(onCancelListener);
        }
	}

	@Override
	public void onNetError(NetworkParam param) {
		// A failed third-party status request closes its fixed-tag dialog and reports code 1 to
		// the caller instead of using the base error handling.
		if (param.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
			super.onCloseProgress("AUTH_GET_THIRD_STATUS");
			onAuthResult(1, "网络请求失败", null);
		} else {
			super.onNetError(param);
		}
	}

    @Override
    public void onCloseProgress(NetworkParam networkParam) {
        // Closing is skipped for the third-party status request; in this class its dialog is
        // closed by name only in onNetError.
        if (!networkParam.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            super.onCloseProgress(networkParam);
        }
    }
}
