/*
 * Composite input row: it inflates a layout holding a label, an edit field, a progress spinner, a
 * delete button and a divider line, then routes the edit field's text and focus events back into
 * this view. The attribute constructor reads styled attributes and can size the row to match
 * another view once the first layout pass finishes. It then adds input-type, digit and length
 * filters to the edit field and applies the label, hint, gravity and an 18dip label size.
 * onTextChanged and onFocusChange both set the delete button's visibility from the current text
 * length and the mShowDelBtn flag, which showDelBtn sets.
 */
package com.lantalio.pay.inner.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

/**
 * 标签风格统一的用于输入的 View
 */
@Deprecated
public class InputView extends LinearLayout implements TextWatcher,
        View.OnFocusChangeListener {

    protected Context mContext;
    private TextView mItemNameTv;
    private EditText mInputEt;
    private ProgressBar mProgressCircle;
    private ImageView mDelBtn;
    private View mLine;
    /**
     * When false, both visibility callbacks keep the delete button hidden whatever the text or
     * focus.
     */
    private boolean mShowDelBtn = true;

    /**
     * Sentinel meaning no inputType attribute was given; only a value different from it is applied
     * to the edit field.
     */
    private static final int sDefaultInputType = 0xFFFF;
    private static final int sDefaultGravity = Gravity.RIGHT;
    /**
     * Length used for the LengthFilter when the textMaxLength attribute is absent.
     */
    private static final int sDefaultMaxLength = 100;
    private static final boolean sDefaultPassword = false;

    /**
     * Only inflates and wires the children; no LengthFilter, label, hint or label size from
     * attributes is applied on this path.
     */
    public InputView(Context context) {
        super(context);
        init(context);
    }

    public InputView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.pub_pay_InputView);
        int label = ta.getResourceId(
                R.styleable.pub_pay_InputView_pub_pay_inputLabel,
                R.string.pub_pay_emptyString);
        int hint = ta.getResourceId(
                R.styleable.pub_pay_InputView_pub_pay_textHinit,
                R.string.pub_pay_emptyString);
        int textMaxLength = ta.getInteger(
                R.styleable.pub_pay_InputView_pub_pay_textMaxLength,
                sDefaultMaxLength);
        int inputType = ta.getInteger(
                R.styleable.pub_pay_InputView_android_inputType,
                sDefaultInputType);
        String inputDigits = ta
                .getString(R.styleable.pub_pay_InputView_android_digits);
        int gravity = ta.getInteger(
                R.styleable.pub_pay_InputView_pub_pay_inputGravity,
                sDefaultGravity);
        // Resource ids of other views whose height or width this view copies; 0 means the
        // attribute was not set.
        final int heightId = ta.getResourceId(
                R.styleable.pub_pay_InputView_pub_pay_heightEqual, 0);
        final int widthId = ta.getResourceId(
                R.styleable.pub_pay_InputView_pub_pay_widthEqual, 0);
        boolean isPwd = ta.getBoolean(
                R.styleable.pub_pay_InputView_pub_pay_isPwd, sDefaultPassword);
        int rightSpaceNum = ta.getInteger(R.styleable.pub_pay_InputView_pub_pay_rightSpaceNum,
                0);

        // All attribute values are read above because the TypedArray must not be used after
        // recycle.
        ta.recycle();

        // 根据其他元素设置本控件高宽
        if ((heightId != 0 || widthId != 0) && context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView()
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        // Runs once: it unregisters itself first, then looks up the referenced
                        // views, which have been laid out by now. It copies only a positive height
                        // or width into this view's layout params, so a referenced view 120px tall
                        // makes this row 120px tall, while a view still at size 0 is skipped.
                        @Override
                        public void onGlobalLayout() {
                            ((Activity) context).getWindow().getDecorView()
                                    .getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            View heightView = ((Activity) context)
                                    .findViewById(heightId);
                            View widthView = ((Activity) context)
                                    .findViewById(widthId);
                            if (heightView != null && heightView.getHeight() > 0) {
                                InputView.this.getLayoutParams().height = heightView
                                        .getHeight();
                                InputView.this.requestLayout();
                            }
                            if (widthView != null && widthView.getWidth() > 0) {
                                InputView.this.getLayoutParams().width = widthView
                                        .getWidth();
                                InputView.this.requestLayout();
                            }
                        }
                    });
        }

        if (inputType != sDefaultInputType) {
            mInputEt.setInputType(inputType);
        }

        // New filters go after whatever the inflated edit field already has. With digits set, a
        // DigitsKeyListener limits the allowed characters and a LengthFilter caps the length;
        // without digits only the LengthFilter is added. One existing filter therefore gives an
        // array of 3 or 2.
        InputFilter[] oldFilters = mInputEt.getFilters();
        InputFilter[] newFilters;
        if (!TextUtils.isEmpty(inputDigits)) {
            newFilters = new InputFilter[oldFilters.length + 2];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = DigitsKeyListener
                    .getInstance(inputDigits);
            newFilters[oldFilters.length + 1] = new LengthFilter(textMaxLength);
        } else {
            newFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = new LengthFilter(textMaxLength);
        }
        mInputEt.setFilters(newFilters);

        setLabel(label, rightSpaceNum);
        setHint(hint);
        setInputGravity(gravity);
        // The 18dip label size is fixed here with no attribute behind it; callers change it
        // afterwards with setLabelTextSize.
        setLabelTextSize(18);
        if (isPwd) {
            mInputEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * Shared setup for both constructors; it must run before anything touches the child fields,
     * since all of them are looked up from the layout inflated here.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this view as root puts the layout's children directly inside this
        // horizontal LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_input_item,
                this);

        setGravity(Gravity.CENTER_VERTICAL);
        mLine = findViewById(R.id.pub_pay_line);
        mItemNameTv = (TextView) findViewById(R.id.pub_pay_input_item_label);
        mInputEt = (EditText) findViewById(R.id.pub_pay_input_text_view);
        mProgressCircle = (ProgressBar) findViewById(R.id.pub_pay_progressCircle);
        mDelBtn = (ImageView) findViewById(R.id.pub_pay_input_item_del_btn);

        if (mInputEt != null) {
            // Default alignment; the attribute constructor later replaces it through
            // setInputGravity.
            mInputEt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mInputEt.addTextChangedListener(this);
            mInputEt.setOnFocusChangeListener(this);
        }
        if (mDelBtn != null) {
            mDelBtn.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // Clearing the text also fires onTextChanged with an empty sequence, which
                    // hides the button as well.
                    mInputEt.setText("");
                    mDelBtn.setVisibility(GONE);
                }
            }));
        }
    }

    /**
     * 最大长度限制
     */
    public void setTextMaxLength(int textMaxLength) {
        // Replaces the first LengthFilter found, keeping its place among the filters; if none
        // exists, a new one is appended. For example [digits, length 100] with 20 becomes [digits,
        // length 20].
        InputFilter[] filters = mInputEt.getFilters();
        boolean exist = false;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof LengthFilter) {
                filters[i] = new LengthFilter(textMaxLength);
                exist = true;
                break;
            }
        }
        if (exist) {
            mInputEt.setFilters(filters);
        } else {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new LengthFilter(textMaxLength);
            mInputEt.setFilters(newFilters);
        }
    }

    /**
     * 设置预输入的值
     */
    public void setHint(String hint) {
        // A null hint leaves the current hint unchanged.
        if (hint != null) {
            mInputEt.setHint(hint);
        }
    }

    /**
     * 设置输入文本對齊方式
     * 
     * @param gravity
     *            如Gravity.CENTER_VERTICAL | Gravity.RIGHT
     */
    public void setInputGravity(int gravity) {
        mInputEt.setGravity(gravity);
    }

    /**
     * 设置输入框文字颜色
     * 
     * @param color
     *            颜色值
     */
    public void setInputTextColor(int color) {
        mInputEt.setTextColor(color);
    }

    /**
     * 设置输入框文字大小，输入字体大小都是 dp
     */
    public void setInputTextSize(int size) {
        // The size is taken in dip, so 16 gives the same physical size at any screen density.
        mInputEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置标签栏文字颜色
     * 
     * @param color
     *            颜色值
     */
    public void setLabelColor(int color) {
        mItemNameTv.setTextColor(color);
    }

    /**
     * 设置标签栏文字大小，输入字体大小都是 dp
     */
    public void setLabelTextSize(int size) {
        mItemNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置预输入的值
     * 
     * @param resId
     *            R中的资源文件
     */
    public void setHint(int resId) {
        // Resolves the string through the context stored in init.
        setHint(mContext.getString(resId));
    }

    /**
     * 是否显示分栏的线
     * 
     * @param isShow
     *            true-显示，false-不显示
     */
    public void showDividingLine(boolean isShow) {
        // Looks the divider up again from the inflated layout on each call; if the layout has
        // none, nothing happens.
        mLine = findViewById(R.id.pub_pay_line);
        if (mLine != null) {
            mLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置文本
     */
    public void setLabel(String label) {
        mItemNameTv.setText(label);
    }

    /**
     * Pads the resolved label with rightSpaceNum trailing spaces, so "Card" with 2 gives "Card  ";
     * zero or a negative count adds nothing.
     */
    public void setLabel(int label, int rightSpaceNum) {
        StringBuffer labelString = new StringBuffer(getResources().getString(label));
        for (int i = 0; i < rightSpaceNum; i++) {
            labelString.append(" ");
        }
        mItemNameTv.setText(labelString);
    }

    public EditText getInputEditText() {
        return this.mInputEt;
    }

    public String getInput() {
        return mInputEt.getText().toString();
    }

    /**
     * 填入输入框的值
     */
    public void setInput(String val) {
        if (val != null) {
            mInputEt.setText(val);
            // setText has just fired onTextChanged, which may have shown the delete button;
            // reporting loss of focus hides it again, so a value set from code leaves the button
            // hidden.
            onFocusChange(mInputEt, false);
        }
    }

    public ProgressBar getProgressCircle(){
        return mProgressCircle;
    }

    public ImageView getBtnDel(){
        return mDelBtn;
    }

    public void showProgress() {
        mProgressCircle.setVisibility(VISIBLE);
    }

    public void closeProgress() {
        mProgressCircle.setVisibility(GONE);
    }

    /**
     * 如果要隐藏删除按钮，需要在set text之前
     */
    public void showDelBtn(boolean show) {
        mShowDelBtn = show;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Visible only for non-empty text with deletion enabled; focus is not checked here, so
        // typing into the focused field shows the button at once.
        if (s.length() == 0 || !mShowDelBtn) {
            mDelBtn.setVisibility(GONE);
        } else {
            mDelBtn.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Same rule as onTextChanged plus focus: leaving the field always hides the button, and
        // focusing a field that holds text shows it.
        if (!hasFocus || mInputEt.length() == 0 || !mShowDelBtn) {
            mDelBtn.setVisibility(GONE);
        } else {
            mDelBtn.setVisibility(VISIBLE);
        }
    }
}
