/*
 * Builds a horizontal row with a title TextView (optional left icon), an optional right-hand
 * TextView and a trailing arrow TextView, and paints a thin line along its top and bottom edges.
 * The addView override keeps the arrow as the last child once arrowLast is set. As a result, the
 * right view and any children added later or inflated from XML land before the arrow. onMeasure
 * enlarges the height spec by two divider heights, and onDraw paints the two divider rects in that
 * space. Focus is blocked for descendants, and most setters forward to titleView or to the right
 * view.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.DensityUtils;
import com.lantalio.tools.ViewUtils;

public class ItemLayoutWith2Line extends LinearLayout {
  private boolean showArrow;
  private boolean arrowLast;
  private TextView titleView;
  private View rightView;
  private TextView arrowView;
  private int hasRightText = -2; // -2 未设置；1 有右侧文字
  private boolean singleLine;
  /**
   * Thickness of each divider in pixels. Because it is static, it is computed once when the class
   * loads and shared by every row.
   */
  private static final int dividerHeight = BitmapHelper.dip2px(1);
  private Rect topDivider;
  private Rect bottomDivider;
  /**
   * Semi-transparent grey paint used for both divider rects.
   */
  Paint dividerPaint = new Paint();

  /**
   * Code-only constructor. arrowLast is still false while titleView and arrowView are added, so
   * both are appended in plain order. It is set true afterwards, so later additions go before the
   * arrow. The arrow starts visible.
   */
  public ItemLayoutWith2Line(Context context) {
    super(context);
    dividerPaint.setColor(0x99D1D3D4);
    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    setGravity(Gravity.CENTER_VERTICAL);
    setOrientation(LinearLayout.HORIZONTAL);
    titleView = new TextView(context);
    titleView.setGravity(Gravity.CENTER_VERTICAL);
    this.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    arrowView = new TextView(context);
    int padding = BitmapHelper.iPXToPX(10);
    int padding3 = BitmapHelper.dip2px(3);
    arrowView.setPadding(padding, padding3, padding3, padding3);
    arrowView.setText("");
    arrowView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);
    setShowArrow(true);
    this.addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 0));
    arrowLast = true;
    // ViewGroups skip onDraw by default. Clearing this flag is what lets the divider lines be
    // painted.
    setWillNotDraw(false);
  }

  /**
   * XML constructor reading the ItemLayout styleable: text, text size (default 16 dp in px), text
   * colour (grey when absent), left icon and its padding (default 5 dp), and the single-line flag
   * (default true). It also reads the title and arrow weights, the right text or hint, and whether
   * the arrow shows.
   */
  public ItemLayoutWith2Line(Context context, AttributeSet attrs) {
    super(context, attrs);
    dividerPaint.setColor(0x99D1D3D4);
    // Kept false until the arrow is added, so the title and right view are appended in order.
    arrowLast = false;
    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    setGravity(Gravity.CENTER_VERTICAL);
    setOrientation(LinearLayout.HORIZONTAL);
    titleView = new TextView(context);
    titleView.setGravity(Gravity.CENTER_VERTICAL);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
    setText(a.getText(R.styleable.ItemLayout_android_text));
    setTextSize(TypedValue.COMPLEX_UNIT_PX,
        a.getDimensionPixelSize(R.styleable.ItemLayout_android_textSize,
            DensityUtils.dip2px(context, 16)));
    ColorStateList textColor = a.getColorStateList(R.styleable.ItemLayout_android_textColor);
    setTextColor(textColor == null ? ColorStateList.valueOf(Color.GRAY) : textColor);
    setIcon(a.getDrawable(R.styleable.ItemLayout_icon));
    titleView.setCompoundDrawablePadding((int) a.getDimension(R.styleable.ItemLayout_iconMargin,
        DensityUtils.dip2px(context, 5)));
    setSingleLine(a.getBoolean(R.styleable.ItemLayout_android_singleLine, true));
    // The flag reaches titleView only here. Calling setSingleLine later just stores it.
    titleView.setSingleLine(singleLine);
    if (singleLine) {
      titleView.setEllipsize(TextUtils.TruncateAt.END);
    }
    this.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, a.getFloat(R.styleable.ItemLayout_titleWeight, 1)));
    CharSequence rightText = a.getText(R.styleable.ItemLayout_rightText);
    CharSequence rightHint = a.getText(R.styleable.ItemLayout_rightTextHint);
    // Either attribute alone creates the right TextView. With only a hint, the view is empty and
    // shows the hint.
    if (rightText != null || rightHint != null) {
      hasRightText = 1;
    }
    if (hasRightText == 1) {
      setRightText(rightText, rightHint);
    }
    arrowView = new TextView(context);
    int padding = BitmapHelper.iPXToPX(10);
    int padding3 = BitmapHelper.dip2px(3);
    arrowView.setPadding(padding, padding3, padding3, padding3);
    arrowView.setText("");
    arrowView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);
    setShowArrow(a.getBoolean(R.styleable.ItemLayout_arrow, true));
    this.addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, a.getFloat(R.styleable.ItemLayout_arrowWeight, 0)));
    // From here on, every addView call, including children inflated from XML, puts the new child
    // before the arrow.
    arrowLast = true;
    // Returns the TypedArray to its pool, so no attribute may be read after this.
    a.recycle();
    setWillNotDraw(false);
  }

  @Override  protected void onDraw(Canvas canvas) {
    // Divider rects are built once, on the first draw, from the width and height the view has at
    // that moment.
    if (topDivider == null) {
      topDivider = new Rect(0, 0, getWidth(), dividerHeight);
    }
    if (bottomDivider == null) {
      bottomDivider = new Rect(0, getHeight() - dividerHeight, getWidth(), getHeight());
    }
    canvas.drawRect(topDivider, dividerPaint);
    // The translation shifts only what LinearLayout.onDraw paints itself. Children are drawn
    // afterwards by dispatchDraw, without the shift.
    canvas.save();
    canvas.translate(0, dividerHeight);
    super.onDraw(canvas);
    canvas.restore();
    canvas.drawRect(bottomDivider, dividerPaint);
  }

  // 为上下两条分割线预留高度
  @Override protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Keeps the incoming mode and adds two divider heights to its size. For example, with a 3 px
    // divider an EXACTLY 144 px spec becomes EXACTLY 150 px.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + dividerHeight * 2, MeasureSpec.getMode(heightMeasureSpec)));
  }

  /**
   * Every ViewGroup addView overload ends up here. When arrowLast is set and the child is not the
   * arrow, the arrow is removed, the child is inserted at the requested index, and the arrow is
   * re-added at the end with its own layout params, so it stays last.
   */
  @Override
  public void addView(View child, int index,
      android.view.ViewGroup.LayoutParams params) {
    if (arrowLast && !child.equals(arrowView)) {
      removeView(arrowView);
      super.addView(child, index, params);
      super.addView(arrowView);
    } else {
      super.addView(child, index, params);
    }
  }

  /**
   * Casts the right view to whatever type the caller assigns it to, so a wrong type fails with
   * ClassCastException at the caller. Returns null until a right text has been set.
   */
  @SuppressWarnings("unchecked")
  public <T extends View> T getRightView() {
    return (T) rightView;
  }

  public CharSequence getText() {
    return titleView.getText();
  }

  /**
   * Has no effect when there is no right TextView.
   */
  public void setRightViewGravity(int gravity) {
    if (rightView instanceof TextView) {
      ((TextView) rightView).setGravity(gravity);
    }
  }

  public void setIcon(Drawable drawable) {
    titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
  }

  public void setIcon(int resourceId) {
    titleView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
  }

  /**
   * Shorthand for the full form with no background, right and vertically centred gravity, and
   * black text.
   */
  public void setRightText(CharSequence rightText, CharSequence hintText) {
    setRightText(rightText, hintText, -1, 0, 0xFF000000);
  }

  /**
   * Creates the right TextView on first use, or replaces a right view that is not a TextView, and
   * adds it through addView so it sits before the arrow. Later calls reuse it. Each call sets size
   * to 16 dip, text, hint, gravity (0 means right and vertically centred), background (bgId -1
   * clears it) and text colour.
   */
  public void setRightText(CharSequence rightText, CharSequence hintText, int bgId, int gravity, int color) {
    if (rightView == null || !(rightView instanceof TextView)) {
      removeView(rightView);
      rightView = new TextView(getContext());
      rightView.setId(ViewUtils.generateViewId());
      addView(rightView);
    }
    ((TextView) rightView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    ((TextView) rightView).setTextColor(0xFF000000);
    ((TextView) rightView).setText(rightText);
    if (gravity == 0) {
      ((TextView) rightView).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    } else {
      ((TextView) rightView).setGravity(gravity);
    }
    ((TextView) rightView).setHint(hintText);
    if (bgId != -1) {
      ((TextView) rightView).setBackgroundResource(bgId);
    } else {
      ((TextView) rightView).setBackgroundResource(0);
    }
    ((TextView) rightView).setTextColor(color);
  }

  public void setRightText(String rightText) {
    setRightText(rightText, null);
  }

  /**
   * Returns an empty string rather than null when there is no right TextView.
   */
  public String getRightText() {
    if (rightView != null && rightView instanceof TextView) {
      return ((TextView) rightView).getText().toString();
    }
    return "";
  }

  /**
   * Returns null when no right TextView exists.
   */
  public TextView getRightTextView() {
    if (rightView != null && rightView instanceof TextView) {
      return (TextView) rightView;
    }
    return null;
  }

  public void setSingleLine(boolean singleLine) {
    this.singleLine = singleLine;
  }

  public void setText(CharSequence text) {
    titleView.setText(text);
  }

  public void setTextColor(ColorStateList colors) {
    titleView.setTextColor(colors);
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
   * Sets the title's layout gravity within this row, not the alignment of its text.
   */
  public void setTextGravity(int gravity) {
    ((LinearLayout.LayoutParams) titleView.getLayoutParams()).gravity = gravity;
  }


  /**
   * GONE takes the arrow out of layout, so it uses no width.
   */
  public void setShowArrow(boolean showArrow) {
    this.showArrow = showArrow;
    arrowView.setVisibility(this.showArrow ? View.VISIBLE : View.GONE);
  }
}
