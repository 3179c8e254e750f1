/*
 * Handles the image.convertPath JS message by checking that the requested local image path exists,
 * optionally generating a thumbnail through ThumbnailUtil, and replying with that path prefixed by
 * "//imghy". receiveJsMsg records the web view context and stores the prefix. It then runs
 * convertImgPath, which calls thumbnailImage and wraps its result in a {"url": ...} object. Once a
 * thumbnail has been produced, the isThumbnailFile flag makes onDestory delete the whole thumbnail
 * directory.
 */
package com.lantalio.hy.plugin.photo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.photo.utils.QWebUtil;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;
import com.lantalio.hy.util.FileUtil;

public class ImageConvertPlugin implements HyPlugin {

    private Context context;
    /**
     * Set only when a thumbnail was requested and its maxPixel and quality passed validation; once
     * set it is never cleared.
     */
    private boolean isThumbnailFile;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
        if (isThumbnailFile) {
            QWebUtil.deleteDir(ThumbnailUtil.getThumbnailDir());
        }
    }

    @PluginAnnotation(name = "image.convertPath")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        ContextParam cp = jsResponse.getContextParam();
        context = cp.hyView.getContext();
        // Stores the same "//imghy" prefix that convertImgPath prepends, under the key that
        // MultimediaPlugin.getIdentify reads back.
        jsResponse.getContextParam().hyView.getHyWebViewInfo().setUserData("hy_img_identifier:", "//imghy");
        try {
            convertImgPath(jsResponse, cp);
        } catch (Exception e) {
            // Any runtime failure while reading parameters or generating the thumbnail becomes
            // error 10011; validation failures are answered inside thumbnailImage instead.
            jsResponse.error(10011, "解析异常", null);
            e.printStackTrace();
        }
    }

    /**
     * convert path
     *
     * @param jsResponse
     * @param cp
     */
    private void convertImgPath(JSResponse jsResponse, ContextParam cp) {
        JSONObject jsonObj = cp.data;
        // With no data object nothing is sent back to JS.
        if (jsonObj == null) {
            return;
        }

        String thumbnailImgPath = thumbnailImage(jsonObj, jsResponse);

        // Null comes back after thumbnailImage has already reported an error, or when
        // ThumbnailUtil returns an empty path; in either case no success is sent.
        if (TextUtils.isEmpty(thumbnailImgPath)) {
            return;
        }

        JSONObject result = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        // Example: a path of /sdcard/a.jpg yields the url "//imghy/sdcard/a.jpg".
        stringBuilder.append("//imghy");
        stringBuilder.append(thumbnailImgPath);
        result.put("url", stringBuilder.toString());
        jsResponse.success(result);
    }

    /**
     * 缩略图
     *
     * @param jsonObj
     * @param jsResponse
     * @return
     */
    private String thumbnailImage(JSONObject jsonObj, JSResponse jsResponse) {
        String imgPath = jsonObj.getString("path");
        if (TextUtils.isEmpty(imgPath)) {
            jsResponse.error(10003, "path 不能为空", null);
            return null;
        }
        if (!FileUtil.isFileExists(imgPath)) {
            jsResponse.error(10002, "path 对应的图片不存在", null);
            return null;
        }
        // Without a thumbnail object the original, already verified path is returned unchanged.
        if (!jsonObj.containsKey("thumbnail")) {
            return imgPath;
        }
        JSONObject jsThumbnailObj = jsonObj.getJSONObject("thumbnail");

        //maxPixel
        int maxPixel = -1;
        // maxPixel defaults to -1, and any parsed value of -1 or above is accepted; for example,
        // -2 is rejected with 10002.
        if (jsThumbnailObj.containsKey("maxPixel")) {
            maxPixel = ThumbnailUtil.parseMaxPixel(jsThumbnailObj.getString("maxPixel"));
            if (maxPixel < -1) {
                jsResponse.error(10002, "maxPixel 参数异常", null);
                return null;
            }
        }
        //quality
        int quality = 100;
        // Quality defaults to 100 and must fall in 0..100 inclusive; for example, 101 or -1 is
        // rejected.
        if (jsThumbnailObj.containsKey("quality")) {
            quality = ThumbnailUtil.parseQuality(jsThumbnailObj.getString("quality"));
            if (quality < 0 || quality > 100) {
                jsResponse.error(10002, "quality 参数异常", null);
                return null;
            }
        }
        // The flag is raised before generation, so onDestory removes the thumbnail directory for
        // this request.
        isThumbnailFile = true;
        return ThumbnailUtil.getThumbnailImagePath(context, imgPath, maxPixel, quality);
    }
}
