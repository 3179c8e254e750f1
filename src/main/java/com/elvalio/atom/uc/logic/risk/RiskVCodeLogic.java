/*
 * Runs the verification-code check item. doAction opens the code entry page through a scheme URL
 * built from ext, and dealWithResult maps the returned Intent to a success, cancel or failure
 * callback. Outcomes are recorded with logAction, while the start event uses logCustom.
 */
package com.elvalio.atom.uc.logic.risk;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.utils.UCHelper;
import com.elvalio.base.router.SchemeDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RiskVCodeLogic extends BaseRiskLogic {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RiskVCodeLogic(OnRiskItemListener listener) {
        super("vcode", listener);
    }

    @Override
    public void doAction(Activity activity, String scheme, String ext, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, scheme, ext, new Integer(requestCode)}, this, changeQuickRedirect, false, 2098, new Class[]{Activity.class, String.class, String.class, int.class}).isSupported) {
            return;
        }
        LogEngine.getInstance().logCustom("RiskEnhanceCheckItem_VCode_Begin", ext, "finapp_login");
        SchemeDispatcher.sendSchemeForResult(activity, scheme + "://pcenter/verifyvcode?" + UCHelper.toUriString(ext), requestCode);
    }

    @Override
    public void dealWithResult(int requestCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), data}, this, changeQuickRedirect, false, 2099, new Class[]{int.class, Intent.class}).isSupported) {
            return;
        }
        // Success requires the int argument to equal RESULT_OK and a statusCode extra of 0; a
        // missing extra defaults to -1 and fails.
        if (requestCode == Activity.RESULT_OK && data != null && data.hasExtra("statusCode")
                && data.getIntExtra("statusCode", -1) == 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "success");
            LogEngine.getInstance().logAction("RiskEnhanceCheckItem_VCode_Result", jsonObject, "finapp_login");
            String token = data.hasExtra("vcodeToken") ? data.getStringExtra("vcodeToken") : null;
            // A vcodeToken extra of "v7" yields the payload {"token":"v7"}.
            notifySuccess(token, new CheckItemsInfo.CheckItem(getType(), String.format("{\"token\":\"%s\"}", token)));
        } else if (requestCode == Activity.RESULT_CANCELED) {
            // Cancel applies only when the argument equals RESULT_CANCELED; any other value
            // reports failure with a null reason.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "cancel");
            LogEngine.getInstance().logAction("RiskEnhanceCheckItem_VCode_Result", jsonObject, "finapp_login");
            notifyCancel();
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "fail");
            LogEngine.getInstance().logAction("RiskEnhanceCheckItem_VCode_Result", jsonObject, "finapp_login");
            notifyFail(null);
        }
    }
}
