/*
 * Settings-style row that lays out, left to right, a title TextView with an optional left icon, an
 * optional right view, and an arrow TextView. The attribute constructor reads text, size, color,
 * icon, single-line mode, weights, right text and arrow visibility from XML; the plain constructor
 * uses fixed defaults. After either constructor sets ready, the addView override keeps the arrow
 * as the last child, so views added later, including the right text view, land to its left.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.DensityUtils;
import com.lantalio.tools.ViewUtils;

public class ItemLayout extends LinearLayout{
	/**
	 * Starts at -2 and becomes 1 only when XML supplies rightText or rightTextHint, which makes
	 * the constructor create the right text view.
	 */
	private int rightTextState = -2;
	private TextView titleView, arrowView;
	private View rightView;
	private boolean singleLine;
	private boolean showArrow;
	public ItemLayout(Context context) {
		super(context);
		
		// Children never take focus, so focus stays on the row itself.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setGravity(Gravity.CENTER_VERTICAL);
		
		setOrientation(LinearLayout.HORIZONTAL);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// singleLine is still false at this point, so this constructor leaves the title multi-line
		// and without ellipsis.
		titleView.setSingleLine(singleLine);
		
        if (singleLine) {
            titleView.setEllipsize(TruncateAt.END);
        }
        
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		addView(titleView, lp1);
		arrowView = new TextView(context);
		int padding = BitmapHelper.dip2px(3.0F);
		arrowView.setPadding(padding, padding, padding, padding);
		arrowView.setText("");
		arrowView.setGravity(Gravity.CENTER | Gravity.RIGHT);
		arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);
        setShowArrow(true);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		addView(arrowView, lp2);
		ready = true;
	}

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setGravity(Gravity.CENTER_VERTICAL);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
		setText(ta.getText(R.styleable.ItemLayout_android_text));
		// Falls back to 16dp converted to pixels, and sets the size in pixel units so it is not
		// scaled a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ItemLayout_android_textSize, DensityUtils.dip2px(context, 16)));
		ColorStateList cs = ta.getColorStateList(R.styleable.ItemLayout_android_textColor);
        setTextColor(cs == null ? ColorStateList.valueOf(Color.GRAY) : cs);
        setIcon(ta.getDrawable(R.styleable.ItemLayout_icon));
		titleView.setCompoundDrawablePadding((int)ta.getDimension(R.styleable.ItemLayout_iconMargin, DensityUtils.dip2px(context, 5)));
		
		// setSingleLine only records the flag; the next lines apply it to the title and add an end
		// ellipsis when it is true, which is the default.
		setSingleLine(ta.getBoolean(R.styleable.ItemLayout_android_singleLine, true));
		titleView.setSingleLine(singleLine);
        if(singleLine) {
            titleView.setEllipsize(TruncateAt.END);
        }
        
		// Title weight defaults to 1 and arrow weight to 0, so the title takes the spare width and
		// pushes the arrow to the right edge.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, ta.getFloat(R.styleable.ItemLayout_titleWeight, 1));
		
		addView(titleView, lp1);
        CharSequence rightText = ta.getText(R.styleable.ItemLayout_rightText);
        CharSequence rightTextHint = ta.getText(R.styleable.ItemLayout_rightTextHint);
        if (rightText != null || rightTextHint != null) {
            rightTextState = 1;
        }

        if (rightTextState == 1) {
            setRightText(rightText, rightTextHint);
        } 
		
		arrowView = new TextView(context);
		int padding = BitmapHelper.dip2px(3.0F);
		arrowView.setPadding(padding, padding, padding, padding);
		arrowView.setText("");
		arrowView.setGravity(Gravity.CENTER | Gravity.RIGHT);
		arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);
		setShowArrow(ta.getBoolean(R.styleable.ItemLayout_arrow, true));
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ta.getFloat(R.styleable.ItemLayout_arrowWeight, 0));
		addView(arrowView, lp2);
		// Set only after the arrow has been added, so the constructor's own addView calls go
		// straight through without reordering.
		ready = true;
		ta.recycle();
	}
	
	private boolean ready = false;
	
	//保证箭头view一直保持在最右侧
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// The other ViewGroup addView overloads end up in this three-argument one, so any child
		// added after construction is inserted and then the arrow is removed and appended again.
		// The re-added arrow keeps its own LayoutParams and takes the else branch because it
		// equals arrowView.
		if(ready && !child.equals(arrowView)) {
			removeView(arrowView);
			super.addView(child, index, params);
			super.addView(arrowView);
		} else {
			super.addView(child, index, params);
		}
	}

    @SuppressWarnings("unchecked")
    public <T extends View> T getRightView() {
        return (T) rightView;
    }
	
	public CharSequence getText() {
		return titleView.getText();
	}
	
	public void setRightViewGravity(int gravity) {
		if(rightView instanceof TextView) {
			((TextView)rightView).setGravity(gravity);
		}
	}
	
    public void setIcon(Drawable drawable) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    
    public void setIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
    
	public void setRightText(CharSequence text, CharSequence hint) {
		setRightText(text, hint, -1, 0, Color.BLACK);
	}

    /**
     * Reuses rightView when it is already a TextView; otherwise it replaces it with a new TextView
     * that has a generated id and lands left of the arrow through addView. Sentinel values: color
     * BLACK selects the white-button color selector, gravity 0 means center-right, and resId -1
     * clears the background. The two-argument overload passes -1, 0 and BLACK.
     */
    public void setRightText(CharSequence text, CharSequence hint, int resId, int gravity, int color) {
        if(rightView == null || !(rightView instanceof TextView)) {
			removeView(rightView);
			rightView = new TextView(getContext());
			rightView.setId(ViewUtils.generateViewId());
			addView(rightView);
		}
		((TextView)rightView).setTextSize(1, 16);

		if (color == Color.BLACK){
			((TextView)rightView).setTextColor(getResources().getColorStateList(R.color.atom_uc_button_white_txcolor_selector));
		} else {
			((TextView)rightView).setTextColor(color);
		}
		
		((TextView)rightView).setText(text);
		if (gravity == 0){
			((TextView)rightView).setGravity(Gravity.CENTER | Gravity.RIGHT);
		} else {
			((TextView)rightView).setGravity(gravity);
		}
		((TextView)rightView).setHint(hint);
		if (resId != -1){
			((TextView)rightView).setBackgroundResource(resId);
        } else {
			((TextView)rightView).setBackgroundResource(0);
		}
	}
	
	public void setRightText(String text) {
		setRightText(text, null);
	}
	
	/**
	 * Returns an empty string rather than null when there is no text right view, whereas
	 * getRightTextView returns null in that case.
	 */
	public String getRightText() {
		if(rightView != null && rightView instanceof TextView) {
			return((TextView) rightView).getText().toString();
		} else {
			return "";
		}
	}
	public TextView getRightTextView() {
		if(rightView != null && rightView instanceof TextView) {
			return (TextView) rightView;
		} else {
			return null;
		}
	}
	/**
	 * Only stores the flag; the title reads it in the constructor, so a call made afterwards does
	 * not change how the title is displayed.
	 */
	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}
	
	public void setText(CharSequence text) {
		titleView.setText(text);
	}
	
	public void setTextColor(ColorStateList color) {
		titleView.setTextColor(color);
	}
	
	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}
	
	public void setTextSize(float size) {
		titleView.setTextSize(size);
	}
	
	public void setTextSize(int unit, float size) {
		titleView.setTextSize(unit, size);
	}
	
	public TextView getTitleView() {
	    return titleView;
	}
	
	/**
	 * Sets the title's layout gravity within the row, not the text alignment inside it; it relies
	 * on the title already having LinearLayout params, which both constructors give it.
	 */
	public void setTextGravity(int gravity) {
		((LinearLayout.LayoutParams)titleView.getLayoutParams()).gravity = gravity;
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden arrow gives up its space to the other children.
	 */
	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
		arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Each direct child gets the same state, so state-based colors such as the right text's
		// selector follow the row.
		for (int i = 0; i < getChildCount(); i++){
			getChildAt(i).setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}
}
