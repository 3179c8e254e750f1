/*
 * Presenter for the risk-check list page. createData builds a fresh RiskListDao from the launch
 * Bundle, choosing the login scene when account info is passed and otherwise reading the scene
 * string. On an item click, fields from the account info are copied into the holder, the chosen
 * item goes to RiskVerifyHelper, the operation process is stored in TemporaryCache, and a click
 * event is logged. createData must run before onCheckItemClicked, which reads the holder it sets.
 */
package com.elvalio.atom.uc.page.support.risk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.RiskListDao;
import com.elvalio.atom.uc.page.login.base.AbstractLoginPresenter;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RiskListPresenter extends AbstractLoginPresenter<RiskListActivity, RiskListDao> {

    /**
     * 设置item 点击事件
     */
    public void onCheckItemClicked(int index) {
        // Returns early without a view, since the view is cast to Activity below.
        if (!isViewAttached()) return;

        AccountInfoResponseData accountInfoData = this.getDataHolder().accountInfoData;

        // 补充弹窗信息
        ArrayList<CheckItemsInfo.CheckItem> checkItems = this.getDataHolder().getCheckItems();
        this.dataHolder.accChannel = accountInfoData.accChannel;
        this.dataHolder.cDialogContent = accountInfoData.popContent;
        UserInfo userInfo = accountInfoData.userInfo;

        // The phone number is overwritten only when non-empty, so a missing or blank one keeps the
        // holder's earlier value.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.loginPhoneNo)) {
            this.dataHolder.cLogPhoneNo = userInfo.loginPhoneNo;
        }
        // The toast text is set only for C-auth accounts that carry a description; otherwise the
        // previous value stays.
        if (accountInfoData.isCAuth() && accountInfoData.authDescInfo != null) {
            this.dataHolder.cAuthToastMsg = accountInfoData.authDescInfo.authDesc;
        }

        // The index must fall within checkItems; the chosen list entry is wrapped into its own
        // CheckItemsInfo.
        CheckItemsInfo checkItem = this.getDataHolder().getSingleCheckItem(checkItems.get(index));
        RiskVerifyHelper.doAction((Activity) this.getView(), checkItem, getActionContext(), 51);

        // 统计风险检测任务项的流程
        TemporaryCache.getInstance().setTempProcess(this.getDataHolder().operationProcess);

        HashMap logMap = new HashMap<>();
        // The logged type is the first entry of that single-item info, so clicking list index 2
        // logs item 2's type.
        logMap.put("type", checkItem.checkItems.get(0).type);
        LogEngine.getInstance().logAction("RiskList_Page_ClickItem", logMap, "finapp_login");
    }

    @Override
    public void createData(Bundle arguments) {
        Serializable serializableHolder = arguments.getSerializable("key_bundle_data_holder");

        RiskListDao dataHolder = new RiskListDao();

        // Only operationProcess is carried over from a passed BaseDao; every other field starts
        // fresh.
        if (serializableHolder instanceof BaseDao) {
            BaseDao baseDao = (BaseDao) serializableHolder;

            dataHolder.operationProcess = baseDao.operationProcess;
        }

        AccountInfoResponseData accountInfoData = (AccountInfoResponseData) arguments.getSerializable("accountInfoData");
        // Without account info, the scene comes from the "riskVerifyScene" argument and is null if
        // that key is absent.
        if (accountInfoData != null) {
            dataHolder.riskVerifyScene = RiskListDao.SCENE_LOGIN;
            dataHolder.accountInfoData = accountInfoData;
            dataHolder.isRegistered = accountInfoData.ifRegistered();
            // needBindNewUser is kept as its string form.
            dataHolder.needBindNewUserKey = String.valueOf(accountInfoData.needBindNewUser);
        } else {
            dataHolder.riskVerifyScene = arguments.getString("riskVerifyScene");
        }

        this.setDataHolder(dataHolder);
    }


    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        // Responses other than UserLoginResponse are ignored here.
        if (response instanceof UserLoginResponse) {
            userLoginLogic.onLoginResponse((UserLoginResponse) response);
        }
    }

    /** Whether the risk action works on the temporary (not yet logged-in) user of this page. */
    private boolean getActionContext() {
        return isTemporaryMode();
    }
}
