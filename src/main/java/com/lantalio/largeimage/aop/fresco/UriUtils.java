/*
 * Rewrites image URIs that carry the "_qAutoZoom_" marker so that the requested size snaps to one
 * of a fixed set of sizes. dealUrl finds underscore positions counted from the end, checks the
 * file suffix, and either cuts the tail or rebuilds it with a size from getSizeParam. getSizeParam
 * parses "WxH", converts it with DensityUtils and picks a table by shape (square, wider or
 * taller). formatSize and findSizeIndex then binary-search that table for the smallest entry that
 * still holds the size. The tables load once in the static block, either from five data entries or
 * from built-in defaults.
 */
package com.lantalio.largeimage.aop.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.DensityUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URI处理
 */
public class UriUtils {

    /**
     * Suffixes include the leading dot, matching what getImageSuffix cuts out of the URL.
     */
    private static List<String> imageSuffixes = Arrays.asList(".webp", ".png", ".jpeg", ".jpg", ".gif");
    /**
     * Index i of a width array pairs with index i of its height array, and the square table serves
     * as both. Each pair must have equal lengths, and widths must be sorted from largest to
     * smallest, as the defaults are.
     */
    private static String[] widthEqualHeight;
    private static String[] widthMoreThanHeightWidth;
    private static String[] widthMoreThanHeightHeight;
    private static String[] widthSmallToHeightWidth;
    private static String[] widthSmallToHeightHeight;

    static {
        String widthEqualHeightData = DataPipStorage.getInstance().getDataByID("width_equal_height");
        String widthMoreThanHeightWidthData = DataPipStorage.getInstance().getDataByID("width_morethan_height_width");
        String widthMoreThanHeightHeightData = DataPipStorage.getInstance().getDataByID("width_morethan_height_height");
        String widthSmallToHeightWidthData = DataPipStorage.getInstance().getDataByID("width_smallto_height_width");
        String widthSmallToHeightHeightData = DataPipStorage.getInstance().getDataByID("width_smallto_height_height");
        // Remote tables are used only when all five entries are non-empty. One missing entry sends
        // the whole set to the defaults, so remote and default lists are never mixed.
        if (!TextUtils.isEmpty(widthEqualHeightData) && !TextUtils.isEmpty(widthMoreThanHeightWidthData) && !TextUtils.isEmpty(widthMoreThanHeightHeightData)
                && !TextUtils.isEmpty(widthSmallToHeightWidthData) && !TextUtils.isEmpty(widthSmallToHeightHeightData)) {
            widthEqualHeight = widthEqualHeightData.split(",");
            widthMoreThanHeightWidth = widthMoreThanHeightWidthData.split(",");
            widthMoreThanHeightHeight = widthMoreThanHeightHeightData.split(",");
            widthSmallToHeightWidth = widthSmallToHeightWidthData.split(",");
            widthSmallToHeightHeight = widthSmallToHeightHeightData.split(",");
        } else {
            widthEqualHeight = new String[]{"1024", "720", "480", "240", "180", "160", "120", "80", "76", "30"};
            widthMoreThanHeightWidth = new String[]{"1496", "980", "980", "864", "748", "624", "480", "312", "240", "180"};
            widthMoreThanHeightHeight = new String[]{"800", "730", "340", "240", "400", "416", "320", "208", "160", "120"};
            widthSmallToHeightWidth = new String[]{"500", "400", "320"};
            widthSmallToHeightHeight = new String[]{"590", "600", "480"};
        }
    }

    /**
     * The part up to the third underscore from the end is kept. Without a recognised suffix, that
     * prefix also loses its last three characters. With one, the snapped size, "_", the suffix and
     * "?qtag=qAutoZoom" are appended.
     */
    public static Uri dealUrl(Uri uri) {
        String originUrl = uri.toString();
        String suffix;
        Uri modifyUri = uri;
        if (originUrl.contains("_qAutoZoom_")) {
            suffix = getImageSuffix(originUrl);
            int index = findUnderscoreIndex(originUrl, 3);
            String url = originUrl.substring(0, index);
            if (TextUtils.isEmpty(suffix)) {
                modifyUri = Uri.parse(url.substring(0, url.length() - 3));
            } else {
                modifyUri = Uri.parse(url + UriUtils.getSizeParam(index, originUrl) + "_" + suffix + "?qtag=qAutoZoom");
            }
        }
        return modifyUri;
    }

    /**
     * 获取图片后缀名
     */
    private static String getImageSuffix(String imageUrl) {
        // The suffix runs from the last dot up to the fourth underscore from the end, so it is
        // recognised only when that underscore directly follows the extension.
        int exDotIndex = imageUrl.lastIndexOf(".");
        int exIndex = findUnderscoreIndex(imageUrl, 4);
        String subImgSuffix = imageUrl.substring(exDotIndex, exIndex - 1);
        if (imageSuffixes.contains(subImgSuffix)) {
            return subImgSuffix;
        } else {
            return "";
        }
    }

    //获取尺寸
    private static String getSizeSpec(int index, String urlCache) {
        // Takes the text from index up to the last 11 characters, as many as "_qAutoZoom_" has.
        return urlCache.substring(index, urlCache.length() - 11);
    }

    //找到下划线的位置
    private static int findUnderscoreIndex(String url, int number) {
        // Searching the reversed string counts underscores from the end of the URL.
        String reverseUri = new StringBuilder(url).reverse().toString();
        String pattern = "_";
        Pattern p = Pattern.compile(pattern);
        int i = 0;
        Matcher m = p.matcher(reverseUri);
        while (m.find()) {
            if (++i == number) {
                break;
            }
        }
        // Returns the index just after the number-th underscore from the end: for "a_b_c", number
        // 1 gives 4 (the 'c') and number 2 gives 2. With fewer underscores than number, the last
        // find fails and m.start() throws IllegalStateException.
        return url.length() - m.start();
    }

    /**
     * 匹配URL后缀参数
     */
    private static String getSizeParam(int index, String imageUrl) {
        // A spec without "x", such as a bare number, is returned as it is and skips the table
        // lookup.
        String sizeSpec = getSizeSpec(index, imageUrl);
        int xIndex = sizeSpec.indexOf("x") + 1;
        if (!sizeSpec.contains("x")) {
            return sizeSpec;
        }
        // "200x150" gives "200" and "150". An empty side, as in "x150", is logged and copies the
        // other side (150x150), and both empty keep 180x180. Non-numeric text throws
        // NumberFormatException to the caller.
        String reWidth = sizeSpec.substring(0, xIndex - 1);
        String reHeight = sizeSpec.substring(xIndex);
        if (TextUtils.isEmpty(reWidth) || TextUtils.isEmpty(reHeight)) {
            QTrigger.newLogTrigger(QApplication.getContext()).log("parseImageUrlError", imageUrl);
        }

        int width = 180;
        if (!TextUtils.isEmpty(reWidth)) {
            width = Integer.parseInt(reWidth);
        } else if (!TextUtils.isEmpty(reHeight)) {
            width = Integer.parseInt(reHeight);
        }
        int height = 180;
        if (!TextUtils.isEmpty(reHeight)) {
            height = Integer.parseInt(reHeight);
        } else if (!TextUtils.isEmpty(reWidth)) {
            height = Integer.parseInt(reWidth);
        }

        // Both sides pass through DensityUtils.dip2px first, so the table entries are compared
        // with the converted values.
        int dpWidth = DensityUtils.dip2px(QApplication.getContext(), width);
        int dpHeight = DensityUtils.dip2px(QApplication.getContext(), height);

        String sizeParam;
        // Taller images swap roles: dpHeight is matched against widthSmallToHeightWidth and
        // dpWidth against widthSmallToHeightHeight, and the result string keeps that order, e.g.
        // "500x590".
        if (dpWidth == dpHeight) {
            sizeParam = formatSize(widthEqualHeight, dpWidth, widthEqualHeight, dpHeight);
        } else if (dpWidth > dpHeight) {
            sizeParam = formatSize(widthMoreThanHeightWidth, dpWidth, widthMoreThanHeightHeight, dpHeight);
        } else {
            sizeParam = formatSize(widthSmallToHeightWidth, dpHeight, widthSmallToHeightHeight, dpWidth);
        }
        return sizeParam;
    }

    private static String formatSize(String[] maxWidthArr, int maxWidth, String[] maxHeightArr, int maxHeight) {
        int index = findSizeIndex(maxWidthArr, maxWidth, maxHeightArr, maxHeight);
        // A negative index falls back to 180x180.
        if (index >= 0) {
            //去除首尾空格
            String result = parseSize(maxWidthArr[index]) + "x" + parseSize(maxHeightArr[index]);
            return result;
        } else {
            return 180 + "x" + 180;
        }
    }

    private static int findSizeIndex(String[] maxWidthArr, int maxWidth, String[] maxHeightArr, int maxHeight) {
        int right = maxWidthArr.length - 1;
        int left = 0;

        //如果传入宽或者高超出第一条规则，那么直接使用第一条规则的尺寸
        if (maxWidth <= parseSize(maxWidthArr[0]) && maxHeight <= parseSize(maxHeightArr[0])) {
            // With the default square table and 200 on both sides, the search tries mid 4 (180,
            // too small, so right=3), then mid 1 (720, left=2), then mid 2 (480, left=3), then mid
            // 3 (240). There the next entry, 180, no longer fits, so it returns 3 and the size
            // becomes 240x240.
            int mid = -1;
            while (left <= right) {
                mid = left + (right - left) / 2;
                // Once mid reaches the last entry there is no mid + 1 to compare with, so the
                // last, smallest entry is returned.
                if (mid > maxWidthArr.length - 2) {
                    return maxWidthArr.length - 1;
                }
                if (maxWidth <= parseSize(maxWidthArr[mid])) {
                    int next = mid + 1;
                    // When mid holds the request and the next entry is no wider than it, the code
                    // returns mid, or next or afterNext if those still fit both sides.
                    if (parseSize(maxWidthArr[next]) <= maxWidth && maxHeight <= parseSize(maxHeightArr[mid])) {
                        //下一条规则也能容纳传入的宽高时，再看其后一条规则
                        if (maxWidth <= parseSize(maxWidthArr[next]) && maxHeight <= parseSize(maxHeightArr[next])) {
                            int afterNext = mid + 2;
                            if (afterNext <= maxWidthArr.length - 1 && maxWidth <= parseSize(maxWidthArr[afterNext])
                                    && maxHeight <= parseSize(maxHeightArr[afterNext])) {
                                return afterNext;
                            }
                            return next;
                        }
                        return mid;
                    }
                }
                // Moves on to later, smaller entries while the next entry is still wider than the
                // request; otherwise it searches earlier entries.
                if (parseSize(maxWidthArr[mid + 1]) > maxWidth) {
                    //如果mid+1的宽仍大于传入宽，那么在右侧再找
                    left = mid + 1;
                } else {
                    right = mid - 1;
                }
            }
            // Steps mid back toward 0 until its entry fits both sides; index 0 always fits because
            // of the check above, so the returned entry holds the request.
            while (mid > 0 && (maxWidth > parseSize(maxWidthArr[mid]) || maxHeight > parseSize(maxHeightArr[mid]))) {
                mid--;
            }
            return mid;
        }
        // A request larger than the first entry on either side gets index 0, e.g. 2000x2000 maps
        // to 1024x1024 in the square table.
        return 0;
    }

    /**
     * Trims first so that remote lists written as "480, 320" parse; a non-numeric entry throws
     * NumberFormatException.
     */
    private static int parseSize(String size) {
        return Integer.parseInt(size.trim());
    }

}
