package com.elvalio.atom.uc.logic.risk;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;

/**
 * Receives the outcome of one risk check item; {@code type} names the item (card, pwd, vcode...).
 */
public interface OnRiskItemListener {

    void onRiskItemSuccess(String type, String token, CheckItemsInfo.CheckItem item);

    void onRiskItemFail(String type, String errMsg);

    void onRiskItemCancel(String type);
}
