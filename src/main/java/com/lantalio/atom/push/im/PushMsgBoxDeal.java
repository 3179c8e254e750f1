/*
 * Hands a message box push body to a handler class found by name at run time, as the IM dealer
 * does: deal checks the body's JSON text, invokes the handler through reflection and then logs the
 * push whether or not the handler ran.
 */
package com.lantalio.atom.push.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.push.PushDispatcher;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;

public class PushMsgBoxDeal implements PushDispatcher.IPushDealer{
    public static final String TAG= PushMsgBoxDeal.class.getSimpleName();
    private Context mContext;

    public PushMsgBoxDeal(Context context){
        this.mContext=context;
    }

    @Override
    public void deal(String client, JSONObject msgBody, Intent intent) {
        if(!TextUtils.isEmpty(msgBody.toJSONString())){
            giveMsgBox(msgBody);
        }
        QLog.i(TAG, "msgbox push ");
    }

    private void giveMsgBox(JSONObject objBox)
    {
        // The message box handler is looked up by reflection; any failure is ignored
        try
        {
            String strTest = "com.lantalio.atom.im.push.thirdmsgboxpush.DealMsgBox";
            Class cls = Class.forName(strTest);
            // A fresh handler instance is created for each push, so no instance is reused between
            // messages; this needs an accessible no-arg constructor.
            Object ob = cls.newInstance();
            // getDeclaredMethod searches only DealMsgBox itself, not its superclasses, and matches
            // a parameter typed exactly Object.
            Method method = cls.getDeclaredMethod("dealMsgbox", Object.class);
            method.invoke(ob, objBox);
        }
        catch (Exception e)
        {

        }
    }
}
