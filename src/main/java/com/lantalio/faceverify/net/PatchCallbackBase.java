package com.lantalio.faceverify.net;

/**
 * 网络请求回调基类
 */
public abstract class PatchCallbackBase extends NetUtils {
}
