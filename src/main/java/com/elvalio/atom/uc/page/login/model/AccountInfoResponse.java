/*
 * Base HTTP response carrying a requestType string and the account lookup payload in data.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/*
 * 该文件完成用户帐号信息列表的解析
 */
public class AccountInfoResponse extends UCBaseHttpResponse {
    public String requestType;
    public AccountInfoResponseData data;

}
