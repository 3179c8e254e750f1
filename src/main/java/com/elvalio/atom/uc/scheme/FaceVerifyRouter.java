/*
 * Router group that takes over every route it sees and, for a path ending in "detector", launches
 * DetectActivity for a result. onIntercept first cancels normal routing, then parses and decrypts
 * the URI query, and dealScheme copies those values into the intent. When checkFaceUrl is empty,
 * it falls back to a release or beta endpoint chosen through GlobalEnv. terminalInfo is merged
 * with device risk-control data before it is passed on.
 */
package com.elvalio.atom.uc.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.atom.uc.utils.IntentUtils;
import com.elvalio.atom.uc.utils.SchemeEncryptionUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterGroupManager;
import com.lantalio.tools.log.QLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifyRouter implements RouterGroupManager {

    /**
     * getDefaultUrl uses these endpoints only when the scheme gives no checkFaceUrl.
     */
    private static final String FACE_URL_PRO = "https://face.example/nemoweb/face/checkFace.do";
    private static final String FACE_URL_BETA = "http://face-beta.example/nemoweb/face/checkFace.do";

    @Override
    public void init() {
       
    }

    @Override
    public boolean shouldIntercept(RouterData routerData) {
        // Returning true means onIntercept runs for every route this group receives.
        return true;
    }

    @Override
    public void onIntercept(RouterData routerData, InterceptHandler handler) {
        // Cancelling comes before the checks, so a route with null data, params or URI is still
        // stopped and simply launches nothing.
        handler.cancel();
        if (routerData == null || routerData.getRouterParams() == null || routerData.getRouterParams().getUri() == null) {
            return;
        }
        //获取scheme路径
        RouterContext context = routerData.getRouterContext();
        RouterParams params = routerData.getRouterParams();
        Uri uri = params.getUri();

        // The last path segment selects the action, and the decrypted query supplies the intent
        // extras.
        String lastPathSegment = uri.getLastPathSegment();
        Map<String, String> schemeMap = SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams1(uri));
        dealScheme(context, params, lastPathSegment, schemeMap);
    }

    /**
     * 路由拦截
     *
     * @param context
     * @param params
     * @param lastPathSegment
     * @param schemeMap
     */
    private void dealScheme(RouterContext context, RouterParams params, String lastPathSegment, Map<String, String> schemeMap) {
        // The route's own request code is reused, so the caller's onActivityResult receives the
        // detector result.
        int requestCode = params.getRequestCode();
        // Only "detector" is handled. Since routing was already cancelled, any other segment ends
        // with no effect.
        if ("detector".equals(lastPathSegment)) {
            Intent intent = new Intent(context.getRealContext(), DetectActivity.class);
            String checkFaceUrl = schemeMap.get("checkFaceUrl");
            // A missing or empty checkFaceUrl falls back to the environment default.
            intent.putExtra("checkFaceUrl", TextUtils.isEmpty(checkFaceUrl) ? getDefaultUrl() : checkFaceUrl);
            intent.putExtra("token", schemeMap.get("token"));
            intent.putExtra("hideTips", schemeMap.get("hideTips"));
            intent.putExtra("faceToken", schemeMap.get("faceToken"));
            intent.putExtra("faceData", schemeMap.get("faceData"));
            String terminalInfo = schemeMap.get("terminalInfo");
            intent.putExtra("terminalInfo", getRiskInfo(context.getRealContext(), terminalInfo));
            // 需要返回检测结果
            context.startActivityForResult(intent, requestCode, params.getOptionsBundle());
        }
    }

    private String getDefaultUrl() {
        return GlobalEnv.getInstance().isRelease() ? FACE_URL_PRO : FACE_URL_BETA;
    }

    /**
     * Empty or unparsable input becomes an empty object, and the result always gains
     * riskTermInfo.platform from RC. For example, {"a":1} becomes
     * {"a":1,"riskTermInfo":{"platform":{...}}}. If the RC data fails to parse, the error is
     * logged and the input object is returned without riskTermInfo.
     */
    private String getRiskInfo(Context context, String inputRiskInfo) {
        JSONObject riskJson;
        try {
            if (!TextUtils.isEmpty(inputRiskInfo)) {
                riskJson = new JSONObject(inputRiskInfo);
            } else {
                riskJson = new JSONObject();
            }
        } catch (JSONException e) {
            riskJson = new JSONObject();
        }
        //添加风控信息
        try {
            JSONObject riskTermInfo = new JSONObject();
            riskTermInfo.put("platform", new JSONObject(RC.getRiskControlInfo(context)));
            // This overwrites any riskTermInfo key already present in the input.
            riskJson.put("riskTermInfo", riskTermInfo);
        } catch (JSONException e) {
            QLog.e(e.toString());
        }
        return riskJson.toString();
    }

}
