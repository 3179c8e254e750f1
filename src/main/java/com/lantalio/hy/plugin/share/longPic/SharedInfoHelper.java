package com.lantalio.hy.plugin.share.longPic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.hy.util.LogUtil;

import java.io.OutputStream;

/**
 * Shares the long picture of a hy page: to a WeChat friend or the moments (WeChat SDK), to Sina
 * Weibo (the system share sheet aimed at the Weibo app) or into the gallery. The hybridId names
 * the page in the share logs.
 */
public class SharedInfoHelper {
    private static final String TAG = "SharedInfoHelper";
    private static final String SINA_PACKAGE = "com.sina.weibo";

    private String hybridId;

    public void setHybridId(String hybridId) {
        this.hybridId = hybridId;
    }

    /** Sends the picture to a WeChat friend (toFriend) or to the moments. */
    public void shareBigImg2WX(Activity activity, Bitmap bitmap, boolean toFriend, ShareCallback callback) {
        boolean sent = activity != null && WeChatUtil.sendImageBitmap(activity, bitmap, !toFriend, hybridId);
        notify(callback, sent);
    }

    /** Hands the picture to the Weibo app through the system share intent. */
    public void shareBigImgToSina(Activity activity, Bitmap bitmap, ShareCallback callback) {
        Uri uri = activity == null ? null : insert(activity, bitmap);
        boolean sent = false;
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setPackage(SINA_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
                sent = true;
            } catch (Exception e) {
                LogUtil.e(TAG, "share to weibo", e);
            }
        }
        notify(callback, sent);
    }

    /** Saves the picture into the gallery. */
    public void share2Gallery(Context context, Bitmap bitmap, ShareCallback callback) {
        notify(callback, context != null && insert(context, bitmap) != null);
    }

    /** Writes the picture into the media store as a JPEG; its uri, or null on failure. */
    private Uri insert(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "hy_long_pic_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return uri;
        } catch (Exception e) {
            LogUtil.e(TAG, "save long picture", e);
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
            return null;
        }
    }

    private static void notify(ShareCallback callback, boolean success) {
        if (callback != null) {
            callback.onShareResult(success);
        }
    }

    /** Told whether the picture was handed on. */
    public interface ShareCallback {
        void onShareResult(boolean success);
    }
}
