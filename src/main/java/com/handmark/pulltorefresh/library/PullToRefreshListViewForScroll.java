/*
 * A pull-to-refresh list that, while hideHeader is true, hides the inherited header and its
 * loading view and drives a separately created loading layout, mReflectLayout, through the refresh
 * states instead. init builds that layout and hides the inherited ones. Each state callback runs
 * the superclass first and then reapplies its own visibilities, so its settings override whatever
 * the superclass set.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.lantalio.framework.R;

public class PullToRefreshListViewForScroll extends PullToRefreshListView
{

	private LoadingLayout mReflectLayout;
	private LoadingLayout mSuperLayout;
	/**
	 * Defaults to true; when false, the overrides only run superclass behaviour, though init has
	 * already hidden the header.
	 */
	private boolean hideHeader = true; 
    
    public boolean isHideHeader() {
		return hideHeader;
	}

	public void setHideHeader(boolean hideHeader) {
		this.hideHeader = hideHeader;
	}

	public PullToRefreshListViewForScroll(Context context) {
        super(context);
		init(context, null, 0);
    }

    public PullToRefreshListViewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
		init(context, attrs, 0);
    }
    
	public PullToRefreshListViewForScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init(context, attrs, defStyle);
    }
	
	public PullToRefreshListViewForScroll(Context context, Mode mode) {
		super(context, mode);
		init(context, null, 0);
	}

	public PullToRefreshListViewForScroll(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init(context, null, 0);
	}
	

	public LoadingLayout getmReflectLayout() {
		return mReflectLayout;
	}

	/**
	 * The layout must be non-null while hideHeader is true, since each state callback dereferences
	 * it.
	 */
	public void setmReflectLayout(LoadingLayout mReflectLayout) {
		this.mReflectLayout = mReflectLayout;
	}
	
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pub_fw_PullToRefresh, defStyle, 0);
		// The substitute layout is built for PULL_FROM_START from the same styled attributes as
		// the list.
		mReflectLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);	
		// The inherited header loading view is kept so later callbacks can keep it hidden.
		mSuperLayout = getmHeaderLoadingView();
		mSuperLayout.setVisibility(View.GONE);
		getHeaderLayout().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		if(hideHeader){
			mReflectLayout.setVisibility(View.VISIBLE);
			getHeaderLayout().setVisibility(View.INVISIBLE);
			// During refreshing the inherited view is made INVISIBLE; in the other states it is
			// GONE.
			mSuperLayout.setVisibility(View.INVISIBLE);
			mReflectLayout.refreshing();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if(hideHeader){
			mReflectLayout.reset();
			mReflectLayout.setVisibility(View.INVISIBLE);
			getHeaderLayout().setVisibility(View.INVISIBLE);
			mSuperLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPullToRefresh() {
		super.onPullToRefresh();
		if(hideHeader){
			mReflectLayout.pullToRefresh();
			mReflectLayout.setVisibility(View.VISIBLE);
			getHeaderLayout().setVisibility(View.INVISIBLE);
			mSuperLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setHeaderScroll(int value) {
		super.setHeaderScroll(value);
		if(hideHeader){
			// Invisibility is reapplied on every scroll update.
			getHeaderLayout().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		super.onReleaseToRefresh();
		if(hideHeader){
			mReflectLayout.setVisibility(View.VISIBLE);
			mReflectLayout.releaseToRefresh();
			getHeaderLayout().setVisibility(View.INVISIBLE);
			mSuperLayout.setVisibility(View.GONE);
		}
	}
	
}
