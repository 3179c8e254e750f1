/*
 * Serializable payload of an account lookup: tokens and keys the login flow needs, registration
 * state, the matched user list and the chosen user, the account's channel, and text for an
 * authorization prompt. Its query methods turn raw string fields into booleans. Each one first
 * asks PatchProxy whether a hot patch supplies the answer, and returns that answer instead of
 * running its own body.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 该文件完成用户帐号信息列表的解析
 */
public class AccountInfoResponseData implements Serializable {

    private static final String CHANNEL_C = "CTRIP";
    private static final String CHANNEL_Q = "QUNAR";
    private static final String CHANNEL_F = "FINANCE";

    /**
     * Patch hook read by every query method below; the body after each PatchProxy check runs only
     * when no patch claims the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String validateType;
    public String rsaPK;
    public String rsaToken;
    public String devToken;
    public String vcodeToken;
    public String capUrl;
    public boolean needBindNewUser;//是否需要绑定新的loginname接口返回
    public boolean hasPwd;
    /**
     * Kept as a string; ifRegistered compares it, so a null or any value other than 1 reads as not
     * registered.
     */
    public String isRegistered;//是否已注册，1为已注册
    public String popContent;//新用户注册弹窗信息
    public UserInfo userInfo;//当用户选择一个注册用户并点击登陆之后，用用该对象返回选中的注册用户的信息
    public ArrayList<UserInfo> userList;//查询到的所有注册用户的列表
    public String mobileArea;

    public String verifyMobile;

    public String accChannel;//账户的来源渠道信息
    public CheckItemsInfo checkItemInfo;

    public AuthDescInfo authDescInfo;

    public boolean ifRegistered() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2543, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Comparing from the literal makes a null isRegistered give false instead of throwing.
        return "1".equals(isRegistered);
    }

    public boolean isCAuth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2544, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null accChannel yields false here and in isQAuth, so an account with no channel is
        // neither kind.
        return CHANNEL_C.equals(accChannel);
    }

    public boolean isQAuth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2545, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return CHANNEL_Q.equals(accChannel);
    }

    public boolean isAuthInfoValid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2546, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Valid only when authDescInfo is present and userDescs has exactly two entries; one or
        // three entries both give false.
        return authDescInfo != null && !ArrayUtils.isEmpty(authDescInfo.userDescs) && authDescInfo.userDescs.size() == 2;
    }

    public static class AuthDescInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String buttonDesc;
        public boolean checkProtocol;
        public String protocolDesc;
        public String protocolLink;
        public String userLower;
        public String accDesc;
        public boolean showCheck;
        public String totalDesc;
        public String authDesc;
        public List<String> userDescs;
        public String title;
    }
}
