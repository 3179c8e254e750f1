/*
 * Builds the flat template list that the template picker shows and tracks which entry in it is
 * selected. createTemplateMetaData walks each category's templates in config order, wraps each one
 * in a CTTemplateWrapModel tagged with its category, and records in categoryPositionMap the list
 * index where each category first appears, so a tab can jump to it. getTemplateSelectedData scans
 * that list for a template identifier, and TemplateMetaData.refreshCurrentSelectedData stores the
 * match as currentSelectedData, which getSelectedModel reads. A null result from either static
 * method means there is no usable data or no match.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateCategoryModel;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CTTemplateDataHandle {
    /**
     * Redirect consulted by PatchProxy.proxy at the top of each method; when it handles a call,
     * its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null when the config is null or has no categories; otherwise the result always has
     * list and categoryPositionMap set, both empty if every entry is skipped.
     */
    public static TemplateMetaData createTemplateMetaData(CTImageTemplateConfig configModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{configModel}, null, changeQuickRedirect, true, 33901, new Class[]{CTImageTemplateConfig.class});
        if (proxyResult.isSupported) {
            return (TemplateMetaData) proxyResult.result;
        }
        if (configModel == null || configModel.getCategorys() == null || configModel.getCategorys().size() == 0) {
            return null;
        }

        TemplateMetaData metaData = new TemplateMetaData();
        LinkedHashMap<String, Integer> categoryPositionMap = new LinkedHashMap<>();
        List<CTTemplateWrapModel> tempList = new ArrayList<>();
        //生成list
        for (CTTemplateCategoryModel categoryModel : configModel.getCategorys()) {
            for (CTTemplateModel selectedTemplateModel : categoryModel.getTemplates()) {
                String category = categoryModel.getCategory();
                // Entries with an empty category name or a null template are dropped, so they take
                // no list slot and register no category.
                if (TextUtils.isEmpty(category) || selectedTemplateModel == null) {
                    continue;
                }
                CTTemplateWrapModel wrapModel = new CTTemplateWrapModel();
                wrapModel.setCtTemplateModel(selectedTemplateModel);
                wrapModel.setCategory(category);

                //prepare dataModel
                int position = tempList.size();
                // Only the first entry of a category records its index. For example, category A
                // with 2 templates followed by B with 3 gives A->0 and B->2. A category that
                // appears again later in the config keeps its first index.
                Integer categoryPosition = categoryPositionMap.get(category);
                if (categoryPosition == null) {
                    categoryPositionMap.put(category, position);
                }

                tempList.add(wrapModel);
            }
        }

        metaData.list = tempList;
        metaData.categoryPositionMap = categoryPositionMap;
        // Selection is resolved only after list is assigned, because the lookup scans this.list;
        // an identifier with no match leaves currentSelectedData null.
        metaData.refreshCurrentSelectedData(configModel.getSelectedIdentifier());

        return metaData;
    }

    /**
     * Linear scan that returns the first wrapped template whose identifier equals the given one,
     * together with its list index, so duplicate identifiers resolve to the lowest index. Returns
     * null for null inputs, a null list or no match; wraps without a template model are skipped.
     */
    public static TemplateSelectedData getTemplateSelectedData(TemplateMetaData metaData, String identifier) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{metaData, identifier}, null, changeQuickRedirect, true, 33902, new Class[]{TemplateMetaData.class, String.class});
        if (proxyResult.isSupported) {
            return (TemplateSelectedData) proxyResult.result;
        }
        if (metaData == null ||
                identifier == null ||
                metaData.list == null) {
            return null;
        }


        int size = metaData.list.size();
        for (int i = 0; i < size; i++) {
            CTTemplateWrapModel model = metaData.list.get(i);
            if (model.getCtTemplateModel() == null ||
                    !identifier.equals(model.getCtTemplateModel().getIdentifier())) {
                continue;
            }

            TemplateSelectedData data = new TemplateSelectedData();
            data.selectedPosition = i;
            data.selectedModel = model;
            return data;
        }

        return null;
    }

    /**
     * Pairs a list index with the wrapped template found there, as produced by
     * getTemplateSelectedData.
     */
    public static class TemplateSelectedData {
        public int selectedPosition;
        public CTTemplateWrapModel selectedModel;
    }

    /**
     * The package-private list and map are filled by createTemplateMetaData; list order follows
     * category order in the config, and the map keeps each category's first index in insertion
     * order.
     */
    public static class TemplateMetaData {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<CTTemplateWrapModel> list;                                 //实际数据集合
        LinkedHashMap<String/*category*/, Integer/*firstposition in list*/> categoryPositionMap;  //模版各个category的首地址，供tab使

        /**
         * Null when nothing matched the last identifier that was looked up.
         */
        public TemplateSelectedData currentSelectedData;

        public CTTemplateWrapModel getSelectedModel() {
            return currentSelectedData != null ? currentSelectedData.selectedModel : null;
        }

        /**
         * Replaces the current selection by looking the identifier up in this metadata's own list;
         * a miss clears the selection to null.
         */
        public void refreshCurrentSelectedData(String identifier) {
            if (PatchProxy.proxy(new Object[]{identifier}, this, changeQuickRedirect, false, 33903, new Class[]{String.class}).isSupported) {
                return;
            }
            currentSelectedData = CTTemplateDataHandle.getTemplateSelectedData(this, identifier);
        }
    }
}
