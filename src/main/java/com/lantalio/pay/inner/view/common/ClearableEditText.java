/*
 * Adds a tappable clear icon to an EditText, kept in the right compound-drawable slot. The icon
 * shows while the field has focus and text, and is forced on in the no-input state. The view is
 * its own text watcher and focus listener, so focus and text changes drive setCancelVisible.
 * onTouchEvent sends every touch through handleClearAction before normal handling. Text changes
 * also switch between the hint typeface style and the typed-text style, and context-menu pastes
 * report the edit tag when the view sits in a CashierActivity.
 */
package com.lantalio.pay.inner.view.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.activity.CashierActivity;

/**
 * 带清除按钮的输入框
 * @attr pub_pay_textStyleHint 当文本为空时文字style,默认普通体
 * @attr android:textStyle 输入后输入框文字style,默认普通体
 */
public class ClearableEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {

    /**
     * changeEditTextState compares against these values ignoring case; any other string is stored
     * but changes no view properties.
     */
    public static final String NORMAL_STATE = "NORMAL_STATE";
    public static final String NOT_INPUT_DELETE_STATE = "NOT_INPUT_DELETE_STATE";
    /**
     * Typeface style used while the text is empty, read from pub_pay_textStyleHint;
     * Typeface.NORMAL when the attribute is absent.
     */
    private final int textStyleHint;
    /**
     * Typeface style used once the text is non-empty, read from android:textStyle and applied in
     * onTextChanged.
     */
    private final int textStyle;
    private Drawable mClearableDrawable;//删除按钮图标
    private View.OnClickListener deleteClickListener = null;     //删除按钮监听器
    /**
     * Mirrors the last onFocusChange value; text changes update the icon only while this is true.
     */
    private boolean mHasFoucs;
    private boolean mIsVisible;//按钮是否可见
    /**
     * Set on ACTION_DOWN from the touch position and read on ACTION_UP, so a tap clears the field
     * when it starts over the icon, wherever it is released.
     */
    private boolean mClearableHit;//是否点击删除按钮
    /**
     * Snapshot of the drawables taken on the first visibility change; null until then.
     */
    private Drawable[] mCompoundDrawables;
    /**
     * Holds the last value passed to changeEditTextState, including unrecognised ones.
     */
    private String editState;
    private String mEditTag;//风控用

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.pub_pay_ClearableEditText);
        textStyleHint = ta.getInt(R.styleable.pub_pay_ClearableEditText_pub_pay_textStyleHint, Typeface.NORMAL);
        textStyle = ta.getInt(R.styleable.pub_pay_ClearableEditText_android_textStyle, Typeface.NORMAL);
        ta.recycle();

        Drawable[] compoundDrawables = getCompoundDrawables();
        // Slot 2 is the right drawable, so an icon set there in XML is reused as the clear icon.
        mClearableDrawable = compoundDrawables[2];
        // In layout preview no default icon is loaded, so mClearableDrawable can stay null;
        // handleClearAction checks for that.
        if (!isInEditMode()) {
            if (mClearableDrawable == null) {
                mClearableDrawable = getResources().getDrawable(
                        R.drawable.pub_pay_cleanedit_delete_icon);
            }
            mClearableDrawable.setBounds(0, 0,
                    mClearableDrawable.getIntrinsicWidth(),
                    mClearableDrawable.getIntrinsicHeight());
        }
        editState = NORMAL_STATE;

        // Registering itself means every text and focus change goes through this class's
        // callbacks.
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public void showOrHideCancel() {
        // For example, text "ab" shows the icon and an empty field hides it.
        setCancelVisible(getText().length() > 0);
    }

    private void setCancelVisible(boolean visible) {
        // Captures the original compound drawables on first use; hiding restores them without the
        // clear icon, which is the XML right drawable when one was set.
        if (mCompoundDrawables == null) {
            // Taken lazily, so drawables set after construction but before the first toggle are
            // kept; later changes are not picked up.
            mCompoundDrawables = getCompoundDrawables();
        }
        mIsVisible = visible;
        if (visible) {
            setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0], mCompoundDrawables[1], mClearableDrawable, mCompoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawables[0], mCompoundDrawables[1],
                    mCompoundDrawables[2] == mClearableDrawable ? null : mCompoundDrawables[2], mCompoundDrawables[3]);
        }
    }

    /**
     * 判断用户点击了右边的按钮，清除
     *
     * @param event
     */
    public void handleClearAction(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The hit zone is the icon's width left of the right padding, e.g. width 300,
                // paddingRight 20, icon 40 gives x > 240.
                mClearableHit = mClearableDrawable != null && mIsVisible && event.getX() > (getWidth() - getPaddingRight() - mClearableDrawable.getIntrinsicWidth());
                break;
            case MotionEvent.ACTION_UP:
                if (mClearableHit) {
                    // Clearing fires onTextChanged, which already hides the icon when focused; the
                    // explicit call also covers the unfocused no-input state.
                    setText("");
                    setCancelVisible(false);
                    if (null != deleteClickListener) {
                        // The listener runs after the text is already empty.
                        deleteClickListener.onClick(this);
                    }
                }
                break;
        }

    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    /**
     * @param state 编辑框状态 “NORMAL_STATE”正常状态 “NOT_INPUT_DELETE_STATE”不可输入可删除
     */
    public void changeEditTextState(String state) {
        this.editState = state;
        if ("NORMAL_STATE".equalsIgnoreCase(editState)) {
            setLongClickable(true);
            setFocusableInTouchMode(true);
            setFocusable(true);
            // Focus is requested so that onFocusChange and text changes resume driving the icon.
            requestFocus();
            showOrHideCancel(); //显示删除键
        } else if ("NOT_INPUT_DELETE_STATE".equalsIgnoreCase(editState)) {
            setLongClickable(false);
            setFocusableInTouchMode(false);
            setFocusable(false);
            clearFocus();
            // The field cannot take focus in this state, so the icon is forced on regardless of
            // text, leaving a way to empty the field.
            setCancelVisible(true);//显示删除键
        }
    }

    public String getEditTextState() {
        return editState;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The touch still goes on to EditText, so a tap on the icon also gets the default
        // handling, such as cursor placement.
        handleClearAction(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //焦点改变回调
        mHasFoucs = hasFocus;
        if (hasFocus) {
            showOrHideCancel();
        } else {
            // Losing focus always hides the icon, even with text present.
            setCancelVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //文字改变回调
        if (mHasFoucs) {
            showOrHideCancel();
        }
        // A null family keeps the default font and changes only the style.
        setTypeface(null, getText().length() > 0 ? textStyle : textStyleHint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            if (getContext() instanceof CashierActivity) {
                GlobalContext globalContext = ((CashierActivity) getContext()).getGlobalContext();
                if (globalContext != null) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clipData = clipboard.getPrimaryClip();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            // Without a tag set through setEditTag, nothing is reported.
                            if (!TextUtils.isEmpty(mEditTag)) {
                                globalContext.getLogicManager().mRiskInfoLogic.doPaste(mEditTag);
                                LogEngine.getInstance(globalContext).log(mEditTag);
                            }
                        }
                    }
                }
            }
        }

        // The paste itself proceeds whether or not it was reported.
        return super.onTextContextMenuItem(id);
    }

    public String getEditTag() {
        return mEditTag;
    }

    public void setEditTag(String editTag) {
        mEditTag = editTag;
    }
}
