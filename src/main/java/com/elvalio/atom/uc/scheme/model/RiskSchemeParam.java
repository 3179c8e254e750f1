package com.elvalio.atom.uc.scheme.model;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import java.util.ArrayList;

import java.io.Serializable;

/**
 * Parameters of the risk-check scheme (pcenter/riskcheck): the scene code, the check token and the checks to run.
 */
public class RiskSchemeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sceneCode;
    public String checkToken;
    public ArrayList<CheckItemsInfo.CheckItem> checkItems;
}
