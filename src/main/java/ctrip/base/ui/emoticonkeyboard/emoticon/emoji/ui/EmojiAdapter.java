/*
 * Feeds a RecyclerView grid of emoticons, optionally headed by a title row at position 0 that
 * shifts every emoticon's adapter position by one. setData with a package takes the title from its
 * name; setData with a plain list drops the title. Emoji cells get click and long-click listeners
 * installed once per adapter; these resolve the position when clicked and report through the two
 * listener interfaces. Binding resets a cell's alpha to 1 because EmojiAnimationScrollListener may
 * have faded it.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonPackage;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int VIEW_TYPE_TITLE = 1000;
    public static final int VIEW_TYPE_EMOJI = 1001;

    /**
     * Null until a setData call; getItemCount reports 0 while it is null.
     */
    private List<Emoticon> mData = null;
    private EmoticonPackage mEmoticonPackage;
    private String mTitle;
    private final Context mContext;

    public void setData(EmoticonPackage data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 31620, new Class[]{EmoticonPackage.class}).isSupported) {
            return;
        }
        mEmoticonPackage = data;
        // A null name leaves the adapter without a title row, even when a package was given.
        mTitle = data.name;
        mData = data.emoticons;
        notifyDataSetChanged();
    }

    public void setData(List<Emoticon> mData) {
        if (PatchProxy.proxy(new Object[]{mData}, this, changeQuickRedirect, false, 31621, new Class[]{List.class}).isSupported) {
            return;
        }
        // mEmoticonPackage is left untouched, so getEmoticonPackage can still return the previous
        // package after this call.
        this.mTitle = null;
        this.mData = mData;
        notifyDataSetChanged();
    }

    public EmojiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<Emoticon> getData() {
        return mData;
    }

    public EmoticonPackage getEmoticonPackage() {
        return mEmoticonPackage;
    }

    // 有title，所以实际表情在下标-1处
    public int getEmoticonPosition(int position) {
        // Example: with a title and 20 emoticons, adapter position 5 maps to list index 4;
        // position 0 maps to -1, the title row, which must not reach getItem.
        if (mTitle != null) {
            --position;
        }
        return position;
    }

    public Emoticon getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31619, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Emoticon) result.result;
        }
        return mData.get(getEmoticonPosition(position));
    }

    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31618, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Adds one slot for the title, so 20 emoticons plus a title give 21 items.
        return mData == null ? 0 : mData.size() + (mTitle != null ? 1 : 0);
    }

    public int getItemViewType(int position) {
        // Only position 0 can be a title, and only while mTitle is set; every other position is an
        // emoji cell.
        if (mTitle != null && position == 0) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_EMOJI;
    }

    public String getTitle() {
        return mTitle;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 31617, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (viewHolder instanceof EmojiHolder) {
            final EmojiHolder emojiHolder = (EmojiHolder) viewHolder;
            EmojiImageView emojiImageView = emojiHolder.icEmoticon;
            // 需要注意Holder被复用的问题
            if (emojiHolder.belongAdapter != this) {
                emojiHolder.belongAdapter = this;
                emojiImageView.setOnClickListener(new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31622, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        if (mOnItemClickListener == null) {
                            return;
                        }
                        // Reading the position at click time keeps it right after inserts or
                        // moves; NO_POSITION, reported while a layout is pending, drops the click.
                        int position = emojiHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Reports the index into the emoticon list, with the title row already
                        // subtracted.
                        mOnItemClickListener.onItemClick(view, getEmoticonPosition(position));
                    }
                });
                emojiImageView.setOnLongClickListener(new View.OnLongClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean onLongClick(View var) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{var}, this, changeQuickRedirect, false, 31623, new Class[]{View.class});
                        if (result.isSupported) {
                            return ((Boolean) result.result).booleanValue();
                        }
                        if (mOnItemLongClickListener == null) {
                            return false;
                        }
                        int position = emojiHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        // Unlike the click callback, this passes the raw adapter position, which
                        // still counts the title row.
                        return mOnItemLongClickListener.onItemChildLongClick(var, position);
                    }
                });
            }
            emojiImageView.setEmoticon(getItem(position));
            // A recycled cell could still carry a fade from scrolling, so full opacity is restored
            // on every bind.
            if (emojiImageView.getAlpha() != 1) {
                emojiImageView.setAlpha(1);
            }
        } else if (viewHolder instanceof TitleHolder) {
            ((TitleHolder) viewHolder).tvTitle.setText(mTitle);
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(viewType)}, this, changeQuickRedirect, false, 31616, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        if (viewType == VIEW_TYPE_TITLE) {
            TextView titleView = new TextView(mContext);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleView.setTextColor(Color.parseColor("#333333"));
            // The same padding goes above and below the title; left and right stay 0.
            int padding = EmoticonKeyboardUtils.getAdapterPx(7 * 4);
            titleView.setPadding(0, padding, 0, padding);
            return new TitleHolder(titleView);
        }
        // Any view type other than VIEW_TYPE_TITLE gets an EmojiImageView cell, matching the
        // EmojiHolder cast in onBindViewHolder.
        return new EmojiHolder(new EmojiImageView(mContext));
    }


    private OnItemClickListener mOnItemClickListener;
    private OnItemChildLongClickListener mOnItemLongClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemChildLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(View var, int position);
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView;
        }
    }

    public static class EmojiHolder extends RecyclerView.ViewHolder {
        EmojiImageView icEmoticon;
        EmojiAdapter belongAdapter;

        public EmojiHolder(@NonNull View itemView) {
            super(itemView);
            icEmoticon = (EmojiImageView) itemView;
        }
    }


}
