/*
 * Fills the frame with a single FIT_CENTER ImageView. Binding does not download anything: it looks
 * up an already cached file for the sticker's image URL and decodes it on the spot.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceFileType;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourcesUtil;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

/**
 * A picture sticker: shows the sticker's downloaded image, scaled to fit.
 */
public class StickerImageTemplateView extends StickerTemplateBaseView {
    private final ImageView mImageView;

    public StickerImageTemplateView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onBindData(StickerItemModel stickerItemModel) {
        // Each step passes null along. A missing model, a missing URL, a null cache lookup or a
        // file BitmapFactory cannot decode all leave bitmap null, and setImageBitmap(null) then
        // clears any picture left from an earlier bind.
        String url = stickerItemModel == null ? null : stickerItemModel.getImageUrl();
        String path = url == null ? null : ResourcesUtil.getFilePathIfExists(ResourceFileType.PIC, url);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        mImageView.setImageBitmap(bitmap);
    }
}
