// Stand-in for the Alipay/ZOLOZ face SDK (com.alipay.face.api, not served by any registry): called members only.
package com.alipay.face.api;

import android.content.Context;

/** Creates {@link ZIMFacade} instances. */
public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
