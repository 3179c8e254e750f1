package com.lantalio.atomenv.uc.model;

import java.io.Serializable;

/**
 * The stored login result: GlobalEnv parses it from the user result JSON kept after sign-in or
 * cookie refresh.
 */
public class GlobalUCUserResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public GlobalUserData data;

    public GlobalUserData getData() {
        return data;
    }

    /**
     * The data part of the result, holding the user info.
     */
    public static class GlobalUserData implements Serializable {

        private static final long serialVersionUID = 1L;

        public GlobalUCUserInfo uinfo;

        public GlobalUCUserInfo getUinfo() {
            return uinfo;
        }
    }
}
