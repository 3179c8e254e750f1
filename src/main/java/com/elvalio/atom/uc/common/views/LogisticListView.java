/*
 * Vertical LinearLayout that shows every item of a BaseAdapter at once, with no scrolling or view
 * recycling. setAdapter replaces all children with views built by the adapter.
 */
package com.elvalio.atom.uc.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LogisticListView extends LinearLayout {
	private LayoutParams itemLayoutParams;

	@SuppressLint("NewApi")
	public LogisticListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
	}

	@SuppressLint("NewApi")
	public LogisticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
	}

	public LogisticListView(Context context) {
		super(context, null);
		itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	
	/**
	 * A null adapter leaves the current children in place. Each item view is built with no
	 * convertView and no parent, and is added with the same shared LayoutParams instance (full
	 * width, wrap-content height). Later adapter changes are not observed, so call this again to
	 * rebuild.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		
		this.removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			this.addView(adapter.getView(i, null, null), itemLayoutParams);
		}
	}
}
