// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.network.APICallback); called members only.
package com.dtf.face.network;

/** Result of an asynchronous face SDK call: one onSuccess or one onError per call. */
public interface APICallback<T> {

    void onSuccess(T result);

    /** code and msg describe the failure; detail is the raw response or a marker of the step. */
    void onError(String code, String msg, String detail);
}
