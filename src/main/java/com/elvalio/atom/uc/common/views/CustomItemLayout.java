/*
 * Builds a horizontal row: a title on the left that may carry an icon, an optional right-hand
 * text, and a trailing arrow. Both constructors create the title and arrow themselves. The XML one
 * also reads text, size, color, icon, single-line, weights and optional right text from styled
 * attributes. The right text view is created on demand by setRightText and added through the
 * overridden addView, which, once construction is done, re-adds the arrow after any other child.
 * Enabling or disabling the row is passed to each child.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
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
import com.elvalio.atom.uc.utils.ViewHelper;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.ViewUtils;

/**
 * 自定义的标准格式化布局<br>
 *
 * 左部为Title，中间看Margin，右边为内容，右边可以是文字或其他View
 *
 */
public class CustomItemLayout extends LinearLayout {
    /****************************************显示类型▼******************************************/
    /**
     * 右部无内容
     **/
    public static final int TYPE_NONE = -2;
    /**
     * 右部为文字
     **/
    public static final int TYPE_TEXT = 1;
    /****************************************显示类型▲******************************************/
    private TextView mTitle;
    /**
     * Shows only its right compound drawable; its text stays empty.
     */
    private TextView mArrow;

    /**
     * Null until setRightText creates it; getRightView hands it back with an unchecked cast.
     */
    private View mRightView;

    /**
     * Becomes TYPE_TEXT only when XML gives rightText or rightTextHint.
     */
    private int mType = TYPE_NONE;

    /**
     * False while the constructors add views, so they keep call order; once true, addView keeps
     * the arrow last.
     */
    private boolean mInited = false;
    private boolean mShowArrow;
    /**
     * Defaults to false, so the code-only constructor leaves the title multi-line without
     * ellipsis; the XML constructor defaults it to true.
     */
    private boolean mIsSingleLine;

    private static final int DEFAULT_TEXT_SIZE_DP = 16;
    /**
     * Also a sentinel in setRightText: passing this color gives the selector color resource rather
     * than black.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xff000000;
    private static final int DEFAULT_ICON_PADDING = 5;

    public CustomItemLayout(Context context) {
        super(context);

        // The row takes focus itself; its child views do not.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setSingleLine(isSingleLine());
        if (isSingleLine()) {
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Weight 1 lets the title take the spare width, pushing the arrow to the right edge.
        addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

        mArrow = new TextView(context);
        int p = BitmapHelper.dip2px(3f);
        mArrow.setPadding(p, p, p, p);
        mArrow.setText("");
        mArrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);

        setShowArrow(true);

        addView(mArrow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));

        mInited = true;
    }

    public CustomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);

        // Defaults when attributes are absent: 16dp text size converted to pixels and applied in
        // px, gray text, 5dp icon padding, single line and title weight 1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomItemLayout);
        // title
        setText(a.getText(R.styleable.CustomItemLayout_android_text));

        // title size
        setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.CustomItemLayout_android_textSize, ViewHelper.dip2px(context, DEFAULT_TEXT_SIZE_DP)));

        // title color
        ColorStateList cs = a.getColorStateList(R.styleable.CustomItemLayout_android_textColor);
        if (cs == null) {

            cs = ColorStateList.valueOf(0xFF888888);
        }

        setTextColor(cs);
        setIcon(a.getDrawable(R.styleable.CustomItemLayout_icon));
        mTitle.setCompoundDrawablePadding((int) a.getDimension(R.styleable.CustomItemLayout_iconMargin, ViewHelper.dip2px(context, DEFAULT_ICON_PADDING)));
        // setSingleLine only records the flag; the title's line mode and ellipsis are applied from
        // it in the next lines.
        setSingleLine(a.getBoolean(R.styleable.CustomItemLayout_android_singleLine, true));
        mTitle.setSingleLine(isSingleLine());
        if (isSingleLine()) {
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        // mArrow does not exist yet, so the title and any right text are added in plain order
        // before the arrow.
        addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, a.getFloat(R.styleable.CustomItemLayout_titleWeight, 1)));

        CharSequence rightText = a.getText(R.styleable.CustomItemLayout_rightText);
        CharSequence rightTextHint = a.getText(R.styleable.CustomItemLayout_rightTextHint);

        if (rightText != null || rightTextHint != null) {
            mType = TYPE_TEXT;
        }

        if (mType == TYPE_TEXT) {

            // With mInited still false, the right text view created here is appended directly
            // after the title.
            setRightText(rightText, rightTextHint);
        }

        mArrow = new TextView(context);
        int p = ViewHelper.dip2px(3f);
        mArrow.setPadding(p, p, p, p);
        mArrow.setText("");
        mArrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);

        setShowArrow(a.getBoolean(R.styleable.CustomItemLayout_arrow, true));

        // arrowWeight defaults to 0, so the arrow keeps its natural width.
        addView(mArrow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, a.getFloat(R.styleable.CustomItemLayout_arrowWeight, 0)));

        mInited = true;

        a.recycle();

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Example: with title, right text and arrow present, adding x removes the arrow, adds x,
        // then re-adds the arrow, leaving title, right text, x, arrow; an index therefore counts
        // positions without the arrow.
        if (mInited && !child.equals(mArrow)) {

            removeView(mArrow);
            super.addView(child, index, params);
            super.addView(mArrow);
        } else {
            super.addView(child, index, params);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getRightView() {
        return (T) mRightView;
    }

    public CharSequence getText() {
        return mTitle.getText();
    }

    public void setRightViewGravity(int gravity) {

        if (mRightView instanceof TextView) {

            ((TextView)mRightView).setGravity(gravity);
        }
    }

    public boolean isSingleLine() {
        return mIsSingleLine;
    }

    public void setIcon(Drawable icon) {

        mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setIcon(int resId) {

        mTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightText(CharSequence text, CharSequence hint) {
        // Defaults: no background, right-aligned and vertically centred text, and the selector
        // text color.
        setRightText(text, hint, -1, Gravity.NO_GRAVITY, DEFAULT_TEXT_COLOR);
    }

    public void setRightText(CharSequence text, CharSequence hint, int backgroundId, int gravity, int textColor) {

        // A missing or non-text right view is replaced by a new TextView with a generated id,
        // added through addView so the arrow stays last.
        if (mRightView == null || !(mRightView instanceof TextView)) {

            removeView(mRightView);
            mRightView = new TextView(getContext());
            mRightView.setId(ViewUtils.generateViewId());
            addView(mRightView);
        }
        ((TextView) mRightView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        if (textColor == DEFAULT_TEXT_COLOR) {
            ((TextView) mRightView).setTextColor(getResources().getColorStateList(R.color.atom_uc_button_white_txcolor_selector));
        } else {
            ((TextView) mRightView).setTextColor(textColor);
        }

        ((TextView) mRightView).setText(text);
        if (gravity == Gravity.NO_GRAVITY) {
            ((TextView) mRightView).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            ((TextView) mRightView).setGravity(gravity);
        }

        ((TextView) mRightView).setHint(hint);


        // -1 clears any background by setting resource 0.
        if (backgroundId != -1) {
            ((TextView) mRightView).setBackgroundResource(backgroundId);
        } else {
            ((TextView) mRightView).setBackgroundResource(0);
        }

    }

    public void setRightText(String text) {

        // The hint is set to null here, clearing any earlier hint.
        setRightText(text, null);
    }

    public String getRightText() {

        // Returns an empty string when there is no text right view.
        return mRightView != null && mRightView instanceof TextView ? ((TextView)mRightView).getText().toString() : "";
    }
    
    public TextView getRightTextView() {
        
        return mRightView != null && mRightView instanceof TextView ? (TextView)mRightView : null;
    }

    public void setSingleLine(boolean isSingleLine) {
        this.mIsSingleLine = isSingleLine;
    }

    public void setText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setTextColor(ColorStateList cs) {
        mTitle.setTextColor(cs);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        mTitle.setTextSize(textSize);
    }

    public void setTextSize(int unit, float size) {
        mTitle.setTextSize(unit, size);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void setTextGravity(int gravity) {
        // Changes the title's LinearLayout params in place; no layout request is made here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        lp.gravity = gravity;
    }

    public boolean isShowArrow() {
        return mShowArrow;
    }

    public void setShowArrow(boolean showArrow) {

        mShowArrow = showArrow;
        // GONE rather than INVISIBLE, so a hidden arrow takes no width.
        mArrow.setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children are switched first, so selector colors that depend on the enabled state follow
        // the row.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }
}
