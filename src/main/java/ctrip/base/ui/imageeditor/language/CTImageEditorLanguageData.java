/*
 * Supplies the image editor's built-in Chinese text for its labels, toasts and dialogs as
 * CTImageEditorLanguageModel objects, each pairing a lookup key with a fallback string. Every
 * getter first asks the Robust hook in changeQuickRedirect whether a patch replaces it, and
 * returns the patched model if so. Otherwise it builds a new model through the two-argument
 * constructor, so every unpatched model carries the appid that constructor fixes. Callers turn a
 * model into display text with CTImageEditorLanguageManager.getLanguageText, which uses the
 * fallback string here only when the key lookup yields null or empty.
 */
package ctrip.base.ui.imageeditor.language;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 兜底文案
 */
public class CTImageEditorLanguageData {
    // Robust hot-patch hook; when a patch supports a method, its result is returned instead
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the crop label (裁剪). Every getter in this class follows the same steps.
     * PatchProxy.proxy gets empty argument and type arrays because the method takes no parameters,
     * and an integer that identifies this method to the hook. When the result is marked supported,
     * its payload is cast and returned; otherwise the built-in model is returned.
     */
    public static CTImageEditorLanguageModel getClipTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32995, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        // Arguments go key first, then fallback text, which is the reverse of the last two
        // arguments of the three-argument constructor. A new object is built on each call, so
        // callers comparing models must not rely on identity.
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.crop", "裁剪");
    }

    /**
     * Label for the filter tool. Its key is also the prefix of the five filter category keys
     * below, which each add '.category.' and a name.
     */
    public static CTImageEditorLanguageModel getFilterTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32996, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.filter", "滤镜");
    }

    /**
     * Label for the tag tool (标签). Its key ends in 'lbs' rather than 'tag', so a search by key
     * must use that segment.
     */
    public static CTImageEditorLanguageModel getTagTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32997, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.lbs", "标签");
    }

    /**
     * Label for the combined sticker and text tool. Its key sits under 'key.platform.video.edit'
     * rather than the image-edit namespace that most getters here use.
     */
    public static CTImageEditorLanguageModel getStickerTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32998, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.video.edit.text.paster", "贴纸·文字");
    }

    /**
     * Template label. It passes an empty key, as do getSetTimeTextData,
     * getLiveTipsWhenApplyAllClickData, getLivePicEditTipsData and getSkipLiveTextData.
     * getLanguageText still falls back to the text given here whenever the lookup returns null or
     * empty.
     */
    public static CTImageEditorLanguageModel getTemplateTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32999, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("", "模板");
    }

    /**
     * First of the five filter category names, which run through getFoodTextData: recommend,
     * scenery, portrait, still life and food. Their keys differ only in the final segment.
     */
    public static CTImageEditorLanguageModel getRecommendTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33000, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.filter.category.recommend", "推荐");
    }

    public static CTImageEditorLanguageModel getSceneryTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33001, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.filter.category.scenery", "风景");
    }

    public static CTImageEditorLanguageModel getPortraitTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33002, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.filter.category.portrait", "人像");
    }

    /**
     * Still-life category. The key's final segment is written as one word, 'stilllife', so lookups
     * must match that spelling exactly.
     */
    public static CTImageEditorLanguageModel getStilllifeTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33003, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.filter.category.stilllife", "静物");
    }

    public static CTImageEditorLanguageModel getFoodTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33004, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.filter.category.food", "美食");
    }

    /**
     * Label for setting a duration (设置时长). Like the template label, it has no key.
     */
    public static CTImageEditorLanguageModel getSetTimeTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33005, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("", "设置时长");
    }

    /**
     * Apply-all button text. Its key plus the suffix '.toast' gives the key of the confirmation
     * returned by the next getter.
     */
    public static CTImageEditorLanguageModel getApplyAllTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33006, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.apply.all", "全部应用");
    }

    /**
     * Toast shown after applying to all images, with the fallback "applied to all images".
     */
    public static CTImageEditorLanguageModel getApplyAllToastTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33007, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.apply.all.toast", "已应用到全部图片");
    }

    /**
     * From here on, patch numbers are not in method order: flip uses 33011 and the next getter
     * uses 33010. Every number in this class is distinct, so a new getter should take one that is
     * not already used here rather than the next in sequence.
     */
    public static CTImageEditorLanguageModel getFlipTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33011, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.flip", "翻转");
    }

    /**
     * Badge text 新 ("new"). Its key shares the 'key.platform.itb.tab' prefix with
     * getStickerGuideTextData, outside the image-edit namespace.
     */
    public static CTImageEditorLanguageModel getNewFlagTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33010, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.itb.tab.text.new", "新");
    }

    /**
     * Reset button text. Its key is under 'key.platform.image.select.button.title', the same group
     * used by the edit, confirm and cancel getters.
     */
    public static CTImageEditorLanguageModel getResetTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33008, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.select.button.title.reset", "重置");
    }

    /**
     * Guide tip saying stickers can be added and text edited. The fallback ends with a full-width
     * tilde, which is part of the displayed text.
     */
    public static CTImageEditorLanguageModel getStickerGuideTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33009, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.itb.tab.text.sticker.guide", "可以添加贴纸啦，还能编辑文字～");
    }

    /**
     * Delete label. Unlike getDeleteAlertTitleTextData, which is the question asked before
     * removing a selected image, this is the short action word.
     */
    public static CTImageEditorLanguageModel getDeleteTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33012, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.delete", "删除");
    }

    public static CTImageEditorLanguageModel getEditTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33013, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.select.button.title.edit", "编辑");
    }

    /**
     * Prompt text for an empty text input (请输入文字, "please enter text").
     */
    public static CTImageEditorLanguageModel getClickInputTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33014, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.click.input", "请输入文字");
    }

    /**
     * Text meaning "continue editing". Its key is under 'key.platform.video.edit.alert', although
     * the discard question in the next getter lives under the image-edit alert keys.
     */
    public static CTImageEditorLanguageModel getContinueEditTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33016, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.video.edit.alert.text.editing", "继续编辑");
    }

    /**
     * Question asking whether to discard the current image edit. The fallback ends with an ASCII
     * question mark, not a full-width one.
     */
    public static CTImageEditorLanguageModel getGiveupAlertTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33015, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.alert.text.giveup", "是否放弃当前图片编辑?");
    }

    public static CTImageEditorLanguageModel getConfirmTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33017, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.select.button.title.confirm", "确定");
    }

    /**
     * Next-step button text. Its key is under 'key.platform.image.select.text' rather than the
     * button-title group.
     */
    public static CTImageEditorLanguageModel getNextStepTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33018, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.select.text.next", "下一步");
    }

    public static CTImageEditorLanguageModel getCancelTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33019, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.select.button.title.cancel", "取消");
    }

    /**
     * Question asking whether to delete the currently selected image. The fallback again ends with
     * an ASCII question mark.
     */
    public static CTImageEditorLanguageModel getDeleteAlertTitleTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33020, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.alert.message.is.delete", "要删除当前已选图片吗?");
    }

    /**
     * Toast for a failed sticker download. Its key is grouped under 'sticker' even though the text
     * itself does not mention stickers.
     */
    public static CTImageEditorLanguageModel getDownLoadFailToastTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33021, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.sticker.download.fail.toast", "下载失败了");
    }

    /**
     * Toast shown when an image fails to load, stating that the image cannot be edited.
     */
    public static CTImageEditorLanguageModel getPicLoadFailToastTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33022, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.image.load.error.toast", "图片加载失败，不可编辑");
    }

    /**
     * The fallback holds a positional format specifier, so text from getLanguageText must go
     * through String.format before display. For example, String.format(text, 9) on the fallback
     * gives 最多添加9个. If a looked-up value lacks the %1$s slot, String.format silently ignores the
     * count argument.
     */
    public static CTImageEditorLanguageModel getMaxTagToastTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33023, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.sticker.tag.maxcount.toast", "最多添加%1$s个");
    }

    /**
     * Done button text (完成).
     */
    public static CTImageEditorLanguageModel getDoneTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33024, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.done", "完成");
    }

    /**
     * Warning shown on apply-all when live images are present: applying a filter to all images
     * makes every image static. It has an empty key, like the other live-image texts.
     */
    public static CTImageEditorLanguageModel getLiveTipsWhenApplyAllClickData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33027, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("", "存在实况图片，全部应用滤镜会让所有图片变为静态图");
    }

    /**
     * Notice that applying a template will overwrite existing edits. It pairs with
     * getClearTemplateData, whose patch number is one lower.
     */
    public static CTImageEditorLanguageModel getCoverTemplateData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33026, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.template.handle.cover", " 将覆盖已有编辑操作");
    }

    /**
     * Tip that editing a live image turns it into a static one. The key is empty, so only a lookup
     * result or this fallback can supply the text.
     */
    public static CTImageEditorLanguageModel getLivePicEditTipsData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33029, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("", "当前为实况图片，编辑操作后会变为静态图");
    }

    /**
     * Text for skipping live images (跳过实况图). It has no key.
     */
    public static CTImageEditorLanguageModel getSkipLiveTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33028, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("", "跳过实况图");
    }

    /**
     * Notice that the template effect will be cleared. It carries 33025, the lowest of the last
     * five patch numbers, even though it is the final getter.
     */
    public static CTImageEditorLanguageModel getClearTemplateData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33025, new Class[0]);
        if (result.isSupported) {
            return (CTImageEditorLanguageModel) result.result;
        }
        return new CTImageEditorLanguageModel("key.platform.image.edit.text.template.clean", "将清除模版效果");
    }
}
