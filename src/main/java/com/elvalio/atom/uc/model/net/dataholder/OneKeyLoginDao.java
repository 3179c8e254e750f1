/*
 * Extends BaseDao with a registration flag and a check token from authorized login.
 */
package com.elvalio.atom.uc.model.net.dataholder;

public class OneKeyLoginDao extends BaseDao {

    public boolean authLoginRes_isRegistered;

    public String checkToken;
}
