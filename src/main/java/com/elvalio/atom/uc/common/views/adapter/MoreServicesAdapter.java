/*
 * Shows a vertical list of service sections, each row holding a title and a grid of
 * KingKongInfoItem tiles taken from one ExtendInfo. The last row uses a footer layout and every
 * other row the normal layout, but both are wrapped in the same TabAreaViewHolder. Each holder
 * builds its own grid adapter once, in its constructor, and onBindViewHolder only swaps that
 * adapter's data and refreshes it. A tap on a tile goes to ActionClickListener with the tile's
 * link URL, its productNo and a fixed log key.
 */
package com.elvalio.atom.uc.common.views.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCApplication;
import com.elvalio.atom.uc.common.views.UCGridView;
import com.elvalio.atom.uc.model.net.cell.resp.ExtendInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.KingKongInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.spider.core.action.ActionClickListener;
import com.lantalio.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores its list as given, while setItems swaps a null for an empty list;
     * getItemCount and getItemViewType both call size() on this field.
     */
    private List<ExtendInfo> items;
    private Context context;

    public MoreServicesAdapter(Context context, List<ExtendInfo> items) {
        this.context = context;
        this.items = items;
    }

    public final void setItems(List<ExtendInfo> extendInfos) {
        this.items = extendInfos == null ? new ArrayList<ExtendInfo>() : extendInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position gets type 1, the footer layout. With a single item, position 0
        // is both the first row and the footer.
        if (position == items.size() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both layouts feed the same holder, which looks up the same view ids in either one.
        View itemView = inflater.inflate(viewType == 0 ? R.layout.atom_uc_more_services_tab_area : R.layout.atom_uc_more_services_tab_area_foot, parent, false);
        return new TabAreaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExtendInfo item = items.get(position);
        final TabAreaViewHolder viewHolder = (TabAreaViewHolder) holder;
        // The first section never shows its title area; its grid is pushed down by top padding
        // instead.
        viewHolder.areaLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.chooseView.setVisibility(View.GONE);

        // The expanded flag records that this holder already had its top padding set, so binding
        // it again at position 0 does not set it again.
        if (position == 0 && !viewHolder.expanded) {
            // Only the top padding changes, to 15dp converted to pixels; the other sides keep the
            // grid's existing left, right and bottom padding.
            viewHolder.gridView.setPadding(viewHolder.gridView.getPaddingLeft(),
                    DensityUtils.dip2px(UCApplication.getContext(), 15.0f),
                    viewHolder.gridView.getPaddingRight(),
                    viewHolder.gridView.getPaddingBottom());
            viewHolder.expanded = true;
        }

        // A null section binds a null title and null grid data rather than skipping the row.
        viewHolder.nameView.setText(item != null ? item.title : null);
        viewHolder.itemAdapter.setData(item != null ? item.infoList : null);
        // The grid adapter does not refresh itself on setData, so each bind asks it to redraw.
        viewHolder.itemAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the section's header views and owns the grid and its adapter for the holder's whole
     * life.
     */
    public static class TabAreaViewHolder extends RecyclerView.ViewHolder {

        public View areaLayout;
        public TextView nameView;
        public View chooseView;
        private UCGridView gridView;

        public BaseGridAdapter<KingKongInfo.KingKongInfoItem> itemAdapter;

        /**
         * Set once the first-row top padding has been applied to this holder's grid.
         */
        public boolean expanded = false;

        public TabAreaViewHolder(View itemView) {
            super(itemView);

            areaLayout = itemView.findViewById(R.id.atom_uc_more_services_tab_area_layout);
            nameView = (TextView) itemView.findViewById(R.id.atom_uc_more_services_tab_area_name);
            chooseView = itemView.findViewById(R.id.atom_uc_more_services_tab_area_choose);
            gridView = (UCGridView) itemView.findViewById(R.id.atom_uc_more_services_tab_area_gridview);

            Context context = itemView.getContext();
            // The grid adapter starts with an empty list and is given the tile layout and the
            // holder class name. findViews stores the tile's views in a MoreServicesItemHolder,
            // and bindData fills them for each position.
            itemAdapter = new BaseGridAdapter<KingKongInfo.KingKongInfoItem>(new ArrayList<KingKongInfo.KingKongInfoItem>(), context, R.layout.atom_uc_more_services_item, MoreServicesItemHolder.class.getName()) {
                @Override
                public void findViews(BaseGridHolder holder, View view) {
                    MoreServicesItemHolder treasureHolder = (MoreServicesItemHolder) holder;
                    treasureHolder.imageView = (SimpleDraweeView) view.findViewById(R.id.atom_uc_more_services_item_img);
                    treasureHolder.nameView = (TextView) view.findViewById(R.id.atom_uc_more_services_item_name);
                    treasureHolder.tipsView = (TextView) view.findViewById(R.id.atom_uc_more_services_item_tips);
                }

                @Override
                public void bindData(final BaseGridHolder holder, final List<KingKongInfo.KingKongInfoItem> list, final int position) {
                    final KingKongInfo.KingKongInfoItem item = list.get(position);
                    MoreServicesItemHolder treasureHolder = (MoreServicesItemHolder) holder;
                    treasureHolder.imageView.setImageURI(item.img);
                    treasureHolder.nameView.setText(item.desc);
                    // Tips are hidden when null or empty and shown otherwise.
                    treasureHolder.tipsView.setVisibility(TextUtils.isEmpty(item.tips) ? View.GONE : View.VISIBLE);
                    treasureHolder.tipsView.setText(item.tips);

                    ActionClickListener.Params params = new ActionClickListener.Params();
                    // A tile with no link object sends a null URL.
                    params.url = item.link != null ? item.link.link : null;
                    params.addParam("productNo", item.productNo);
                    params.logKey = "More_Item_Click";
                    ((View)treasureHolder.nameView.getParent()).setOnClickListener(new ActionClickListener(params));
                }
            };
            gridView.setAdapter(itemAdapter);
        }
    }
}
