/*
 * Lists the editing modes of the multiple-image editor. Each mode carries a tab icon resource, a
 * language model for its title text, and a log code. fromOrdinal turns a stored ordinal back into
 * a mode. getTitleRes turns the language model into display text through the language manager.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageModel;
import ctrip.base.ui.imageeditor.styleimpl.resourcediff.DiffResourceManager;

public enum CTMulImageEditMode {
    /**
     * NONE, MOSAIC and DOODLE carry icon 0 and null language data, and NONE also has no log code.
     */
    NONE(0, null, null),
    /**
     * The icon ids and text models are fetched once, when the enum class initialises, so each
     * constant keeps the values resolved at that moment.
     */
    CLIP(DiffResourceManager.getInstance().getClipTabIconResId(), CTImageEditorLanguageData.getClipTextData(), "trim"),
    FILTER(DiffResourceManager.getInstance().getFilterTabIconResId(), CTImageEditorLanguageData.getFilterTextData(), "filter"),
    TAG(DiffResourceManager.getInstance().getTagTabIconResId(), CTImageEditorLanguageData.getTagTextData(), "tag"),
    STICKER(DiffResourceManager.getInstance().getStickerTabIconResId(), CTImageEditorLanguageData.getStickerTextData(), "sticker"),
    TEMPLATE(R.drawable.common_mul_image_edit_template_icon, CTImageEditorLanguageData.getTemplateTextData(), "template"),
    MOSAIC(0, null, "mosaic"),
    DOODLE(0, null, "doodle"),
    ;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * values() is cached here because it returns a new copy on each call, and fromOrdinal reads
     * this array without copying it.
     */
    private static CTMulImageEditMode[] allTypes = values();
    private CTImageEditorLanguageModel mLanguageData;
    private int mIconRes;
    private String mLogCode;

    CTMulImageEditMode(int iconRes, CTImageEditorLanguageModel languageData, String logCode) {
        this.mIconRes = iconRes;
        this.mLanguageData = languageData;
        this.mLogCode = logCode;
    }

    public static CTMulImageEditMode fromOrdinal(int ordinalIndex) {
        // The index must lie in 0..7, for example fromOrdinal(1) returns CLIP and fromOrdinal(7)
        // returns DOODLE. Any other index throws ArrayIndexOutOfBoundsException.
        return allTypes[ordinalIndex];
    }

    public int getIconRes() {
        return this.mIconRes;
    }

    public String getLogCode() {
        return this.mLogCode;
    }

    /**
     * This returns the display text, not a resource id: the stored language model is handed to the
     * language manager, which resolves the text.
     */
    public String getTitleRes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33241, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CTImageEditorLanguageManager.getLanguageText(this.mLanguageData);
    }
}
