/*
 * Opens the crop dialog for the multi-image editor activity and keeps at most one
 * CTImageClipDialog at a time. If an earlier dialog is still showing, it is dismissed and
 * detached. A new dialog is then created with the given bitmap, the ratio options and the option
 * that matches the image's saved clip model. The confirm listener is supplied on each call, so the
 * result goes to whoever opened that dialog.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipDialog;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageClipModel;

import java.util.ArrayList;

/**
 * 裁剪管理功能
 */
public class CTMultipleImagesEditClipManager {
  public static ChangeQuickRedirect changeQuickRedirect;
  private CTMultipleImagesEditActivity view;
  /**
   * The last dialog created, kept so the next showDialog can close it.
   */
  private CTImageClipDialog clipDialog;

  public CTMultipleImagesEditClipManager(CTMultipleImagesEditActivity view) {
    this.view = view;
  }

  public void showDialog(Bitmap bitmap, ArrayList<CTMulImageClipScaleType> typeArrayList, CTImageClipModel clipModel, CTImageClipDialog.OnClipConfirmListener onClipConfirmListener) {
    if (PatchProxy.proxy(new Object[]{bitmap, typeArrayList, clipModel, onClipConfirmListener}, this, changeQuickRedirect, false, 33538,
        new Class[]{Bitmap.class, ArrayList.class, CTImageClipModel.class,
            CTImageClipDialog.OnClipConfirmListener.class}).isSupported) {
      return;
    }
    // Detaches the old listener so that only the new dialog reports a confirm.
    if (clipDialog != null && clipDialog.isShowing()) {
      clipDialog.dismiss();
      clipDialog.setOnClipConfirmListener(null);
    }
    clipDialog = CTImageClipDialog.create(view, bitmap, typeArrayList, getSelectedScaleType(typeArrayList, clipModel));
    clipDialog.setOnClipConfirmListener(onClipConfirmListener);
    clipDialog.show();
  }

  /**
   * Returns the first option whose scale type equals the clip model's. Returns null when either
   * input is null or nothing matches. Options with a null type are skipped, and a null type in the
   * clip model never matches.
   */
  private static CTMulImageClipScaleType getSelectedScaleType(ArrayList<CTMulImageClipScaleType> typeArrayList, CTImageClipModel clipModel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{typeArrayList, clipModel}, null, changeQuickRedirect, true, 33539,
        new Class[]{ArrayList.class, CTImageClipModel.class});
    if (result.isSupported) {
      return (CTMulImageClipScaleType) result.result;
    }
    if (typeArrayList != null && clipModel != null) {
      for (CTMulImageClipScaleType scaleType : typeArrayList) {
        if (scaleType.getScaleType() != null && scaleType.getScaleType().equals(clipModel.getScaleType())) {
          return scaleType;
        }
      }
    }
    return null;
  }
}
