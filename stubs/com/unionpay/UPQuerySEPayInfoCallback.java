// Stand-in for the UnionPay payment SDK (com.unionpay, not served by a registry); called members only.
package com.unionpay;

import android.os.Bundle;

/** Answer of {@link UPPayAssistEx#getSEPayInfo}: the phone-maker pay (SE) found, or an error. */
public interface UPQuerySEPayInfoCallback {

    void onResult(String SEName, String seType, int cardNumbers, Bundle reserved);

    void onError(String SEName, String seType, String errorCode, String errorDesc);
}
