/*
 * Turns a camera capture result into the image entry the album picker works with. It copies paths,
 * dates, file name and coordinate one to one and marks the entry as coming from the camera.
 */
package ctrip.business.pic.album.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;

public class PicSelectTrans {
    public static ChangeQuickRedirect changeQuickRedirect;

    PicSelectTrans() {
    }

    static ImagePickerImageInfo toImagePickerImageInfo(TakePhotoResultInfo takePhotoResultInfo) {
        // If a patch registered in changeQuickRedirect takes over the call, its result is returned
        // and the mapping below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{takePhotoResultInfo}, null, changeQuickRedirect, true, 39902, new Class[]{TakePhotoResultInfo.class});
        if (proxyResult.isSupported) {
            return (ImagePickerImageInfo) proxyResult.result;
        }
        // A null capture yields a blank entry instead of null, so callers need no null check. That
        // entry also skips the camera flag set below.
        if (takePhotoResultInfo == null) {
            return new ImagePickerImageInfo();
        }
        ImagePickerImageInfo imagePickerImageInfo = new ImagePickerImageInfo();
        imagePickerImageInfo.isFromCamera = true;
        imagePickerImageInfo.originImagePath = takePhotoResultInfo.getOriginalImagePath();
        imagePickerImageInfo.imagePath = takePhotoResultInfo.getCameraImagePath();
        imagePickerImageInfo.creationDate = takePhotoResultInfo.getCreationDate();
        imagePickerImageInfo.modificationDate = takePhotoResultInfo.getModificationDate();
        imagePickerImageInfo.originalFileName = takePhotoResultInfo.getOriginalFileName();
        imagePickerImageInfo.coordinate = takePhotoResultInfo.getCoordinate();
        return imagePickerImageInfo;
    }
}
