/*
 * A horizontal row of segmented tabs that keeps its item views in a list, tracks the current
 * position, and gives each item a left, center or right segment background. Text size, two text
 * color sets and six background drawables come from layout attributes in the two-argument
 * constructor, with defaults when they are missing. Selecting a tab first marks every item
 * unselected, then marks the chosen one selected, and may notify the listener. Changing an item's
 * visibility recomputes which visible items sit at each end, so the corner backgrounds follow the
 * visible edge.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.R;
import com.lantalio.tools.DensityUtils;

import java.util.ArrayList;

public class TabCornerHost extends LinearLayout {
	private Context context = null;
	/**
	 * Items are fetched by list position, while the segment code compares against each item's own
	 * getIndex(), so the two numberings are assumed to match.
	 */
	private ArrayList<TabCornerItemView> tabItems = null;
	/**
	 * Position of the selected tab; it is also the value compared with item indexes when
	 * backgrounds are chosen in setItemVisibleByIndex.
	 */
	private int currentIndex = 0;
	private ColorStateList selectedTextColor = null;
	private ColorStateList normalTextColor = null;

	private float textSize = 0;
	/**
	 * Stays -1 until setBodyLayoutId is called; here it is only stored and returned.
	 */
	private int bodyLayoutId = -1;

	private QOnSelectedItemListener selectedListener;

	private Drawable leftSelectedBackground = null;
	private Drawable centerSelectedBackground = null;
	private Drawable rightSelectedBackground = null;
	private Drawable leftNormalBackground = null;
	private Drawable centerNormalBackground = null;
	private Drawable rightNormalBackground = null;

	public TabCornerHost(Context context) {
		super(context);
		this.context = context;
		tabItems = new ArrayList<TabCornerItemView>();
	}

	public TabCornerHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		tabItems = new ArrayList<TabCornerItemView>();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabCornerHost);
		// Falls back to 18dp converted to pixels when the attribute is absent.
		textSize = a.getDimensionPixelSize(R.styleable.tabCornerHost_android_textSize, DensityUtils.dip2px(context, 18));

		ColorStateList selectedTextColor = a.getColorStateList(R.styleable.tabCornerHost_selectedTextColor);
		ColorStateList normalTextColor = a.getColorStateList(R.styleable.tabCornerHost_normalTextColor);

		// A missing selected color becomes the blue color resource parsed from its string form; a
		// missing normal color becomes white.
		this.selectedTextColor = selectedTextColor == null ? ColorStateList.valueOf(Color.parseColor(getResources().getString(R.color.atom_uc_atom_pub_background_color_blue))) : selectedTextColor;
		this.normalTextColor = normalTextColor == null ? ColorStateList.valueOf(Color.WHITE) : normalTextColor;

		// Any of these may be null; the segment code checks only leftNormalBackground to choose
		// between these drawables and the built-in resource ids.
		leftNormalBackground = a.getDrawable(R.styleable.tabCornerHost_leftNormalBackground);
		centerNormalBackground = a.getDrawable(R.styleable.tabCornerHost_centerNormalBackground);
		rightNormalBackground = a.getDrawable(R.styleable.tabCornerHost_rightNormalBackground);
		leftSelectedBackground = a.getDrawable(R.styleable.tabCornerHost_leftSelectedBackground);
		centerSelectedBackground = a.getDrawable(R.styleable.tabCornerHost_centerSelectedBackground);
		rightSelectedBackground = a.getDrawable(R.styleable.tabCornerHost_rightSelectedBackground);

		a.recycle();
	}

	public int getBodyLayoutId() {
		return bodyLayoutId;
	}

	public void setBodyLayoutId(int bodyLayoutId) {
		this.bodyLayoutId = bodyLayoutId;
	}

	public void setShowRed(int index) {
		if (tabItems == null || index >= tabItems.size())
			return;
		tabItems.get(index).setShowRed();
	}

	public void setUnshowRed(int index) {
		if (tabItems == null || index >= tabItems.size())
			return;
		tabItems.get(index).setUnshowRed();
	}

	public void setCurrentByNickName(String nickName) {
		if (tabItems == null)
			return;
		if (nickName == null)
			return;

		// The loop does not stop at a match, so with duplicate nick names the last match stays
		// current and the listener fires once per match.
		for (int i = 0; i < tabItems.size(); i++) {
			if (nickName.equals(tabItems.get(i).getNickName())) {
				setCurrentIndex(i);
			}
		}
	}

	/**
	 * Requires index to be a valid position in the list.
	 */
	public void setCurrentIndex(int index) {
		if (tabItems == null)
			return;
		currentIndex = index;
		for (int i = 0; i < tabItems.size(); i++) {
			tabItems.get(i).applySelected(false);
		}

		tabItems.get(index).applySelected(true);

		// The listener runs even when the index was already current.
		if (selectedListener != null) {
			selectedListener.onItemSelected(tabItems.get(index), tabItems.get(index).getLayoutId());
		}
	}

	/**
	 * Same visual update as setCurrentIndex, but the listener is not called.
	 */
	public void setCurrentIndexButNotCallListener(int index) {
		if (tabItems == null)
			return;
		for (int i = 0; i < tabItems.size(); i++) {
			tabItems.get(i).applySelected(false);
		}

		tabItems.get(index).applySelected(true);
		currentIndex = index;
	}

	public int getCurrentTabLayoytId() {
		return tabItems.get(currentIndex).getLayoutId();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setItemLabelByIndex(int index, CharSequence label) {
		tabItems.get(index).setTabName(label);
	}

	// 设置某Index下的item隐藏
	public void setItemVisibleByIndex(int index, int visiblity) {
		// After one item's visibility changes, the first and last visible items are found so the
		// rounded end backgrounds follow the visible row.
		tabItems.get(index).setVisibility(visiblity);
		if (tabItems != null && tabItems.size() > 0) {
			int startIndex = 0;
			int endIndex = 0;
			for (int i = 0; i < tabItems.size(); i++) {
				// startIndex climbs past leading GONE items: with items 0 and 1 GONE and item 2
				// visible it ends at 2, capped at the last index.
				if (tabItems.get(i).getVisibility() == View.GONE && startIndex == tabItems.get(i).getIndex()) {
					startIndex++;
					if (startIndex >= tabItems.size()) {
						startIndex = tabItems.size() - 1;
					}
				}

				// endIndex ends as the index of the last VISIBLE item, so trailing INVISIBLE or
				// GONE items are passed over here, while startIndex skips only GONE ones.
				if (tabItems.get(i).getVisibility() == View.VISIBLE) {
					endIndex = tabItems.get(i).getIndex();
				}
			}
			// Each item gets a left, right or center pair and is redrawn in its current selection
			// state; when a single item is both first and last, the left style wins.
			for (int i = 0; i < tabItems.size(); i++) {
				boolean isSelected = false;
				if (tabItems.get(i).getIndex() == currentIndex) {
					isSelected = true;
				}
				if (tabItems.get(i).getIndex() == startIndex) {
					if (leftNormalBackground != null) {
						tabItems.get(i).setBackgroundRes(leftNormalBackground, leftSelectedBackground, isSelected);
					}
					else {
						tabItems.get(i).setBackgroundRes(R.drawable.atom_uc_segmented_button_left, R.drawable.atom_uc_segmented_button_left_pressed, isSelected);
					}
				}
				else if (tabItems.get(i).getIndex() == endIndex) {
					if (leftNormalBackground != null) {
						tabItems.get(i).setBackgroundRes(rightNormalBackground, rightSelectedBackground, isSelected);
					}
					else {
						tabItems.get(i).setBackgroundRes(R.drawable.atom_uc_segmented_button_right, R.drawable.atom_uc_segmented_button_right_pressed, isSelected);
					}
				}
				else {
					if (leftNormalBackground != null) {
						tabItems.get(i).setBackgroundRes(centerNormalBackground, centerSelectedBackground, isSelected);
					}
					else {
						tabItems.get(i).setBackgroundRes(R.drawable.atom_uc_segmented_button_center, R.drawable.atom_uc_segmented_button_center_pressed, isSelected);
					}
				}
			}
		}
	}

	public void setSelectedListener(QOnSelectedItemListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	/**
	 * Receives the newly selected item view and the layout id stored on it.
	 */
	public interface QOnSelectedItemListener {
		public void onItemSelected(View itemView, int layoutId);
	}
}
