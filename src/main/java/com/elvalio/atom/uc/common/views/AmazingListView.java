/*
 * ListView that draws a pinned section header above its rows. The header view is never added as a
 * child: it is measured in onMeasure, placed at the top in onLayout, repositioned by
 * configureHeaderView and drawn last in dispatchDraw so it covers the first rows. The adapter must
 * be an AmazingAdapter. That adapter also receives scroll events, tells the list for each position
 * whether the header is hidden, shown or being pushed up, and fills the header content.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvalio.atom.uc.common.views.adapter.AmazingAdapter;

public class AmazingListView extends ListView {

	private int mHeaderViewWidth;

	private int mHeaderViewHeight;

	private View mHeaderView;

	private boolean mHeaderViewVisible;

	private AmazingAdapter adapter;

	public static final String TAG = AmazingListView.class.getSimpleName();

	/**
	 * requestLayout makes the new header go through onMeasure and onLayout.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;

		// Disable vertical fading when the pinned header is present
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured by hand with the list's own specs because the header is not part of the
			// child list.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null) {
			return;
		}

		if (adapter == null) {
			return;
		}

		// position within the adapter, excluding list header views
		int adapterPosition = position - getHeaderViewsCount();
		// The position excludes list header views, e.g. with one header view and first visible
		// position 3 the adapter is asked about position 2. A state other than 0, 1 or 2 leaves
		// the previous visibility in place.
		int state = adapter.getPinnedHeaderState(adapterPosition);
		switch (state) {
			case 0: { // pinned header hidden
				mHeaderViewVisible = false;
				break;
			}

			case 1: { // pinned header fully visible
				adapter.configurePinnedHeader(mHeaderView, adapterPosition, 255);
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
				}
				mHeaderViewVisible = true;
				break;
			}

			case 2: { // pinned header pushed up by the next section
				View firstView = getChildAt(0);
				// With no rows laid out, visibility stays as it was.
				if (firstView != null) {
					int nextSectionTop = firstView.getBottom();
					final int sectionHeaderHeight = mHeaderView.getHeight();
					int y = 0;
					int alpha = 255;
					// Example: a 40px header over a first row ending at 30px gives y = -10 and
					// alpha = 255 * 30 / 40 = 191 in integer math; a row ending at or below 40px
					// leaves y at 0 and alpha at 255.
					if (nextSectionTop < sectionHeaderHeight) {
						y = (nextSectionTop - sectionHeaderHeight);
						alpha = 255 * (y + sectionHeaderHeight) / sectionHeaderHeight;
					}
					adapter.configurePinnedHeader(mHeaderView, adapterPosition, alpha);
					// Layout is redone only when the top actually changed.
					if (mHeaderView.getTop() != y) {
						mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
					}

					mHeaderViewVisible = true;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the children so it lies on top of them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored and the current one kept; an accepted adapter also becomes the
		// scroll listener, replacing any earlier one.
		if (adapter == null) {
			return;
		}
		if (!(adapter instanceof AmazingAdapter)) {
			throw new IllegalArgumentException(AmazingListView.class
					.getSimpleName()
					+ " must use adapter of type "
					+ AmazingAdapter.class.getSimpleName());

		}
		this.adapter = (AmazingAdapter) adapter;
		setOnScrollListener(this.adapter);
		//try to show the first group head view.
		View dummy = new View(getContext());
		super.addFooterView(dummy);
		super.setAdapter(adapter);
		super.removeFooterView(dummy);
	}


}
