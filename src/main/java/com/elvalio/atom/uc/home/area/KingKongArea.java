/*
 * Shows the home page's grid of entry icons from KingKongInfo. initView inflates the layout and
 * attaches an ImageDataTask adapter to the grid, and refreshContent gives the current infoList to
 * that adapter and redraws it. Each bound cell loads its image, text and optional tips badge, and
 * gets a click listener built from a tracking param with the item's link, a position-indexed event
 * name and its productNo. Clicks and long clicks come back through handleClick and
 * handleLongClick, which read productNo from that param. initView must run before refreshContent
 * because the adapter is created there.
 */
package com.elvalio.atom.uc.home.area;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.UCGridView;
import com.elvalio.atom.uc.common.views.adapter.ImageDataTask;
import com.elvalio.atom.uc.common.views.adapter.WarrantyCallback;
import com.elvalio.atom.uc.common.views.adapter.WarrantyTask;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.ClearTipsCell;
import com.elvalio.atom.uc.model.net.cell.req.ClearTipsParam;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.KingKongInfo;
import com.elvalio.atom.uc.page.MoreServicesActivity;
import com.elvalio.atom.uc.utils.BitmapUtils;
import com.lantalio.spider.track.click.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 金刚位布局
 */
public class KingKongArea extends BaseArea<KingKongInfo> {

    private UCGridView gridView;
    private ImageDataTask<KingKongInfo.KingKongInfoItem> adapter;

    public KingKongArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    final void refreshContent() {
        // Without valid data the adapter keeps its previous list, so the grid is left as it was
        // and not cleared.
        if (hasValidData()) {
            adapter.setDataList(getData().infoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_kingkong_view, this, true);
        gridView = findViewById(R.id.kingkong_grid_view);
        // The adapter starts with an empty list and names WarrantyCallback as its holder class.
        // initItemViews fills the holder's view references for each cell view, and bindItem casts
        // the holder back to WarrantyCallback to fill those views.
        adapter = new ImageDataTask<KingKongInfo.KingKongInfoItem>(new ArrayList<KingKongInfo.KingKongInfoItem>(), context.getActivity(), R.layout.atom_uc_gridview_item_view, WarrantyCallback.class.getName()) {

            @Override
            public void initItemViews(WarrantyTask viewHolder, View v) {
                WarrantyCallback warrantyCallback = (WarrantyCallback) viewHolder;
                warrantyCallback.imageView = v.findViewById(R.id.kingkong_item_view_iv);
                warrantyCallback.descView = v.findViewById(R.id.kingkong_item_view_desc_tv);
                warrantyCallback.tipsView = v.findViewById(R.id.kingkong_item_view_tips);
            }

            @Override
            public void bindItem(WarrantyTask viewHolder, List<KingKongInfo.KingKongInfoItem> list, int position) {
                KingKongInfo.KingKongInfoItem data1 = list.get(position);
                WarrantyCallback warrantyCallback = (WarrantyCallback) viewHolder;
                BitmapUtils.loadImage(warrantyCallback.imageView, data1.img);
                warrantyCallback.descView.setText(data1.desc);
                // A null or empty tips string hides the badge; otherwise the badge is shown with
                // that text.
                warrantyCallback.tipsView.setVisibility(TextUtils.isEmpty(data1.tips) ? View.GONE : View.VISIBLE);
                warrantyCallback.tipsView.setText(data1.tips);

                ClickTracker.ClickParam param = new ClickTracker.ClickParam();
                param.link = data1.link;
                // The event name ends with the grid position, so the third cell reports
                // Home_kingKongInfo_Click_2.
                param.eventName = "Home_kingKongInfo_Click_" + String.valueOf(position);
                // productNo travels in the param so that handleClick and handleLongClick can tell
                // which entry was tapped.
                param.putExtra("productNo", data1.productNo);

                ((View) warrantyCallback.descView.getParent()).setOnClickListener(createClickListener(param));
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    public KingKongInfo getConcreteData() {
        return context.getPageResult().data.kingKongInfo;
    }

    @Override
    public final boolean handleLongClick(View targetView, ClickTracker.ClickParam param) {
        String productNo = param.getExtra("productNo");
        // A long press on the entry whose productNo is MORE, in any letter case, opens the
        // services list and consumes the event. Other entries fall back to the base long-click
        // handling.
        if ("MORE".equalsIgnoreCase(productNo)) {
            getGlobalContext().getFragment().qStartActivity(MoreServicesActivity.class);
            return true;
        }
        return super.handleLongClick(targetView, param);
    }

    @Override
    public final void handleClick(View targetView, ClickTracker.ClickParam param) {
        // Base click handling runs first. A ClearTipsCell request is then sent with source
        // home.kingKong and the item's productNo as key, with no callback passed.
        super.handleClick(targetView, param);

        String productNo = param.getExtra("productNo");
        ClearTipsParam paramClear = new ClearTipsParam();
        paramClear.source = "home.kingKong";
        paramClear.key = productNo;
        NetDispatcher.startRequest(new ClearTipsCell(paramClear), null);
    }


}
