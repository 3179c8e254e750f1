/*
 * Holds a check token and a password. The password is kept only in the form GoblinEncode returns,
 * and GoblinDecode turns it back on read.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GartaTraDao extends BaseDao {


    public String checkToken;

    private String origPwd;
   
    public static ChangeQuickRedirect changeQuickRedirect;
    public String getOrigPwd() {
        // If a loaded patch handles this call, its result replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2338,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return EncryptionUtils.GoblinDecode(origPwd);
    }

    public void setOrigPwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 2339,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the GoblinEncode result is stored, so getOrigPwd reads back whatever was last
        // passed here.
        this.origPwd = EncryptionUtils.GoblinEncode(pwd);
    }
}
