package ctrip.android.pay.paybase.utils.uri;

import android.content.Context;

import org.json.JSONObject;

/**
 * What the wallet needs from the host to open a URI and to hand a business result back to an H5 caller.
 */
public interface IPayUriConfig {

    /** Opens the given URI; returns whether it was handled. */
    Boolean openUri(Context context, String uri);

    /** Delivers a result to an H5 listener (a PayBusinessResultListener or an H5 business listener). */
    <T> void callBackToH5(PayBusinessResultCode businessResultCode, JSONObject outObj, T listener);
}
