/*
 * One tab in the city selector's horizontal tab row: a FrameLayout holding a title TextView and an
 * indicator bar inflated from a layout resource. setTitle stretches the indicator to the measured
 * width of the title text. setIndicatorEnable switches between the selected look (indicator shown,
 * COLOR_BLACK bold title) and the unselected look (indicator gone, COLOR_555555 title, not bold).
 */
package ctrip.business.cityselector.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.cityselector.R;
import ctrip.base.ui.base.widget.CustomLayoutUtils;
import ctrip.business.cityselector.CTCitySelectorConstants;

/**
 * 横向Tab Item实体
 */
public class CTCitySelectorHorizontalTabItem extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 标签 title
     */
    private TextView mTitleTv;

    /**
     * 标识条
     */
    private View mIndicatorView;

    /**
     * 构造函数
     *
     * @param context 用于初始化的context
     */
    public CTCitySelectorHorizontalTabItem(Context context) {
        super(context);
        // Views are inflated here, so setTitle and setIndicatorEnable can be called right after
        // construction.
        initView(context);
    }

    /**
     * 视图初始化
     *
     * @param context 用于初始化的context
     */
    private void initView(Context context) {
        if (PatchProxy.proxy(
                new Object[] { context }, this, changeQuickRedirect, false, 37357, new Class[] { Context.class }).isSupported) {
            return;
        }
        // With attachToRoot true the inflated views become children of this item, and inflate
        // returns this item itself, so the lookups below search it.
        final View rootView = LayoutInflater.from(context)
                .inflate(R.layout.city_selector_horizontal_tab_item_layout, this, true);
        mTitleTv = (TextView) rootView.findViewById(R.id.city_selector_horizontal_tab_item_title_tv);
        mIndicatorView = rootView.findViewById(R.id.city_selector_horizontal_tab_item_indicator_view);
    }

    public void setIndicatorEnable(boolean enable) {
        if (PatchProxy.proxy(new Object[] { new Byte(enable ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect,
                false, 37359, new Class[] { boolean.class }).isSupported) {
            return;
        }
        // GONE rather than INVISIBLE takes the indicator out of layout entirely.
        mIndicatorView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mTitleTv.setTextColor(enable ? CTCitySelectorConstants.COLOR_BLACK : CTCitySelectorConstants.COLOR_555555);
        CustomLayoutUtils.setBold(mTitleTv, enable, false);
    }

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[] { title }, this, changeQuickRedirect, false, 37358,
                new Class[] { String.class }).isSupported) {
            return;
        }
        mTitleTv.setText(title);
        // Width in pixels of the title drawn with the TextView's current paint, truncated to int;
        // for example, 42.7 becomes 42.
        final int tvWidth = (int) mTitleTv.getPaint().measureText(title);

        final FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) mIndicatorView.getLayoutParams();

        // The indicator matches the text width, not the full tab width.
        vlp.width = tvWidth;
        // Setting the params again is needed for the new width to take effect and trigger a layout
        // pass.
        mIndicatorView.setLayoutParams(vlp);
    }
}
