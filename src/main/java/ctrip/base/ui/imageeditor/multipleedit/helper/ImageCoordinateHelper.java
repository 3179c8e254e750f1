/*
 * Fills in GPS coordinates for image models that lack them. It collects the paths of models with
 * no coordinate, reads each EXIF location on a background thread, then copies any found
 * coordinates back onto the models on the UI thread. The path-keyed map is shared by both threads.
 * The background thread fills it completely before it posts the UI task, so the UI task only reads
 * finished entries.
 */
package ctrip.base.ui.imageeditor.multipleedit.helper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditPicExifUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取图片坐标工具
 */
public class ImageCoordinateHelper {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Replaces each null value with the EXIF location read from that path, and paths with no
   * location keep null. Only values of existing keys change, so calling put while iterating keySet
   * leaves the map's structure untouched.
   */
  private static void getImageCoordinate(Map<String, Coordinate> map) {
    if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 33530, new Class[]{Map.class}).isSupported) {
      return;
    }
    for (String path : map.keySet()) {
      Coordinate coordinate = ImageEditPicExifUtil.getPhotoLocation(path);
      if (coordinate != null) {
        map.put(path, coordinate);
      }
    }
  }

  public static void getImageCoordinateBackgroundTask(List<CTMultipleImagesEditImageModel> mImages) {
    if (PatchProxy.proxy(new Object[]{mImages}, null, changeQuickRedirect, true, 33529, new Class[]{List.class}).isSupported) {
      return;
    }
    // Keys are image paths, so models that share a path are read once and all receive the same
    // coordinate.
    final Map<String, Coordinate> map = new HashMap<>();
    //过滤掉已经请求过的图片坐标
    for (CTMultipleImagesEditImageModel model : mImages) {
      if (model.getCoordinate() == null) {
        //更新数据
        map.put(model.getImagePath(), null);
      }
    }

    // No thread is started when the list is empty or every model already has a coordinate.
    if (map.size() == 0) {
      return;
    }
    ThreadUtils.runOnBackgroundThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33532, new Class[0]).isSupported) {
          return;
        }
        getImageCoordinate(map);
        ThreadUtils.runOnUiThread(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33533, new Class[0]).isSupported) {
              return;
            }
            // Walks the caller's list as it is at this later moment. Models whose path got no
            // location are left unchanged.
            for (CTMultipleImagesEditImageModel model : mImages) {
              Coordinate coordinate = map.get(model.getImagePath());
              if (coordinate != null) {
                model.setCoordinate(coordinate);
              }
            }
          }
        });
      }
    });
  }
}
