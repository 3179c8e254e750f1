/*
 * Fields sent with a logout request: the device token and platOpenId, consumed by LogoutCell.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for logout.
 */
public class LogoutParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String devToken;
    public String platOpenId;
}
