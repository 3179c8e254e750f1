/*
 * Handles app-scheme URIs routed here by Scheme.go. It starts the liveness activity with query
 * values plus risk-control data, or opens the custom camera or this app's system settings page
 * depending on the path. In non-release builds it can also start a fragment class named in the
 * query. Each launch uses SchemeConstants.MONKEY_REQUEST_CODE, so SchemeActivity.onActivityResult
 * relays the result and finishes. mContext is cast to SchemeActivity on the finance paths and to
 * QFragmentActivity for dynamic start, so the host must be of those types.
 */
package com.lantalio.atom.meglive.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.lantalio.atom.meglive.facekit.activity.LivenessActivity;
import com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity;
import com.lantalio.atom.meglive.utils.DataUtils;
import com.lantalio.atom.meglive.utils.MinApkUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class QunaraphoneScheme extends Scheme {

    QunaraphoneScheme(IBaseActFrag context, Intent intent, Bundle bundle) {
        super(context, intent, bundle);
    }

    /**
     * When the liveness activity class cannot be loaded, this shows a toast and returns false,
     * which makes SchemeActivity finish. Otherwise it launches LivenessActivity and returns true.
     * The query key "step" is passed on as "actions".
     */
    @Override
    protected boolean dealLiveness(Map<String, String> params) {
        if (!MinApkUtils.isFaceKitInstalled()) {
            MinApkUtils.showUnInstalledTips();
            return false;
        }
        Bundle bundle = new Bundle();
        // Release builds always use the fixed endpoint. Other builds read an override stored in
        // DataUtils under "checkFaceUrlKey" and fall back to the built-in default.
        String url = GlobalEnv.getInstance().isRelease()
                ? "https://api.example/restapi/cf"
                : DataUtils.getPreferences("checkFaceUrlKey","http://faceid.qa.example:8080");
        bundle.putString("checkFaceUrl", url);
        bundle.putString("token", params.get("token"));
        bundle.putString("actions", params.get("step"));
        bundle.putString("skipVerify", params.get("skipVerify"));
        bundle.putString("ext", getRiskInfo(params.get("ext")));
        mContext.qStartActivityForResult(LivenessActivity.class, bundle, SchemeConstants.MONKEY_REQUEST_CODE);
        return true;
    }

    /**
     * Parses ext as a JSON object, treating empty or unparseable input as {}. It then sets
     * "riskTermInfo" to {"platform": risk-control JSON}, replacing any existing value. Example:
     * {"a":1} becomes {"a":1,"riskTermInfo":{"platform":{...}}}. If the risk-control string is not
     * a JSON object, the error is logged and ext comes back without that key.
     */
    private String getRiskInfo(String extFromScema){
        JSONObject extFromRisk, extFinal;
        try{
            if (!TextUtils.isEmpty(extFromScema)){
                extFromRisk = new JSONObject(extFromScema);
            }else {
                extFromRisk = new JSONObject();
            }
        }catch (JSONException e){
            extFromRisk = new JSONObject();
        }

        try{
            extFinal = new JSONObject();
            JSONObject riskControl = new JSONObject(RC.getRiskControlInfo(mContext.getContext()));
            extFinal.put("platform", riskControl);
            extFromRisk.put("riskTermInfo", extFinal);
        }catch (JSONException e) {
            QLog.e(e + "");
        }
        return extFromRisk.toString();
    }

    /**
     * type is the URI's last path segment. The method returns true on every path, so ending the
     * activity is left to the finish() calls or to the launched screen's result.
     */
    @Override
    protected boolean dealFinance(Uri uri, String type, Map<String, String> p) {
        if (TextUtils.isEmpty(type)) {
            ((SchemeActivity) mContext).finish();
        }

        if (SchemeConstants.SCHEME_TYPE_QMPCAMERA.equals(type)) {
            processCamera(p);
        } else if(SchemeConstants.SCHEME_TYPE_APPSETTING.equals(type)) {
            SchemeActivity activity = (SchemeActivity) mContext;
            toAppSetting(activity);
        } else {
            ((SchemeActivity) mContext).finish();
        }
        return true;
    }

    /**
     * The settings page is started for result, so coming back from it reaches
     * SchemeActivity.onActivityResult, which finishes the activity.
     */
    public void toAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", QApplication.getContext().getPackageName(), null));
        activity.startActivityForResult(intent, SchemeConstants.MONKEY_REQUEST_CODE);
    }


    /**
     * Copies the five camera options as strings, and absent keys become null extras. With a null
     * map nothing is started.
     */
    private void processCamera(Map<String, String> params) {
        if (params != null) {
            Bundle bundle = new Bundle();
            bundle.putString("imageType", params.get("imageType"));
            bundle.putString("xScale", params.get("xScale"));
            bundle.putString("yScale", params.get("yScale"));
            bundle.putString("pageType", params.get("pageType"));
            bundle.putString("tipMsg", params.get("tipMsg"));
            mContext.qStartActivityForResult(IDCameraActivity.class, bundle, SchemeConstants.MONKEY_REQUEST_CODE);
        }
    }

    /**
     * Only non-release builds take this path; the class named by "name" is started as a
     * transparent fragment. An unknown class name is logged but still returns true.
     */
    @Override
    protected boolean dealDynamicStart(Map<String, String> params) {
        if (!GlobalEnv.getInstance().isRelease()) {
            String name = params.get("name");
            try {
                Class aClass = Class.forName(name);
                ((QFragmentActivity) mContext).startTransparentFragmentForResult(aClass, null, SchemeConstants.MONKEY_REQUEST_CODE);
            } catch (ClassNotFoundException e) {
                QLog.e(e);
            }
            return true;
        } else {
            return false;
        }
    }
}
