/*
 * Parameters for the multi-account selection page: the local accounts to offer and a
 * single-account flag, which is false by default.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.base.LoginBaseDao;

import java.util.ArrayList;

/**
 * @PACKAGE com.elvalio.atom.uc.model.net.dataholder
 * 多账号选择界面参数DAO类
 */
public class MultiAccountDao extends LoginBaseDao {

    public ArrayList<UserInfo> accountList; //本地账号信息
    public boolean isSingleAccount = false;
}
