/*
 * Holds the check items that the password-change risk check returns, read as
 * ModifyPWDRiskResponse.data.checkItemInfo.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import java.io.Serializable;

/**
 * Payload of ModifyPWDRiskResponse.
 */
public class ModifyPWDRiskResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public CheckItemsInfo checkItemInfo;
}
