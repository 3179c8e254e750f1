package ctrip.android.pay.paybase.utils.uri;

import android.content.Context;

/**
 * Gets the JSON result that an H5 page sends back to the wallet; returns true when it handled it.
 */
public interface PayUriInterceptor {

    boolean proccessCallback(Context context, String json, PayBusinessResultListener callback);
}
