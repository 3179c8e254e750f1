package ctrip.android.pay.third;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A third-party pay channel task (ctrip.android.pay.thirdtask.*, created by PayThirdFactory by
 * name): whether the channel can pay on this device, and starting a payment whose result string
 * is passed to the callback.
 */
public interface IPayThirdTask {

    boolean isSupportPay(String payThidType, Context application);

    void startPay(Context context, String sign, Function1<String, Unit> callback);
}
