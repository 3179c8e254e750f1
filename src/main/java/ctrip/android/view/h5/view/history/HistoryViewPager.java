/*
 * Shows history entries as a carousel of centred cards. Negative page margins let neighbouring
 * cards show at the sides, and a page transformer shrinks and fades each card by its distance from
 * the centre. setHistoryInfos copies the list and installs a fresh adapter, which builds one card
 * per entry and binds its image, title and price through a view holder. Tapping a side card
 * scrolls it to the centre, while tapping the centred card reports its entry to the listener and
 * logs a trace event.
 */
package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryViewPager extends ViewPager implements View.OnClickListener {
    private float pageDex = 10;
    private float pageWidth;
    private int screenWith;
    private static final float scaleRate = 0.3f;
    private List<HistoryInfo> historyInfos = new ArrayList<>();
    private HistoryInfoListener historyInfoListener;

    public HistoryViewPager(Context context) {
        super(context);
        init();
    }

    public HistoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        screenWith = getResources().getDisplayMetrics().widthPixels;
        //两边各预留字段
        pageDex = DeviceUtil.getPixelFromDip(10);
        //7 : 8.4 item/dex

        pageWidth = (screenWith - 2 * pageDex) * 7 / 8.4f;
        // With a 1080 px screen and a pageDex of 30 px, pageWidth is (1080 - 60) × 7 / 8.4 = 850
        // and the margin is -(1080 - 850 + 60) = -290, so each page overlaps its neighbours by 290
        // px.
        int mPageMargin = (int) -(screenWith - pageWidth + pageDex * 2);
        setPageMargin(mPageMargin);
        setAdapter(new DemoPagerAdapter());
        // Keeps up to three pages on each side alive, so the cards peeking in at the sides stay
        // built.
        setOffscreenPageLimit(3);
    }

    public class DemoPagerAdapter extends PagerAdapter {

        public DemoPagerAdapter() {
            // Each new adapter installs the transformer on the enclosing pager.
            setPageTransformer(false, new HistoryCardTrans());
        }

        @Override
        public int getCount() {
            return CommonUtil.isListEmpty(historyInfos) ? 0 : historyInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            FrameLayout frameLayout = new FrameLayout(container.getContext());
            // The frame fills the page, while the card inside it is pageWidth wide and centred.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) pageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // Starts invisible so the card does not flash; the transformer sets the real alpha
            // once the page is positioned.
            frameLayout.setAlpha(0);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.history_view_pager, null);
            view.setLayoutParams(params);
            frameLayout.addView(view);
            container.addView(frameLayout);
            // onClick reads this tag back to learn which card was tapped.
            view.setTag(position);
            view.setOnClickListener(HistoryViewPager.this);
            HistoryCardViewHolder historyCardViewHolder = new HistoryCardViewHolder(view);
            historyCardViewHolder.display(historyInfos.get(position));
            // The frame, not the card, is the page object that isViewFromObject and destroyItem
            // work with.
            return frameLayout;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        public class HistoryCardTrans implements ViewPager.PageTransformer {

            private HistoryCardTrans() {
            }

            @Override
            public void transformPage(View page, float position) {
                // At position 0 a page is full size and opaque; at ±0.5 it is scaled to 0.85 with
                // alpha 0.5; at ±1 it is scaled to 0.7 and fully transparent.
                float scale = 1 - Math.abs(position) * scaleRate;
                page.setScaleY(scale);
                page.setScaleX(scale);
                page.setAlpha(1 - Math.abs(position));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> map = new HashMap<>();
        Integer index = (Integer) v.getTag();
        if (index == null) {
            LogUtil.e("view tag position is null");
            return;
        }
        // Tapping a side card only scrolls it to the centre; the listener hears only about the
        // centred card.
        if (getCurrentItem() != index) {
            setCurrentItem(index, true);
        } else {
            // Without a listener the click is dropped and no trace is logged.
            if (historyInfoListener != null) {
                HistoryInfo historyInfo = historyInfos.get(index);
                historyInfoListener.onHistoryInfoClicked(historyInfo);
                map.put("bizType", historyInfo.bizType);
                map.put("productId", historyInfo.productId);
                UBTLogUtil.logDevTrace("history_component_clicked", map);
            }
        }
    }

    public void setHistoryInfoListener(HistoryInfoListener historyInfoListener) {
        this.historyInfoListener = historyInfoListener;
    }

    /**
     * Entries are copied into the pager's own list, and a null list empties the carousel.
     */
    public void setHistoryInfos(List<HistoryInfo> infos) {
        historyInfos.clear();
        if (infos != null)
            historyInfos.addAll(infos);
        // A fresh adapter makes the pager rebuild every page for the new data.
        setAdapter(new DemoPagerAdapter());
        if (!CommonUtil.isListEmpty(historyInfos))
            setCurrentItem(0);
    }

    public static class HistoryCardViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView priceView;
        public TextView unitView;

        public HistoryCardViewHolder(View view) {
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            priceView = view.findViewById(R.id.price);
            unitView = view.findViewById(R.id.unit);
        }


        public void display(HistoryInfo historyInfo) {
            // Shows the default icon while loading, for an empty URL and on failure.
            CtripImageLoader.getInstance().
                    displayImage(historyInfo.picURL,
                            imageView,
                            new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.history_default_icon)
                                    .showImageForEmptyUri(R.drawable.history_default_icon)
                                    .showImageOnFail(R.drawable.history_default_icon)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .setBitmapConfig(Bitmap.Config.ARGB_8888)
                                    .build());
            titleView.setText(historyInfo.title);
            // Whole prices drop the decimal part, so 199.0 shows as 199 and 199.5 stays 199.5; a
            // zero or negative price hides both the price and the unit.
            if (historyInfo.price > 0) {
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder(ResoucesUtils.getSizeString("￥", 13));
                priceBuilder.append(ResoucesUtils.getBlodString((historyInfo.price % 1 == 0 ? (long) historyInfo.price + "" : historyInfo.price + "")));
                priceView.setText(priceBuilder);
                ResoucesUtils.setVisibility(priceView, VISIBLE);
                ResoucesUtils.setVisibility(unitView, VISIBLE);
            } else {
                ResoucesUtils.setVisibility(priceView, GONE);
                ResoucesUtils.setVisibility(unitView, GONE);
            }

        }
    }
}
