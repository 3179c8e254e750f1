/*
 * Helpers for the multi-image editor: scaling sizes from a 750-wide design to screen pixels,
 * staging images as files in the editor's own directory, reading a remote config flag, checking
 * whether filters can be used, and trimming text by a width-weighted length. Each file created
 * through createEditFilePath carries the "trip_image_edit_internal" marker that isEditInternal
 * looks for. Because of this, copyToInternalSDCardIfNotInternal copies an outside path once and
 * later returns staged paths as they are. When a copy fails, it falls back to the original path.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.filter.STLicenseUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 图片编辑组件工具包
 */
public class MultipleImagesEditUtil {

    /**
     * 按750宽度的设计稿换算为px
     * @param dp
     * @return px
     */
    public static int toPX(float dp) {
        // Scales linearly by screen width over 750 and truncates; on a 1080-pixel-wide screen, 75
        // becomes (int)(1080 / 750 * 75) = 108, and zero or negative input returns 0.
        if (dp <= 0) {
            return 0;
        }
        float screenWidth = DeviceUtil.getScreenWidth();
        return (int) (screenWidth / 750 * dp);
    }
    public static boolean isEditInternal(String path) {
        // A substring test, so the marker counts anywhere in the path, not only in the file name.
        if (path != null && path.contains("trip_image_edit_internal")) {
            return true;
        }
        return false;
    }

    private static String createEditFilePath() {
        String parentDir = MultipleImagesEditConstants.IMAGES_EDIT_FILE_DIR;
        File parent = new File(parentDir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The timestamp plus a random UUID makes each name unique across calls; the name is
        // appended straight onto parentDir, so that constant needs a trailing separator for the
        // file to land inside the directory.
        String fileName = "trip_image_edit_internal_" + ""
                + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
        return parentDir + fileName;
    }

    /**
     * 从mcd获取keepImageModify开关
     */
    public static boolean getKeepImageModifyFromMCD() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("imagesdit");
            if(null != ctripMobileConfigModel) {
                // configContent is parsed as JSON; getBooleanValue yields false when the key is
                // absent, and any exception during lookup or parsing is caught so the method
                // returns false.
                return JSON.parseObject(ctripMobileConfigModel.configContent).getBooleanValue("keepImageModify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 传入的路径 复制到内置sd 卡，如果本来就是内置sd卡了，就不会拷贝
     */
    public static String copyToInternalSDCardIfNotInternal(String sourcePath) {
        if (isEditInternal(sourcePath)) {
            return sourcePath;
        }
        // A failed copy returns null, so the caller gets the original path back instead of an
        // empty value.
        String destPath = copyFileToInternalSDCard(sourcePath);
        if(TextUtils.isEmpty(destPath)) {
            return sourcePath;
        }
        return destPath;
    }

    public static String copyFileToInternalSDCard(String sourcePath) {
        // The new path is generated first; the copy failing, by a false result or an exception,
        // returns null rather than that path.
        String newFileName = createEditFilePath();
        try {
            boolean result = FileUtil.copyFile(sourcePath, newFileName);
            if (result) {
                return newFileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String saveBitmapToInternalSDCard(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String newFileName = createEditFilePath();
        File temp = new File(newFileName);
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(temp));
            // Writes JPEG at quality 100. Errors from flush or close are swallowed, while any
            // Throwable from opening the file or compressing returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            try {
                os.flush();
                os.close();
            } catch (Exception e) {
            }
            return temp.getAbsolutePath();
        } catch (Throwable e) {
           e.printStackTrace();
        }
        return null;
    }

    public static void gotoSelectPoi(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            ImageEditorExternalApiProvider.openUri(context, uri);
        }
    }

    /**
     * 是否可以进滤镜和贴纸的界面
     */
    public static boolean isFilterSDKUserAble() {
        // Returns true only when the ST filter feature is present and its license check passes;
        // each of the two failure paths logs its own message through logFilterSDKCheckFail.
        boolean flag = true;
        if (ImageEditorExternalApiProvider.hasSTFilterFeature()) {
            if (!STLicenseUtils.checkLicense(FoundationContextHolder.getContext())) {
                flag = false;
                MultipleImagesEditLogUtil.logFilterSDKCheckFail("filter check license fail");
            }
        } else {
            flag = false;
            MultipleImagesEditLogUtil.logFilterSDKCheckFail("filter so load fail");
        }
        return flag;
    }

    /**
     * 限制字符长度
     *
     * @param maxSize 以一个汉字2个，英文1个来计算，不够maxSize的整数返回原始字符串
     */
    public static String limitMaxLength(String value, int maxSize) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // ASCII characters (below 128) count 1 and others count 2. index marks the last character
        // where the running count hits maxSize exactly, or where a wide character overshoots it by
        // one. For "ab中文" with maxSize 3, the counts are 1, 2, 4 and 6. At 中 the count is 4 =
        // maxSize + 1, so index is 2, and since 6 > 3 the result is "ab中". A wide character
        // straddling the limit is therefore kept.
        int count = 0;
        int index = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128) {
                count++;
            } else {
                count += 2;
            }
            if (maxSize == count || (c >= 128 && maxSize + 1 == count)) {
                index = i;
            }
        }
        return count <= maxSize ? value : value.substring(0, index + 1);
    }

    /**
     * 设置文字字体
     */
    public static void setTextAppearance(TextView view, String fontName) {
        // Delegates to the external API provider, which applies the named font to the view.
        ImageEditorExternalApiProvider.setTextAppearance(view, fontName);
    }

}
