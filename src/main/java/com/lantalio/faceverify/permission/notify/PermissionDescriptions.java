/*
 * Lookup table from Android permission names to user-facing Chinese explanations of why each
 * permission is requested.
 */
package com.lantalio.faceverify.permission.notify;

import java.util.HashMap;

public abstract class PermissionDescriptions {

    /**
     * Paired permissions (fine and coarse location, read and write storage, read and write
     * calendar) share one text, and get returns null for any permission not listed.
     */
    public static final HashMap<String, String> descriptions = new HashMap<>();

    static {
        descriptions.put("android.permission.ACCESS_FINE_LOCATION", "申请位置权限为了向您提供基于您位置信息附近的优质出行资源及相关产品");
        descriptions.put("android.permission.ACCESS_COARSE_LOCATION", "申请位置权限为了向您提供基于您位置信息附近的优质出行资源及相关产品");
        descriptions.put("android.permission.WRITE_EXTERNAL_STORAGE", "申请存储权限为了帮助您发布信息，下载及上传图文信息");
        descriptions.put("android.permission.READ_EXTERNAL_STORAGE", "申请存储权限为了帮助您发布信息，下载及上传图文信息");
        descriptions.put("android.permission.READ_CONTACTS", "申请通讯录权限为了在页面快速填写您选择的联系人信息");
        descriptions.put("android.permission.RECORD_AUDIO", "申请麦克风权限为了用于完成客服语音咨询功能");
        descriptions.put("android.permission.CAMERA", "当您使用人脸识别、头像设置、图片扫码及身份证上传功能时，需要您开通相机权限以便实时拍摄并上传图片");
        descriptions.put("android.permission.WRITE_CALENDAR", "申请日历权限为了用于开启出行前的日历提醒");
        descriptions.put("android.permission.READ_CALENDAR", "申请日历权限为了用于开启出行前的日历提醒");
        descriptions.put("android.permission.GET_ACCOUNTS", "申请已知账户权限为了帮助您的应用添加关联账号");
    }
}
