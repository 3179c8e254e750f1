/*
 * Shows the home page banners as an auto-scrolling pager with a row of dot indicators under it.
 * initView builds the pager and a looping adapter once, starting with an empty list and the area
 * hidden. Each refreshContent stops scrolling, rebuilds one dot per banner and hands the banner
 * list to the adapter. It then either shows the area and restarts scrolling or hides it. Page
 * changes come back through onPageSelected, which moves the highlighted dot.
 */
package com.elvalio.atom.uc.home.area;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.UCViewPager;
import com.elvalio.atom.uc.common.views.adapter.LoopViewPagerAdapter;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.BannerInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.spider.view.click.LogClickListener;
import com.lantalio.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerArea extends BaseArea<BannerInfo> implements ViewPager.OnPageChangeListener {

    private LinearLayout indicatorLayout;
    private UCViewPager viewPager;
    private LoopViewPagerAdapter<BannerInfo.BannerItem> adapter;
    private List<ImageView> indicators;

    public BannerArea(HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_banner_view, this, true);
        viewPager = findViewById(R.id.atom_uc_banner_view_pager);
        indicatorLayout = findViewById(R.id.atom_uc_banner_speck);
        // Each bound page shows the banner image and gets a click listener. Its log info carries
        // the banner's link as the jump target and its bannerNo as the productNo parameter, so a
        // tap goes through the BaseArea click handling.
        adapter = new LoopViewPagerAdapter<BannerInfo.BannerItem>(context.getContext(), new ArrayList<BannerInfo.BannerItem>(), R.layout.atom_uc_module_banner_item) {
            @Override
            public final void bindItem(View view, BannerInfo.BannerItem banner) {
                SimpleDraweeView imageView = view.findViewById(R.id.atom_uc_banner_img);
                imageView.setImageUrl(banner.img);

                LogClickListener.ClickInfo noInfo = new LogClickListener.ClickInfo();
                noInfo.jumpUrl = banner.link;
                noInfo.addParam("productNo", banner.bannerNo);
                noInfo.logKey = "Home_Banner_Click";
                view.setOnClickListener(createClickListener(noInfo));
            }
        };
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);
        setVisibility(GONE); //先隐藏，数据加载完成后再显示
    }

    @Override
    final void refreshContent() {
        // Scrolling is stopped before the adapter's list is swapped, and it is restarted only once
        // valid data is known to be present.
        viewPager.stopAutoScroll();
        // len stays 0 for invalid data, so no dots are built and the indicator row ends up hidden.
        int len = 0;
        boolean isValid = hasValidData();
        if (isValid) {
            len = getData().bannerList.size();
        }
        //生成小圆点
        if (indicators == null) {
            indicators = new ArrayList<>();
        } else {
            indicators.clear();
            indicatorLayout.removeAllViews();
        }
        // The first dot starts selected and has no margin; every later dot gets a 5dp left margin
        // so the dots sit apart in a row.
        for (int item = 0; item < len; ++item) {
            ImageView point = new ImageView(getContext());
            if (item == 0) {
                point.setImageResource(R.drawable.atom_uc_guide_round_orange_12_select);
            } else {
                point.setImageResource(R.drawable.atom_uc_guide_round_orange_12_normal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtils.dip2px(getContext(), 5);
                point.setLayoutParams(params);
            }
            indicators.add(point);
            indicatorLayout.addView(point);
        }
        // A single banner gets no indicator, so the row is shown only from two dots up.
        indicatorLayout.setVisibility((indicatorLayout.getChildCount() >= 2) ? View.VISIBLE : View.GONE);
        adapter.setDataList(isValid ? getData().bannerList : null);
        adapter.notifyDataSetChanged();

        if (isValid) {
            setVisibility(View.VISIBLE);
            // With one banner, hand swiping is turned off; with two or more it stays allowed.
            viewPager.setNoSlidingByHand(len <= 1);
            viewPager.startAutoScroll();
            // Syncs the dots with whatever page the pager kept from before the refresh.
            updateIndicator(viewPager.getCurrentItem());
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public BannerInfo getConcreteData() {
        return context.getPageResponse().data.bannerInfo;
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    private void updateIndicator(int index) {
        // The modulo maps any pager position onto a dot. With 3 banners, position 7 gives 7 % 3 =
        // 1, so the second dot is selected and the rest go back to the normal image.
        int realPoint = index % indicators.size();
        for (int item = 0; item < indicators.size(); ++item) {
            final ImageView point;
            if (indicators.size() - 1 < item) {
                point = null;
            } else {
                point = indicators.get(item);
            }
            if (point != null) {
                if (item == realPoint) {
                    point.setImageResource(R.drawable.atom_uc_guide_round_orange_12_select);
                } else {
                    point.setImageResource(R.drawable.atom_uc_guide_round_orange_12_normal);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
