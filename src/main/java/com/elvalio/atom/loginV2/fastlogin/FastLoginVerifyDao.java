/*
 * Data holder for password verification that extends VerifyPwdDao, reports itself as coming from
 * the fast-login page, and carries a find-password URL.
 */
package com.elvalio.atom.loginV2.fastlogin;

import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 验密验证
 */
public class FastLoginVerifyDao extends VerifyPwdDao {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String findPwdUrl;

    @Override
    public boolean isFromFastLoginPage() {
        return true;
    }
}
