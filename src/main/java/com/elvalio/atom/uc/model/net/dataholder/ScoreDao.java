/*
 * Holds a rating scene and dialog flags, and builds the JSON log line for a submitted rating.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ScoreDao extends BaseDao {

    //提交评分日志打点
    private static final String SCORE_LOG =
            "{\"statusCode\":\"%s\",\"errorMsg\":\"%s\",\"scene\":\"%s\"}";

    public String scene;
    public boolean hideDialog;

    public static ChangeQuickRedirect changeQuickRedirect;
    public String getLog(int statusCode, String errorMsg) {
        // If a loaded patch handles this call, its result replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{statusCode, errorMsg}, this, changeQuickRedirect, false, 2348,
                new Class[]{Integer.TYPE, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty errorMsg or scene becomes an empty string. Example: getLog(200, null)
        // with no scene gives {"statusCode":"200","errorMsg":"","scene":""}.
        return String.format(SCORE_LOG, statusCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg, sceneIsEmpty() ? "" : scene);
    }

    public boolean sceneIsEmpty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2347,
                new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return TextUtils.isEmpty(scene);
    }

    /** The app market page was opened for rating. */
    public boolean openedMarket;
}
