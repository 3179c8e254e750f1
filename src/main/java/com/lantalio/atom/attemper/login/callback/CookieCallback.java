/*
 * Handles the response of a cookie refresh request; only onMsgResult does any work. It decodes the
 * UTF-8 body into a UserResult and updates the user result JSON stored in GlobalEnv by status
 * code: 0 stores the new result, 407 only logs, and any other code clears it to "".
 */
package com.lantalio.atom.attemper.login.callback;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

public class CookieCallback implements TaskCallback {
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

    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean b) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean b) {
        byte[] result = (byte[])conductor.getResult();
        UserResult userResult = null;
        if(result != null) {
            try {
                // A null body or one that does not parse leaves userResult null, which is then
                // only logged.
                userResult = JsonUtils.parseObject(new String(result, "utf-8"), UserResult.class);
            } catch (UnsupportedEncodingException e) {
                QLog.e("CookieCallback", "parse result json error", new Object[0]);
            }
        }
        if(userResult == null) {
            QLog.d("CookieCallback", "refresh cookie result is null!", new Object[0]);
        } else if(userResult.bstatus.code == 0) {
            QLog.d("CookieCallback", "refresh cookie OK!", new Object[0]);
            GlobalEnv.getInstance().putUserResultJson(JsonUtils.toJsonString(userResult));
        } else if(userResult.bstatus.code == 407) {
            QLog.d("CookieCallback", "refresh cookie : " + userResult.bstatus.des, new Object[0]);
        } else {
            // 非407错误码，清除UserResultJson
            QLog.d("CookieCallback", "refresh cookie failure... bstatus code == " + userResult.bstatus.code, new Object[0]);
            GlobalEnv.getInstance().putUserResultJson("");
        }

    }
}
