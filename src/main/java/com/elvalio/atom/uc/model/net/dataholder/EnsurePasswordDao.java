/*
 * Stores a second entry of a transaction password in encoded form and checks it against the first
 * entry held by SetPasswordDao. setConfirmPwd encodes the value with EncryptionUtils.GoblinEncode
 * before storing it, and getConfirmPwd decodes it on every read. isPwdEqual compares getOrigPwd()
 * with the decoded confirmation. Each method first asks the Robust PatchProxy whether a patch
 * handles the call.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import android.text.TextUtils;

import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EnsurePasswordDao extends SetPasswordDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String confirmPwd;//二次设置的交易密码

    /**
     * 解析交易密码
     *
     * @return
     */
    public String getConfirmPwd() {
        // When a Robust patch is installed for this method, isSupported is true and the patch's
        // result is returned in place of the body below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2334, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return EncryptionUtils.GoblinDecode(confirmPwd);
    }

    public void setConfirmPwd(String confirmPwd) {
        if (PatchProxy.proxy(new Object[]{confirmPwd}, this, changeQuickRedirect, false, 2335, new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the encoded form is kept in the field, so any read must go through getConfirmPwd to
        // get the plain value back.
        this.confirmPwd = EncryptionUtils.GoblinEncode(confirmPwd);
    }


    /**
     * 判断二次输入的密码是否一致
     *
     * @return 一致返回true
     */
    public boolean isPwdEqual() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2336, new Class[0]);
        // The empty checks run on the stored fields before any decoding, so if either field is
        // null or empty the result is false and neither value is decoded.
        return proxyResult.isSupported ? (Boolean) proxyResult.result : !TextUtils.isEmpty(origPwd)
                && !TextUtils.isEmpty(confirmPwd)
                && getOrigPwd().equals(getConfirmPwd());
    }

    public EnsurePasswordDao() {
    }
}
