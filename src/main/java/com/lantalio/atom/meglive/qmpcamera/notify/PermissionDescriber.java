/*
 * Maps Android runtime permission names to fixed Chinese explanation texts and joins the texts for
 * a requested list into one newline-separated message. The static table is filled once when the
 * class loads. buildDescription walks the list in order and appends the text of each permission it
 * knows. The location pair, the storage pair and the calendar pair share one text, and each pair
 * contributes it only once. Permissions missing from the table are skipped.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.Manifest;

import java.util.HashMap;
import java.util.List;

public class PermissionDescriber {

    /**
     * Keyed by permission name; both members of each pair map to the same text, so whichever
     * appears first in the list can supply the message.
     */
    private static final HashMap<String, String> DESCRIPTIONS = new HashMap<>();

    static {
        DESCRIPTIONS.put(Manifest.permission.READ_PHONE_STATE,
                "申请手机信息权限为了进行设备绑定，保障账户安全和交易安全");

        DESCRIPTIONS.put(Manifest.permission.ACCESS_FINE_LOCATION,
                "申请位置权限为了向您提供基于您位置信息附近的优质出行资源及相关产品");

        DESCRIPTIONS.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                "申请位置权限为了向您提供基于您位置信息附近的优质出行资源及相关产品");

        DESCRIPTIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "申请存储权限为了帮助您发布信息，下载及上传图文信息");

        DESCRIPTIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                "申请存储权限为了帮助您发布信息，下载及上传图文信息");

        DESCRIPTIONS.put(Manifest.permission.READ_CONTACTS,
                "申请通讯录权限为了在页面快速填写您选择的联系人信息");

        DESCRIPTIONS.put(Manifest.permission.RECORD_AUDIO,
                "申请麦克风权限为了用于完成客服语音咨询功能");

        DESCRIPTIONS.put(Manifest.permission.CAMERA,
                "当您使用人脸识别、头像设置、扫一扫及身份证上传功能时，需要您开通相机权限以便实时拍摄并上传图片");

        DESCRIPTIONS.put(Manifest.permission.WRITE_CALENDAR,
                "申请日历权限为了用于开启出行前的日历提醒");

        DESCRIPTIONS.put(Manifest.permission.READ_CALENDAR,
                "申请日历权限为了用于开启出行前的日历提醒");

        DESCRIPTIONS.put(Manifest.permission.GET_ACCOUNTS,
                "申请已知账户权限为了帮助您的应用添加关联账号");
    }

    /**
     * Returns an empty string for a null or empty list; output lines follow the input order.
     */
    static String buildDescription(List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // 日历权限仅保留一组权限的描述
        boolean hasShownCalendar = false;
        // 定位权限仅保留一组权限的描述
        boolean hasShownLocation = false;
        // 存储权限仅保留一组权限的描述
        boolean hasShownStorage = false;
        for (String permission : permissions) {
            switch (permission) {
                // Permissions outside the three pairs have no flag, so a duplicate entry in the
                // list repeats its line.
                case Manifest.permission.READ_PHONE_STATE:
                    sb.append(DESCRIPTIONS.get(permission)).append("\n");
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    // Example: [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA] yields the
                    // location text once, then the camera text.
                    if (!hasShownLocation) {
                        sb.append(DESCRIPTIONS.get(permission)).append("\n");
                        hasShownLocation = true;
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!hasShownStorage) {
                        sb.append(DESCRIPTIONS.get(permission)).append("\n");
                        hasShownStorage = true;
                    }
                    break;
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    if (!hasShownCalendar) {
                        sb.append(DESCRIPTIONS.get(permission)).append("\n");
                        hasShownCalendar = true;
                    }
                    break;
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.RECORD_AUDIO:
                case Manifest.permission.CAMERA:
                    sb.append(DESCRIPTIONS.get(permission)).append("\n");
                    break;
                // Unknown permissions add nothing, so a list made only of them returns an empty
                // string.
                default:
                    break;
            }
        }

        // Drops the trailing newline left by the last appended line; every text in the table is
        // longer than two characters, so any non-empty builder passes this check.
        if (sb.length() > 2) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }
    }
}
