/*
 * Lists the four editor tabs, each pairing an icon drawable, a LocalizedText title and a log code
 * string. The LocalizedText values come from TextResources when the enum class initializes.
 * getTitle converts its tab's value to a String through TextResolver on every call, unless the
 * PatchProxy redirect supplies the result.
 */
package ctrip.base.ui.videoeditorv2.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;

import app.text.LocalizedText;
import app.text.TextResolver;
import app.text.TextResources;

public enum CTMultipleVideoEditorTabModel {
    CLIP(R.drawable.common_mul_video_editor_clip_icon, TextResources.getCropText(), "clip"),
    COVER(R.drawable.common_mul_video_editor_cover_icon, TextResources.getCoverText(), "cover"),
    FILTER(R.drawable.common_icon_image_edit_filter, TextResources.getFilterText(), "filter"),
    STICKER(R.drawable.common_icon_image_edit_sticker, TextResources.getTextPasterText(), "sticker");
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mIconRes;
    /**
     * Kept as LocalizedText rather than a String, so the title text is produced when getTitle is
     * called, not fixed when the enum is created.
     */
    private LocalizedText mLanguageData;
    private String mLogCode;

    CTMultipleVideoEditorTabModel(int mIconRes, LocalizedText mLanguageData, String mLogCode) {
        this.mIconRes = mIconRes;
        this.mLanguageData = mLanguageData;
        this.mLogCode = mLogCode;
    }

    public int getIconRes() {
        return this.mIconRes;
    }

    public String getLogCode() {
        return this.mLogCode;
    }

    public String getTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35363, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : TextResolver.resolve(this.mLanguageData);
    }
}
