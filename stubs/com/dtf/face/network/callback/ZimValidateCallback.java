// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.network.callback.ZimValidateCallback); called
// members only.
package com.dtf.face.network.callback;

/** Outcome of the face SDK's validate request. */
public interface ZimValidateCallback {

    void onError(String code, String message);

    void onNextVerify(int statusCode, String validateResult);

    void onServerError(String code, String message);

    void onSuccess();

    void onValidateFail(String resultStatus, String resultObj, String message);
}
