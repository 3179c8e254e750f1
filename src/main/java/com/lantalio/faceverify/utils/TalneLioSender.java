/*
 * Sends trace events in the background: each call builds a TalneLioParam from the context, token,
 * key, content and extra, wraps it in request params and a body, and queues a TalneLioTask on a
 * five-thread pool. The track helpers serialize a map to JSON with fastjson or take the token from
 * the FaceVerifyManager verify info, and exceptions are caught on every path so tracing does not
 * fail the caller.
 */
package com.lantalio.faceverify.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.info.TalneLioParam;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.net.RequestBodyBuilder;
import com.lantalio.faceverify.net.RequestParams;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TalneLioSender
{

    /**
     * At most five sends run at once; further tasks wait in the pool's queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

    public TalneLioSender()
    {
    }

    public static void sendTalneLio(Context context, String token, String key, String content, String extra)
    {
        try
        {
            // TalneLioParam takes extra before content, the reverse of this method's parameter
            // order.
            TalneLioParam traceParam = new TalneLioParam(context, token, key, extra, content);
            RequestParams requestParams = new RequestParams();
            requestParams.params = traceParam;
            RequestBodyBuilder body = new RequestBodyBuilder(requestParams);
            EXECUTOR.execute(new TalneLioTask(body));
        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    public static void trackEvent(Context context, String token, String key, HashMap hashmap)
    {
        try
        {
            // The map is sent as JSON content with no extra.
            sendTalneLio(context, token, key, JSON.toJSONString(hashmap), null);
        }
        catch (Exception exception)
        {
            // trace failures are ignored
        }
    }

    public static void trackEventForToken(Context context, String key, HashMap hashmap)
    {
        try
        {
            VerifyInfo verifyInfo = FaceVerifyManager.getInstance().verifyInfo;
            // With no verify info or an empty token the event is sent with an empty token.
            trackEvent(context, verifyInfo != null && !TextUtils.isEmpty(verifyInfo.token) ? verifyInfo.token : "", key, hashmap);
        }
        catch (Exception exception)
        {
            // trace failures are ignored
        }
    }

    public static void trackEventSimple(Context context, String key, String content)
    {
        try
        {
            VerifyInfo verifyInfo = FaceVerifyManager.getInstance().verifyInfo;
            sendTalneLio(context, verifyInfo != null && !TextUtils.isEmpty(verifyInfo.token) ? verifyInfo.token : "", key, content, null);
        }
        catch (Exception exception)
        {
            // trace failures are ignored
        }
    }
}
