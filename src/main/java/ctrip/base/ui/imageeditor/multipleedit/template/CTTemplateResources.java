/*
 * Collects the resources a template needs by merging the resource set of each of its stickers, as
 * returned by StickerListAdapter.getResourceSet, into one HashSet. Resources that are equal under
 * ResourceModel's equals are kept only once.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CTTemplateResources {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null for a null wrap or template model, and an empty set when the template has no
     * sticker list.
     */
    public static Set<ResourceModel> getResourceSetByTemplateWrapModel(CTTemplateWrapModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 33911, new Class[]{CTTemplateWrapModel.class});
        if (proxyResult.isSupported) {
            return (Set<ResourceModel>) proxyResult.result;
        }
        if (model == null ||
                model.getCtTemplateModel() == null) {
            return null;
        }

        Set<ResourceModel> set = new HashSet<>();
        List<StickerItemEditedModel> stickers = model.getCtTemplateModel().getStickers();
        if (stickers != null) {
            for (StickerItemEditedModel itemEditedModel : stickers) {
                // Each sticker adds its whole resource set, so resources shared between stickers
                // merge into one entry.
                set.addAll(StickerListAdapter.getResourceSet(itemEditedModel));
            }
        }
        return set;
    }
}
