package com.lantalio.atom.attemper.login.model.login;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;

/**
 * Answer of the start-up login call (p_login): the local database versions, the upgrade hint and
 * the user-behaviour log limits. Sent on in the login-success broadcast, hence Serializable.
 */
public class LoginResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public LoginData data;

    public static class LoginData implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Version of the country phone-prefix database. */
        public int prenumVer;
        /** Version of the holiday database. */
        public int hdver;
        /** Version of the hotel city database. */
        public int hotelCityVer;
        /** Version of the hot city database. */
        public int hotcityVer;
        public UpgradeInfo upgradeInfo;
        public LogConfig log;
    }

    public static class UpgradeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The upgrade is mandatory. */
        public boolean force;
    }

    /** Limits of the user-behaviour log upload. */
    public static class LogConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        public int min;
        public int maxUp;
    }
}
