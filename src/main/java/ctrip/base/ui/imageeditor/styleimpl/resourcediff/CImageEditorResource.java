/*
 * Supplies fixed drawable resource ids for the editor's icons from this library's own R class, one
 * IImageEditorResource getter each. Every getter returns a constant, so its answer never changes
 * between calls and needs no Context or state.
 */
package ctrip.base.ui.imageeditor.styleimpl.resourcediff;

import ctrip.android.ctimageeditor.R;

/**
 * The editor's own icon set, used when the host app supplies none through the external config.
 */
public class CImageEditorResource implements IImageEditorResource {

    /**
     * Callers get only an id; turning it into a drawable is left to them, with their own
     * Resources.
     */
    @Override
    public int getTagTabIconResId() {
        return R.drawable.common_mul_image_edit_tag_icon;
    }

    @Override
    public int getStickerTabIconResId() {
        return R.drawable.common_mul_image_edit_sticker_icon;
    }

    @Override
    public int getFilterTabIconResId() {
        return R.drawable.common_mul_image_edit_filter_icon;
    }

    @Override
    public int getClipTabIconResId() {
        return R.drawable.common_mul_image_edit_clip_icon;
    }

    @Override
    public int getBackIconResId() {
        return R.drawable.common_mul_image_edit_back_icon;
    }

    @Override
    public int getCloseIconResId() {
        return R.drawable.common_mul_image_edit_close_icon;
    }

    @Override
    public int getConfirmIconResId() {
        return R.drawable.common_mul_image_edit_confirm_icon;
    }

    @Override
    public int getDeleteIconResId() {
        return R.drawable.common_mul_image_edit_delete_icon;
    }

    /**
     * The clip getters from here to the end each return a distinct drawable whose name matches the
     * method.
     */
    @Override
    public int getClip11IconResId() {
        return R.drawable.common_mul_image_edit_clip_11_icon;
    }

    @Override
    public int getClipOriginIconResId() {
        return R.drawable.common_mul_image_edit_clip_origin_icon;
    }

    @Override
    public int getClip169IconResId() {
        return R.drawable.common_mul_image_edit_clip_169_icon;
    }

    @Override
    public int getClip916IconResId() {
        return R.drawable.common_mul_image_edit_clip_916_icon;
    }

    @Override
    public int getClip34IconResId() {
        return R.drawable.common_mul_image_edit_clip_34_icon;
    }

    @Override
    public int getClip43IconResId() {
        return R.drawable.common_mul_image_edit_clip_43_icon;
    }
}
