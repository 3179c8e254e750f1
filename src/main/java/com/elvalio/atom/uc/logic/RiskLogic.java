/*
 * Starts the risk-enhancement check page through a scheme URL from an Activity or a Fragment, and
 * later turns what that page returns into success, cancel or fail callbacks. doAction stores the
 * check info and request code on the instance and sets the class-wide useTemporaryData flag. It
 * then hands off to startRiskScheme, which stamps the request code into the info as its scene code
 * and dispatches the page for a result. The caller must route its onActivityResult for that
 * request code into dealWithResult. Every method first lets a Robust hot patch installed through
 * changeQuickRedirect take over its body.
 */
package com.elvalio.atom.uc.logic;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.router.SchemeDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

/**
 * @desc: 风控增强业务逻辑
 */

public class RiskLogic extends BaseLogic {
    /**
     * Robust hot-patch hook shared by all methods here; when a patch is installed,
     * PatchProxy.proxy routes the call through it and isSupported tells the method to return
     * early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Check info and request code from the most recent doAction call on this instance.
     */
    private CheckItemsInfo checkItemInfo;
    private int requestCode;

    /**
     * 当从Activity调用风控时使用此方法
     */
    public void doAction(Activity activity, CheckItemsInfo checkItemInfo, boolean useTemporaryData, int requestCode) {
        // If a hot patch handles the call, the original body is skipped; the boolean is boxed as a
        // Byte of 1 or 0 to fit the Object array.
        if (PatchProxy.proxy(new Object[]{activity, checkItemInfo, Byte.valueOf(useTemporaryData ? (byte) 1 : (byte) 0),
                Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 2042,
                new Class[]{Activity.class, CheckItemsInfo.class, boolean.class, int.class}).isSupported) {
            return;
        }
        this.checkItemInfo = checkItemInfo;
        this.requestCode = requestCode;
        // The flag is static, so it is shared by every RiskLogic instance; here it is only reset
        // to false when the scheme cannot be started.
        setUseTemporaryData(useTemporaryData);
        // The boolean result is not used here; on failure startRiskScheme itself shows a toast and
        // logs the error.
        startRiskScheme(activity, checkItemInfo, requestCode);
    }

    /**
     * 当从Fragment调用风控时使用此方法
     */
    public void doAction(Fragment fragment, CheckItemsInfo checkItemInfo, boolean useTemporaryData, int requestCode) {
        if (PatchProxy.proxy(new Object[]{fragment, checkItemInfo, Byte.valueOf(useTemporaryData ? (byte) 1 : (byte) 0),
                Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 2043,
                new Class[]{Fragment.class, CheckItemsInfo.class, boolean.class, int.class}).isSupported) {
            return;
        }
        this.checkItemInfo = checkItemInfo;
        this.requestCode = requestCode;
        setUseTemporaryData(useTemporaryData);
        startRiskScheme(fragment, checkItemInfo, requestCode);
    }

    /**
     * Class-wide flag that other code can read; true while the current risk check was started with
     * useTemporaryData set.
     */
    public static boolean useTemporaryData = false;

    private static void setUseTemporaryData(boolean isUse) {
        useTemporaryData = isUse;
    }

    /**
     * Returns true only when checkItemInfo is non-null and startObject is an Activity or a
     * Fragment. Otherwise it shows the data-abnormal toast, clears useTemporaryData, logs a
     * Log_Error_Info event and returns false.
     */
    private boolean startRiskScheme(Object startObject, CheckItemsInfo checkItemInfo, int requestCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{startObject, checkItemInfo, Integer.valueOf(requestCode)},
                this, changeQuickRedirect, false, 2045, new Class[]{Object.class, CheckItemsInfo.class, int.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The begin event is logged before the null check, so it is recorded even when the check
        // cannot start.
        LogEngine.getInstance().logCustom("RiskEnhanceCheck_Begin", checkItemInfo, "finapp_login");
        if (checkItemInfo != null) {

            // Mutates the caller's object: requestCode 1001, for example, becomes sceneCode "1001"
            // before the info is serialized into the query.
            checkItemInfo.sceneCode = String.valueOf(requestCode);
            String riskParamsTest = checkItemInfo.toUriString();

            if (startObject instanceof Activity) {
                SchemeDispatcher.sendSchemeForResult((Activity) startObject, SchemeConstants.SCHEME + "://pcenter/riskcheck?" + riskParamsTest, requestCode);
                return true;
            } else if (startObject instanceof Fragment) {
                SchemeDispatcher.sendSchemeForResult((Fragment) startObject, SchemeConstants.SCHEME + "://pcenter/riskcheck?" + riskParamsTest, requestCode);
                return true;
            }
        }

        // Reached for null info, or for a start object that is neither an Activity nor a Fragment,
        // including null.
        String errorTip = FoundationContextHolder.getApplication().getString(R.string.atom_uc_data_abnormal);
        ToastMaker.showToast(errorTip);
        setUseTemporaryData(false);

        JSONObject jsonData = new JSONObject();
        jsonData.put("dataIndex", "RiskEnhanceCheck_Begin");
        jsonData.put("data", checkItemInfo);
        LogEngine.getInstance().logCustom("Log_Error_Info", jsonData, "finapp_login");

        return false;
    }

    /**
     * @param resultCode 返回码
     * @param data       返回数据
     * @desc 处理风控页面返回的结果
     */
    public void dealWithResult(int resultCode, Intent data, OnRiskListener listener) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resultCode), data, listener}, this, changeQuickRedirect, false, 2044,
                new Class[]{int.class, Intent.class, OnRiskListener.class}).isSupported) {
            return;
        }
        String token = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra("statusCode")
                && data.getIntExtra("statusCode", -1) == 0) {  //风控成功

            if (data.hasExtra("checkToken")) {
                token = data.getStringExtra("checkToken");
            }
            if (listener != null) {
                listener.onRiskSuccess(token);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {  //定义为用户主动取消
            if (listener != null) {
                listener.onRiskCancel();
            }
        } else {

            // The same token variable carries errorMsg here, or stays null when data or the extra
            // is missing.
            if (data != null && data.hasExtra("errorMsg")) {
                token = data.getStringExtra("errorMsg");
            }
            if (listener != null) {
                listener.onRiskFail(token);
            }
        }
    }
}
