/*
 * Reads the logged-in user from GlobalEnv's user-center result on every call, with no caching.
 * Getters return "" (or -1 for isactive) when there is no user.
 */
package com.lantalio.atom.attemper.utils;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCUserResult;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * 对登录状态的简单操作
 *
 */
public class UserUtils {

    public static UserUtils instance;
    public synchronized static UserUtils getInstance() {
        if(instance==null) {
            instance = new UserUtils();
        }
        return instance;
    }

    private UserUtils() {}

    /**
     * 获取用户信息
     *
     * @return 具体的用户信息，如果返回空，则代表未登录
     */
    public GlobalUCUserInfo getUserInfo() {
        GlobalUCUserResult result = GlobalEnv.getInstance().getGlobalUCUserResult();
        if(result!=null) {
            GlobalUCUserResult.GlobalUserData data = result.getData();
            if(data!=null) {
                return data.getUinfo();
            }
        }
        return null;
    }

    /**
     * 校验用户是否已合法登录(有效)
     *
     */
    public boolean userValidate() {
        // Requires a non-empty uuid, then defers to the expiry and phone checks.
        GlobalUCUserInfo userInfo = getUserInfo();
        if(userInfo!=null ) {
            if(userInfo != null && !TextUtils.isEmpty(userInfo.uuid)){
                return isSubscriptionValid();
            }
        }
        return false;
    }

    private boolean isSubscriptionValid(){
        GlobalUCUserInfo userInfo = getUserInfo();
        if(userInfo==null){
            return false;
        }

        // exptime is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException out of this method. The login is invalid if the current time
        // shifted by DateTimeUtils.getDateAdd(…, 1) is later than the expiry. An empty phone also
        // fails, but a null phone passes.
        String loginTime = userInfo.exptime;
        if(loginTime!=null&&!"".equals(loginTime)){
            long loginTimeLong = Long.parseLong(loginTime);
            Calendar loginTimeCal = Calendar.getInstance();
            loginTimeCal.setTimeInMillis(loginTimeLong);
            Calendar date2Cal=DateTimeUtils.getDateAdd(DateTimeUtils.getCurrentDateTime(),1);

            if(date2Cal.compareTo(loginTimeCal)>0){
                return false;
            }

            if("".equals(userInfo.phone)){
                return false;
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取用户名
     */
    public String getUsername() {
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.uname : "";
    }

    /**
     * 获取uuid
     */
    public String getUuid() {
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.uuid : "";
    }

    /**
     * 获取userid
     */
    public String getUserid() {
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.userid : "";
    }

    /**
     * 获取isactive
     */
    public int getIsActive() {
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.isactive : -1;
    }

    /**
     * 获取手机号
     *
     * @return 获取手机号
     */
    public String getPhone(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.phoneObj.value : "";
    }

    /**
     * 获取邮箱
     *
     * @return 邮箱
     */
    public String getEmail(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.emailObj != null ? userInfo.emailObj.value : "";
    }

    /**
     * 获取头像图片地址
     *
     * @return 头像图片地址
     */
    public String getImageUrl(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.imageurl : "";
    }

    /**
     * 获取手机前缀
     */
    public String getPreNum() {
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.prenum : "";
    }

    /**
     * 获取昵称
     */
    public String getDisplayName(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.displayName : "";
    }

    /**
     * 获取预留手机号
     *
     * @return 预留手机号
     */
    public String getModifyPhone(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.modifyPhone : "";
    }

    /**
     * 获取用户脱敏邮箱
     *
     * @return 脱敏邮箱
     */
    public String getSecuritiedEmail(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.emailObj != null ? userInfo.emailObj.display : "";
    }

    /**
     * 获取用户脱敏手机
     *
     * @return 脱敏手机
     */
    public String getSecuritiedPhone(){
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.phoneObj.display : "";
    }

}
