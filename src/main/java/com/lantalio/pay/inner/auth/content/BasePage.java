/*
 * Builds the shared frame for the auth pages. The constructor inflates a common layout with a back
 * arrow, a title, right-hand text and a content slot, inserts the subclass's content view, and
 * sizes the container from the display mode. PageController then attaches the root view, calls
 * onPageCreated and plays the enter animation, and on removal it plays the exit animation. This
 * page is the listener for both animations: it tracks whether one is running, fades the background
 * alpha through the interpolator, and detaches the root view when an exit animation ends.
 * Subclasses supply onCreateView and onPageCreated, and may override generateDisplayMode.
 */
package com.lantalio.pay.inner.auth.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.viewassist.AnimUtils;
import com.lantalio.tools.DisplayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;

public abstract class BasePage implements Animation.AnimationListener{
	/**
	 * Length in milliseconds, applied to both the enter and the exit animation.
	 */
	private static final long ANIM_DURATION = 300;
	/**
	 * Peak background alpha, about half of 255: enter fades from 0 up to it, and exit fades from
	 * it back to 0.
	 */
	private static final int DEFAULT_ALPHA = 127;
	
	private View mContentView;
	private LinearLayout mFrameFl;
	private QBasePayFragment mFragment;
	private AnimUtils.PayTranslateAnimation mEnterAnim;
	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd; while it is true, neither
	 * doAnimOnCreate nor doAnimOnDestroy starts a new animation.
	 */
	private boolean isAnimationing = false;
	protected ImageView mLeftView;
	protected TextView mTitleText;
	protected TextView mRightText;
	private View mTitleDivider;
	private LinearLayout mBackGroundLl;
	/**
	 * When true, the enter animation leaves the background alpha untouched.
	 */
	private boolean isTransparentBg = false;
	private View mStatusBarPlaceHolder;
	
	public BasePage(QBasePayFragment fragment) {
		this.mFragment = fragment;
		// initPage runs inside the superclass constructor, so a subclass's onCreateView and
		// generateDisplayMode run before its own fields are initialized and must not rely on them.
		initPage();
	}
	
	/** 初始化页面 **/
	private void initPage() {
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_layout_pagelayout,null);
		
		mBackGroundLl = findViewById(R.id.pub_pay_pagelayout_background);
		mFrameFl = findViewById(R.id.pub_pay_pagelayout_container);
		mStatusBarPlaceHolder = findViewById(R.id.pub_pay_status_bar_placeholder);
		mLeftView = findViewById(R.id.pub_pay_pagelayout_back);
		mLeftView.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QASMDispatcher.dispatchVirtualMethod(this, v,
						"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
				// The back arrow goes through the page's own onBackPressed, which subclasses may
				// override.
				onBackPressed();
			}
		}));

		mTitleText = findViewById(R.id.pub_pay_pagelayout_titleText);
		mRightText = findViewById(R.id.pub_pay_pagelayout_rightText);
		mTitleDivider = findViewById(R.id.pub_pay_pagelayout_title_divider);
		
		FrameLayout contentFl = findViewById(R.id.pub_pay_pagelayout_content);
		
		// Returning null leaves the content slot empty.
		View childView = onCreateView();
		if(childView != null){
			contentFl.addView(childView);
		}
		
		//布局框架
		adjustStatusBar();
		// Both sizing steps call generateDisplayMode separately, so it must return the same mode
		// each time it is asked.
		layoutFrame();
	}
	
	/** 布局页面 **/
	private void layoutFrame() {
		float displayPercent = AuthUtils.getInstance().getDisplayPercent();
		//动态设置容器的大小
		ViewGroup.LayoutParams mLayoutParams = mFrameFl.getLayoutParams();
		DisplayMode mode = generateDisplayMode();
		switch (mode) {
		case WRAP_CONTENT:
			mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case MATCH_PARENT:
			mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			break;
		case EXACTLY_HEIGHT:
			// Example: a screen height of 2000 px and a display percent of 0.6 give 1200.0, which
			// rounds to 1200 px.
			mLayoutParams.height = (calculateHeight(getScreenHeight() * displayPercent));
			break;
		default:
			break;
		}
		mFrameFl.setLayoutParams(mLayoutParams);
	}

	//全屏时调整状态栏
	private void adjustStatusBar() {
		if (DisplayMode.MATCH_PARENT.equals(generateDisplayMode())) {
			//如果是全屏的页面，支持沉浸式状态栏
			int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(getActivity());
			ViewGroup.LayoutParams layoutParams = mStatusBarPlaceHolder.getLayoutParams();
			// The placeholder is set to exactly the status bar height, but only for MATCH_PARENT
			// pages; other modes keep the layout's own height.
			layoutParams.height = statusBarHeight;
			mStatusBarPlaceHolder.setLayoutParams(layoutParams);
			ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), false);
			//6.0以下设置状态栏颜色
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// Below API 23 the placeholder also gets a fixed background color.
				mStatusBarPlaceHolder.setBackgroundColor(Color.parseColor("#b0b0b0"));
			}
		}
	}

	/** 生成全屏类型的页面，由子类决定是全屏还是半屏 **/
	protected DisplayMode generateDisplayMode() {
		// This default gives a height computed from the display percent; subclasses override it to
		// choose WRAP_CONTENT or MATCH_PARENT.
		return DisplayMode.EXACTLY_HEIGHT;
	}
	
	/** 将计算出的高度四舍五入为整数 **/
	private int calculateHeight(float height) {
		// Adds 0.5 and then truncates: 812.4 becomes 812 and 812.6 becomes 813. This rounds
		// correctly only for non-negative heights.
		int temp = Float.valueOf(height + 0.5f).intValue();
		return temp;
	}

	/** 实际能够展示到底部UI的高度 **/
	private int getScreenHeight() {
		int notchHeight = 0;
		if (DisplayUtils.hasNotchInScreen(getActivity())) {
			// Takes the second entry of the notch size array, converts it from dip to pixels, and
			// adds it to the stored screen height.
			notchHeight = BitmapHelper.dip2px(DisplayUtils.getNotchSize(getActivity())[1]);
		}
		return Globals.getInstance().getDeviceInfo().mScreenHeight + notchHeight;
	}
	
	protected abstract View onCreateView();
	
	protected abstract void onPageCreated(View view);

	protected void hideTitleDivider(){
		mTitleDivider.setVisibility(View.GONE);
	}

	protected void showTitleDivider(){
		mTitleDivider.setVisibility(View.VISIBLE);
	}

	public boolean onBackPressed(){
		return getFragment().onBackPressed();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment. The search covers only this page's inflated layout.
		return (T) mContentView.findViewById(id);
	}
	
	/** 页面宿主 **/
	public Activity getActivity(){
		return mFragment.getActivity();
	}

	/**页面所依托的fragment*/
	public QBasePayFragment getFragment(){
		return mFragment;
	}

	public void finish() {
		getActivity().finish();
	}

	/** 页面根布局 **/
	public View getContentView(){
		return mContentView;
	}
	public void onResume(){

	}
	public void onPause(){

	}
	public void onStop(){

	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void doAnimOnCreate(FrameAnim startAnim) {
		mContentView.setVisibility(View.VISIBLE);
		// If no animation matches the value, the view is simply made visible without animating.
		mEnterAnim = AnimUtils.getAnimation(startAnim.getValue());
		if(mEnterAnim != null){
			//如果不需要透明
			if(!isTransparentBg){
				// This interpolator is used only for its side effect. It returns the input
				// unchanged, so the motion stays linear, and it sets the alpha to 127 times the
				// progress; for example, input 0.5 gives 63.
				mEnterAnim.setInterpolator(new Interpolator() {
					@Override
					public float getInterpolation(float input) {
						int alpha = Float.valueOf(DEFAULT_ALPHA * input).intValue();
						setBackgroundAlpha(alpha);
						return input;
					}
				});
			}
			mEnterAnim.setDuration(ANIM_DURATION);
			// Registering this page lets onAnimationStart and onAnimationEnd keep isAnimationing
			// and the view's visibility in step.
			mEnterAnim.setAnimationListener(this);
			// If another animation is already running, the animation just configured is not
			// started.
			if (!isAnimationing) {
				getContentView().startAnimation(mEnterAnim);
			}
		}
	}

	public void doAnimOnDestroy() {
		//需要展示动画才展示
		if (getContentView().getVisibility() == View.VISIBLE) {
			// The exit type depends on the enter type: enter 1 gives exit 2, while enter 3, any
			// other type or no enter animation gives exit 4.
			AnimUtils.PayTranslateAnimation mOutAnim = AnimUtils.getAnimation(4);
			if (mEnterAnim != null) {
				if (1 == mEnterAnim.getAnimType()) {
					mOutAnim = AnimUtils.getAnimation(2);
				}
				else if (3 == mEnterAnim.getAnimType()) {
					mOutAnim = AnimUtils.getAnimation(4);
				}
			}

			if (mOutAnim != null) {
				//如果不需要透明
				if(getBackgroundAlpha() != 0){
					mOutAnim.setInterpolator(new Interpolator() {
						@Override
						public float getInterpolation(float input) {
							// This is the reverse fade: input 0.25 gives 0.75 times 127, which
							// truncates to 95.
							int alpha = Float.valueOf((1 - input) * DEFAULT_ALPHA).intValue();
							setBackgroundAlpha(alpha);
							return input;
						}
					});
				}

				mOutAnim.setDuration(ANIM_DURATION);
				mOutAnim.setAnimationListener(this);
				if (!isAnimationing) {
					getContentView().startAnimation(mOutAnim);
				}
			}
		}
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		isAnimationing = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isAnimationing = false;
		// The cast holds because this listener is attached only to animations obtained from
		// AnimUtils.getAnimation in this class.
		AnimUtils.PayTranslateAnimation anim = (AnimUtils.PayTranslateAnimation) animation;
		if (4 == anim.getAnimType() || 2 == anim.getAnimType()) {
			// Exit types 2 and 4 hide the root and detach it from its container, which assumes the
			// root still has a ViewGroup parent.
			mContentView.setVisibility(View.GONE);
			((ViewGroup) mContentView.getParent()).removeView(getContentView());
		} else if (3 == anim.getAnimType() || 1 == anim.getAnimType()) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	public void setTransparentBg(boolean transparentBg) {
		isTransparentBg = transparentBg;
	}

	protected int getBackgroundAlpha(){
		int currentAlpha = 0;
		// Returns 0 when the background is not a ColorDrawable, including when there is no
		// background at all.
		Drawable bgDrawable = mBackGroundLl.getBackground();
		if(bgDrawable instanceof ColorDrawable){
			ColorDrawable mColorDrawable = (ColorDrawable)bgDrawable;
			currentAlpha = mColorDrawable.getAlpha();
		}

		return currentAlpha;
	}

	protected void setBackgroundAlpha(int alpha){
		// mutate keeps the alpha change from reaching other drawables that share the same resource
		// state.
		mBackGroundLl.getBackground().mutate().setAlpha(alpha);
	}

    public PatchTaskCallback getNetworkCallback() {
        // Delegates to the host fragment, so network tasks started by the page report to it.
        return getFragment().getTaskCallback();
    }

	protected void showToast(String toastMsg) {
		Toast.makeText(QApplication.getContext(), toastMsg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		String toastMsg = QApplication.getContext().getString(resId);
		Toast.makeText(QApplication.getContext(), toastMsg, Toast.LENGTH_SHORT).show();
	}

}
