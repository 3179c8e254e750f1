package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for verifying an SMS code.
 */
public class VerifyVCodeParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
}
