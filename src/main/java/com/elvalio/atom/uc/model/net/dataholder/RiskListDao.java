/*
 * Holds the account info returned for a risk check and hands its check items to pages. The items
 * come either as the whole list or as one item wrapped on its own with the shared check token and
 * scene code.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.page.login.base.LoginBaseDao;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class RiskListDao extends LoginBaseDao  {

    public static ChangeQuickRedirect changeQuickRedirect;
    // 前置场景
    public static String SCENE_LOGIN = "login";
    public static String SCENE_PWD = "pwd";
    public static String SCENE_VERIFY = "verify";

    // 流程
    public String riskVerifyScene;

    public AccountInfoResponseData accountInfoData;


    public ArrayList<CheckItemsInfo.CheckItem> getCheckItems() {
        // If a loaded patch handles this call, PatchProxy marks the result supported and that
        // value is returned in place of the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2341,
                new Class[0]);
        if (result.isSupported) {
            return (ArrayList<CheckItemsInfo.CheckItem>) result.result;
        }
        // Null account data or null check item info yields a new empty list, so callers can
        // iterate without a null check. Otherwise the live list is returned, and changes to it
        // reach accountInfoData.
        if (accountInfoData != null && accountInfoData.checkItemInfo != null) {
            return accountInfoData.checkItemInfo.checkItems;
        }
        return new ArrayList<>();
    }

    /**
     * Wraps one check item in a new CheckItemsInfo that copies checkToken and sceneCode from
     * accountInfoData. accountInfoData and its checkItemInfo must both be set before calling.
     */
    public CheckItemsInfo getSingleCheckItem(CheckItemsInfo.CheckItem checkItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{checkItem}, this, changeQuickRedirect, false, 2340,
                new Class[]{CheckItemsInfo.CheckItem.class});
        if (result.isSupported) {
            return (CheckItemsInfo) result.result;
        }
        CheckItemsInfo singleCheckItem = new CheckItemsInfo();
        singleCheckItem.checkToken = accountInfoData.checkItemInfo.checkToken;
        singleCheckItem.sceneCode = accountInfoData.checkItemInfo.sceneCode;
        ArrayList<CheckItemsInfo.CheckItem> checkItems = new ArrayList<>();
        checkItems.add(checkItem);
        singleCheckItem.checkItems = checkItems;
        return singleCheckItem;
    }
}
