/*
 * Runs two fingerprint checks for the cashier, each as a scheme sent for a result and a handler
 * for that result. For the enrollment guide, judgeGuideIfNeed stores the listener, checks the
 * server flag and sends a judge scheme. dealGuideJudgeResult then either calls guide or adds a
 * PaySuccessFragment, and dealGuideResult hands the outcome to the listener. For device support,
 * judgeSupportIfNeed sends a support scheme and dealSupportJudgeResult records whether the device
 * qualifies. Both listeners are static, so they are shared by all instances until onCashierDestroy
 * clears them.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.fingerprint.PaySuccessFragment;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintGuideListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;

/**
 * 和指纹支付相关的处理逻辑。包括指纹开通引导、设备当前是否支持指纹支付的判断
 */
public class FingerprintLogic extends BaseLogic {

    private static final String SCHEME_FOR_FINGERPRINT_GUIDE_JUDGE = Constants.SCHEME_QUNARAPHONE() + "://uc/fingerprintGuideJudge";
    private static final String SCHEME_FOR_FINGERPRINT_GUIDE = Constants.SCHEME_QUNARAPHONE() + "://uc/fingerprintGuide";
    private static final String SCHEME_FOR_FINGERPRINT_SUPPORT_JUDGE = Constants.SCHEME_QUNARAPHONE() + "://uc/isSupportFingerprint";

    /**
     * Read through isPhoneSupportFingerPrint. It stays false until judgeSupportIfNeed runs, and
     * dealSupportJudgeResult sets its final value.
     */
    private boolean isPhoneSupportFp = false;

    /**
     * Set by the judge methods and read only when a result intent arrives.
     */
    private static IFingerprintGuideListener sFingerprintGuideListener;
    private static IFingerprintSupportListener sFingerprintSupportListener;


    @Override
    public void onCashierCreate() {
    }

    @Override
    public void onCashierDestroy() {
        // Clearing these before the base teardown means a result that arrives late finds null and
        // notifies nobody.
        sFingerprintGuideListener = null;
        sFingerprintSupportListener = null;
        super.onCashierDestroy();
    }

    /**
     * When the server flag is off, the listener gets onGuideNotNeeded at once and no scheme is
     * sent.
     */
    public void judgeGuideIfNeed(IFingerprintGuideListener listener) {
        sFingerprintGuideListener = listener;
        if (shouldGuide()) {
            judgeGuide();
        } else {
            onGuideNotNeeded();
        }
    }

    public boolean shouldGuide() {
        PayInfo.FingerprintInfo fingerprintInfo = getDataSource().getPayThrough().fingerprintInfo;
        // Calling equalsIgnoreCase on the literal tolerates a null isGuide and accepts "y" or "Y".
        // Any other value, or a missing fingerprintInfo, means no guide.
        return (fingerprintInfo != null && "Y".equalsIgnoreCase(fingerprintInfo.isGuide));
    }


    private void judgeGuide() {
        try {
            // If the cashier is already destroyed, nothing is sent and the listener is never
            // called.
            if (!isCashierDestroy()) {
                SchemeDispatcher.sendSchemeForResult(getLocalFragment(),
                        SCHEME_FOR_FINGERPRINT_GUIDE_JUDGE, 8);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public void dealGuideJudgeResult(Intent data) {
        // A missing extra counts as false, which ends in onGuideNotNeeded.
        boolean shouldGuide = data.getBooleanExtra("shouldGuide", false);
        if (shouldGuide) {
            // A frame cashier sends the guide scheme through the logic manager's instance.
            // Otherwise the guide is shown as a fragment added to the back stack.
            if (getGlobalContext().isFrameCashier()) {
                getLogicManager().mFingerprintLogic.guide();
            } else {
                getPayFragmentManager().getFragmentManager().beginTransaction()
                        .add(R.id.pub_pay_fragmentContainer, new PaySuccessFragment(), "PaySuccessFragment")
                        .addToBackStack("PaySuccessFragment").commit();
            }
        } else {
            onGuideNotNeeded();
        }
    }


    public void guide() {
        try {
            if (!isCashierDestroy()) {
                LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideStart");
                StringBuilder uriBuilder = new StringBuilder(SCHEME_FOR_FINGERPRINT_GUIDE);
                uriBuilder.append("?agreeText=");
                String agreeText = getResources().getString(R.string.pub_pay_agree_fingerprint_protocol);
                uriBuilder.append(agreeText);
                uriBuilder.append("&protocolText=");
                String protocolText = getResources().getString(R.string.pub_pay_fingerprint_protocol);
                uriBuilder.append(protocolText);
                uriBuilder.append("&protocolUrl=");
                // If fingerprintInfo is null here, the exception is caught below and only logged,
                // so no scheme is sent.
                String protocolUrl = getDataSource().getPayThrough().fingerprintInfo.protocolUrl;
                uriBuilder.append(protocolUrl);
                SchemeDispatcher.sendSchemeForResult(getLocalFragment(),
                        uriBuilder.toString(), 9);
            }
        } catch (Exception e) {
            QLog.e(e);
        }

    }

    public void dealGuideResult(Intent data) {
        // A missing code arrives as -1 and a missing message as null, and both reach the listener
        // unchanged.
        int guideResultCode = data.getIntExtra("guideResultCode", -1);
        String guideResultMessage = data.getStringExtra("guideResultMessage");
        if (sFingerprintGuideListener != null) {
            sFingerprintGuideListener.onGuideReceive(guideResultCode, guideResultMessage);
        }
    }

    private void onGuideNotNeeded() {
        if (sFingerprintGuideListener != null) {
            sFingerprintGuideListener.onGuideNotNeeded();
        }
    }


    public void judgeSupportIfNeed(IFingerprintSupportListener fingerprintSupportListener) {
        sFingerprintSupportListener = fingerprintSupportListener;
        if (shouldVerifyFingerprint()) {
            isPhoneSupportFp = true;
            judgeFingerprintSupport();
        }
    }

    /**
     * The annotation only affects lint. The SDK_INT check below is what excludes devices below API
     * 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldVerifyFingerprint() {
        PayInfo.FingerprintInfo fingerprintInfo = getDataSource().getPayThrough().fingerprintInfo;
        return (fingerprintInfo != null && "Y".equalsIgnoreCase(fingerprintInfo.isSupport)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    private void judgeFingerprintSupport() {
        try {
            if (!isCashierDestroy()) {
                SchemeDispatcher.sendSchemeForResult(getLocalFragment(),
                        SCHEME_FOR_FINGERPRINT_SUPPORT_JUDGE, 10);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public void dealSupportJudgeResult(Intent data) {
        boolean isRoot = data.getBooleanExtra("isRoot", false);
        boolean isSupportFingerprint = data.getBooleanExtra("isSupportFingerprint", false);
        boolean fpTokenExists = data.getBooleanExtra("fpTokenExists", false);
        // Support needs all three: not rooted, fingerprint supported and an existing token. A
        // missing extra defaults to false, so an absent isRoot passes but an absent fpTokenExists
        // fails. The listener is only called on success, so a failing device produces no callback.
        if (isRoot || !isSupportFingerprint || !fpTokenExists) {
            isPhoneSupportFp = false;
            return;
        }
        isPhoneSupportFp = true;
        if (sFingerprintSupportListener != null) {
            sFingerprintSupportListener.onFingerprintSupport();
        }
    }

    public boolean isPhoneSupportFingerPrint() {
        return isPhoneSupportFp;
    }

    private void mock() {
        getDataSource().getPayThrough().fingerprintInfo = new PayInfo.FingerprintInfo();
        getDataSource().getPayThrough().fingerprintInfo.isGuide = "Y";
        getDataSource().getPayThrough().fingerprintInfo.isSupport = "Y";
        getDataSource().getPayThrough().fingerprintInfo.protocolUrl = "http://www.travel.example";
    }

}
