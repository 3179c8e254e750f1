// Stand-in for an internal interface of the Alipay SDK (com.alipay.sdk.m.provider, not in the served aar); called members only.
package com.alipay.sdk.m.provider;

import android.content.Context;

/** Supplies the device's OAID, or null when it cannot be read. */
public interface OaidProvider {

    String getOaid(Context context);
}
