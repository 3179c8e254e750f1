/*
 * Relays a configuration request from the loading screen to the host app's GetConfigCallback. The
 * static LoadingActivity.resultCallback must already hold a GetConfigRequester. The callback
 * receives a ConfigFinishBridge wrapping a listener, and that listener passes a finished result on
 * to the given CallbackData.
 */
package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;
import com.megvii.lv5.sdk.listener.GetConfigCallback;

public class ConfigRequestHandler
        implements ResultCallback4 {
    public ConfigRequestHandler(LoadingActivity activity) {
    }

    @Override
    public void onResult(String request, CallbackData data) {
        // When no requester is set, nothing is sent and data is never answered.
        ResultCallback5 requester = LoadingActivity.resultCallback;
        if (requester != null) {
            FinishListener listener = new FinishListener() {
                @Override
                public void onFinish(String result) {
                    if (data != null) {
                        data.onResult(result);
                    }

                }
            };
            // Any ResultCallback5 that is not a GetConfigRequester makes this cast throw
            // ClassCastException.
            GetConfigRequester getConfigRequester = (GetConfigRequester) requester;
            GetConfigCallback callback = getConfigRequester.getConfigCallback;
            if (callback != null) {
                callback.onGetConfig(request, new ConfigFinishBridge(getConfigRequester, listener));
            }
        }
    }
}
