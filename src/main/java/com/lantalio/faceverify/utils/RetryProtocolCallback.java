/*
 * Wraps a protocol-fetch callback with a retry count: success, finish and loading pass straight
 * through, while an error with retries left schedules RetryProtocolRequest on the main handler one
 * second later instead of reporting. Each retry uses a new callback with the count one lower, so
 * the listener gets onError only after the last attempt fails, together with a retry-error trace.
 */
package com.lantalio.faceverify.utils;

import com.lantalio.faceverify.data.req.ProtocolParam;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.PatchCallbackBase;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.ProtocolFetchCallback;

import java.util.HashMap;

public final class RetryProtocolCallback extends PatchCallbackBase
{
    public final DetectActivity activity;
    public final ProtocolFetchCallback listener;
    public final ProtocolParam param;
    public final int retryCount;
    public final String url;

    public RetryProtocolCallback(ProtocolFetchCallback protocolfetchcallback, int count, String requestUrl, DetectActivity detectactivity, ProtocolParam protocolparam)
    {
        listener = protocolfetchcallback;
        retryCount = count;
        url = requestUrl;
        activity = detectactivity;
        param = protocolparam;
    }

    @Override
    public final void onSuccess(NetworkResponse networkresponse)
    {
        listener.onSuccess(networkresponse);
    }

    @Override
    public final void onFinish(NetworkResponse networkresponse)
    {
        listener.onFinish(networkresponse);
    }

    @Override
    public final void onError(NetworkResponse networkresponse)
    {
        // Example: starting at 2, errors at counts 2 and 1 retry and the error at count 0 is
        // reported, so three requests in all. A starting count of 0 or less reports the first
        // error at once.
        if (retryCount - 1 < 0)
        {
            HashMap hashmap = new HashMap();
            hashmap.put("url", url);
            hashmap.put("retryCount", Integer.valueOf(retryCount));
            TalneLioSender.trackEvent(activity, param.token, "o_face_retry_net_error", hashmap);
            listener.onError(networkresponse);
            return;
        } else
        {
            // retry after one second
            MainHandlerHolder.MAIN_HANDLER.postDelayed(new RetryProtocolRequest(this), 1000L);
            return;
        }
    }

    @Override
    public final void onLoading(String key)
    {
        listener.onLoading(key);
    }
}
