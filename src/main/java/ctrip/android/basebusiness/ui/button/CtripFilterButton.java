/*
 * Lays out a horizontal, centered row of a title TextView followed by a square count badge, both
 * created in code by initView from the constructor. setFilterCount shows the badge with the number
 * when it is positive and removes it from layout otherwise. setFilterTitle and setFilterTitleStyle
 * change the title's text and text appearance. The badge background resource is kept in a field
 * and reapplied on each positive count.
 */
package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * 筛选Button, 包含两个部分(Title + Count)
 * 
 */
public class CtripFilterButton extends LinearLayout {

	private static final int DEFAULT_FILTER_COUNT = 0;
	private static final int DEFAULT_TITLE_STR = R.string.filter_btn_title;
	private static final int DEFAULT_TITLE_STYLE = R.style.CtripFilterButtonTytleStyle;
	private static final int DEFAULT_FILTER_COUNT_STYLE = R.style.CtripFilterButtonCountTytleStyle;
	private static final int DEFAULT_FILTER_COUNT_BACKGROUND = R.drawable.common_filter_button_count_color;
	private static final int DEFAULT_FILTER_COUNT_EMPTY = R.drawable.common_icon_arrow_filter_selector;
	/**
	 * In dp; converted to pixels and used as both the width and the height of the badge, so the
	 * badge stays square.
	 */
	private static final int DEFAULT_FILTER_COUNT_WIDTH = 15;
	/**
	 * In dp; the gap to the left of the badge, separating it from the title.
	 */
	private static final int DEFAULT_FILTER_COUNT_MARGIN = 5;

	private TextView mTitleTxt;
	private TextView mFilterCountTxt;

	private int mFilterCountBackground;
	private int mFilterCountEmpty;

	public CtripFilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context,attrs}, this, changeQuickRedirect, false, 7452, new Class[]{Context.class,AttributeSet.class}).isSupported) {
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		// The title is added first so that it sits to the left of the badge in the horizontal row.
		mTitleTxt = new TextView(context);
		mTitleTxt.setTextAppearance(context, DEFAULT_TITLE_STYLE);
		addView(mTitleTxt);

		mFilterCountTxt = new TextView(context);
		mFilterCountTxt.setTextAppearance(context, DEFAULT_FILTER_COUNT_STYLE);
		mFilterCountTxt.setGravity(Gravity.CENTER);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int countWidth = DeviceUtil.getPixelFromDip(dm,
				DEFAULT_FILTER_COUNT_WIDTH);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				countWidth, countWidth);
		params.leftMargin = DeviceUtil.getPixelFromDip(dm,
				DEFAULT_FILTER_COUNT_MARGIN);
		addView(mFilterCountTxt, params);

		// Starts with the default title string and a count of 0, so a fresh button shows only the
		// title, with the badge gone.
		String str = context.getResources().getString(DEFAULT_TITLE_STR);
		setFilterTitle(str);

		mFilterCountBackground = DEFAULT_FILTER_COUNT_BACKGROUND;
		mFilterCountEmpty = DEFAULT_FILTER_COUNT_EMPTY;

		setFilterCount(DEFAULT_FILTER_COUNT);
	}

	/**
	 * 设置筛选次数
	 * 
	 * @param count
	 *            设置筛选次数
	 */
	public void setFilterCount(int count) {
        if (PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 7455, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Zero and negative counts both hide the badge with GONE, so the title takes the freed
        // space; for 3 the badge shows "3" on its background, sized 15 dp square.
        if (count > 0) {
			mFilterCountTxt.setVisibility(View.VISIBLE);
			mFilterCountTxt.setText(count + "");
			mFilterCountTxt
					.setWidth(DeviceUtil.getPixelFromDip(DEFAULT_FILTER_COUNT_WIDTH));
			mFilterCountTxt
					.setHeight(DeviceUtil.getPixelFromDip(DEFAULT_FILTER_COUNT_WIDTH));
            mFilterCountTxt.setBackgroundResource(mFilterCountBackground);
			mFilterCountTxt.setGravity(Gravity.CENTER);
		} else {
			mFilterCountTxt.setVisibility(View.GONE);
			mTitleTxt.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * 设置筛选标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setFilterTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 7454, new Class[]{String.class}).isSupported) {
            return;
        }
        // mTitleTxt stays null only if initView returned early at its proxy check; this guard
        // makes the title setters do nothing in that case.
        if (mTitleTxt != null) {
			mTitleTxt.setText(title);
		}
	}

	/**
	 * 设置筛选标题style
	 * 
	 * @param style
	 *            style
	 */
	public void setFilterTitleStyle(int style) {
        if (PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 7453, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mTitleTxt != null) {

			mTitleTxt.setTextAppearance(getContext(), style);
		}
	}

	public static ChangeQuickRedirect changeQuickRedirect;
}
