/*
 * Serializable parameters for the find-password scheme: type selects one of the three TYPE
 * recovery methods, scene names the page that opened the flow, and backToHomeIfSuccess turns scene
 * into a decision about where a successful flow returns.
 */
package com.elvalio.atom.uc.scheme.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class FindPasswordSchemeParam implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public static final int TYPE_FIND_BY_PHONE = 1;
    public static final int TYPE_FIND_BY_QUNAR_AUTH = 2;
    public static final int TYPE_FIND_BY_CRITP_AUTH = 3;

    public static final String SCENE_FINDPWDLIST_PAGE = "findPwdListPage";
    public static final String SCENE_RN_PAGE = "findPwdRNPage";

    public String scene;//自动跳转到这个页面的场景
    public int type;
    public String operationProcess;

    /**
     * Returns true only when scene equals "findPwdListPage" ignoring case; a null scene or
     * "findPwdRNPage" gives false.
     */
    public boolean backToHomeIfSuccess() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3363, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (SCENE_FINDPWDLIST_PAGE.equalsIgnoreCase(scene)) {   //从一级页面进入后，成功后返回一级页面
            return true;
        }
        return false;
    }

}
