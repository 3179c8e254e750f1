package com.elvalio.atom.uc.model.net.cell.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Request parameters for clearing a red-point tip.
 */
public class ClearTipsParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    /** Which tip: activity id, product number or scene. */
    public String key;
    /** Where the tip was shown/clicked, e.g. "home.kingKong". */
    public String source;
}
