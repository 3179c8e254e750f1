package com.lantalio.atom.attemper.login.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.tools.log.QLog;

/**
 * Reads the install channel (track id) that Huawei AppGallery recorded for this app, through
 * AppGallery's install-referrer provider. Gives nothing when AppGallery is not installed or did
 * not install the app.
 */
public class HwChannelUtils {

    private static final Uri REFERRER_URI = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    private HwChannelUtils() {
    }

    /** The track id alone, or null. */
    public static String getHwTrackIdV1(Context context) {
        String[] row = queryReferrer(context);
        return row == null ? null : row[0];
    }

    /**
     * The channel with its times: {"channel": track id, "clickTime": time the user entered
     * AppGallery, "installTime": install time}; null when there is none.
     */
    public static JSONObject getHwTrackIdV3_2(Context context) {
        String[] row = queryReferrer(context);
        if (row == null || TextUtils.isEmpty(row[0])) {
            return null;
        }
        JSONObject channel = new JSONObject();
        channel.put("channel", row[0]);
        channel.put("clickTime", row[1]);
        channel.put("installTime", row[2]);
        return channel;
    }

    private static String[] queryReferrer(Context context) {
        if (context == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(REFERRER_URI, null, null,
                new String[]{context.getPackageName()}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String[] row = new String[3];
            for (int i = 0; i < row.length && i < cursor.getColumnCount(); i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        } catch (Exception e) {
            QLog.w("HwChannelUtils", "no AppGallery referrer: " + e.getMessage());
            return null;
        }
    }
}
