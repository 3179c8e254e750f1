/*
 * Carries the check token, the new-user bind key and a CAuth toast message for setting a password.
 * The new password is kept only in GoblinEncode form.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SetPasswordDao extends BaseDao {

    public String checkToken;
    public String needBindNewUserKey;
    public String cAuthToastMsg;
    /**
     * This field is protected, so a subclass that writes it directly must store a GoblinEncode
     * result, because getOrigPwd decodes whatever is here.
     */
    protected String origPwd;

    public static ChangeQuickRedirect changeQuickRedirect;
    public String getOrigPwd() {
        // If a loaded patch handles this call, its result replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2349,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return EncryptionUtils.GoblinDecode(origPwd);
    }

    public void setOrigPwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 2350,
                new Class[]{String.class}).isSupported) {
            return;
        }
        this.origPwd = EncryptionUtils.GoblinEncode(pwd);
    }
}
