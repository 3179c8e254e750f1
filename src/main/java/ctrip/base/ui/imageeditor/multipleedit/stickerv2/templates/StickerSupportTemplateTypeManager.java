package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

/**
 * The sticker template types this app can draw ("image" pictures and "text17" text stickers),
 * and the content view for each.
 */
public class StickerSupportTemplateTypeManager {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT17 = "text17";

    public static boolean isSupportTemplateType(String type) {
        return TYPE_IMAGE.equals(type) || TYPE_TEXT17.equals(type);
    }

    /** A new content view for the sticker's type, or null for a type not supported. */
    public static StickerTemplateBaseView getStickerTemplateViewByType(Context context, StickerItemModel stickerItemModel) {
        if (stickerItemModel == null) {
            return null;
        }
        String type = stickerItemModel.getType();
        if (TYPE_IMAGE.equals(type)) {
            return new StickerImageTemplateView(context);
        }
        if (TYPE_TEXT17.equals(type)) {
            return new StickerText17TemplateView(context);
        }
        return null;
    }
}
