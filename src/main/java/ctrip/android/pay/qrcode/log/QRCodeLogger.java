package ctrip.android.pay.qrcode.log;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

/**
 * Logging of the QR code cashier: errors go to logcat under the "QRCodePay" tag and to the
 * developer trace "o_pay_qrcode_error".
 */
public class QRCodeLogger {

    private static final String TAG = "QRCodePay";

    public static void logError(String message) {
        LogUtil.e(TAG, message);
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("message", message);
        UBTLogUtil.logDevTrace("o_pay_qrcode_error", data);
    }
}
