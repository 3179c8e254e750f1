/*
 * Builds the cashier's risk-control JSON. It holds a "platform" object from RC, filled at
 * creation, and a "biz" object of paste flags recorded by doPaste. onCashierCreate must run first,
 * because it creates mRiskInfo, which every other method writes to. Each change is pushed to
 * Globals as a string, and getRiskInfo returns the same string on demand.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.tools.log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 收银台风控信息
 */
public class RiskInfoLogic extends BaseLogic
{
    /**
     * Flag keys inside the "biz" object; each is set to the string "true" once its field has been
     * pasted into.
     */
    private static final String KEY_CARD_NO_PASTE = "isCardNoPasted";
    private static final String KEY_IDENTITY_NO_PASTE = "isIdentityNoPasted";
    private static final String KEY_CARD_HOLDER_NAME_PASTE = "isCardHolderNamePasted";
    private static final String KEY_PHONE_NO_PASTE = "isPhoneNoPasted";
    private static final String KEY_VCODE_PASTE = "isVcodePasted";
    private static final String KEY_FIRST_NAME_PASTE = "isCardHolderfirstNamePasted";
    private static final String KEY_MIDDLE_NAME_PASTE = "isCardHoldermiddleNamePasted";
    private static final String KEY_LAST_NAME_PASTE = "isCardHolderlastNamePasted";
    /**
     * Holds "platform" and, once any paste is recorded, "biz".
     */
    private JSONObject mRiskInfo;
    private JSONObject mPayPasteInfo;

    @Override
    public void onCashierCreate()
    {
        mRiskInfo = new JSONObject();
        try {
            // If the RC data is not valid JSON, the exception is logged and "platform" is left
            // out.
            mRiskInfo.put("platform", new JSONObject(RC.getRiskControlInfo(getContext())));
        } catch (JSONException e) {
            QLog.e(e);
        }
        initPayPasteInfo();
        syncGlobalData();
    }

    public String getRiskInfo()
    {
        // "biz" is added only after at least one flag is set. Each put stores the same
        // mPayPasteInfo object again.
        if (mPayPasteInfo != null && mPayPasteInfo.length() > 0) {
            try {
                mRiskInfo.put("biz", mPayPasteInfo);
            } catch (JSONException e) {
                QLog.e(e);
            }
        }
        return mRiskInfo.toString();
    }

    /**
     * 记录粘贴动作，同步风控数据
     */
    public void doPaste(String type) {
        //记录是否粘贴 系列
        if (mPayPasteInfo == null) {
            initPayPasteInfo();//初始化用户支付过程粘贴行为信息
        }
        try {
            // A null or empty type is ignored. An unknown type sets no flag but still syncs.
            if (!TextUtils.isEmpty(type)) {
                if ("cashierPasteDataCardNo".equals(type)) {
                    mPayPasteInfo.put(KEY_CARD_NO_PASTE, "true");
                } else if ("cashierPasteDataIdentityNo".equals(type)) {
                    mPayPasteInfo.put(KEY_IDENTITY_NO_PASTE, "true");
                } else if ("cashierPasteDataCardHolderName".equals(type)) {
                    mPayPasteInfo.put(KEY_CARD_HOLDER_NAME_PASTE, "true");
                } else if ("cashierPasteDataPhoneNo".equals(type)) {
                    mPayPasteInfo.put(KEY_PHONE_NO_PASTE, "true");
                } else if ("cashierPasteDataVCode".equals(type)) {
                    mPayPasteInfo.put(KEY_VCODE_PASTE, "true");
                } else if ("cashierPasteDataCardHolderfirstName".equals(type)) {
                    mPayPasteInfo.put(KEY_FIRST_NAME_PASTE, "true");
                } else if ("cashierPasteDataCardHoldermiddleName".equals(type)) {
                    mPayPasteInfo.put(KEY_MIDDLE_NAME_PASTE, "true");
                } else if ("cashierPasteDataCardHolderlastName".equals(type)) {
                    mPayPasteInfo.put(KEY_LAST_NAME_PASTE, "true");
                }
                syncGlobalData();
            }
        } catch (JSONException e) {
            ExceptionUtils.printLog(e);
        }
    }

    private void initPayPasteInfo() {
        mPayPasteInfo = new JSONObject();
    }

    private void syncGlobalData() {
        if (mPayPasteInfo != null && mPayPasteInfo.length() > 0) {
            try {
                mRiskInfo.put("biz", mPayPasteInfo);
            } catch (JSONException e) {
                QLog.e(e);
            }
        }
        // Globals is updated even when no paste has been recorded, so it always holds at least the
        // platform data.
        Globals.getInstance().setRiskInfo(mRiskInfo.toString());
    }
}
