/*
 * Request parameters that hold the device tokens to sync, packed into a single string field.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

public class SyncUserInfoParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String devTokens; //"[设备token1,设备token2]"
}
