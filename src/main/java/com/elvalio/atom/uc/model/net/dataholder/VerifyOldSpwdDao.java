/*
 * Holds the check token and the password being verified. setVerifySpwd stores the password as its
 * GoblinEncode result, and getVerifySpwd returns GoblinDecode of what was stored.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VerifyOldSpwdDao extends BaseDao {

    public String checkToken;
    private String verifySpwd;

    public static ChangeQuickRedirect changeQuickRedirect;
    public String getVerifySpwd() {
        // If a loaded patch handles this call, its result replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2358,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return EncryptionUtils.GoblinDecode(verifySpwd);
    }

    public void setVerifySpwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 2359,
                new Class[]{String.class}).isSupported) {
            return;
        }
        this.verifySpwd = EncryptionUtils.GoblinEncode(pwd);
    }
}
