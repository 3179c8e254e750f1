package com.melsalio.core;

import com.megvii.lv5.sdk.listener.GetConfigCallback;

/** Token-mode callbacks holding the app's GetConfigCallback, which makes config requests. */
public class GetConfigRequester implements ResultCallback5 {
    public GetConfigCallback getConfigCallback;

    public GetConfigRequester(GetConfigCallback getConfigCallback) {
        this.getConfigCallback = getConfigCallback;
    }
}
