/*
 * Callback through which a NeedFieldPayView reports a new default issuer and identity type.
 */
package com.lantalio.pay.inner.view.protocol;

import com.lantalio.pay.inner.view.common.NeedFieldPayView;

public interface IdentityChangeHandler {

    void handleIdentityChangeEvent(NeedFieldPayView sender, String default_issuer, int identity_type);

}
