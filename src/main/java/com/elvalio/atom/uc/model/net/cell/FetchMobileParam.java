package com.elvalio.atom.uc.model.net.cell;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for fetching the carrier phone number and matching accounts.
 */
public class FetchMobileParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    /** Carrier one-tap login token. */
    public String mobileToken;
    /** Carrier network type. */
    public String mobileType;
}
