/*
 * Groups small helpers for the web container: opening a local file as a stream, running script in
 * a HyLoadingWebView, reading an asset as text, and looking up the current APN name. The helpers
 * share no state. Each catches its own exceptions and falls back to null or an empty or partial
 * string rather than throwing.
 */
package com.lantalio.hy.browser.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HyWebUtil {

    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 读本地图片
     */
    public static InputStream readLocalImage(String path) {
        try {
            // Returns an open stream that the caller must close; any failure, such as a missing
            // file, is logged and yields null.
            return new FileInputStream(new File(path));
        } catch (Exception e) {
            QLog.e(e);
        }
        return null;
    }

    public static void runJS(HyLoadingWebView view, String js) {
        if (view != null && CheckUtils.isExist(js)) {
            // The script is wrapped in try/catch, so a runtime error inside the page is swallowed.
            // The descriptor string names HyLoadingWebView's loadUrl(String) as the method the
            // dispatcher targets with the javascript: URL.
            QASMDispatcher.dispatchVirtualMethod(view, "javascript:try{" + js + "}catch(e){}", "com.lantalio.hy.hywebview.HyLoadingWebView|loadUrl|[java.lang.String]|void|0");
        }
    }

    public static String getFileFromAssets(String path) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader inputReader = new InputStreamReader(QApplication.getContext().getResources().getAssets().open(path));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                // A newline follows every line read, so a non-empty result ends with one even if
                // the asset did not. On an exception, the text read so far is returned.
                builder.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String getApnName() {
        String extraInfo = "";
        try {
            Cursor cursor = QApplication.getContext().getContentResolver().query(PREFERRED_APN_URI, new String[]{"_id", "apn", "type"}, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // An empty cursor leaves the name empty instead of reading a column past the last
                // row.
                if (cursor.getCount() == 0 || cursor.isAfterLast()) {
                    extraInfo = "";
                } else {
                    int index = cursor.getColumnIndex("apn");
                    extraInfo = cursor.getString(index);
                }
                cursor.close();

            } else {
                // When the projected query returns no cursor, a second query asks for all columns
                // and reads the "user" column instead of "apn".
                Cursor c = QApplication.getContext().getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    int idx = c.getColumnIndex("user");
                    extraInfo = c.getString(idx);
                    c.close();
                }
            }
        } catch (Exception e) {
            // Any exception from the provider queries falls back to the extra info of the active
            // network. If that also fails, whatever value was held so far is returned.
            try {
                ConnectivityManager connMgr = (ConnectivityManager) QApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                extraInfo = connMgr.getActiveNetworkInfo().getExtraInfo();
            } catch (Exception e1) {
            }
        }
        return extraInfo;
    }

}
