/*
 * Shows a list of Emoticon items as a grid and passes each tapped item to an
 * OnEmoticonClickListener. init() sets up the padding, the horizontal gaps between items, a
 * GridLayoutManager with EmojiEmoticonWidget.MIN_SPAN_COUNT columns, and an EmojiAdapter whose
 * clicks look up the item by position. setData() and configuration changes both call
 * updateLayoutParams(). That method works out from the emoji size and the screen width whether the
 * widget should match its parent or take a fixed width. Taps that arrive before a listener is set
 * are ignored.
 */
package ctrip.base.ui.emoticonkeyboard.input.outemoji;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.OnEmoticonClickListener;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiAdapter;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiEmoticonWidget;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiImageView;

import java.util.List;

public class CTInputOutEmojiWidget extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    private EmojiAdapter mAdapter;

    public CTInputOutEmojiWidget(@NonNull Context context) {
        this(context, null);
    }

    public CTInputOutEmojiWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTInputOutEmojiWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31822, new Class[0]).isSupported) {
            return;
        }
        // Each item gets half of the adapted 26 px gap on its left and on its right, so two
        // neighbouring items are a full gap apart.
        int itemLeftRightInterval = EmoticonKeyboardUtils.getAdapterPx(26) / 2;
        // The padding is reduced by that half gap so that padding plus the outer item's offset
        // equals the adapted 28 px edge. For example, if the adapted values are 26 and 28, the
        // interval is 13 and the padding is 15, and 15 + 13 = 28.
        int sidePadding = EmoticonKeyboardUtils.getAdapterPx(28) - itemLeftRightInterval;
        // There is no top padding, and the bottom padding is 6 dp.
        setPadding(sidePadding, 0, sidePadding, EmoticonKeyboardUtils.dp2px(getContext(), 6));
        addItemDecoration(new RecyclerView.ItemDecoration() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 31826,
                        new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
                // Only the left and right offsets are set. Top and bottom keep whatever the base
                // class gave them.
                outRect.left = outRect.right = itemLeftRightInterval;
            }
        });
        // The span count stays at MIN_SPAN_COUNT. updateLayoutParams changes only the widget's
        // width, not the number of columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), EmojiEmoticonWidget.MIN_SPAN_COUNT);
        setLayoutManager(layoutManager);
        mAdapter = new EmojiAdapter(getContext());
        mAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(View view, int position) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 31827,
                        new Class[]{View.class, int.class}).isSupported) {
                    return;
                }
                if (mOnEmoticonClickListener == null) {
                    return;
                }
                // The adapter's item at the tapped position is cast to Emoticon, so the adapter
                // data must contain Emoticon objects.
                mOnEmoticonClickListener.onEmoticonClick((Emoticon) mAdapter.getData().get(position));
            }
        });
        setAdapter(mAdapter);
    }

    private void updateLayoutParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31825, new Class[0]).isSupported) {
            return;
        }
        int emojiSize = EmojiImageView.EMOJI_SIZE;
        // Each column takes the emoji size plus the full adapted 26 px gap, which is two half-gap
        // item offsets.
        int emojiWidth = emojiSize + EmoticonKeyboardUtils.getAdapterPx(26);
        // This is the width of exactly MIN_SPAN_COUNT columns plus the side padding, and
        // extraWidth is whatever screen width remains beyond it.
        int totalWidth = emojiWidth * EmojiEmoticonWidget.MIN_SPAN_COUNT + getPaddingLeft() + getPaddingRight();
        int extraWidth = EmoticonKeyboardUtils.getScreenWidth() - totalWidth;
        // The result is above the minimum only when the spare width fits at least one more whole
        // column. For example, with emojiWidth 100, 7 minimum columns, 30 px of padding and a 1080
        // px screen: totalWidth is 730, extraWidth is 350, and the count is 350 / 100 + 7 = 10.
        int suitableColumnCount = extraWidth > 0 ? extraWidth / emojiWidth + EmojiEmoticonWidget.MIN_SPAN_COUNT : EmojiEmoticonWidget.MIN_SPAN_COUNT;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        }
        // With no room beyond the minimum columns, the widget matches its parent. Otherwise its
        // width is fixed at totalWidth.
        if (suitableColumnCount == EmojiEmoticonWidget.MIN_SPAN_COUNT) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = totalWidth;
        }
        // The width is changed in place on the params object, so a layout pass must be requested
        // for the new width to take effect.
        requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 31824,
                new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // The width is recomputed after the base class handles the change, so it follows the
        // screen width read at that moment.
        updateLayoutParams();
    }

    public void setData(List<Emoticon> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 31823, new Class[]{List.class}).isSupported) {
            return;
        }
        mAdapter.setData(data);
        // The width is recomputed on every data change, although the calculation reads only the
        // sizes and the screen width, not the data.
        updateLayoutParams();
    }

    /**
     * Stays null until it is set, and the click handler returns early while it is null.
     */
    private OnEmoticonClickListener mOnEmoticonClickListener;

    public void setOnEmoticonClickListener(OnEmoticonClickListener onEmoticonClickListener) {
        mOnEmoticonClickListener = onEmoticonClickListener;
    }
}
