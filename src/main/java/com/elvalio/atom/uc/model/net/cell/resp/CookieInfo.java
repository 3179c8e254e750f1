/*
 * Holds the custom cookie values returned after a successful login and reports whether the
 * required ones are present.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 登录成功后，一些定制cookie
 */
 public class CookieInfo implements Serializable {
   public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public String _fx;
    public String _fs;
    public String _et;
    public String cticket;

    public boolean isValidate(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2320, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Only _fx and _fs are required; _et and cticket may be null or empty and the object still
        // counts as valid.
        return !TextUtils.isEmpty(_fx) && !TextUtils.isEmpty(_fs);
    }
}
