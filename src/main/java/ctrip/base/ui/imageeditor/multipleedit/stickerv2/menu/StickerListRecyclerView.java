package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The sticker grid's list. While the sticker menu animates its height, touches are ignored so
 * the grid does not scroll under the moving panel.
 */
public class StickerListRecyclerView extends RecyclerView {
    private CTImageEditStickerListItemView.OnScrolledChangedListener mTouchAbleListener;

    public StickerListRecyclerView(Context context) {
        super(context);
    }

    /** The menu to ask whether it is animating; null lets every touch through. */
    public void setTouchAble(CTImageEditStickerListItemView.OnScrolledChangedListener listener) {
        this.mTouchAbleListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchAbleListener != null && mTouchAbleListener.isAnimating()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
