package com.elvalio.atom.uc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Image helpers of the user center: loading a url into a view (through CFImage), decoding
 * downloaded bytes, and reading the test-environment name out of a dev server address.
 */
public class BitmapUtils {

    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        CFImage.displayImage(url, imageView);
    }

    /** Shows {@code placeholder} until (or instead of, when the url is empty) the image loads. */
    public static void loadImage(ImageView imageView, String url, int placeholder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        CFImage.displayImage(url, imageView, placeholder);
    }

    /** Decodes image bytes; null when empty or not an image. */
    public static Bitmap toBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The environment a dev server address points at: the first part of its host before '-' or
     * '.', e.g. "http://beta-m.finance.example" gives "beta". "" when the url has no host.
     */
    public static String getEnvFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        int end = host.length();
        int dash = host.indexOf('-');
        int dot = host.indexOf('.');
        if (dash > 0) {
            end = Math.min(end, dash);
        }
        if (dot > 0) {
            end = Math.min(end, dot);
        }
        return host.substring(0, end);
    }
}
