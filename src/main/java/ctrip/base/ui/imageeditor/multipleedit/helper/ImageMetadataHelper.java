/*
 * Reads the width, height and file size of each image's original file and edited file on a
 * background thread, and stores them in the model's CTImageMetadata. It then derives the
 * compressed flag and logs suspiciously small files. waitGetImageMetadataBackgroundTask runs
 * getImageMetadata and then invokes the callback on that same background thread, so a callback
 * that touches views must switch to the UI thread itself.
 */
package ctrip.base.ui.imageeditor.multipleedit.helper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.imageeditor.multipleedit.model.CTImageMetadata;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditFetchMetadataUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditFetchMetadataUtil.ImageData;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

/**
 * 获取图片数据工具
 */
public class ImageMetadataHelper {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static void getImageMetadata(List<CTMultipleImagesEditImageModel> mImages) {
    if (PatchProxy.proxy(new Object[]{mImages}, null, changeQuickRedirect, true, 33535, new Class[]{List.class}).isSupported) {
      return;
    }
    if (mImages == null || mImages.size() == 0) {
      return;
    }
    for (CTMultipleImagesEditImageModel model : mImages) {
      CTImageMetadata imageMetadata = model.getImageMetadata();
      // Creates and attaches metadata when it is missing, so the writes below land in the object
      // the model holds.
      if (imageMetadata == null) {
        imageMetadata = new CTImageMetadata();
        model.setImageMetadata(imageMetadata);
      }

      ImageData originalImageData = ImageEditFetchMetadataUtil.getImageMetadata(model.getImagePath());
      ImageData resultImageData = ImageEditFetchMetadataUtil.getImageMetadata(model.getEditPath());

      // A null read leaves earlier values in place, so the original half and the edited half
      // update independently.
      if (originalImageData != null) {
        imageMetadata.width = originalImageData.width;
        imageMetadata.height = originalImageData.height;
        imageMetadata.fileSize = originalImageData.fileSize;
      }

      if (resultImageData != null) {
        imageMetadata.editWidth = resultImageData.width;
        imageMetadata.editHeight = resultImageData.height;
        imageMetadata.editFileSize = resultImageData.fileSize;
      }

      // Once the flag is true it is not recomputed here; a false flag is recomputed on every run.
      if (!model.isIsCompressed()) {
        model.setIsCompressed(judgeIsCompressed(imageMetadata));
      }

      // Logs when either size is below 1024.0, reporting both paths and both sizes.
      if (imageMetadata.editFileSize < 1024.0F || imageMetadata.fileSize < 1024.0F) {
        MultipleImagesEditLogUtil.errorImageLog("ResultImage",
            model.getImagePath(), model.getEditPath(), imageMetadata.fileSize, imageMetadata.editFileSize);
      }
    }
  }

  /**
   * True when the edit is at least one unit smaller in width or in height. For example, 4000x3000
   * edited to 1080x810 gives true, while an equal or larger edit gives false.
   */
  private static boolean judgeIsCompressed(CTImageMetadata imageMetadata) {
    return imageMetadata.width - imageMetadata.editWidth >= 1 || imageMetadata.height - imageMetadata.editHeight >= 1;
  }

  public interface OnImageMetadataCallback {
    void onMetadataComplete();
  }

  /**
   * 等待获取图片数据
   */
  public static void waitGetImageMetadataBackgroundTask(List<CTMultipleImagesEditImageModel> mImages, OnImageMetadataCallback onImageMetadataCallback) {
    if (PatchProxy.proxy(new Object[]{mImages, onImageMetadataCallback}, null, changeQuickRedirect, true, 33534,
        new Class[]{List.class, OnImageMetadataCallback.class}).isSupported) {
      return;
    }
    ThreadUtils.runOnBackgroundThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33537, new Class[0]).isSupported) {
          return;
        }
        getImageMetadata(mImages);
        // Called on the background thread once every model has been processed.
        onImageMetadataCallback.onMetadataComplete();
      }
    });
  }
}
