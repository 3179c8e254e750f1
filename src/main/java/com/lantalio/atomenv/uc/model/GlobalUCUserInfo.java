package com.lantalio.atomenv.uc.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The signed-in user's info inside the stored user result JSON (data.uinfo).
 */
public class GlobalUCUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String userid;
    public String uname;
    public String displayName;
    public String imageurl;
    public String phone;
    public String prenum;
    public String modifyPhone;
    /** Login expiry time in milliseconds, as text. */
    public String exptime;
    public int isactive;
    public SecretValue phoneObj;
    public SecretValue emailObj;
    public GlobalUCookie ucookie;

    @JSONField(serialize = false)
    public GlobalUCookie getUCookie() {
        return ucookie;
    }

    public String getExptime() {
        return exptime;
    }

    /**
     * A value with its masked form for display.
     */
    public static class SecretValue implements Serializable {

        private static final long serialVersionUID = 1L;

        public String value;
        public String display;
    }
}
