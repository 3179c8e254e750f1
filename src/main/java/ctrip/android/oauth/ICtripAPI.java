package ctrip.android.oauth;

import android.content.Intent;

import ctrip.android.oauth.model.CtripBaseRequest;
import ctrip.android.oauth.model.CtripBaseResponse;

/**
 * open api interface
 *
 */
public interface ICtripAPI {
    /**
     * register app
     *
     * @param app_id 申请时分配的appId
     * @return true表示注册成功，否则为false
     */
    boolean registerApp(String app_id);

    /**
     * remove app info
     */
    void unregisterApp();

    /**
     * open Ctrip client
     *
     * @return true表示打开成功，否则为false
     */
    boolean openCtripApp();

    /**
     * 判断是否已安装携程客户端
     *
     * @return true表示已经安装，否则为false
     */
    boolean isCtripAppInstalled();

    /**
     * 判断携程APP是否支持授权API
     *
     * @return true 表示支持，否则为false
     */
    boolean isCtripAppSupportAPI();

    /**
     * 释放资源
     */
    void detach();

    /**
     * 设置环境
     *
     * @param envCode 1:测试环境 2:生产环境
     */
    void setEnv(int envCode);

    /**
     * request access to携程
     *
     * @return true表示发送成功
     */
    boolean sendCtripOAuthReq(CtripBaseRequest request);

    /**
     * response request from Ctrip
     *
     * @return true表示发送成功
     */
    boolean sendCtripOAuthRsp(CtripBaseResponse response);

    /**
     * 应用调用本方法来处理携程返回的数据
     *
     * @return 成功返回true，否则返回false
     */
    boolean handleIntent(Intent intent, ICtripAPIEventHandler eventHandler);

}
