package com.elvalio.atom.uc.page.support.risk;

import android.app.Activity;

import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;

/**
 * Starts the risk verification of the chosen check item from the risk list page; the result comes
 * back to the activity under {@code requestCode}.
 */
public class RiskVerifyHelper {

    public static void doAction(Activity activity, CheckItemsInfo checkItemInfo, boolean useTemporaryData, int requestCode) {
        new RiskLogic().doAction(activity, checkItemInfo, useTemporaryData, requestCode);
    }
}
