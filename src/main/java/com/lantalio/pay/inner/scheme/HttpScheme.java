/*
 * Acts on a scheme URI according to its last path segment. The segment can start QR scanning,
 * password recovery, red packets, the wallet balance or bank list, a hybrid cashier request or a
 * pay task. Parameters are split from the URI and decrypted when needed. mFinishContext starts
 * true, and each branch that waits for an activity result or starts an asynchronous flow sets it
 * to false. As a NetworkListener, the class handles HYBRID_PAYINFO responses through a new
 * HybridRequest and answers network errors with a dialog that offers a retry or leaving the page.
 */
package com.lantalio.pay.inner.scheme;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.activity.manager.account.FindPasswordActivity;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.core.paytask.AliPayTask;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridRequest;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.inner.utils.SchemeEncryptionUtils;

import java.util.ArrayList;
import java.util.Map;

public class HttpScheme extends Scheme implements NetworkListener {

    public HttpScheme(IBaseActFrag aContext) {
        super(aContext);

        // 默认处理完后关闭当前页
        mFinishContext = true;
    }

    @Override
    protected void onGo(Uri uri) {
        // Example: a URI whose path ends in "/wallet" yields "wallet", and the branch is then
        // chosen from the parameter map.
        String lastStr = uri.getLastPathSegment();
        final Map<String, String> map = SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams2(uri));

        deal(lastStr, map);
    }

    private void deal(String last, final Map<String, String> map) {
        // A URI without path segments does nothing here, and mFinishContext stays true.
        if (last == null) {
            return;
        }
        // Segment names match case-insensitively. The module "scan" must match exactly, while
        // "result" ignores case, so "SCAN" opens nothing but "RESULT" opens the scanner for a
        // result. Any other module starts nothing and leaves mFinishContext true.
        if (last.equalsIgnoreCase("qr")) {
            // 扫描二维码页面
            String module = map.get("module");
            if ("scan".equals(module)) {

                // 单纯扫描二维码，不需要返回结果
                mContext.qStartActivity(QrScanActivity.class);

            } else if ("result".equalsIgnoreCase(module)) {

                Bundle bundle = new Bundle();
                bundle.putInt("needResult", 1);
                // The QR result and the password recovery flow both use request code 1024.
                mContext.qStartActivityForResult(QrScanActivity.class, bundle, 1024);

                // 需要拿到返回结果，不关闭当前页
                mFinishContext = false;
            }
        } else if (last.equalsIgnoreCase("findPassword")) {
            // 找回密码
            String userId = map.get("userId");
            map.get("prephone");
            String phone = map.get("phone");
            String aim = map.get("aim");
            // userId and phone are both required; if either is missing, the method returns with
            // mFinishContext still true. aim may be null.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(phone)) {
                return;
            }
            FindPasswordActivity.FindPassword findPassword = new FindPasswordActivity.FindPassword();
            findPassword.userId = userId;
            findPassword.phone = phone;
            findPassword.aim = aim;

            FindPasswordActivity.startActivityForResult(mContext, findPassword, 1024);
            mFinishContext = false;
        } else if (last.equalsIgnoreCase("redPacket")) {
            processRedPacketList();
        } else if (last.equalsIgnoreCase("wallet")) {
            String module = map.get("module");
            if ("balance".equals(module)) {

                // The balance page opens only for a validated user session. Otherwise the cookie
                // is cleared and the user is sent back to the user center, which needs mContext to
                // be an Activity.
                if (UCUtils.getInstance().userValidate()) {
                    processWagonBalance();
                } else {
                    UCUtils.getInstance().removeCookie();
                    StartComponent.backToUserCenter((Activity) mContext);
                }

            } else if ("bank".equals(module)) {

                // Module values other than "balance" and "bank" do nothing.
                processBanklist();
            }
        } else if (last.equalsIgnoreCase("web")) {
            // web的h5链接参数
            final String url = map.get("url");

            // h5关闭时返回的页面
            final String jumpUpUrl = map.get("jumpUpUrl");

            ArrayList<String> urlList = new ArrayList<String>();
            urlList.add(jumpUpUrl);
            final Bundle b = new Bundle();
            b.putStringArrayList("pay_url_list", urlList);
            b.putBoolean("clear_cache_history", false);
            b.putString("url", url);
            b.putInt("from", 274);

        } else if (last.equalsIgnoreCase("hybridCashier")) {

            // The page stays open while the hybrid request runs with the full decrypted parameter
            // map.
            HybridRequest request = new HybridRequest(mTaskCallback, mContext);
            request.startHybridRequest(map, null);

            mFinishContext = false;
        } else if (last.equalsIgnoreCase("payTask")) {
            String payUrl = map.get("payUrl");
            // payUrl is null if the parameter is absent; the cast requires mContext to be an
            // Activity.
            AliPayTask aliPayTask = new AliPayTask((Activity) mContext);
            aliPayTask.start(payUrl);
            mFinishContext = false;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only PayServiceMap keys are examined, and of those only HYBRID_PAYINFO is acted on. A
        // fresh HybridRequest, bound to the same callback and context, interprets the result.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case HYBRID_PAYINFO:
                    HybridPayInfoResult hybridPayInfoResult = (HybridPayInfoResult) param.result;
                    HybridRequest request = new HybridRequest(mTaskCallback, mContext);
                    request.handleHybridResult(hybridPayInfoResult);
                    break;
            }
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // The first listener retries, and the second leaves the page; each dismisses the dialog
        // before acting.
        showNetErrorDialog(param, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The retry resends the same NetworkParam through mTaskCallback, so its key and
                // request data are unchanged.
                Request.startRequest(mTaskCallback, param);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A failed HYBRID_PAYINFO request returns through
                // SchemeActivity.backForHybridResult, which requires mContext to be a
                // SchemeActivity. Every other key simply finishes the scheme activity.
                if (param.key == PayServiceMap.HYBRID_PAYINFO) {
                    ((SchemeActivity) mContext).backForHybridResult();
                } else {
                    getSchemeActivity().finish();
                }
            }
        });
    }
}
