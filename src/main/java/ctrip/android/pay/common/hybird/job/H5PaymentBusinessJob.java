package ctrip.android.pay.common.hybird.job;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.paybase.utils.uri.PayBusinessResultCode;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJobProxy;
import ctrip.android.pay.view.hybrid.job.AbstractJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;

import org.json.JSONObject;

/**
 * The pay module's hybrid business job (bus "payCommon/hybridBusinessJob", reached from H5 and
 * CRN as "payment/hybridBusinessJob"). A business code names one of the jobs in
 * ctrip.android.pay.view.hybrid.job: code "thirdPay" runs ThirdPayJob, "startVerify" runs
 * StartVerifyJob. The job runs through H5PaymentBusinessJobProxy and its result is passed back
 * to the page; a code without a job reports BusinessCode_Not_Exist.
 */
public class H5PaymentBusinessJob extends H5BusinessJob {

    /** Package holding the pay jobs; a job class is named after its business code plus "Job". */
    private static final String JOB_PACKAGE = "ctrip.android.pay.view.hybrid.job.";

    @Override
    public void doBusinessJob(String businessCode, Fragment fragment, JSONObject jsonObject, final BusinessResultListener listener) {
        super.doBusinessJob(businessCode, fragment, jsonObject, listener);
        Class<? extends AbstractJob> jobClass = findJobClass(businessCode);
        if (jobClass == null) {
            if (listener != null) {
                listener.businessResult(eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist, null, null);
            }
            return;
        }
        new H5PaymentBusinessJobProxy(fragment).doJob(jobClass, jsonObject, new PayBusinessResultListener() {
            @Override
            public void businessResult(PayBusinessResultCode resultCode, JSONObject data, String message) {
                if (listener != null) {
                    listener.businessResult(toHybridCode(resultCode), data, message);
                }
            }
        });
    }

    /** The job class for a business code, or null when there is none. */
    @SuppressWarnings("unchecked")
    private static Class<? extends AbstractJob> findJobClass(String businessCode) {
        if (TextUtils.isEmpty(businessCode)) {
            return null;
        }
        String name = Character.toUpperCase(businessCode.charAt(0)) + businessCode.substring(1);
        if (!name.endsWith("Job")) {
            name = name + "Job";
        }
        try {
            Class<?> clz = Class.forName(JOB_PACKAGE + name);
            return AbstractJob.class.isAssignableFrom(clz) ? (Class<? extends AbstractJob>) clz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static eBusinessResultCode toHybridCode(PayBusinessResultCode resultCode) {
        if (resultCode == PayBusinessResultCode.BusinessResultCode_Sucess) {
            return eBusinessResultCode.BusinessResultCode_Sucess;
        }
        if (resultCode == PayBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            return eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist;
        }
        return eBusinessResultCode.BusinessResultCode_Faild;
    }
}
