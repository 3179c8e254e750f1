/*
 * Sends a one-off pre-install report to the server. When the task is needed, it sets status 1 and
 * then collects network type, cached location, version code, SIM operator, and the build and CID
 * data from LoginParam on a pool thread. It queues this data as a "mkd_preInstallInfo" request.
 * The task object is also the request's callback, so the result handlers set the final status: 2
 * and invalid on a server code of 0, otherwise 3.
 */
package com.lantalio.atom.attemper.login;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.BaseResult;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.model.login.LoginParam;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;

import qunar.sdk.location.LocationFacade;

public class PreInstallInfoTask extends Task implements TaskCallback {

    @Override
    public void run(Intent params) {
        // necessary() comes from the base Task; when it returns false nothing runs and the status
        // is left as it was.
        if(!necessary())return;
        // Status 1 is set on the calling thread before the background job is started.
        setStatus((byte) 1);

        // All collection and request building runs on a pool thread, not on the caller's thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                LoginParam preInstallInfo = new LoginParam();
                ConnectivityManager cm = (ConnectivityManager)AttemperApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and nt then stays
                // null.
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                if(activeNetInfo != null) {
                    preInstallInfo.nt = activeNetInfo.getTypeName();
                }

                // Only the newest cached fix is used and no new fix is requested; with no cache,
                // lat and lgt stay null. Values are turned into text by string concatenation, so
                // 39.9 becomes "39.9".
                Location loc = LocationFacade.getNewestCacheLocation();
                if(loc != null) {
                    preInstallInfo.lat = loc.getLatitude() + "";
                    preInstallInfo.lgt = loc.getLongitude() + "";
                }

                preInstallInfo.versionCode = LoginTask.getVersionCode();
                preInstallInfo.mno = QunarUtils.getSimOperator(AttemperApp.getContext());

                // The toast is posted to the main looper because Toast needs a Looper thread and
                // this code runs on a pool thread; the request is still sent whatever the source.
                if (!"file".equals(preInstallInfo.cidInfo.source)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastCompat.showToast(Toast.makeText(QApplication.getContext(), "Not found Cinfo.conf file.", Toast.LENGTH_LONG));
                        }
                    });
                }

                // Passing this task as the callback routes every onMsg* event for the request back
                // to the methods below.
                HotdogConductor conductor = new HotdogConductor(PreInstallInfoTask.this);
                // fastjson maps LoginParam's public fields to a JSONObject, and then milestone and
                // appCode are added as extra keys that LoginParam does not hold.
                JSONObject jsonObject = (JSONObject)JSON.toJSON(preInstallInfo);
                jsonObject.put("milestone", getMilestone());
                jsonObject.put("appCode", GlobalEnv.getInstance().getAppCode());
                conductor.setParams(Config.PARAM_HOST, "mkd_preInstallInfo", jsonObject.toJSONString());
                ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
            }
        });
    }

    /**
     * Reads the static MILESTONE field by reflection, so no compile-time link to that class is
     * needed; any failure, such as a missing class or field or a null value, is logged and gives
     * "".
     */
    String getMilestone() {
        try {
            Class<?> clazz = Class.forName("com.lantalio.spider.BuildParams");
            return clazz.getDeclaredField("MILESTONE").get(null).toString();
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean b) {
        // Error and cancel both end in status 3.
        setStatus((byte) 3);
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean b) {
        setStatus((byte) 3);
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean b) {
        // The body is decoded as UTF-8 and parsed to BaseResult; only bstatus.code 0 counts as
        // success. A null body leaves the status at 1.
        byte[] result = (byte[])conductor.getResult();
        if(result != null) {
            String resultStr = new String(result, StandardCharsets.UTF_8);
            QLog.w(resultStr);
            BaseResult bs = JsonUtils.parseObject(resultStr, BaseResult.class);
            if(bs != null && bs.bstatus != null && bs.bstatus.code == 0) {
                setStatus((byte) 2);
                setValid(false);
            } else {
                setStatus((byte) 3);
            }
        }

    }

}
