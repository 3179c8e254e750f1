/*
 * Implements a vertical single-selection tab list. Each string is a row, and the row at
 * mCurrentIndex is drawn white with black text. setTabs copies the titles and the selected index
 * without notifying the adapter, so the caller must refresh afterwards. A click moves the
 * selection itself, redraws only the old and new rows, and then reports the clicked index to
 * OnTabClickListener. Guarded methods return the PatchProxy.proxy result when isSupported is set.
 */
package ctrip.business.cityselector;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.cityselector.R;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向 TabLayout
 */
public class CTCitySelectorVerticalTabAdapter extends RecyclerView.Adapter<CTCitySelectorVerticalTabAdapter.Holder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Owned copy of the tab titles; setTabs clears and refills it.
     */
    private List<String> mTabs = new ArrayList<>();
    private OnTabClickListener mOnTabClickListener;
    /**
     * Index of the highlighted row, 0 by default; nothing checks it against the list size, so an
     * out-of-range value highlights no row.
     */
    private int mCurrentIndex = 0;

    public static class Holder extends RecyclerView.ViewHolder {
        TextView mTitleTv;

        Holder(View view) {
            super(view);
            mTitleTv = view.findViewById(R.id.city_selector_vertical_tab_title_tv);
        }
    }

    public interface OnTabClickListener {
        void onClick(int index);
    }

    CTCitySelectorVerticalTabAdapter() {
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                false, 37214, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return (Holder) result.result;
        }

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city_selector_vertical_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37215,
                new Class[]{Holder.class, int.class}).isSupported) {
            return;
        }
        // 设置文本
        String title = StringUtil.cutStringByNum(mTabs.get(position), 8, "..");
        holder.mTitleTv.setText(title);
        // 根据索引设置选中样式
        if (position == mCurrentIndex) {

            // Both branches set the background and text colour because holders are recycled
            // between selected and unselected rows.
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.mTitleTv.setTextColor(CTCitySelectorConstants.COLOR_BLACK);

        } else {

            holder.itemView.setBackgroundColor(CTCitySelectorConstants.COLOR_GRAY);
            holder.mTitleTv.setTextColor(CTCitySelectorConstants.COLOR_555555);
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, because
                // the row may have moved since it was bound.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != mCurrentIndex) {
                    int old = mCurrentIndex;
                    mCurrentIndex = adapterPosition;
                    // Only the newly selected row and the previous one are rebound. For example,
                    // with row 0 selected, clicking row 3 sets mCurrentIndex to 3 and redraws rows
                    // 3 and 0. Clicking the already selected row skips the redraw, but the
                    // listener below is still called.
                    notifyItemChanged(mCurrentIndex);
                    notifyItemChanged(old);
                }

                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onClick(adapterPosition);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37216, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mTabs.size();
    }

    /**
     * tabs must be non-null, because addAll throws on null. The adapter is not notified, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    void setTabs(List<String> tabs, int currentIndex) {
        if (PatchProxy.proxy(new Object[]{tabs, new Integer(currentIndex)}, this, changeQuickRedirect, false, 37213,
                new Class[]{List.class, int.class}).isSupported) {
            return;
        }
        mTabs.clear();
        mTabs.addAll(tabs);
        mCurrentIndex = currentIndex;
    }

    /**
     * Read at click time, so a listener replaced later applies to rows that were already bound.
     */
    void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }
}
