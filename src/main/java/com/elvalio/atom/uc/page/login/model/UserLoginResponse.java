/*
 * Login response whose parsed payload lives in data.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * @description 用户登陆网络请求的response
 */
public class UserLoginResponse extends UCBaseHttpResponse {
    public UserLoginResponseData data;
}
