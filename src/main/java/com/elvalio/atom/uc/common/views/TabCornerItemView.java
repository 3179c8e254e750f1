/*
 * A single tab item that switches its container background and title color between selected and
 * normal states, and shows or hides an attached body view along with the selection. Backgrounds
 * come either as Drawables or as resource ids, and a set Drawable wins over a resource id. A red
 * dot can be toggled and is painted over the children after they draw.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;

public class TabCornerItemView extends LinearLayout {
	protected Context context;
	private final boolean disabled = false;
	private TextView tabNameView;

	private Drawable selectedBackground;
	private Drawable normalBackground;

	private ColorStateList selectedTextColor = null;
	private ColorStateList normalTextColor = null;

	private LinearLayout tabContainer = null;

	/**
	 * -1 means no resource id was given, so applySelected leaves the background unchanged when no
	 * Drawable is set either.
	 */
	private int normalBackgroundRes = -1;
	private int selectedBackgroundRes = -1;

	private int layoutId;
	private String nickName;
	private View layout;
	private int index;

	private boolean showRed = false;
	/**
	 * Pixel sizes computed once per item from dp: a 5dp dot radius and a 2dp gap from the
	 * top-right corner.
	 */
	private int redDotRadius = BitmapHelper.dip2px(5);
	private int redDotOffset = BitmapHelper.dip2px(2);

	private Paint redDotPaint;

	public TabCornerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabBackground(Drawable selected, Drawable normal) {
		selectedBackground = selected;
		normalBackground = normal;
	}

	/**
	 * Repeating the same flag reapplies the same state; the body view is shown when selected and
	 * hidden, if present, when not.
	 */
	public final void applySelected(boolean selected) {
		if (selected) {
			if (selectedBackground != null) {
				tabContainer.setBackgroundDrawable(selectedBackground);
			}
			else if (selectedBackgroundRes != -1) {
				tabContainer.setBackgroundResource(selectedBackgroundRes);
			}
			layout.setVisibility(View.VISIBLE);
			tabNameView.setTextColor(selectedTextColor);
		}
		else {
			if (normalBackground != null) {
				tabContainer.setBackgroundDrawable(normalBackground);
			}
			else if (normalBackgroundRes != -1) {
				tabContainer.setBackgroundResource(normalBackgroundRes);
			}

			if (layout != null) {
				layout.setVisibility(View.GONE);
			}

			tabNameView.setTextColor(normalTextColor);
		}
	}

	public void setShowRed() {
		showRed = true;
		invalidate();
	}

	public void setUnshowRed() {
		showRed = false;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super puts the dot on top of every child.
		super.dispatchDraw(canvas);

		if (showRed) {
			// The paint is created on first use and reused afterwards.
			if (redDotPaint == null) {
				redDotPaint = new Paint();
				redDotPaint.setAntiAlias(true);
				redDotPaint.setColor(Color.RED);
			}

			// The center sits radius plus offset in from the right and top edges: at density 2
			// with width 200px, radius 10px and offset 4px, it lands at (186, 14).
			canvas.drawCircle(getWidth() - redDotRadius - redDotOffset, redDotRadius + redDotOffset, redDotRadius, redDotPaint);
		}
	}

	/**
	 * Stores both ids and repaints the current state at once; Drawables set earlier still take
	 * priority over these ids.
	 */
	public void setBackgroundRes(int normalRes, int selectedRes, boolean isSelected) {
		normalBackgroundRes = normalRes;
		selectedBackgroundRes = selectedRes;
		applySelected(isSelected);
	}

	public void setBackgroundRes(Drawable normalRes, Drawable selectedRes, boolean isSelected) {
		normalBackground = normalRes;
		selectedBackground = selectedRes;
		applySelected(isSelected);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int bodyLayId) {
		layoutId = bodyLayId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTabName(CharSequence name) {
		tabNameView.setText(name);
	}

	public TextView getTvTabName() {
		return tabNameView;
	}

	public View getLayout() {
		return layout;
	}

	public void setLayout(View layout) {
		this.layout = layout;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
