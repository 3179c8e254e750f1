/*
 * Base request parameters for prepay calls. userId is read from UCUtils when the object is built,
 * and the constructor fills appId from WeChatUtils. location is refreshed lazily by getLocation
 * from the newest cached location, so subclasses inherit all three fields.
 */
package com.lantalio.pay.outer.param;

import android.location.Location;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;

import qunar.sdk.location.LocationFacade;

/**
 * prepay基础参数
 *
 */
public abstract class BasePrePayParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    /**
     * 客户端登录用户id
     */
    public String userId = UCUtils.getInstance().getUserid();

    /**
     * 客户端位置经纬度坐标，经度和纬度用逗号分隔
     */
    public String location;

    public String appId;
    public String contactPhone;
    /**
     * 支付token
     */
    public String payToken;

    public BasePrePayParam() {
        appId = WeChatUtils.getWechatAppID();
    }

    public String getLocation() {
        Location loc = LocationFacade.getNewestCacheLocation();
        if (loc != null) {
            // The string is longitude first, then latitude, e.g. "116.3,39.9". With no cached
            // location, the method returns whatever location already held, which is null if
            // nothing was stored.
            location = String.valueOf(loc.getLongitude()) + "," + String.valueOf(loc.getLatitude());
        }
        return location;
    }

}
