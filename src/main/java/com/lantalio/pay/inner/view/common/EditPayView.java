/*
 * A form row that stacks a title, an optional content view (plain text or a clearable edit field),
 * an optional operator (an image or a button) and a thin bottom divider. The constructor inflates
 * a layout holding every candidate child, reads styled attributes, keeps a reference to the chosen
 * content and operator child in mContent and mOperator, and hides the rest. Later setters act on
 * those references, and the content methods switch on mContentType to decide which cast and call
 * apply. Setting the type in XML is the main path; setContentType can later swap between the two
 * content views.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class EditPayView extends LinearLayout {
    /**
     * These values match the integers read from the contentType attribute, and 0 is also what is
     * used when the attribute is absent.
     */
    public static final int TYPE_CONTENT_NULL = 0;
    public static final int TYPE_CONTENT_TEXT = 1;
    public static final int TYPE_CONTENT_EDIT = 2;

    /**
     * These values match the operatorType attribute, and 0 (no operator) is the default when it is
     * absent.
     */
    public static final int TYPE_OPERATOR_NULL = 0;
    public static final int TYPE_OPERATOR_IMAGE = 1;
    public static final int TYPE_OPERATOR_BUTTON = 2;

    private LinearLayout mGroupContent;
    private LinearLayout mEditLine;
    private TextView mTitle;
    private TextView mSelelctableTitle;
    private TextView mSubTitle;
    /**
     * This is null when the content type is TYPE_CONTENT_NULL, so every method that uses it either
     * checks for null or switches on mContentType first.
     */
    private View mContent;
    /**
     * This is null for TYPE_OPERATOR_NULL or for any operator type value not handled in the
     * constructor.
     */
    private View mOperator;
    private View mBottomLine;
    private int mContentType;
    private int mOperatorType;

    /**
     * This is created on first use and records each watcher that has been added, so the same
     * watcher is never attached twice.
     */
    private List<TextWatcher> mContentTextChangedListeners;
    /**
     * This is only applied to the edit field inside setContentType, not in the constructor.
     */
    private String mEditPayTag;

    public EditPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewById(context, attrs);
    }

    public View getContent() {
        return mContent;
    }

    public View getOperator() {
        return mOperator;
    }

    public TextView getSelelctableTitle() {
        return mSelelctableTitle;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setSelectableTitleOnClickListener(OnClickListener listener) {
        if (mSelelctableTitle != null) {
            mSelelctableTitle.setOnClickListener(new SynchronousOnClickListener(listener));
        }
    }

    public TextView getSubTitle() {
        return mSubTitle;
    }

    private void initViewById(Context context, AttributeSet attrs) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Passing true attaches the inflated children to this view, which the findViewById calls
        // below depend on.
        LayoutInflater.from(getContext()).inflate(
                R.layout.pub_pay_edit_pay_view, this, true);

        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_EditPayView);
        mContentType = mTypedArray.getInt(R.styleable.pub_pay_EditPayView_pub_pay_contentType, 0);
        mOperatorType = mTypedArray.getInt(R.styleable.pub_pay_EditPayView_pub_pay_operatorType, 0);

        mGroupContent = (LinearLayout) findViewById(R.id.pub_pay_ll_content);
        mEditLine = (LinearLayout) findViewById(R.id.pub_pay_ll_edit_line);
        mTitle = (TextView) findViewById(R.id.pub_pay_tv_title);
        mSelelctableTitle = (TextView) findViewById(R.id.pub_pay_tv_selectable_title);
        mSubTitle = (TextView) findViewById(R.id.pub_pay_tv_subtitle);

        mTitle.setText(mTypedArray.getString(R.styleable.pub_pay_EditPayView_pub_pay_titleText));
        mTitle.setTextAppearance(context, R.style.pub_pay_myStyle_MaxBlackBigText);

        // getText returns null when the attribute is missing, and the isEmpty checks below turn
        // that into an empty hint.
        CharSequence hintText = mTypedArray.getText(R.styleable.pub_pay_EditPayView_pub_pay_contentTextHint);
        switch (mContentType) {
            case TYPE_CONTENT_TEXT:
                mContent = findViewById(R.id.pub_pay_tv_content);
                ((TextView) mContent).setHint(TextUtils.isEmpty(hintText) ? "" : hintText);
                break;
            case TYPE_CONTENT_EDIT:
                mContent = findViewById(R.id.pub_pay_cet_content);
                ((ClearableEditText) mContent).setHint(TextUtils.isEmpty(hintText) ? "" : hintText);
                // The digits filter is added before the length filter, so with digits "0123" and
                // length 6 the field gets two filters in that order.
                List<InputFilter> inputFilters = new ArrayList<>();
                CharSequence digits = mTypedArray.getText(R.styleable.pub_pay_EditPayView_pub_pay_contentDigits);
                if (!TextUtils.isEmpty(digits)) {
                    inputFilters.add(DigitsKeyListener.getInstance(digits.toString()));
                }
                // A value of -1 means the attribute was not set, and no length limit is added.
                int contentLength = mTypedArray.getInt(R.styleable.pub_pay_EditPayView_pub_pay_contentLength, -1);
                if (contentLength != -1) {
                    inputFilters.add(new InputFilter.LengthFilter(contentLength));
                }
                // toArray grows the one-slot array when the list holds two filters, so the array
                // length always equals the list size.
                if (inputFilters.size() > 0) {
                    ((ClearableEditText) mContent).setFilters(inputFilters.toArray(new InputFilter[1]));
                }
                // A value of 0 keeps the input type declared in the layout.
                int inputType = mTypedArray.getInt(R.styleable.pub_pay_EditPayView_pub_pay_contentInputType, 0);
                if (inputType != 0) {
                    ((ClearableEditText) mContent).setInputType(inputType);
                }
                // A value of -1 keeps the layout's typeface; otherwise the value is a Typeface
                // style, for example 1 gives Typeface.BOLD.
                int contentTextStyle = mTypedArray.getInt(R.styleable.pub_pay_EditPayView_pub_pay_contenttextStyle, -1);
                if (contentTextStyle != -1) {
                    ((ClearableEditText) mContent).setTypeface(Typeface.defaultFromStyle(contentTextStyle));
                }
                break;
            case TYPE_CONTENT_NULL:
                break;
        }
        // Both content views are hidden and then only the chosen one is shown again, so at most
        // one is visible, and none for TYPE_CONTENT_NULL.
        findViewById(R.id.pub_pay_tv_content).setVisibility(View.GONE);
        findViewById(R.id.pub_pay_cet_content).setVisibility(View.GONE);
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        CharSequence buttonText;
        switch (mOperatorType) {
            case TYPE_OPERATOR_NULL:
                break;
            case TYPE_OPERATOR_IMAGE:
                mOperator = findViewById(R.id.pub_pay_iv_operator);
                ((ImageView) mOperator).setImageDrawable(mTypedArray.getDrawable(
                        R.styleable.pub_pay_EditPayView_pub_pay_operatorSrc));
                break;
            case TYPE_OPERATOR_BUTTON:
                mOperator = findViewById(R.id.pub_pay_btn_operator);
                buttonText = mTypedArray.getText(R.styleable.pub_pay_EditPayView_pub_pay_operatorText);
                ((Button) mOperator).setText(TextUtils.isEmpty(buttonText) ? "" : buttonText);
                break;
        }
        // The same hide-then-show order applies here, which leaves both operator views gone when
        // mOperator is null.
        findViewById(R.id.pub_pay_iv_operator).setVisibility(View.GONE);
        findViewById(R.id.pub_pay_btn_operator).setVisibility(View.GONE);

        if (mOperator != null) {
            mOperator.setVisibility(View.VISIBLE);
        }

        // The divider is added after the inflated children, so it sits at the bottom of this
        // vertical layout, with its height taken from BitmapHelper.px(0.3f).
        LayoutParams bottomLineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                BitmapHelper.px(0.3f));
        mBottomLine = new DividingLineView(getContext());
        mBottomLine.setLayoutParams(bottomLineParams);
        addView(mBottomLine);

        boolean hideBottomLine = mTypedArray.getBoolean(
                R.styleable.pub_pay_EditPayView_pub_pay_hide_bottom_line, false);
        mBottomLine.setVisibility(hideBottomLine ? View.GONE : View.VISIBLE);

        // This must come after the last attribute read, because the TypedArray cannot be used once
        // it is recycled.
        mTypedArray.recycle();
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public void setEditLinePadding(int left, int top, int right, int bottom) {
        mEditLine.setPadding(left, top, right, bottom);
    }

    /**
     * Values other than the three constants are ignored. Hint, filters and listeners set earlier
     * stay on the view that was previously chosen.
     */
    public void setContentType(int type) {
        if ((type == TYPE_CONTENT_NULL ||
                type == TYPE_CONTENT_TEXT ||
                type == TYPE_CONTENT_EDIT)) {
            mContentType = type;
            switch (mContentType) {
                case TYPE_CONTENT_TEXT:
                    mContent = findViewById(R.id.pub_pay_tv_content);
                    break;
                case TYPE_CONTENT_EDIT:
                    mContent = findViewById(R.id.pub_pay_cet_content);
                    // The tag is only applied here, so setEditPayTag has to be called before this
                    // method for it to take effect.
                    if (!TextUtils.isEmpty(mEditPayTag) && mContent instanceof ClearableEditText) {
                        ((ClearableEditText) mContent).setEditTag(mEditPayTag);
                    }
                    break;
            }
            findViewById(R.id.pub_pay_tv_content).setVisibility(View.GONE);
            findViewById(R.id.pub_pay_cet_content).setVisibility(View.GONE);
            if (mContent != null) {
                mContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The text is trimmed, so "  12 " returns "12", and an empty string is returned when there is
     * no content view.
     */
    public String getContentText() {
        if (mContent != null) {
            CharSequence text = ((TextView) mContent).getText();
            return text.toString().trim();
        } else {
            return "";
        }
    }

    public void setContentText(String text) {
        switch (mContentType) {
            case TYPE_CONTENT_NULL:
                break;
            case TYPE_CONTENT_TEXT:
                ((TextView) mContent).setText(text);
                break;
            case TYPE_CONTENT_EDIT:
                ((ClearableEditText) mContent).setText(text);
                break;
        }
    }

    public void setContentSelection(int selection) {
        switch (mContentType) {
            case TYPE_CONTENT_NULL:
                break;
            case TYPE_CONTENT_TEXT:
                break;
            case TYPE_CONTENT_EDIT:
                ((ClearableEditText) mContent).setSelection(selection);
                break;
        }
    }

    /**
     * Nothing happens unless digits is non-empty and the content is an edit field. The existing
     * filters are replaced, not merged, and -1 for contentLength means no length limit.
     */
    public void setContentDigitsAndLength(String digits, int contentLength) {
        if (!TextUtils.isEmpty(digits) && mContentType == TYPE_CONTENT_EDIT) {
            List<InputFilter> inputFilters = new ArrayList<>();
            if (!TextUtils.isEmpty(digits)) {
                inputFilters.add(DigitsKeyListener.getInstance(digits));
            }
            if (contentLength != -1) {
                inputFilters.add(new InputFilter.LengthFilter(contentLength));
            }
            if (inputFilters.size() > 0) {
                ((ClearableEditText) mContent).setFilters(
                        inputFilters.toArray(new InputFilter[inputFilters.size()]));
            }
        }
    }

    public void setOperatorText(String text) {
        // Empty text is ignored, and so is any call when the operator is not a button.
        if (!TextUtils.isEmpty(text) && mOperatorType == TYPE_OPERATOR_BUTTON) {
            ((Button) mOperator).setText(text);
        }
    }

    public void setOperatorVisible(int visibility) {
        if (mOperator != null) {
            mOperator.setVisibility(visibility);
        }
    }

    /**
     * The watcher is attached to the current content view; when there is none the call is dropped
     * and not recorded.
     */
    public void addContentTextChangedListener(TextWatcher listener) {
        if (mContent != null) {
            if (mContentTextChangedListeners == null) {
                mContentTextChangedListeners = new ArrayList<>();
            }
            if (!mContentTextChangedListeners.contains(listener)) {
                ((TextView) mContent).addTextChangedListener(listener);
                mContentTextChangedListeners.add(listener);
            }
        }
    }

    public void setContentOnClickListener(OnClickListener listener) {
        if (mContent != null) {
            mContent.setOnClickListener(new SynchronousOnClickListener(listener));
        }
    }

    public void setOperatorOnClickListener(View.OnClickListener listener) {
        if (mOperator != null) {
            mOperator.setOnClickListener(new SynchronousOnClickListener(listener));
        }
    }

    public void setBottomLineVisibility(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    /**
     * The divider visibility is set as well, so showing the row also shows the divider again even
     * after setBottomLineVisibility hid it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setBottomLineVisibility(visibility);
    }

    public void setContentWeight(float weight) {
        // The params are cast to LinearLayout.LayoutParams, so the weight is only set if the
        // content group already has params.
        if (mGroupContent.getLayoutParams() != null) {
            ((LayoutParams) mGroupContent.getLayoutParams()).weight = weight;
        }
    }

    public void setEditPayTag(String editPayTag) {
        mEditPayTag = editPayTag;
    }

    /**
     * The first LengthFilter in the array is replaced in place; when there is none, a new one is
     * appended after the existing filters. For example, with the filters [digits] and a maxLength
     * of 11 the result is [digits, LengthFilter(11)].
     */
    public void setMaxContentLength(int maxLength) {
        InputFilter[] filters = ((TextView) mContent).getFilters();
        if (filters != null) {
            boolean flag = false;
            for (int i = 0; i < filters.length; i++) {
                InputFilter inputFilter1 = filters[i];
                //判断输入长度
                if (inputFilter1 instanceof InputFilter.LengthFilter) {

                    // LengthFilter.getMax exists from API 21 on, so older releases always replace
                    // the filter without comparing.
                    if (Build.VERSION.SDK_INT >= 21) {
                        flag = ((InputFilter.LengthFilter) inputFilter1).getMax() != maxLength;
                    } else {
                        flag = true;
                    }
                    if (flag) {
                        filters[i] = new InputFilter.LengthFilter(maxLength);
                    }
                    // Setting this to true here marks that a length filter was found, which stops
                    // the append below even when the old maximum matched.
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                InputFilter[] newFilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[newFilters.length - 1] = new InputFilter.LengthFilter(maxLength);
                filters = newFilters;
            }
        } else {
            // When getFilters returns null, a single length filter becomes the whole filter array.
            filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        }
        ((TextView) mContent).setFilters(filters);
    }

}
