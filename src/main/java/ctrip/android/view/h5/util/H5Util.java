/*
 * Small helpers for the hybrid web layer: reading a file or stream into a string, and thin
 * wrappers that report app version, network state, process name, top activity and whether this is
 * the main process. The context parameters of getAppVersion and getProcessName are not used; those
 * values come from the foundation utilities alone.
 */
package ctrip.android.view.h5.util;

import android.app.Activity;
import android.content.Context;

import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Util {

    /**
     * Returns null when the file cannot be opened. Otherwise it delegates to the stream version
     * and closes the stream afterwards, logging a close failure rather than throwing it.
     */
    public static String file2String(File file) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            LogUtil.e("H5Util", "file2String exception.", e);
            return null;
        }
        try {
            return file2String(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtil.e("H5Util", "file2String exception.", e);
                }
            }
        }

    }

    /**
     * Decodes with the platform default charset in 1024-char chunks. An empty stream gives an
     * empty string and any read failure gives null. Closing the reader also closes the given
     * stream.
     */
    public static String file2String(InputStream is) {

        StringWriter sw = new StringWriter();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(is);
            char[] read_tmp = new char[1024];
            int read_cnt = 0;
            while ((read_cnt = inputStreamReader.read(read_tmp)) != -1) {
                sw.write(read_tmp, 0, read_cnt);
            }
        } catch (Exception e) {
            LogUtil.e("H5Util", "file2String exception.", e);
            return null;
        } finally {
            if (inputStreamReader != null) {

                try {

                    inputStreamReader.close();

                } catch (IOException e) {

                    LogUtil.e("H5Util", "file2String exception.", e);

                }

            }
        }
        return sw.toString();
    }

    public static String getAppVersion(Context mContext) {
        return DeviceUtil.getAppVersion();
    }

    public static JSONObject getNetworkInfo() {
        boolean hasNetwork = NetworkStateUtil.checkNetworkState();
        String networkType = NetworkStateUtil.getNetworkTypeInfo();

        // The object is returned even if a put fails, in which case it may lack one or both keys.
        JSONObject data = new JSONObject();
        try {
            data.put("hasNetwork", hasNetwork);
            data.put("networkType", networkType);
        } catch (JSONException e) {
            LogUtil.e("H5Util", "getNetworkInfo exception.", e);
        }
        return data;
    }

    public static String getProcessName(Context mContext) {
        return AppInfoUtil.getCurrentProcessName();
    }

    public static String getTopActivity(Activity context) {
        return AppInfoUtil.getTopActivityName(context);
    }

    public static boolean isMainProcess(Context mContext) {

        return AppInfoUtil.isMainProcess(mContext);
    }
}
