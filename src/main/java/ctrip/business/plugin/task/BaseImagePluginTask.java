/*
 * Reads an image file into a Base64 string wrapped in a JSONObject, and turns a JSON description
 * of preview images into a JSONArray of URLs built by CtripFileUploader. Each static method first
 * hands its arguments to PatchProxy with the shared changeQuickRedirect, and returns the proxy's
 * result when it reports the call supported. Failures are printed and swallowed, so callers get an
 * empty string or an empty array rather than an exception.
 */
package ctrip.business.plugin.task;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.PreviewImageParam;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片实用类方法
 */
@ProguardKeep
public class BaseImagePluginTask {
    /**
     * Shared redirect passed to PatchProxy at the top of every method here; a supported proxy
     * result replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 图片转64
     */
    public static JSONObject getImageToBase64JSONObject(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 41543,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // The only key is base64; for an empty path or an unreadable file it holds an empty
        // string, because imageToBase64 never returns null from its own body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("base64", imageToBase64(path));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 图片转64
     */
    private static String imageToBase64(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 41542,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        FileInputStream is = null;
        byte[] data = null;
        String result = null;
        // Reads the whole file into one buffer sized by available() and encodes it without line
        // breaks; any exception, such as a missing file, leaves result null.
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //以不换行的 Base64 格式进行编码
            result = Base64.encodeToString(data, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A null result from failed reading or encoding is mapped to an empty string, so the JSON
        // value is never null.
        if (result == null) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * 组合大图展示url
     */
    public static JSONArray combinePreviewImageUrl(String previewFilterJson) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{previewFilterJson}, null, changeQuickRedirect,
                true, 41544, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (JSONArray) proxyResult.result;
        }
        // A parse failure is printed and leaves the params null, which skips URL building and ends
        // in an empty array.
        PreviewImageParam pickerPreviewImagesParams = null;
        try {
            pickerPreviewImagesParams = JSON.parseObject(previewFilterJson, PreviewImageParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> imageData = null;
        if (pickerPreviewImagesParams != null) {
            imageData = CtripFileUploader.combinePreviewImageUrl(pickerPreviewImagesParams);
        }
        JSONArray imagePaths = null;
        if (imageData != null) {
            // The list is serialized with JsonUtils and re-parsed to move it from a Java list into
            // an org.json array; for example, a list of two URLs becomes a two-element JSONArray.
            try {
                imagePaths = new JSONArray(JsonUtils.toJson(imageData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (imagePaths == null) {
            imagePaths = new JSONArray();
        }
        return imagePaths;
    }

}
