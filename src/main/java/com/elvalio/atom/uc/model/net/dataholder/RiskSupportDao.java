/*
 * Tracks a run of risk checks. The pending items are handed out one at a time by getNextRiskItem,
 * and each completed item is recorded with addCheckedRisk, so hasCheckedRiskItems can tell whether
 * any check was done. The check token and scene code travel alongside.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class RiskSupportDao extends BaseDao {

    public String checkToken;
    public String sceneCode;
    private ArrayList<CheckItemsInfo.CheckItem> riskItems;
    /**
     * Starts empty and is never reassigned, so hasCheckedRiskItems needs no null check.
     */
    private ArrayList<CheckItemsInfo.CheckItem> checkedRiskItems = new ArrayList<>();

    public static ChangeQuickRedirect changeQuickRedirect;
    public ArrayList<CheckItemsInfo.CheckItem> getRiskItems() {
        return riskItems;
    }

    /**
     * Keeps the given list itself, so getNextRiskItem removes items from the caller's list too.
     */
    public void setRiskItems(ArrayList<CheckItemsInfo.CheckItem> riskItems) {
        this.riskItems = riskItems;
    }

    public CheckItemsInfo.CheckItem getNextRiskItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2342,
                new Class[0]);
        if (result.isSupported) {
            return (CheckItemsInfo.CheckItem) result.result;
        }
        // Takes the head item, so each call advances the queue. With items [A, B], the calls
        // return A, then B, then null. Null also comes back when no list was set.
        if (riskItems != null && !riskItems.isEmpty()) {
            return riskItems.remove(0);
        }
        return null;
    }

    public void addCheckedRisk(String checkToken, String continueToken, CheckItemsInfo.CheckItem item) {
        if (PatchProxy.proxy(new Object[]{checkToken, continueToken, item}, this, changeQuickRedirect, false, 2343,
                new Class[]{String.class, String.class, CheckItemsInfo.CheckItem.class}).isSupported) {
            return;
        }
        // A null item is reported through a debug toast that includes both tokens. The tokens are
        // not stored.
        if (item == null) {
            ToastMaker.showDebugToast("error: addCheckedRisk checkItem is null." + checkToken + ":" + continueToken);
        }
        checkedRiskItems.add(item);
    }

    public ArrayList<CheckItemsInfo.CheckItem> getCheckedRiskItems() {
        return checkedRiskItems;
    }

    public boolean hasCheckedRiskItems() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2344,
                new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !checkedRiskItems.isEmpty();
    }
}
