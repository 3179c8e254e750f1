package ctrip.android.pay.verifycomponent.guide;

import android.content.Context;

import java.util.HashMap;

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback;
import ctrip.android.pay.verifycomponent.http.model.FingerPrintOperationResponseType;

/**
 * What the fingerprint-guide dialog needs from the flow that shows it: its texts and protocol,
 * trace data, and the request that opens fingerprint pay with this device's info.
 */
public interface FingerOpenDelegate {

    Context getContext();

    String getTitle();

    String getMessage();

    String getLeftButtonText();

    String getRightButtonText();

    String getProtocalTitle();

    String getProtocalUrl();

    HashMap<String, Object> getLogTraceModel();

    void sendOpenRequest(CtripPaymentDeviceInfosModel deviceInfo, PayHttpAdapterCallback<FingerPrintOperationResponseType> callback);
}
