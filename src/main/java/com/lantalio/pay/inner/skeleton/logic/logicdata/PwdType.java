/*
 * Lists the payment password types; each constant carries a fixed string code, which getCode
 * returns.
 */
package com.lantalio.pay.inner.skeleton.logic.logicdata;

/**
 * 所有的密码类型
 */
public enum PwdType
{
    /**
     * 6位数字密码
     */
    PWD_SIM("2"),
    /**
     * 4位数字密码
     */
    PWD_OLD("3"),
    /**
     * 没密码
     */
    PWD_NONE("4"),
    /**
     * 识脸
     */
    PWD_FACE("5"),
    /**
     * sms & combo
     */
    PWD_SMSFIELD("6");
    
    private final String mPwdActiveType;
    
    /**
     * Each constant passes its code here; enum constructors are always private.
     */
    private PwdType(String code)
    {
        mPwdActiveType = code;
    }
    
    /**
     * 获取此类型对应的密码类型
     */
    public final String getCode()
    {
        return mPwdActiveType;
    }
}
