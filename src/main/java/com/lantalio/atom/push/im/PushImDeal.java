/*
 * Forwards an IM push message body to a handler class that is loaded by name at run time, so this
 * package needs no compile-time link to it; deal checks the body's JSON text, passes the object
 * over through reflection and then logs the push.
 */
package com.lantalio.atom.push.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.push.PushDispatcher;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;

public class PushImDeal implements PushDispatcher.IPushDealer{
    public static final String TAG= PushImDeal.class.getSimpleName();
    private Context mContext;

    public PushImDeal(Context context){
        this.mContext=context;
    }

    @Override
    public void deal(String client, JSONObject msgBody, Intent intent) {
        if(!TextUtils.isEmpty(msgBody.toJSONString())){
            giveIM(msgBody);
        }
        QLog.i(TAG, "im push ");
    }

    private void giveIM(JSONObject objIM)
    {
        // The IM handler is looked up by reflection; any failure is ignored
        try
        {
            String strTest="com.lantalio.atom.im.push.thridimpush.ThridImPush";
            // Class.forName throws if the handler class is not on the classpath, which lands in
            // the catch below.
            Class cls = Class.forName(strTest);
            // The handler needs an accessible no-arg constructor and a dealImMsg(Object) method
            // declared on that class itself.
            Object ob=cls.newInstance();
            Method method  = cls.getDeclaredMethod("dealImMsg", Object.class);
            method.invoke(ob, objIM);
        }
        catch (Exception e)
        {

        }
    }
}
