/*
 * Prepares the incoming image list for an editing session. It caps the list at MAX_COUNT_LIMIT,
 * clears each model's applied filter name, and sets the modified flag according to whether an edit
 * path exists.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;

import java.util.ArrayList;

/**
 * 图片数据管理
 */
public class CTMultipleImagesEditDataManager {
  /**
   * Upper bound on the number of models initDataManager prepares.
   */
  public static final int MAX_COUNT_LIMIT = 30;
  public static ChangeQuickRedirect changeQuickRedirect;

  public static void initDataManager(ArrayList<CTMultipleImagesEditImageModel> mImages) {
    if (PatchProxy.proxy(new Object[]{mImages}, null, changeQuickRedirect, true, 33540, new Class[]{ArrayList.class}).isSupported) {
      return;
    }
    if (mImages == null) {
      return;
    }

    //MAX COUNT LIMIT
    if (mImages.size() > MAX_COUNT_LIMIT) {
      ArrayList<CTMultipleImagesEditImageModel> temp = new ArrayList<>();
      for (CTMultipleImagesEditImageModel model : mImages) {
        if (temp.size() < MAX_COUNT_LIMIT) {
          temp.add(model);
        } else {
          break;
        }
      }
      mImages = temp;
    }

    for (CTMultipleImagesEditImageModel model : mImages) {
      if (model.getFilter() != null) {
        model.getFilter().setAppliedName(null);
      }

      // A null or empty edit path flags the model as modified; a present path clears the flag.
      if (TextUtils.isEmpty(model.getEditPath())) {
        model.setModify(true);
      } else {
        model.setModify(false);
      }
    }

  }
}
