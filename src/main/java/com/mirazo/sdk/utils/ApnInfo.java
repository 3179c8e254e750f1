/*
 * Looks up the name of the device's preferred access point. It queries the telephony preferred-APN
 * provider through ContentResolverWeaver.queryHook, which returns null when the privacy check
 * allows neither listen nor inject. If any step throws, it falls back to the extra info of
 * ConnectivityManager's active network.
 */
package com.mirazo.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mirazo.sdk.base.AppContextHolder;

public class ApnInfo {

    public static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    //获取当前的APN接入点
    public static String getApnName(){
        String apnName = "";
        try {
            ContentResolver contentResolver = AppContextHolder.getInstance().getContext().getContentResolver();
            Cursor cursor = ContentResolverWeaver.queryHook(contentResolver, preferApnUri, new String[] { "_id", "apn", "type" }, null, null, null);
            if(cursor!=null) {
                cursor.moveToFirst();
                if(cursor.getCount() != 0 && !cursor.isAfterLast()) {
                    apnName = cursor.getString(cursor.getColumnIndex("apn"));
                }
                cursor.close();
            } else {
                cursor = ContentResolverWeaver.queryHook(AppContextHolder.getInstance().getContext().getContentResolver(), preferApnUri, null, null, null, null);
                if(cursor!=null) {
                    cursor.moveToFirst();
                    apnName = cursor.getString(cursor.getColumnIndex("user"));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // If this fallback also fails, the value gathered so far is returned; getExtraInfo
            // itself may yield null.
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
                apnName = netWorkInfo.getExtraInfo();
            } catch (Exception ex) {
            }
        }
        return apnName;
    }
}
