/*
 * Drives the filter dialog for the multi-image editor. showDialog builds the dialog and its widget
 * once, records the image being edited in currentImageItem, and seeds the widget with that image's
 * filter name, strength and apply-all state. Live selection changes go to the activity's current
 * image view, and edit events mark models as modified. Closing the dialog writes the chosen filter
 * to one image or to all of them. syncProduceFilter renders a filter directly, using a
 * name-to-path map loaded on first use. The widget and syncProduceFilter share one CTCpuFilter,
 * which destroy releases.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.base.ui.imageeditor.filter.FilterModelUtils;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditController;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTCpuFilter;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectDialog;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectedModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 滤镜功能管理
 */
public class CTMultipleImagesEditFilterManager implements CTFilterSelectDialog.FilterSelectDialogListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  private CTMultipleImagesEditActivity view;
  /**
   * The image being filtered between showDialog and onDialogDismiss. It is compared by identity on
   * dismiss and is null outside that window.
   */
  private CTMultipleImagesEditImageModel currentImageItem = null;
  private CTCpuFilter ctCpuFilter;
  /**
   * Maps a filter's senseName to its path and is filled lazily by initFilterModelData.
   */
  private LinkedHashMap<String, String> filterModelPathMap;
  /**
   * Stored by reference, so every change to the models happens in place.
   */
  private ArrayList<CTMultipleImagesEditImageModel> mImages;

  private CTFilterSelectDialog filterSelectDialog;
  private CTFilterSelectWidget filterSelectWidget;

  public CTMultipleImagesEditFilterManager(CTMultipleImagesEditActivity view, ArrayList<CTMultipleImagesEditImageModel> mImages) {
    this.filterModelPathMap = new LinkedHashMap<>();
    this.ctCpuFilter = new CTCpuFilter();
    this.view = view;
    this.mImages = mImages;
  }

  private void initFilterModelData() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33549, new Class[0]).isSupported) {
      return;
    }
    // Loads only once. A failed or empty load leaves the map empty, so the next call tries again
    // and lookups meanwhile return null.
    if (filterModelPathMap == null || filterModelPathMap.size() == 0) {
      List<FilterModel> filterModels = FilterModelUtils.getFilterData(FoundationContextHolder.context, null);
      if (filterModels == null || filterModels.size() == 0) {
        return;
      }
      // 移除第一项
      filterModels.remove(0);
      for (int i = 0; i < filterModels.size(); i++) {
        FilterModel model = filterModels.get(i);
        filterModelPathMap.put(model.senseName, model.path);
      }
    }
  }

  public void destroy() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33547, new Class[0]).isSupported) {
      return;
    }
    if (ctCpuFilter != null) {
      ctCpuFilter.destroy();
    }
    currentImageItem = null;
  }

  /**
   * Delegates to the controller with the activity's edit config and this item.
   */
  public float[] getClipRatioForFilter(CTMultipleImagesEditImageModel item) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 33542,
        new Class[]{CTMultipleImagesEditImageModel.class});
    if (result.isSupported) {
      return (float[]) result.result;
    }
    return CTMultipleImagesEditController.getRealClipRatio(view.getImagesEditConfig(), item);
  }

  @Override
  public void onDialogDismiss() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33545, new Class[0]).isSupported) {
      return;
    }
    // 显示顶部菜单
    view.setTopMenuViewVisibility(true);
    // Without a widget, showDialog never ran, so only the menu is restored.
    if (filterSelectWidget == null) {
      return;
    }

    CTFilterSelectedModel model = filterSelectWidget.getCurrentFilterSelectedModel();
    // 关闭时更新是否应用全部
    boolean alreadyApplyAll = model.isAlreadyApplyAll();
    boolean applyAllAndKeepLive = model.isApplyAllAndKeepLive();
    for (int i = 0; i < mImages.size(); i++) {
      CTMultipleImagesEditImageModel item = mImages.get(i);
      if (item.isLivePhoto()) {
        if (applyAllAndKeepLive) {
          continue;
        }
        if (alreadyApplyAll) {
          item.setLivePhoto(false);
          item.setLivePhotoVideoPath(null);
        }
      }

      CTImageFilterModel filterModel = item.getFilter();
      if (filterModel == null) {
        filterModel = new CTImageFilterModel();
        item.setFilter(filterModel);
      }
      //是否全部应用
      if (alreadyApplyAll) {
        filterModel.setAppliedName(model.getFilterName());
      } else {
        filterModel.setAppliedName(null);
      }
      // Only the current image, or every image on apply-all, takes the new name and strength and
      // has its edit path cleared.
      if (alreadyApplyAll || (currentImageItem == item)) {
        filterModel.setFilterName(model.getFilterName());
        filterModel.setStrength(model.getStrength());
        item.setEditPath(null);
      }
      //处理合成产物对比原图
      view.diffTemplateAndProduct(item);
    }
    // 编辑滤镜后需要更新编辑控件的滤镜
    if (alreadyApplyAll) {
      view.updateImageEditViewFilterWithPosition(view.getCurrentIndex());
    }

    if (filterSelectWidget != null) {
      filterSelectWidget.clearBitmap();
    }
    // Ends the editing window; the next showDialog sets it again.
    currentImageItem = null;
  }

  @Override
  public void onDialogShow() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33546, new Class[0]).isSupported) {
      return;
    }
    // 隐藏顶部菜单
    view.setTopMenuViewVisibility(false);
  }

  @Override
  public void onFilterHasEdit(boolean isEdit, boolean applyAllAndKeepLive) {
    if (PatchProxy.proxy(new Object[]{new Byte(isEdit ? (byte) 1 : (byte) 0), new Byte(applyAllAndKeepLive ? (byte) 1 : (byte) 0)},
        this, changeQuickRedirect, false, 33544, new Class[]{boolean.class, boolean.class}).isSupported) {
      return;
    }
    // 编辑标记
    if (isEdit) {
      for (int i = 0; i < mImages.size(); i++) {
        CTMultipleImagesEditImageModel item = mImages.get(i);
        if (!applyAllAndKeepLive || !item.isLivePhoto()) {
          item.setModify(true);
        }
      }
    } else {
      // Without an edit, only the current image is marked, and not at all when applyAllAndKeepLive
      // is set.
      if (currentImageItem != null && !applyAllAndKeepLive) {
        currentImageItem.setModify(true);
      }
    }
  }

  @Override
  public void onFilterSelectChanged(CTFilterSelectedModel model) {
    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 33543,
        new Class[]{CTFilterSelectedModel.class}).isSupported) {
      return;
    }
    Bitmap filterBp = model.getOutputBp();
    // With no output bitmap the view is left as it is. The preview gets a new model, and the
    // item's stored filter is written only on dismiss.
    if (filterBp != null) {
      CTImageFilterModel filterModel = new CTImageFilterModel();
      filterModel.setStrength(model.getStrength());
      filterModel.setFilterName(model.getFilterName());
      view.setCurrentImageViewFilterBitmap(filterBp, filterModel);
    }
  }

  /**
   * 显示滤镜选择对话框
   *
   * @param position positionIndex
   * @param inputBp  inputBp
   * @param item     model
   */
  public void showDialog(int position, Bitmap inputBp, CTMultipleImagesEditImageModel item) {
    if (PatchProxy.proxy(new Object[]{new Integer(position), inputBp, item}, this, changeQuickRedirect, false, 33541,
        new Class[]{int.class, Bitmap.class, CTMultipleImagesEditImageModel.class}).isSupported) {
      return;
    }
    String path = item.getImagePath();
    // The dialog and widget are created once and reused. This manager becomes the dialog's
    // listener and lends the widget its CPU filter.
    if (filterSelectDialog == null) {
      filterSelectDialog = CTFilterSelectDialog.create(view);
      filterSelectDialog.setFilterSelectDialogListener(this);
      filterSelectWidget = filterSelectDialog.filterSelectWidget;
      filterSelectWidget.setCTCpuFilter(ctCpuFilter);
    }
    filterSelectWidget.setRealClipRatio(getClipRatioForFilter(item));
    // The item argument supplies the path and clip ratio, while position picks the model being
    // edited. An out-of-range position keeps the previous currentImageItem, which is null after a
    // dismiss, so in that case no dialog opens.
    if (mImages.size() > position) {
      currentImageItem = mImages.get(position);
    }
    if (currentImageItem != null) {
      CTFilterSelectedModel model = new CTFilterSelectedModel();
      CTImageFilterModel filterModel = currentImageItem.getFilter();
      if (filterModel == null) {
        filterModel = new CTImageFilterModel();
        currentImageItem.setFilter(filterModel);
      }
      // An empty filter state starts the strength at 0.9; otherwise the saved strength is used.
      if (filterModel.emptyFilterState()) {
        model.setStrength(0.9F);
      } else {
        model.setStrength(filterModel.getStrength());
      }
      // For example, appliedName "A" with filterName "A" gives true. Once this image has switched
      // to "B" it gives false, and an empty appliedName also gives false.
      boolean alreadyApplyAll = !TextUtils.isEmpty(filterModel.getAppliedName()) && (filterModel.getAppliedName().equals(filterModel.getFilterName()));
      model.setAlreadyApplyAll(alreadyApplyAll);
      model.setFilterName(filterModel.getFilterName());
      model.setInputBp(inputBp);
      model.setOriginalPath(path);
      filterSelectWidget.setFilterData(model);

      // 显示滤镜选择对话框
      filterSelectDialog.show();
    }

  }

  /**
   * 生成滤镜属性下的bitmap，用于对比
   *
   * @param inputBp     inputBp
   * @param filterName  filterName
   * @param filterLevel filterLevel
   * @return 产物bitmap
   */
  public Bitmap syncProduceFilter(Bitmap inputBp, String filterName, float filterLevel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{inputBp, filterName, new Float(filterLevel)}, this, changeQuickRedirect,
        false, 33548, new Class[]{Bitmap.class, String.class, float.class});
    if (result.isSupported) {
      return (Bitmap) result.result;
    }
    // The map is loaded before the lookup. An unknown name, or a load that found nothing, passes a
    // null path to the CPU filter.
    initFilterModelData();
    String path = filterModelPathMap.get(filterName);
    return ctCpuFilter.syncProduceFilter(inputBp, path, filterLevel);
  }
}
