/*
 * Base activity for screens built around a TabHost, which keeps the selected tab across recreation
 * and routes every touch through a flip helper. A subclass calls setContentView with a layout that
 * holds android.R.id.tabhost, which finds and sets up mTabHost, then adds tabs through addTab.
 * onPostCreate selects the tab saved under "tab" in myBundle, or genDefaultTag when none is saved,
 * and then passes the android.R.id.tabs widget to configureTabWidget. onSaveInstanceState writes
 * the current tag back into myBundle. disableStrip hides the widget's bottom strip via reflection
 * and gives subclasses a way to style the widget.
 */
package com.lantalio.patch;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lantalio.framework.app.FlipActivityHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 带TabHost的Activity基类<br/>
 * 1. 支持flip<br/>
 * 2. 支持TabHost的初始化设置<br/>
 */
public abstract class BaseFilterTabActivity extends BaseActivity {
	/**
	 * Created in onCreate; touch dispatch, the flip flag and state saving all dereference it, so
	 * they fail with a NullPointerException if called earlier.
	 */
	public FlipActivityHelper mFlipHelper;
	protected TabHost mTabHost;
	/**
	 * Reflection handles assigned only by disableStrip.
	 */
	private Method mStripEnabled;
	private Field mBottomLeftStrip;
	private Field mBottomRightStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFlipHelper = new FlipActivityHelper(this);
		// Receives the inherited myBundle rather than savedInstanceState.
		mFlipHelper.onCreate(myBundle);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setContentView(int resID) {
		super.setContentView(resID);
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		// setup() must run before any addTab call; if the layout has no android.R.id.tabhost view,
		// mTabHost is null and this throws.
		mTabHost.setup();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setup();
	}

	protected abstract void configureTabWidget(TabWidget tabs);

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		String defaultTag = genDefaultTag();
		String tag = defaultTag;
		// Example: myBundle holding "tab" = "list" selects the tab tagged "list"; a missing or
		// empty value falls back to genDefaultTag, which returns "" unless overridden.
		if (myBundle != null && !TextUtils.isEmpty(myBundle.getString("tab"))) {
			tag = myBundle.getString("tab");
		}
		mTabHost.setCurrentTabByTag(tag);
		// Runs after the tab is selected, so configureTabWidget sees the widget in its final
		// state.
		configureTabWidget((TabWidget) findViewById(android.R.id.tabs));
	}

	public String genDefaultTag() {
		return "";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tag goes into myBundle, the same bundle onPostCreate reads it from, not into
		// outState.
		myBundle.putString("tab", mTabHost.getCurrentTabTag());
		mFlipHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	public boolean isCanFlip() {
		return mFlipHelper.isCanFlip();
	}

	public void setCanFlip(boolean canFlip) {
		mFlipHelper.setCanFlip(canFlip);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through mFlipHelper; this method itself never calls
		// super.dispatchTouchEvent.
		return mFlipHelper.dispatchTouchEvent(ev);
	}

	/**
	 * 添加Tab
	 *
	 * @param tag     Tab的标签
	 * @param view    指示器View
	 * @param content 内容View的resId，为0时不设置内容
	 */
	public void addTab(String tag, View view, int content) {
		if (content == 0) {
			mTabHost.addTab(mTabHost.newTabSpec(tag)
					.setIndicator(view));
		} else {
			mTabHost.addTab(mTabHost.newTabSpec(tag)
					.setIndicator(view)
					.setContent(content));
		}
	}

	/**
	 * 添加Tab，以生成的TabIcon作为指示器
	 *
	 * @param tag     Tab的标签
	 * @param text    文字Icon
	 * @param iconRes ICON的resId
	 * @param content 内容View的resId
	 */
	public void addTab(String tag, String text, int iconRes, int content) {
		// Unlike the View overload, content is always passed to setContent; 0 gets no special case
		// here.
		mTabHost.addTab(mTabHost.newTabSpec(tag)
				.setIndicator(genTabIcon(text, iconRes))
				.setContent(content));
	}

	protected void onTabChanged(int currentTabIndex) {
	}

	public TabHost getTabHost() {
		return mTabHost;
	}

	@Override
	public void onBackPressed() {
		// Back first pops the fragment back stack; only when nothing was popped does the activity
		// finish, with no enter animation and a slide-out-right exit.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
			overridePendingTransition(0, R.anim.pub_fw_slide_out_right);
		}
	}

	public void setCurrentTab(int index) {
		// The null check covers calls made before setContentView has set up mTabHost.
		if (mTabHost != null) {
			mTabHost.setCurrentTab(index);
		}
	}

	public void setCurrentTabByTag(String tag) {
		if (mTabHost != null) {
			mTabHost.setCurrentTabByTag(tag);
		}
	}

	protected void disableStrip(TabWidget tabWidget) {

		// First tries to replace the private strip drawables with empty BitmapDrawables; if those
		// fields do not exist it calls setStripEnabled(false) instead, and any other exception
		// from the first attempt is swallowed silently.
		try {
			mBottomLeftStrip = tabWidget.getClass().getDeclaredField(
					"mBottomLeftStrip");
			mBottomRightStrip = tabWidget.getClass().getDeclaredField(
					"mBottomRightStrip");

			// setAccessible is needed before writing a private field.
			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}
			mBottomLeftStrip.set(tabWidget, new BitmapDrawable(getResources()));
			mBottomRightStrip.set(tabWidget, new BitmapDrawable(getResources()));

		} catch (NoSuchFieldException e) {

			try {
				// 找不到strip字段时，改用setStripEnabled关闭
				mStripEnabled = tabWidget
						.getClass()
						.getDeclaredMethod("setStripEnabled", boolean.class);
				mStripEnabled.invoke(tabWidget, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a tab indicator: the text with the icon above it (no icon when iconRes is 0).
	 */
	protected View genTabIcon(String text, int iconRes) {
		TextView tabView = new TextView(this);
		tabView.setGravity(Gravity.CENTER);
		tabView.setText(text);
		if (iconRes != 0) {
			// The second of the four positions is top, so the icon sits above the text at its
			// intrinsic size.
			tabView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		}
		return tabView;
	}
}
