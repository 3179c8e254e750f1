/*
 * Collects static helpers for masking phone numbers, decoding bitmaps, prefetching images, reading
 * text from a URL, making key-sorted map copies, formatting a Bundle or query string, sizing a
 * ListView and opening a market page. The helpers share no state and work only on their arguments
 * and library singletons. The static initialiser makes one SignUtil call under the class lock when
 * the class is first used.
 */
package com.elvalio.atom.uc.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.business.imageloader.CtripImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description: UCHelper
 * <p>
 */
public class UCHelper {

    static {
        synchronized (UCHelper.class) {
            SignUtil.adjustFixBug();
        }
    }

    /**
     * 手机号马赛克
     */
    public static String doPhoneMosaic(String mobile) {
        // 隐藏手机号位数不对
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        char[] chars = mobile.toCharArray();
        // Indices 3 to 6 become asterisks, e.g. 13812345678 becomes 138****5678.
        for (int i = 0; i < chars.length; i++) {
            if (i >= 3 && i <= 6) {
                chars[i] = '*';
            }
        }

        return new String(chars);
    }

    // 生成Bitmap
    public static Bitmap generateBitmap(byte[] imgData) {
        Bitmap bitmap = null;
        // Null or empty data, or any exception while decoding, leaves the result null.
        if (imgData != null && imgData.length != 0) {
            try {
                int hardwareSize = imgData.length;
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;

                int w = (int) Math.ceil(op.outWidth);
                int h = (int) Math.ceil(op.outHeight);
                // When either dimension exceeds 1, inSampleSize is set to the larger one, e.g. 400
                // by 300 gives 400.
                if (w > 1 || h > 1) {
                    if (w > h) {
                        op.inSampleSize = w;
                    } else {
                        op.inSampleSize = h;
                    }
                }
                op.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(imgData, 0, hardwareSize, op);
            } catch (Exception e) {

            }
        }

        return bitmap;
    }

    public static void prefetchToCache(String imgUri) {

        // Only http and https addresses are prefetched, and the prefix check ignores case.
        if (TextUtils.isEmpty(imgUri) || !imgUri.toLowerCase().startsWith("http")) {
            return;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(imgUri);
        ImagePipeline imagePipeine = CtripImageLoader.getInstance().getImagePipeline();

        // Nothing is fetched when the bitmap is already in memory. A disk hit only needs decoding
        // into the bitmap cache, while a miss requests both the bitmap and disk caches.
        if (!imagePipeine.isInBitmapMemoryCache(imageRequest)) {
            if (imagePipeine.isInDiskCacheSync(imageRequest)) {
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);
            } else {
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);
                Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
            }
        }
    }

    public static String readFromURL(String assetsURL) {

        // Stays empty if opening or reading fails; any IOException, including a malformed URL, is
        // printed rather than thrown.
        String text = "";
        try {
            URL url = new URL(assetsURL);
            InputStreamReader isr = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
            BufferedReader bis = new BufferedReader(isr);
            String result;
            StringBuilder textContent = new StringBuilder();

            // Lines are joined without separators, so a body of a, newline, b yields ab.
            while ((result = bis.readLine()) != null) {
                textContent.append(result);
            }
            bis.close();
            text = textContent.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static Map<String, Object> sortMap(Map<String, Object> map) {
        // Null or empty input gives null rather than an empty map; otherwise the copy is a TreeMap
        // in ascending String key order.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Raw Comparator that casts both arguments to String, so a non-String key throws
     * ClassCastException and a null key throws NullPointerException. Its private constructor lets
     * only code inside UCHelper create it.
     */
    public static class MapKeyComparator implements Comparator {
        private MapKeyComparator() {
        }

        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compare((String) o1, (String) o2);
        }
    }


    public static String toBundleStr(Bundle data) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // data must be non-null, and values go through StringBuilder.append(Object), so a null
        // value prints as null.
        Iterator<String> iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            // A length above 1 means an entry already follows the opening brace, so a comma
            // separates entries, e.g. keys a=1 and b=x give {a:1,b:x} in key-set order.
            if (sb.length() > 1) {
                sb.append(",");
            }
            String key = iterator.next();
            sb.append(key);
            sb.append(":");

            sb.append(data.get(key));
        }
        sb.append("}");
        return sb.toString();
    }

    public static String toUriString(String params) {
        // Null or empty input is returned as given, and JSON that parses to null yields the empty
        // string.
        if (TextUtils.isEmpty(params)) {
            return params;
        }
        Map<String, Object> paramsMap = JsonUtils.fromJson(params);

        StringBuffer buff = new StringBuffer();
        if (paramsMap != null) {
            Set<String> set = paramsMap.keySet();
            Iterator<String> iterator = set.iterator();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = iterator.next();
                // Null values are skipped, keys are written raw and values are URI-encoded, e.g. a
                // map of a to "x y", b to null and c to "z" gives a=x%20y&c=z in the map's key
                // order.
                if (paramsMap.get(key) == null) {
                    continue;
                }
                value = String.valueOf(paramsMap.get(key));
                if (buff.length() != 0) {
                    buff.append("&");
                }
                buff.append(key);
                buff.append("=");
                buff.append(Uri.encode(value));
            }
        }
        return buff.toString();
    }

    /**
     * 动态设置ListView高度
     */
    public static void updateListViewHeight(ListView listview) {
        Adapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            // measure(0, 0) passes UNSPECIFIED specs, so each freshly created row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();

        // Adds one divider between each pair of rows, e.g. three rows of 100 with a divider of 2
        // give 304. The view must already have layout params.
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        listview.setLayoutParams(params);
    }

    /**
     * Opens the store page of {@code appPackage} in the market app {@code marketPackage} (any market
     * when empty) from the given fragment. Returns whether a market page was started.
     */
    public static boolean appDetail(Fragment fragment, String appPackage, String marketPackage) {
        if (fragment == null || fragment.getActivity() == null || TextUtils.isEmpty(appPackage)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // With a market package set, only that app can handle the intent; otherwise the system
        // chooses among market apps.
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            fragment.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
