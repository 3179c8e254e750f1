/*
 * Request parameters that carry a source URL, an original URL, a config id and package information
 * as public string fields.
 */
package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

public class CFhyRemoteParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String fromUrl;
    public String oriUrl;
    public String configId;
    public String packageInfos;
}
