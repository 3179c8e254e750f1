/*
 * Holds the check token plus the old and new passwords for a password change. Each password is
 * stored only as its GoblinEncode result and decoded by its getter on every read.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UpdateSpwdDao extends BaseDao {

    public String checkToken;
    /**
     * origPwd and oldPwd are separate slots written by different setters, so swapping the setter
     * calls swaps what the two getters return.
     */
    private String origPwd;
    private String oldPwd;

    public static ChangeQuickRedirect changeQuickRedirect;
    public String getOrigPwd() {
        // If a loaded patch handles this call, its result replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2354,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return EncryptionUtils.GoblinDecode(origPwd);
    }

    public void setOrigPwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 2355,
                new Class[]{String.class}).isSupported) {
            return;
        }
        this.origPwd = EncryptionUtils.GoblinEncode(pwd);
    }

    public String getOldPwd() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2356,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return EncryptionUtils.GoblinDecode(oldPwd);
    }

    public void setOldPwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 2357,
                new Class[]{String.class}).isSupported) {
            return;
        }
        this.oldPwd = EncryptionUtils.GoblinEncode(pwd);
    }
}
