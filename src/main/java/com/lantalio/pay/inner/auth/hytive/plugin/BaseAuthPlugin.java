/*
 * Gives the auth plugins a HyPlugin implementation whose lifecycle and message callbacks do
 * nothing, so that each subclass only overrides receiveJsMsg.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;

/**
 * 鉴权hytive基类
 */
public class BaseAuthPlugin implements HyPlugin {

    public BaseAuthPlugin() {
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void receiveJsMsg(JSResponse mJSResponse, String s) {

    }


    @Override
    public void onDestory() {
    }

}
