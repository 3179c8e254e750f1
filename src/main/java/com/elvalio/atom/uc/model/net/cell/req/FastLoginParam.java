package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for fast login (and the risk check before it).
 */
public class FastLoginParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String devToken;
    public String verifyType;
    public String rsaRandom;
    public String rsaPwd;
    public String rsaToken;
}
