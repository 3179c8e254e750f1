package com.lantalio.hy.media;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.fragment.MultiPhotoChooserActivity;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;
import com.lantalio.hy.util.ImageUtil;
import com.lantalio.hy.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the hy album picker (MultiPhotoChooserActivity) for a page and turns its result into an
 * ImagePickersData: the picked pictures with their EXIF facts, and thumbnails when the request
 * asked for them. The result comes back to the caller's onActivityResult with REQUEST_CODE.
 */
public class ImagePickersHelper {
    private static final String TAG = "ImagePickersHelper";
    public static final int REQUEST_CODE = 12323;
    private static final String KEY_SELECTED_LIST = "selectedList";
    private static final String KEY_MAX_IMAGE_NUM = "maxImageNum";

    /** The request of the picker now open; its thumbnail settings apply to the result. */
    private static ImagePickersData pendingRequest;

    public static void startPhotoAlbum(Activity activity, ImagePickersData imagePickersData) {
        if (activity == null || imagePickersData == null) {
            return;
        }
        ArrayList<String> selected = new ArrayList<>();
        for (ImageDataInfo info : imagePickersData.getSelectedImageList()) {
            if (info != null && info.getPath() != null) {
                selected.add(info.getPath());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SELECTED_LIST, selected);
        bundle.putInt(KEY_MAX_IMAGE_NUM, imagePickersData.getMaxImageNum());
        Intent intent = new Intent(activity, MultiPhotoChooserActivity.class);
        intent.putExtras(bundle);
        pendingRequest = imagePickersData;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The picker's answer: every picked picture with its EXIF facts, and its thumbnail when the
     * request asked for thumbnails.
     */
    public static ImagePickersData getIntentResponse(Intent data) {
        ImagePickersData request = pendingRequest;
        pendingRequest = null;
        ImagePickersData response = new ImagePickersData();
        if (request != null) {
            response.setMaxImageNum(request.getMaxImageNum());
            if (request.isNeedThumbnail()) {
                response.setThumbnail(request.getMaxPixel(), request.getQuality());
            }
        }
        List<ImageDataInfo> images = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(KEY_SELECTED_LIST);
        if (paths != null) {
            for (String path : paths) {
                ImageDataInfo info = new ImageDataInfo(path);
                fillImageInfo(info, path);
                if (response.isNeedThumbnail()) {
                    info.setThumbnailPath(ThumbnailUtil.getThumbnailImagePath(QApplication.getContext(), path,
                            response.getMaxPixel(), response.getQuality()));
                }
                images.add(info);
            }
        }
        response.setSelectedImageList(images);
        return response;
    }

    /** Reads time taken, position, altitude and rotation of the picture at imgPath into info. */
    public static void fillImageInfo(ImageDataInfo info, String imgPath) {
        if (info == null) {
            return;
        }
        info.setPath(imgPath);
        ExifInterface exif;
        try {
            exif = new ExifInterface(imgPath);
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "cannot read exif of " + imgPath, e);
            return;
        }
        info.setCreateDatetime(String.valueOf(ImageUtil.getDateTime(exif)));
        float[] latLong = {0, 0};
        if (exif.getLatLong(latLong)) {
            info.setLatitude(latLong[0]);
            info.setLongitude(latLong[1]);
        }
        double altitude = exif.getAltitude(Double.MAX_VALUE);
        if (altitude != Double.MAX_VALUE) {
            info.setAltitude(altitude);
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                info.setDegree(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                info.setDegree(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                info.setDegree(270);
                break;
            default:
                info.setDegree(0);
                break;
        }
    }
}
