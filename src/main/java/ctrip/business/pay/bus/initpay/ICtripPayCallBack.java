/*
 * Payment result callback extending IPayController, with separate hooks for the platform's own
 * payment and for third-party payment outcomes; every hook receives the Activity, and most also
 * receive a Bundle of result data.
 */
package ctrip.business.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.pay.foundation.controller.IPayController;

public interface ICtripPayCallBack extends IPayController {
     /**
      * Values for the cancelType argument of ctripPayCancel.
      */
     int CANCLE_LEAVE = 0;
     int CANCLE_ERROR = 1;

    void ctripPaySuccess(Activity activity , Bundle data);
    /**
     * The only hook that returns a value; it also receives a failure state code and a message.
     */
    boolean ctripPayFailed(Activity activity , Bundle data , int failedState , String msg);
    void ctripPayCancel(Activity activity , int cancelType);
    void thirdPaySuccess(Activity activity ,Bundle data);
    void thirdPayCancel(Activity activity , Bundle data);
    void thirdPayFail(Activity activity , Bundle data);
}
