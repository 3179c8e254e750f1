package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for the mobile index request.
 */
public class MobileIndexParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
}
