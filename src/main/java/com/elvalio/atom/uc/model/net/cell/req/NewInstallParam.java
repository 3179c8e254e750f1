/*
 * Request parameters that pair the flavor's business type, set when the object is built, with a
 * uuid the caller assigns.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

import app2.AppFlavor;

public class NewInstallParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String appId = AppFlavor.getBizType();
    public String uuid;
}
