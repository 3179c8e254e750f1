/*
 * Mutable record of one large image, passed to ImageLoader's large-image callback.
 * FrescoHook.buildImageInfo fills in the URL, cache key and cached file, and the listener adds the
 * view and Fresco's image info. The bitmap is set only when the debug crop runs.
 */
package com.lantalio.largeimage.aop.fresco;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

public class QImageInfo {

    //当前控件
    private View view;

    //图片地址
    private String imageUrl;

    //图片信息
    private ImageInfo imageInfo;

    //当前本地缓存文件
    private File file;

    //缓存的key
    private CacheKey cacheKey;

    //内容为小图的bitmap，将超过控件的4/5部分裁剪
    private Bitmap bitmap;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public File getFile() {
        return file;
    }

    /**
     * The file comes from Fresco's main disk cache entry for cacheKey, so both describe the same
     * cached image.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public CacheKey getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(CacheKey cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Null unless the large-image debug switch produced a crop; FrescoHook's non-CDN branch takes
     * null as the cue to decode the cached file instead.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
