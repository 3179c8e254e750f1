/*
 * Collects network, location, channel, version, operator and package details on a new thread and
 * sends them as the p_login request, with a LoginCallback given this task to handle the reply. run
 * first reads optional block, toast and verifysource query parameters from the intent's data URI,
 * then sets status 1 and starts the login; test does the same with the default source. An update
 * Checker is also built per instance and returned by getChecker.
 */
package com.lantalio.atom.attemper.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.pps.AdChannelInfoClient;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.callback.LoginCallback;
import com.lantalio.atom.attemper.login.model.login.LoginParam;
import com.lantalio.atom.attemper.login.utils.HwChannelUtils;
import com.lantalio.atom.attemper.magically.PkgTool;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.platform.Checker;
import com.lantalio.upgrader.platform.UpdateCallback;

import qunar.lego.utils.diffpatch.MD5;
import qunar.sdk.location.LocationFacade;

/**
 * 登录任务
 */
public class LoginTask extends Task {
    /**
     * Only ever set to true, by run when the URI has a non-empty block parameter; a later run
     * without it does not reset it.
     */
    public boolean isBlock = false;
    public boolean isShowToast = false;

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        // Default source, replaced only by a non-empty verifysource query parameter.
        String verifyResource = "appLogin";
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                if (!TextUtils.isEmpty(uri.getQueryParameter("block"))) {
                    isBlock = true;
                }
                // Unlike isBlock, this is reassigned on every run whose intent has a URI, so it
                // can return to false.
                isShowToast = !TextUtils.isEmpty(uri.getQueryParameter("toast"));
                String verifysource = uri.getQueryParameter("verifysource");
                if (!TextUtils.isEmpty(verifysource)) {
                    verifyResource = verifysource;
                }
            }
        }
        setStatus((byte) 1);
        startLogin(verifyResource);
    }

    public void test() {
        setStatus((byte) 1);
        startLogin("appLogin");
    }

    private void startLogin(final String verifyResource) {
        // Built on the caller's thread before the worker starts, so the worker only captures the
        // finished callback.
        final LoginCallback callback = new LoginCallback(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginParam loginParam = new LoginParam();
                ConnectivityManager connectivityManager = (ConnectivityManager) AttemperApp.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // 获取网络状态
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network, nt stays unset in the request.
                if (activeNetworkInfo != null) {
                    loginParam.nt = activeNetworkInfo.getTypeName();
                }
                // 获取地理位置
                Location location = LocationFacade.getNewestCacheLocation();
                if (location != null) {
                    loginParam.lat = String.valueOf(location.getLatitude());
                    loginParam.lgt = String.valueOf(location.getLongitude());
                }
                // 获取渠道号
                JSONObject channel = HwChannelUtils.getHwTrackIdV3_2(QApplication.getContext());
                // Channel sources are tried in order: the V3_2 JSON object when its channel field
                // is non-empty, then the V1 track id, and only if the name is still empty the
                // AdChannelInfoClient query, whose failures are logged and ignored.
                if (channel != null && !TextUtils.isEmpty(channel.getString("channel"))) {
                    loginParam.channelName = channel.getString("channel");
                    loginParam.channelInfo = channel;
                } else {
                    String hwTrackId = HwChannelUtils.getHwTrackIdV1(QApplication.getContext());
                    loginParam.channelName = hwTrackId;
                }
                QLog.d(LoginTask.class.getSimpleName() + ":hwTrackId=" + loginParam.channelName);
                if (TextUtils.isEmpty(loginParam.channelName)) {
                    try {
                        AdChannelInfoClient.Info channelInfo = AdChannelInfoClient.getAdChannelInfo(
                                AttemperApp.getContext(), !GlobalEnv.getInstance().isRelease());
                        if (channelInfo != null) {
                            loginParam.channelName = channelInfo.getChannelInfo();
                            loginParam.installTimestamp = channelInfo.getInstallTimestamp();
                        }
                    } catch (Throwable e) {
                        QLog.w(LoginTask.class.getSimpleName() + "," + e.getMessage());
                    }
                }
                loginParam.versionCode = getVersionCode();
                // 运营商
                loginParam.mno = QunarUtils.getSimOperator(AttemperApp.getContext());
                loginParam.verifysource = verifyResource;
                loginParam.md5 = MD5.getMD5(AttemperApp.getContext().getApplicationInfo().sourceDir);

                String requestJson = JsonUtils.toJsonString(loginParam);
                HotdogConductor conductor = new HotdogConductor(callback);
                conductor.setParams(Config.PARAM_HOST, "p_login", requestJson);
                ChiefGuard.getInstance().addTask(AttemperApp.getContext(),
                        conductor, new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));
            }
        }).start();
    }

    /**
     * Returns the versionCode as text, or an empty string when PkgTool finds no package info for
     * this package name.
     */
    static String getVersionCode() {
        PackageInfo packageInfor = PkgTool.getPackageInfor(QApplication.getContext().getPackageName());
        if (null != packageInfor) {
            return String.valueOf(packageInfor.versionCode);
        }
        return "";
    }

    /**
     * Created as a field initializer, so AttemperApp.getContext() must already return a context
     * when a LoginTask is constructed.
     */
    private Checker checker = new Checker(AttemperApp.getContext(), new UpdateCallback() {
        @Override
        public void onCheckResult(Checker checker, boolean isForceUpdate, String desc, String content) {

        }

        @Override
        public void onCheckFail(String errMsg) {

        }

        @Override
        public void onCheckNoUpdate() {

        }

        @Override
        public void onDownloadComplete(Checker checker) {

        }

        @Override
        public void onDownloadError() {

        }

        @Override
        public void onDownloadProgressUpdate(long total, int now) {

        }
    });

    public Checker getChecker() {
        return checker;
    }
}
