/*
 * Builds the home page floors: one titled row per floor, each holding a scrollable strip of
 * product cards. refreshContent rebuilds the container from scratch and takes one of three paths.
 * No data clears it, a data status of false shows an empty-state view with a retry button, and
 * otherwise each floor is inflated with its title, an optional more link and the cards made by
 * createFloorItemView. A tap on the retry button reaches handleClick, which asks the host activity
 * delegate to reload the page data.
 */
package com.elvalio.atom.uc.home.area;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCApplication;
import com.elvalio.atom.uc.common.global.DeviceInfo;
import com.elvalio.atom.uc.home.HomeActivityDelegate;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.FloorInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.FloorInfo.FloorItem;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.FloorInfo.FloorItemDataInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.spider.view.click.LogClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DensityUtils;

import java.util.ArrayList;

public class FloorArea extends BaseArea<FloorInfo> {

    private LinearLayout container;
    /**
     * Holds the retry button of the empty-state view from the latest refresh that took that path,
     * so handleClick can recognise it by reference.
     */
    private View retryButton;

    public FloorArea(HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_floor_view, this, true);
        container = findViewById(R.id.floor_module_container_view);
    }

    @Override
    final void refreshContent() {
        if (data == null) {
            container.removeAllViews();
            return;
        }

        // With status false, only the empty layout is built and no floors are drawn.
        if (!data.status) {
            container.removeAllViews();
            LinearLayout layout = container;
            // The more link info comes from a fresh FloorItem, not from the response, and the link
            // view is shown only if that item has a non-empty link.
            FloorInfo.FloorItem item = new FloorInfo.FloorItem();
            LinearLayout child = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_module_floor_item_empty_view, null);
            View v = child.findViewById(R.id.more_view);
            LogClickListener.ClickInfo noInfo = new LogClickListener.ClickInfo();
            noInfo.jumpUrl = item.moreJumpUrl;
            noInfo.logKey = "Home_floorInfomore_Click_0";
            noInfo.addParam("productNo", item.productNo);
            noInfo.addParam("templateNo", item.templateNo);
            v.setOnClickListener(createClickListener(noInfo));
            v.setVisibility((item.moreJumpUrl != null && !TextUtils.isEmpty(item.moreJumpUrl.link)) ? VISIBLE : GONE);

            retryButton = child.findViewById(R.id.floor_retry_btn);
            // The retry listener carries no click info; its tap is handled in handleClick below.
            retryButton.setOnClickListener(getUCHomeClickListener());
            // Index 0 places the empty view first in the container that was just cleared.
            layout.addView(child, 0);
            return;
        }

        ArrayList<FloorItem> floorList = data.floorList;
        container.removeAllViews();

        if (ArrayUtils.isEmpty(floorList)) {
            return;
        }
        int count = floorList.size();
        for (int floorItemIndex = 0; floorItemIndex < count; ++floorItemIndex) { //楼层循环
            LinearLayout layout = container;
            FloorItem item = floorList.get(floorItemIndex);
            LinearLayout child = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_module_floor_item_view, null);

            TextView tv = (TextView) child.findViewById(R.id.floor_title);
            tv.setText(item.floorTitle);

            View v = child.findViewById(R.id.more_view);
            LogClickListener.ClickInfo noInfo = new LogClickListener.ClickInfo();
            noInfo.jumpUrl = item.moreJumpUrl;
            // Log keys are numbered by floor; for example, the third floor's more view logs
            // Home_floorInfomore_Click_2.
            noInfo.logKey = "Home_floorInfomore_Click_" + floorItemIndex;
            noInfo.addParam("productNo", item.productNo);
            noInfo.addParam("templateNo", item.templateNo);
            v.setOnClickListener(createClickListener(noInfo));
            // Without a link, the view keeps the visibility it was inflated with.
            if (item.moreJumpUrl != null && !TextUtils.isEmpty(item.moreJumpUrl.link)) {
                v.setVisibility(VISIBLE);
            }

            HorizontalScrollView scrollView = (HorizontalScrollView) child.findViewById(R.id.floor_container_view);
            LinearLayout itemContainer = new LinearLayout(context.getContext());
            itemContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The 15dp side padding also feeds the vertical card width computed in
            // createFloorItemView.
            itemContainer.setPadding(DensityUtils.dip2px(context.getContext(), 15), 0, DensityUtils.dip2px(context.getContext(), 15), 0);
            itemContainer.setOrientation(LinearLayout.VERTICAL);
            ArrayList<FloorItemDataInfo> infoArray = item.infoList;
            // Orientation depends on the number of floors, not of cards. With one floor its cards
            // stack vertically; with two or more, every floor's cards run side by side in the
            // horizontal scroll view.
            if (data == null || data.floorList.isEmpty() || data.floorList.size() <= 1) {
                itemContainer.setOrientation(LinearLayout.VERTICAL);
            } else {
                itemContainer.setOrientation(LinearLayout.HORIZONTAL);
            }

            if (infoArray != null && !infoArray.isEmpty()) {
                itemContainer.removeAllViews();
                for (int infoPos = 0; infoPos < infoArray.size(); ++infoPos) { //楼层子item循环
                    FloorItemDataInfo info = infoArray.get(infoPos);
                    // Card log keys carry the floor and card index, e.g. floor 1, card 2 gives
                    // Home_floorInfo_Click_1_2. Each card also logs its floor's productNo and
                    // templateNo.
                    itemContainer.addView(createFloorItemView(info, itemContainer, String.format("Home_floorInfo_Click_%s_%s", floorItemIndex, infoPos), item.productNo, item.templateNo));
                }
            }
            scrollView.addView(itemContainer);
            // The container was cleared above, so inserting at the floor index keeps the floors in
            // list order.
            layout.addView(child, floorItemIndex);
        }
    }

    @Override
    public FloorInfo getConcreteData() {
        return context.getPageResponse().data.floorInfo;
    }

    /**
     * Inflates one card and sizes it from the strip's orientation, so the orientation must be set
     * before this call. It then fills the card's texts and image and appends one row per bottom
     * text string.
     */
    private View createFloorItemView(FloorItemDataInfo info, LinearLayout itemContainer, String clickInfo, String productNo, String templateNo) {
        // Inflated with no parent, so the layout params are set explicitly below.
        LinearLayout template = (LinearLayout) inflater.inflate(R.layout.atom_uc_module_floor_template_a_view, null);

        LogClickListener.ClickInfo noInfo = new LogClickListener.ClickInfo();
        noInfo.jumpUrl = info.link;
        noInfo.logKey = clickInfo;
        noInfo.addParam("productNo", productNo);
        noInfo.addParam("templateNo", templateNo);
        template.setOnClickListener(createClickListener(noInfo));

        LinearLayout.LayoutParams params;
        if (itemContainer.getOrientation() == LinearLayout.HORIZONTAL) {
            // A horizontal card takes four fifths of the screen width with integer division; for
            // example, 1080 / 5 * 4 = 864 px.
            int itemWidth = DeviceInfo.newInstance(context.getContext()).screenWidth / 5 * 4;
            params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dip2px(context.getContext(), 10);
        } else {
            // A vertical card fills the screen width minus the left padding counted twice. If the
            // 15dp padding comes to 45 px, a 1080 px screen gives 1080 - 90 = 990 px.
            int itemWidth = DeviceInfo.newInstance(context.getContext()).screenWidth - itemContainer.getPaddingLeft() * 2;
            params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtils.dip2px(context.getContext(), 10);
        }

        template.setLayoutParams(params);

        SimpleDraweeView icon = (SimpleDraweeView) template.findViewById(R.id.atom_uc_floor_item_icon);
        icon.setImageUrl(info.icon);

        TextView iconText = (TextView) template.findViewById(R.id.atom_uc_floor_item_icontext);
        iconText.setText(info.slogan);

        TextView amountDesc = (TextView) template.findViewById(R.id.atom_uc_floor_item_amountdesc);
        amountDesc.setText(info.leftSoftText);

        TextView rateDesc = (TextView) template.findViewById(R.id.atom_uc_floor_item_ratetdesc);
        rateDesc.setText(info.rightSoftText);

        TextView amount = (TextView) template.findViewById(R.id.atom_uc_floor_item_amount);
        amount.setText(info.leftBoldText);
        // The bold amount uses the app's DIN bold typeface; the rate keeps the layout's font.
        amount.setTypeface(UCApplication.getDinBoldTypeface());

        TextView rate = (TextView) template.findViewById(R.id.atom_uc_floor_item_rate);
        rate.setText(info.rightBoldText);

        LinearLayout bottomInfoList = (LinearLayout) template.findViewById(R.id.atom_uc_floor_item_bottominfo_list);
        // A missing or empty list hides the bottom info section.
        if (info.bottomTextList != null && !info.bottomTextList.isEmpty()) {
            bottomInfoList.setVisibility(VISIBLE);
            for (String s : info.bottomTextList) {
                View bottomInfoItem = inflater.inflate(R.layout.atom_uc_module_floor_template_bottominfo_item_view, null);
                TextView textView = (TextView) bottomInfoItem.findViewById(R.id.item_text);
                textView.setText(s);

                bottomInfoList.addView(bottomInfoItem);
            }
        } else {
            bottomInfoList.setVisibility(GONE);
        }
        return template;
    }

    @Override
    public final void handleClick(View view, LogClickListener.ClickInfo noInfo) {
        super.handleClick(view, noInfo);
        // super.handleClick is the empty base hook. Only the retry button triggers the reload,
        // through the host's delegate cast to HomeActivityDelegate.
        if (view == retryButton) {
            ((HomeActivityDelegate) getGlobalContext().getHost().getDelegate()).reloadData();
        }
    }
}
