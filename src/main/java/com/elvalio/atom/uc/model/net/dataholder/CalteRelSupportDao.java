/*
 * Adds an auth type, a scene and a check token to the base fields, plus a flag to open the RN home
 * page on success.
 */
package com.elvalio.atom.uc.model.net.dataholder;

public class CalteRelSupportDao extends BaseDao {
    //成功后是否打开RN首页
    public boolean openRnHomeIfSuccess;
    public int authType;
    public String scene;

    public String checkToken;
}
