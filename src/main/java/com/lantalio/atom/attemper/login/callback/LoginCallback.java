/*
 * Handles the events of a LoginTask's login request. onMsgResult stores the parsed LoginResult in
 * a field, and onMsgEnd acts on it, so a result that arrives after the end event is never used. On
 * start, a blocking task gets a progress dialog. On end, an END broadcast always goes out. On
 * success the handler refreshes cookies and sends an instruction scheme unless an upgrade is
 * forced, applies the log limits, sets status 2 and broadcasts SUCCESS carrying the result.
 */
package com.lantalio.atom.attemper.login.callback;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.login.CookieRefresher;
import com.lantalio.atom.attemper.login.LoginTask;
import com.lantalio.atom.attemper.login.model.login.LoginResult;
import com.lantalio.atom.attemper.utils.ProgressDialogActivity;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.qav.QAV;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

public class LoginCallback implements TaskCallback {

    private LoginTask loginTask;

    /**
     * Filled by onMsgResult and read by onMsgEnd; null there counts as a failed login.
     */
    private LoginResult loginResult;

    public LoginCallback(LoginTask loginTask){
        this.loginTask = loginTask;
    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean b) {
        // The dialog activity is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        if(loginTask.isBlock) {
            Bundle b1 = new Bundle();
            b1.putString("message", "正在加载中...");
            Intent dialogActivity = new Intent(AttemperApp.getContext(), ProgressDialogActivity.class);
            dialogActivity.putExtras(b1);
            dialogActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AttemperApp.getContext().startActivity(dialogActivity);
        }

    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean b) {

        // END is broadcast before any check, so receivers get it on both the failure and success
        // paths.
        Intent intentEnd = new Intent();
        intentEnd.setAction("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_END");
        LocalBroadcastManager.getInstance(AttemperApp.getContext()).sendBroadcast(intentEnd);

        // A missing result, missing data or a non-zero code sets status 3 and returns before the
        // SUCCESS broadcast.
        if (loginResult == null || loginResult.data == null || loginResult.bstatus.code != 0) {
            loginTask.setStatus((byte) 3);
            return;
        }

        // canDo is false only when upgradeInfo is present with force true; in that case the cookie
        // refresh and scheme are skipped, but the login still ends in status 2.
        boolean canDo = true;
        if (loginResult.data.upgradeInfo != null) {
            canDo = !loginResult.data.upgradeInfo.force;
        }

        if (canDo) {
            // Each step has its own try, so a failing cookie refresh does not stop the scheme
            // dispatch or the success handling.
            try {
                QLog.d("CookieRefresher", "the tslgapm come back ! " + DateTimeUtils.tslgapm, new Object[0]);
                CookieRefresher.getInstance().refreshCookieIfNeed();
            } catch (Exception e) {
                QLog.e(e);
            }

            try {
                QLog.d("MUpgrade", "send instruction scheme ! " + DateTimeUtils.tslgapm, new Object[0]);
                Bundle bundle = new Bundle();
                bundle.putString("_RESULT_BROADCAST_MESSAGE_ACTION_", "com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO");
                SchemeDispatcher.sendScheme(AttemperApp.getContext(), "http://scrimmage.example/gv", bundle, false, Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                QLog.e(e);
            }
        }

        // The log limits are passed to QAV only when the server sent them.
        if (loginResult.data.log != null){
            QAV.setLogC(loginResult.data.log.min, loginResult.data.log.maxUp);
        }

        // 登录成功
        loginTask.setStatus((byte) 2);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The whole LoginResult travels in the SUCCESS broadcast as a Serializable under the key
        // "LoginResult".
        bundle.putSerializable("LoginResult", loginResult);
        intent.putExtras(bundle);
        intent.setAction("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS");
        LocalBroadcastManager.getInstance(AttemperApp.getContext()).sendBroadcast(intent);

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean b) {
        loginTask.setStatus((byte) 3);
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean b) {
        // A null body leaves loginResult unchanged, and a parse that yields null makes onMsgEnd
        // treat the login as failed.
        byte[] result = (byte[])conductor.getResult();
        if(result != null) {
            try {
                String resultStr = new String(result, "utf-8");
                QLog.w(resultStr);
                loginResult = JsonUtils.parseObject(resultStr, LoginResult.class);
            } catch (UnsupportedEncodingException e) {
                QLog.e(e);
            }
        }

    }
}
