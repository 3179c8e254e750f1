/*
 * Shows a dialog of device and app identifiers once addClick has been called ten times in a row
 * with no gap over 2000 ms. addClick keeps a sliding window of up to ten timestamps in the static
 * clickTime array and resets the window when a gap is too long. It then asks checkClickTime
 * whether the window is full and every gap is in range. A match clears the window and calls
 * showDeviceInfo, whose confirm button copies the fuller getDeviceInfo(true) JSON to the
 * clipboard.
 */
package com.elvalio.atom.uc.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;

public class BackDoor {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Window length: once an eleventh stamp is appended, the oldest is dropped from the front.
     */
    private static final int MAX_SIZE = 10;
    /**
     * 2000 ms. This is both the reset threshold in addClick and the upper gap bound in
     * checkClickTime.
     */
    private static final long TWO_MINUTE = 2 * 1000;
    /**
     * Allowed minimum and maximum gap, in milliseconds, between consecutive clicks.
     */
    private static final long[] SPACING_TWO_MINUTE = {0, TWO_MINUTE};

    /**
     * Click timestamps, oldest first. Null means no sequence is in progress. Each click replaces
     * the field with a new array.
     */
    private static long[] clickTime;


    public static void addClick(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3398, new Class[]{Activity.class}).isSupported) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A gap of more than 2000 ms since the newest stored click starts a fresh sequence. For
        // example, clicks at 0, 1500 and 4000 ms leave only the 4000 entry.
        if (clickTime != null && currentTime - clickTime[clickTime.length - 1] > TWO_MINUTE) {
            clickTime = null;
        }
        // The first click of a sequence is only stored. The check runs from the second click
        // onward and can pass only when the window holds ten entries.
        if (clickTime == null) {
            clickTime = new long[]{currentTime};
        } else {
            long[] newArray = new long[clickTime.length + 1];
            System.arraycopy(clickTime, 0, newArray, 0, clickTime.length);
            newArray[newArray.length - 1] = currentTime;
            clickTime = newArray;
            // Appending can grow the array to eleven entries, and dropping index 0 keeps the ten
            // newest.
            if (clickTime.length > MAX_SIZE) {
                newArray = new long[clickTime.length - 1];
                System.arraycopy(clickTime, 1, newArray, 0, newArray.length);
                clickTime = newArray;
            }
            // The window is cleared before the dialog opens, so the next click starts a new count
            // instead of firing again immediately.
            if (checkClickTime()) {
                clickTime = null;
                showDeviceInfo(activity);
            }
        }
    }

    // 判断点击的时间间隔是否符合参数要求
    private static boolean checkClickTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3399, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean result = true;
        // A window with fewer than ten stamps fails. Otherwise each of the nine gaps must lie
        // within getTimeSpacing(i). A negative gap, such as one caused by the clock being set
        // back, also fails.
        if (clickTime.length == MAX_SIZE) {
            for (int i = 1; i < clickTime.length; i++) {
                long[] spacing = getTimeSpacing(i);
                if (clickTime[i] - clickTime[i - 1] < spacing[0] || clickTime[i] - clickTime[i - 1] > spacing[1]) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Returns the same bounds for every index, so every gap in the window is checked against 0 to
     * 2000 ms.
     */
    private static long[] getTimeSpacing(int index) {
        return SPACING_TWO_MINUTE;
    }

    private static void showDeviceInfo(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3400, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // The dialog shows only the shorter info (all = false). The four en* keys are added only
        // to the copied text.
        String deviceInfo = getDeviceInfo(false);
        new UCAlertDialog.Builder().setContent(deviceInfo).setConfirmListener(activity.getString(R.string.atom_uc_save_to_clipboard), new UCAlertDialog.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3402, new Class[0]).isSupported) {
                    return;
                }
                String deviceInfo = getDeviceInfo(true);
                // The clipboard is reached through the app-wide context from
                // FoundationContextHolder, not through the activity.
                ClipboardManager clipboard =
                        (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, deviceInfo);
                clipboard.setPrimaryClip(mClipData);
            }
        }).show(activity);
        // Logged each time the dialog is shown, whether or not the text is later copied.
        LogEngine.getInstance().logAction("Opened_BackDoor", "finapp_system");
    }


    public static String getDeviceInfo(boolean all) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{all ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 3401, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        JSONObject jsonObject = new JSONObject();
        // If a getter throws, the exception is printed and the JSON built so far is returned. Any
        // keys after the failing one are missing, but the call itself still succeeds.
        try {
            if (all) {
                jsonObject.put("enG", RCInfo.getInstance().getGid());
                jsonObject.put("enF", RCInfo.getInstance().getFid());
                jsonObject.put("enC", RCInfo.getInstance().getClientID());
                jsonObject.put("enA", RCInfo.getInstance().getADID());
            }
            jsonObject.put("cid", RCInfo.getInstance().getCid());
            jsonObject.put("vid", RCInfo.getInstance().getVid());
            jsonObject.put("appId", AppInfoConfig.getAppId());
            jsonObject.put("sourId", AppInfoConfig.getSourceId());
            jsonObject.put("appVer", ConfigConstantsHolder.VERSION_NAME);
            jsonObject.put("osVer", RCInfo.getInstance().getOsVersion());
            jsonObject.put("sdkVer", RCInfo.getInstance().getSDKVersion());
            jsonObject.put("isNew", HomeConfig.isAppNewInstall());
            jsonObject.put("isUpdate", HomeConfig.isAppNewUpdate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toJSONString();
    }
}
