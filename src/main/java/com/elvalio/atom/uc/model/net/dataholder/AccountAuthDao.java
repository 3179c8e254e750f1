/*
 * Carries account-authorization data: a registration flag, auth and check tokens, and the channels
 * offered for authorization.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import java.util.ArrayList;

public class AccountAuthDao extends BaseDao {

    public boolean accountAuthRes_IsRegistered;

    /**
     * 鉴权token
     */
    public String authToken;

    /**
     * checkToken
     */
    public String checkToken;

    /**
     * 可用的两方。
     */
    public ArrayList<String> availableChannel;
}
