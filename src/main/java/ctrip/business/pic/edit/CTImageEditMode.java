/*
 * Lists the editor's tool modes, each carrying a drawable icon, a localized title source and a
 * logging code. NONE has no icon, title or log code, and ROTATE has an icon and a log code but no
 * title. getTitleRes resolves the title text through TextResolver on each call rather than storing
 * the string.
 */
package ctrip.business.pic.edit;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;

import app.text.LocalizedText;
import app.text.TextResolver;
import app.text.TextResources;

public enum CTImageEditMode {
    NONE(0, null, null),
    DOODLE( R.drawable.common_icon_image_edit_doodle, TextResources.getGraffitiText(), "doodling"),
    MOSAIC( R.drawable.common_icon_image_edit_mosaic, TextResources.getMosaicText(), "mosaic"),
    TEXT( R.drawable.common_icon_image_edit_text, TextResources.getWordText(), "word"),
    CLIP( R.drawable.common_icon_image_edit_clip,  TextResources.getCropText(), "trim"),
    ROTATE(R.drawable.common_icon_image_edit_rotate, null, "rotate");

    public static ChangeQuickRedirect changeQuickRedirect;
    private int mIconRes;
    private LocalizedText mLanguageData;
    /**
     * Cached copy of values(), so fromOrdinal follows declaration order: fromOrdinal(3) gives
     * TEXT, and an index outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    private static CTImageEditMode[] allTypes = values();
    private String mLogCode;

    CTImageEditMode(int iconRes, LocalizedText languageData, String logCode) {
        mIconRes  = iconRes;
        mLanguageData = languageData;
        mLogCode = logCode;
    }

    public static CTImageEditMode fromOrdinal(int ordinal) {
        return allTypes[ordinal];
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getLogCode() {
        return mLogCode;
    }

    /**
     * Despite its name, returns the resolved title text rather than a resource id.
     */
    public String getTitleRes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40457, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return TextResolver.resolve(mLanguageData);
    }
}
