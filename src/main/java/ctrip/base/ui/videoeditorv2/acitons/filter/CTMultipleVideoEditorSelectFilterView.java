/*
 * Adapts the generic filter picker view to the video editor. It flattens the category map into one
 * item list with per-category start offsets for the base class, and forwards the base class's
 * render callbacks to the player controller. Call bindDialogAndPlayer before use: until then the
 * dialog check reports not showing, dismiss does nothing, no player call is made and log maps come
 * back empty. The selection is read back through getFilterCallbackData as a new model holding the
 * name and strength.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditorv2.IDataEventTransfer;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterOperationView;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CTMultipleVideoEditorSelectFilterView extends SelectFilterOperationView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CTMultipleVideoEditorSelectFilterView(@NonNull Context context) {
        super(context);
    }

    public CTMultipleVideoEditorSelectFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTMultipleVideoEditorSelectFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // -------------- UI相关 --------------
    private CTMultipleVideoEditorSelectFilterDialog mDialog;
    /**
     * Null until bindDialogAndPlayer runs. While it is null, the render callbacks skip all player
     * work, including the logging in doRenderFilter.
     */
    private EditorPlayerController mPlayerController;
    /**
     * Supplies the base log fields that getBaseLogMap copies.
     */
    private IDataEventTransfer mTransfer;

    /**
     * 绑定弹窗、播放器和日志数据来源
     */
    public void bindDialogAndPlayer(CTMultipleVideoEditorSelectFilterDialog dialog,
                                    EditorPlayerController playerController,
                                    IDataEventTransfer transfer) {
        this.mDialog = dialog;
        this.mPlayerController = playerController;
        this.mTransfer = transfer;
    }

    @Override
    public boolean isDialogShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34993, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reports not showing when no dialog is bound.
        return mDialog != null ? mDialog.isShowing() : false;
    }

    @Override
    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34994, new Class[]{}).isSupported) {
            return;
        }
        super.onDialogShow();
    }

    @Override
    public void onTopBlankViewClick() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34992, new Class[]{}).isSupported) {
            return;
        }
        // The base handling runs first. The dismiss then fires the dialog's dismiss listener,
        // which restores the top menu.
        super.onTopBlankViewClick();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public Map getBaseLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34995, new Class[]{});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A fresh map is built on each call, so callers can add event fields without changing the
        // transfer's own map.
        Map map = new HashMap<>();
        if (mTransfer != null) {
            map.putAll(mTransfer.getBaseLogMap());
        }
        return map;
    }

    @Override
    public void doRenderFilter(SelectFilterItemModel model, String assetsPath) {
        if (PatchProxy.proxy(new Object[]{model, assetsPath}, this, changeQuickRedirect, false, 34996, new Class[]{SelectFilterItemModel.class, String.class}).isSupported) {
            return;
        }
        super.doRenderFilter(model, assetsPath);
        // 渲染
        if (mPlayerController != null) {
            // A null model is logged with an empty name and clears the player's filter by passing
            // null. Logging happens before the filter is applied, so a selection is logged even if
            // decoding the file fails.
            String selectName = model != null ? model.getFilterName() : "";
            MultipleVideoEditorLogUtil.videofilterSytelLog(getBaseLogMap(), selectName);
            if (model != null) {
                // Decode or player errors are printed and swallowed, so a bad asset does not break
                // the picker.
                try {
                    mPlayerController.setFilter(BitmapFactory.decodeFile(assetsPath));
                    mPlayerController.setFilterStrength(model.fetchCurrentStrength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mPlayerController.setFilter(null);
            }
        }
    }

    @Override
    public void doRenderFilterStrength(float strength) {
        if (PatchProxy.proxy(new Object[]{strength}, this, changeQuickRedirect, false, 34997, new Class[]{float.class}).isSupported) {
            return;
        }
        // The strength is forwarded to the player on each change, after the base class has handled
        // it.
        super.doRenderFilterStrength(strength);
        if (mPlayerController != null) {
            mPlayerController.setFilterStrength(strength);
        }
    }

    /**
     * 设置滤镜数据及上次选中的滤镜
     */
    public void setFilterVideoData(Map<String, List<SelectFilterItemModel>> model, VideoFilterDataModel lastFilterModel) {
        if (PatchProxy.proxy(new Object[]{model, lastFilterModel}, this, changeQuickRedirect, false,
                34991, new Class[]{Map.class, VideoFilterDataModel.class}).isSupported) {
            return;
        }
        // Flattens the map in its keySet order. For example, {A:[a1,a2], B:[b1]} gives the items
        // [a1,a2,b1], the categories [A,B] and the start offsets {A:0,B:2}. The LinkedHashMap
        // keeps the offsets in that same order.
        List<SelectFilterItemModel> allFilterModels = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        Map<String, Integer> categoryIndexesMap = new LinkedHashMap<>();
        for (String category : model.keySet()) {
            if (!categories.contains(category)) {
                categories.add(category);
            }
            List<SelectFilterItemModel> categoryModels = model.get(category);
            categoryIndexesMap.put(category, allFilterModels.size());
            allFilterModels.addAll(categoryModels);
        }

        // 设置一下默认选中（历史记录）
        SelectFilterItemModel defaultSelectModel = null;
        // Only a non-empty saved name is matched, and the first item with that name in flattened
        // order wins. The saved strength is written onto that item object itself, which is the
        // same object held in the map passed in.
        if (lastFilterModel != null
                && !TextUtils.isEmpty(lastFilterModel.getFilterName())) {
            for (SelectFilterItemModel currentModel : allFilterModels) {
                if (currentModel.getFilterName() != null
                        && currentModel.getFilterName().equals(lastFilterModel.getFilterName())) {
                    defaultSelectModel = currentModel;
                    defaultSelectModel.setStrength(lastFilterModel.getStrength());
                    break;
                }
            }
        }
        // The flat list, categories, offsets and default selection go to the base class, which may
        // be given a null default.
        setFilterData(allFilterModels, categories, categoryIndexesMap, defaultSelectModel);
    }


    // 回调回来的滤镜模型
    public VideoFilterDataModel getFilterCallbackData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34998, new Class[]{});
        if (result.isSupported) {
            return (VideoFilterDataModel) result.result;
        }
        // Returns null when nothing is selected or when the selected item's name is empty.
        // Otherwise it returns a new model, so callers never hold the picker's own item.
        SelectFilterItemModel itemModel = getCurrentFilterItemModel();
        if (itemModel != null
                && !TextUtils.isEmpty(itemModel.getFilterName())) {
            VideoFilterDataModel model = new VideoFilterDataModel();
            model.setFilterName(itemModel.getFilterName());
            model.setStrength(itemModel.fetchCurrentStrength());
            return model;
        }
        return null;
    }
}
