/*
 * Fades emoji cells as their vertical centers near or pass the top of a delete view during
 * vertical scrolling. Each scroll finds a cell in the last visible row and derives an alpha from
 * the gap between the delete view's top and that cell's center. The alpha goes to the cell and to
 * the position before it. Rows above are then walked up, one per mEmojiTopSpace pixels of dy, and
 * reset to alpha 1. A dy of 0 resets every visible child, and the constructor triggers that reset
 * once.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

// 专为EmojiAdapter设计的滑动 alpha 渐变效果的处理
public class EmojiAnimationScrollListener extends RecyclerView.OnScrollListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final float EMOJI_MIN_ALPHA = 0.1f;
    private final RecyclerView mRecyclerView;
    private final GridLayoutManager mGridLayoutManager;
    private final View mDeleteView;
    private int mEmojiTopSpace;
    private View mAlphaLeftTopEmojiView;

    /**
     * @param recyclerView 直接传以EmojiAdapter为adapter的recyclerView
     */
    public EmojiAnimationScrollListener(RecyclerView recyclerView, View deleteView) {
        mRecyclerView = recyclerView;
        // The RecyclerView must already hold a GridLayoutManager when this is constructed, or the
        // cast throws.
        mGridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        mDeleteView = deleteView;
        // for refresh
        onScrolled(recyclerView, 0, 0);
    }

    private float alphaCheck(float alpha) {
        // Keeps faded cells faintly visible: values below 0.1 become 0.1 and values above 1 become
        // 1.
        if (alpha < EMOJI_MIN_ALPHA) {
            alpha = EMOJI_MIN_ALPHA;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        return alpha;
    }

    //快速滚动会出现alpha状态错误，需要在滑动停止时修复一次
    private void fixLayoutAlphaError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31625, new Class[0]).isSupported) {
            return;
        }
        int childCount = mRecyclerView.getChildCount();
        // Touches only attached children; EmojiAdapter resets recycled views when it binds them.
        for (int i = 0; i < childCount; i++) {
            View view = mRecyclerView.getChildAt(i);
            view.setAlpha(1);
        }
    }

    private void setPositionViewAlpha(int position, float alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(alpha)}, this, changeQuickRedirect, false, 31626, new Class[]{Integer.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder == null) {
            return;
        }
        viewHolder.itemView.setAlpha(alpha);
    }

    public View getAlphaLeftTopEmojiView() {
        return mAlphaLeftTopEmojiView;
    }

    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 31624, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView also reports onScrolled(0, 0) after a layout pass, so each relayout and
        // each horizontal-only scroll clears all fades.
        if (dy == 0) {
            fixLayoutAlphaError();
            return;
        }
        int lastPosition = mGridLayoutManager.findLastVisibleItemPosition();
        // -1 means nothing is visible, and 0 means only the first position is, so there is no row
        // to fade.
        if (lastPosition == -1 || lastPosition == 0) {
            return;
        }

        int columnCount = mGridLayoutManager.getSpanCount();
        // Example with 8 columns: a last visible position of 21 (column 5) moves to 16, its row's
        // first cell, while 23 (column 7) stays at 23.
        if (lastPosition % columnCount < columnCount - 1) { // 如果当前位置不是最后一列(非临界位置)，移到该行的第一列位置
            lastPosition -= lastPosition % columnCount;
        } // 否则使用临界位置

        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(lastPosition);
        if (viewHolder == null) {
            return;
        }
        View lastView = viewHolder.itemView;
        // Distance from the cell's vertical center down to the delete view's top; a positive value
        // means the center is still above it.
        int aboveSpace = mDeleteView.getTop() - (lastView.getTop() + lastView.getHeight() / 2);
        View leftTopPositionView;
        if (aboveSpace > 0) {
            // Example: a cell 100 high with a gap of 30 gives 30 / 50 = 0.6; a gap of 50 or more
            // clamps to 1.
            float alpha = aboveSpace / ((float) lastView.getHeight() / 2);
            alpha = alphaCheck(alpha);
            View tempLeftTopEmojiView = lastView;
            // For a row's first cell, the partner faded with it is the previous adapter position,
            // the last cell of the row above; otherwise the partner is the cell itself.
            if (lastPosition % columnCount == 0) {
                tempLeftTopEmojiView = mRecyclerView.findViewHolderForAdapterPosition(lastPosition - 1).itemView;
            }
            // only alpha will be laid out
            if (lastView.getAlpha() != alpha) {
                lastView.setAlpha(alpha);
                tempLeftTopEmojiView.setAlpha(alpha);
            }
            // Cleared once the cell is fully opaque, so getAlphaLeftTopEmojiView returns only a
            // view that is actually faded.
            mAlphaLeftTopEmojiView = (alpha == 1) ? null : tempLeftTopEmojiView;
        } else {
            // only alpha will be laid out
            if (lastView.getAlpha() != EMOJI_MIN_ALPHA) {
                lastView.setAlpha(EMOJI_MIN_ALPHA);
                if (lastPosition % columnCount == 0) {
                    setPositionViewAlpha(lastPosition - 1, EMOJI_MIN_ALPHA);
                }
            }
            // Steps back to an earlier candidate cell: with 8 columns, 16 becomes 8 and 23 becomes
            // 16.
            if (lastPosition % columnCount == 0) {
                lastPosition -= columnCount;
            } else {
                lastPosition -= columnCount - 1;
            }
            if (lastPosition <= 0) {
                return;
            }
            viewHolder = mRecyclerView.findViewHolderForAdapterPosition(lastPosition);
            if (viewHolder == null) {
                return;
            }
            lastView = viewHolder.itemView;
            leftTopPositionView = mRecyclerView.findViewHolderForAdapterPosition(lastPosition - 1).itemView;

            // Same center-to-top gap and alpha formula as above, applied to the earlier cell and
            // to the position before it.
            aboveSpace = mDeleteView.getTop() - (lastView.getTop() + lastView.getHeight() / 2);
            if (aboveSpace > 0) {
                float alpha = aboveSpace / ((float) lastView.getHeight() / 2);
                alpha = alphaCheck(alpha);
                // only alpha will be laid out
                if (lastView.getAlpha() != alpha) {
                    lastView.setAlpha(alpha);
                    leftTopPositionView.setAlpha(alpha);
                }
            } else {
                // only alpha will be laid out
                if (lastView.getAlpha() != EMOJI_MIN_ALPHA) {
                    lastView.setAlpha(EMOJI_MIN_ALPHA);
                    leftTopPositionView.setAlpha(EMOJI_MIN_ALPHA);
                }
            }
            // Recorded even when the computed alpha is 1.
            mAlphaLeftTopEmojiView = leftTopPositionView;
        }
        // continue to deal with upper part
        while (dy > 0) {
            dy -= mEmojiTopSpace;
            lastPosition -= columnCount;
            if (lastPosition <= 0) {
                break;
            }
            viewHolder = mRecyclerView.findViewHolderForAdapterPosition(lastPosition);
            if (viewHolder == null) {
                break;
            }
            // only alpha will be laid out
            if (viewHolder.itemView.getAlpha() != 1) {
                viewHolder.itemView.setAlpha(1);
                setPositionViewAlpha(lastPosition - 1, 1);
            }
        }
    }

    /**
     * Pixel step that the restore loop in onScrolled subtracts from dy per row; it stays 0 until
     * this is called.
     */
    public void setEmojiTopSpace(int emojiTopSpace) {
        mEmojiTopSpace = emojiTopSpace;
    }
}
