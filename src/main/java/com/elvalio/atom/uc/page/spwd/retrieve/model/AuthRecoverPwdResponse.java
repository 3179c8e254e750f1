/*
 * Typed response for the recovery request, adding its payload as data.
 */
package com.elvalio.atom.uc.page.spwd.retrieve.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

public class AuthRecoverPwdResponse extends UCBaseHttpResponse {

    public AuthRecoverPwdResponseData data;

}
