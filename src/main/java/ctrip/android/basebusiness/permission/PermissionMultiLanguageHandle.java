/*
 * Builds the message shown when runtime permissions have been refused: one permission gets its
 * group's full sentence, and several get a shared template filled with a comma-joined list of
 * group names. Permission strings are sorted into groups such as calendar, camera, contacts,
 * location, microphone, phone, body sensors, SMS and storage, by substring or exact match, in the
 * same order on both paths. Each text is looked up through
 * BaseBusinessConfig.instance().getMultiLanguageText with a MultiLanguageModel that holds a key
 * and a Chinese default. Each static method first hands its call to PatchProxy with
 * changeQuickRedirect and returns the proxied result when that reports isSupported.
 */
package ctrip.android.basebusiness.permission;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseBusinessConfig;
import ctrip.android.basebusiness.MultiLanguageModel;

import java.util.List;

public class PermissionMultiLanguageHandle {
    /**
     * Shared by all three methods' PatchProxy.proxy calls; each method runs its own body only when
     * the proxy reports no supported result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 未被允许的权限列表对应的描述
     * case 1：单项权限没有打开时，调用：singlePermissionMsg
     * case 2: 多个权限没有打开时，调用：multiPermissionMsg
     * @param unShowPermissions 没有被允许的权限
     * @return 返回描述语句
     */
    public static String getUnShowPermissionsMessageForMultiLanguage(List<String> unShowPermissions) {
        // When the proxy reports isSupported, its result replaces everything below, including the
        // null and empty checks.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{unShowPermissions}, null, changeQuickRedirect, true, 6973, new Class[]{List.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty list returns an empty string, so callers get no message rather than a
        // template with nothing filled in.
        if (unShowPermissions == null || unShowPermissions.isEmpty()) {
            return "";
        }
        // Exactly one entry takes the per-group full sentence. Two or more always go through the
        // shared template, even when they fall in one group: READ_CONTACTS and WRITE_CONTACTS
        // produce the template with the contacts name once.
        return unShowPermissions.size() == 1 ? singlePermissionMsg(unShowPermissions.get(0)) : multiPermissionMsg(unShowPermissions);
    }

    /**
     * 多权限文案语句部分，此方法控制的是key为 key.platform.permission.mulper.message 的值
     */
    private static String multiPermissionMsg(List<String> permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permissions}, null, changeQuickRedirect, true, 6975, new Class[]{List.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }
        MultiLanguageModel multiLanguageModel = new MultiLanguageModel("key.platform.permission.mulper.message"
                , "你已经关闭了%1$s访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        // An empty template returns an empty string before any group name is looked up, since
        // there would be nothing to format into.
        String multiLanguageText = BaseBusinessConfig.instance().getMultiLanguageText(multiLanguageModel);
        if (TextUtils.isEmpty(multiLanguageText)) {
            return "";
        }

        // One flag per group keeps each group name to a single appearance: ACCESS_FINE_LOCATION
        // followed by ACCESS_COARSE_LOCATION adds the location name only for the first.
        StringBuilder contentMsg = new StringBuilder();
        boolean isCalendarHasShow = false;
        boolean isCameraHasShow = false;
        boolean isContactHasShow = false;
        boolean isGPSHasShow = false;
        boolean isMicrophoneHasShow = false;
        boolean isPhoneHasShow = false;
        boolean isSensorsHasShow = false;
        boolean isMessageShow = false;
        boolean isStorageHasShow = false;
        for (int i = 0; i < permissions.size(); i++) {
            String value = permissions.get(i);
            // Branches are tested in this order and the first match wins, so a string counts
            // toward at most one group. A permission whose group was already shown, or which fits
            // no group, appends no name.
            if (value.contains("CALENDAR") && !isCalendarHasShow) {
                isCalendarHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.calendar"
                        , "日历");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if (value.contains("CAMERA") && !isCameraHasShow) {
                isCameraHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.camera"
                        , "相机");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if ((value.contains("CONTACTS") || value.equals("android.permission.GET_ACCOUNTS")) && !isContactHasShow) {
                // GET_ACCOUNTS 也归为联系人权限
                isContactHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.contact"
                        , "通讯录");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if (value.contains("LOCATION") && !isGPSHasShow) {
                isGPSHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.gps"
                        , "定位");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if (value.equals("android.permission.RECORD_AUDIO") && !isMicrophoneHasShow) {
                isMicrophoneHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.microphone"
                        , "耳麦");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if ((value.contains("PHONE") || value.contains("CALL_LOG") || value.contains("ADD_VOICEMAIL")
                    || value.contains("USE_SIP") || value.contains("PROCESS_OUTGOING_CALLS")) && !isPhoneHasShow) {
                // The phone group is reached by any of five substrings. Because it comes after the
                // contacts and location branches, a string matching one of those earlier groups
                // never lands here.
                isPhoneHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.phone"
                        , "电话");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if (value.contains("BODY_SENSORS") && !isSensorsHasShow) {
                isSensorsHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.body"
                        , "身体传感");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if ((value.contains("SMS") || value.contains("RECEIVE_WAP_PUSH")
                    || value.contains("RECEIVE_MMS") || value.contains("READ_CELL_BROADCASTS")) && !isMessageShow) {
                isMessageShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.message"
                        , "短信");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            } else if (value.contains("STORAGE") && !isStorageHasShow) {
                isStorageHasShow = true;
                MultiLanguageModel videoCallLanguageModel = new MultiLanguageModel("key.platform.permission.single.storage"
                        , "手机存储");
                String calendarMessage = BaseBusinessConfig.instance().getMultiLanguageText(videoCallLanguageModel);
                contentMsg.append(calendarMessage);
            }
            // A comma follows every entry except the last, whether or not that entry added a name.
            if (i < permissions.size() - 1) {
                contentMsg.append(",");
            }
        }
        String totalStr = contentMsg.toString();
        // When the last entry added nothing, the text ends with the comma written after the entry
        // before it. For example, CAMERA then INTERNET builds "相机," and is cut to "相机".
        if (!TextUtils.isEmpty(totalStr) && totalStr.endsWith(",")) {
            totalStr = totalStr.substring(0, totalStr.length() - 1);
        }
        // The joined names fill %1$s. With the default template and READ_CALENDAR, CAMERA, this
        // gives "你已经关闭了日历,相机访问权限，为了保证功能的正常使用，请前往系统设置页面开启".
        return String.format(multiLanguageText, totalStr);
    }

    /**
     * 单一权限被拒绝
     */
    private static String singlePermissionMsg(String permission) {
        // As in the other methods, a supported proxy result is returned before the permission is
        // examined.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, 6974, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty permission string returns an empty string.
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        MultiLanguageModel multiLanguageModel = null;
        // Uses the same group order and matching as the multi-permission loop, so one permission
        // lands in the same group on both paths. Each group here has its own complete-sentence key
        // instead of a name inserted into a template.
        if (permission.contains("CALENDAR")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.calendar.message.android", "你已经关闭了日历访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("CAMERA")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.camera.message", "你已经关闭了相机访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("CONTACTS") || permission.equals("android.permission.GET_ACCOUNTS")) {
            // GET_ACCOUNTS 也归为联系人权限
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.contact.message.android", "你已经关闭了通讯录访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("LOCATION")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.gps.message", "你已经关闭了定位访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.equals("android.permission.RECORD_AUDIO")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.microphone.message", "你已经关闭了耳麦访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("PHONE") || permission.contains("CALL_LOG") || permission.contains("ADD_VOICEMAIL")
                || permission.contains("USE_SIP") || permission.contains("PROCESS_OUTGOING_CALLS")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.phone.message", "你已经关闭了电话访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("BODY_SENSORS")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.body.message", "你已经关闭了身体传感访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("SMS") || permission.contains("RECEIVE_WAP_PUSH")
                || permission.contains("RECEIVE_MMS") || permission.contains("READ_CELL_BROADCASTS")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.message.message", "你已经关闭了短信访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        } else if (permission.contains("STORAGE")) {
            multiLanguageModel = new MultiLanguageModel("key.platform.permission.storage.message", "你已经关闭了手机存储访问权限，为了保证功能的正常使用，请前往系统设置页面开启");
        }
        // When no group matched, the model is still null at the point it is passed to the lookup.
        return BaseBusinessConfig.instance().getMultiLanguageText(multiLanguageModel);
    }

}
