package ctrip.business.pic.edit.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * What a sticker of the single-image editor does: it is shown (selected for editing), dismissed
 * or removed, knows its frame on screen, draws itself onto the saved image, and tells a callback
 * of those changes.
 */
public interface CTImageEditStickerPortrait {

    boolean show();

    boolean remove();

    boolean dismiss();

    boolean isShowing();

    RectF getFrame();

    void onSticker(Canvas canvas);

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    /** Hears a sticker being shown, dismissed or removed. */
    interface Callback {

        <V extends View & CTImageEditEditSticker> void onDismiss(V stickerView);

        <V extends View & CTImageEditEditSticker> void onShowing(V stickerView);

        <V extends View & CTImageEditEditSticker> boolean onRemove(V stickerView);
    }
}
