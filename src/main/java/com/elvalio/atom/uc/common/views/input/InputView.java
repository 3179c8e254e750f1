/*
 * Form row that inflates a label, an InputEditText, a progress circle, a delete button and a
 * divider into a horizontal LinearLayout and configures them from XML attributes. init inflates
 * and wires the children first, because the attribute-reading constructor uses etInput right
 * after; the one-argument constructor stops after init. The row is the text and focus listener of
 * its edit text and shows the delete button only while the field has text and showDelBtn is true;
 * tapping the button clears the text and hides it. Most setters forward to one child view, and an
 * optional one-shot layout listener copies another view's height or width onto the row.
 */
package com.elvalio.atom.uc.common.views.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class InputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final boolean sDefaultPassword = false;
    private static final int sDefaultGravity = Gravity.RIGHT;
    /**
     * Sentinel for an absent android:inputType attribute; only a different value is passed to
     * setInputType, so otherwise the layout's own input type stays.
     */
    private static final int sDefaultInputType = 0xffff;
    /**
     * Length limit used when the XML gives none.
     */
    private static final int sDefaultMaxLength = 100;
    private static final boolean sDefaultNoSoftKeyboard = false;

    protected Context context;
    private View line;
    private TextView tvItemName;
    private InputEditText etInput;
    private ProgressBar mProgressCircle;
    private ImageView mBtnDel;
    /**
     * Read only on the next text or focus change, so changing it through showDelBtn does not
     * update a button already shown or hidden.
     */
    private boolean showDelBtn = true;

    public InputView(Context context) {
        super(context);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // All values are copied into locals before recycle(), since the TypedArray must not be
        // read after it is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cf_uc_InputView);
        int labelId = array.getResourceId(R.styleable.cf_uc_InputView_inputLabel, R.string.atom_uc_emptyString);
        int hintId = array.getResourceId(R.styleable.cf_uc_InputView_textHinit, R.string.atom_uc_emptyString);
        int maxLength = array.getInteger(R.styleable.cf_uc_InputView_textMaxLength, sDefaultMaxLength);
        int inputType = array.getInteger(R.styleable.cf_uc_InputView_android_inputType, sDefaultInputType);
        String digits = array.getString(R.styleable.cf_uc_InputView_android_digits);
        int gravity = array.getInteger(R.styleable.cf_uc_InputView_iv_inputGravity, sDefaultGravity);
        // 0 means the attribute is absent; the size-copy listener is registered only when at least
        // one of the two ids is set.
        final int heightEqualViewId = array.getResourceId(R.styleable.cf_uc_InputView_heightEqual, 0);
        final int widthEqualViewId = array.getResourceId(R.styleable.cf_uc_InputView_widthEqual, 0);
        boolean password = array.getBoolean(R.styleable.cf_uc_InputView_isPwd, sDefaultPassword);
        int labelSpaceNum = array.getInteger(R.styleable.cf_uc_InputView_rightSpaceNum, 0);
        boolean isNoSoftKeyboard = array.getBoolean(R.styleable.cf_uc_InputView_isNoSoftKeyboard, sDefaultNoSoftKeyboard);
        // Passed even when false, which then only stores the flag, since the refocus cycle runs
        // only while it is set.
        etInput.setNoSoftKeyboard(isNoSoftKeyboard);
        array.recycle();

        if (heightEqualViewId != 0 || widthEqualViewId != 0) {
            // Looking up the reference views needs an Activity, so any other context skips the
            // size matching.
            if (context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1832, new Class[0]).isSupported) {
                            return;
                        }
                        ((Activity) context).getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The listener has already removed itself, so the copy happens once, on
                        // the first global layout; a view not found or still zero-sized at that
                        // moment is ignored from then on.
                        View equalHview = ((Activity) context).findViewById(heightEqualViewId);
                        View equalWview = ((Activity) context).findViewById(widthEqualViewId);
                        if (equalHview != null && equalHview.getHeight() > 0) {
                            getLayoutParams().height = equalHview.getHeight();
                            requestLayout();
                        }
                        if (equalWview != null && equalWview.getWidth() > 0) {
                            getLayoutParams().width = equalWview.getWidth();
                            requestLayout();
                        }
                    }
                });
            }
        }
        if (inputType != sDefaultInputType) {
            etInput.setInputType(inputType);
        }
        // New filters are appended after those the edit text already has; with one existing filter
        // and digits set, the array grows to three: the old one, a DigitsKeyListener and a
        // LengthFilter of maxLength.
        InputFilter[] oldFilters = etInput.getFilters();
        if (!TextUtils.isEmpty(digits)) {
            InputFilter[] newFilters = new InputFilter[oldFilters.length + 2];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = DigitsKeyListener.getInstance(digits);
            newFilters[oldFilters.length + 1] = new InputFilter.LengthFilter(maxLength);
            etInput.setFilters(newFilters);
        } else {
            InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = new InputFilter.LengthFilter(maxLength);
            etInput.setFilters(newFilters);
        }
        // The label gets labelSpaceNum trailing spaces, and its size is then set to 18 dp whatever
        // the layout gave.
        setLabel(labelId, labelSpaceNum);
        setHint(hintId);
        setInputGravity(gravity);
        setLabelTextSize(18);

        if (password) {
            // Masks only the displayed characters; getInput still returns the plain text.
            etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1813, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Kept for setHint(int), which resolves string resources through it.
        this.context = context;

        setOrientation(HORIZONTAL);
        // Passing this as root attaches the layout's children directly to this row, so the lookups
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_input_item, this);
        setGravity(Gravity.CENTER_VERTICAL);

        line = findViewById(R.id.atom_uc_line);
        tvItemName = findViewById(R.id.atom_uc_input_item_label);

        this.etInput = findViewById(R.id.atom_uc_input_text_view);
        mProgressCircle = findViewById(R.id.atom_uc_progressCircle);
        mBtnDel = findViewById(R.id.atom_uc_input_item_del_btn);

        // The remaining methods expect these children to exist and use them without a null check.
        if (this.etInput != null) {
            // In the attribute-reading constructor this is replaced by setInputGravity, whose
            // default is RIGHT alone.
            this.etInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            this.etInput.addTextChangedListener(this);
            this.etInput.setOnFocusChangeListener(this);
        }
        if (this.mBtnDel != null) {
            this.mBtnDel.setOnClickListener(new OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1831, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // setText("") also fires onTextChanged with an empty sequence, which hides the
                    // button as well.
                    getEtInput(InputView.this).setText("");
                    getDelButton(InputView.this).setVisibility(View.GONE);
                }
            });
        }
    }

    static InputEditText getEtInput(InputView view) {
        return view.etInput;
    }

    static ImageView getDelButton(InputView view) {
        return view.mBtnDel;
    }

    public void setTextMaxLength(int maxLength) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxLength)}, this, changeQuickRedirect, false, 1814, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Replaces the first LengthFilter in place and keeps the others; with filters [digits,
        // length 100], calling this with 11 gives [digits, length 11]. Without any LengthFilter,
        // one is appended instead.
        InputFilter[] oldFilters = etInput.getFilters();
        for (int i = 0; i < oldFilters.length; i++) {
            if (oldFilters[i] instanceof InputFilter.LengthFilter) {
                oldFilters[i] = new InputFilter.LengthFilter(maxLength);
                // Set again so the edit text applies the changed array.
                etInput.setFilters(oldFilters);
                return;
            }
        }
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = new InputFilter.LengthFilter(maxLength);
        etInput.setFilters(newFilters);
    }


    public void setHint(String stringId) {
        if (PatchProxy.proxy(new Object[]{stringId}, this, changeQuickRedirect, false, 1815, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null hint is ignored and the current hint stays.
        if (stringId != null) {
            etInput.setHint(stringId);
        }
    }

    public void setInputGravity(int gravity) {
        if (PatchProxy.proxy(new Object[]{new Integer(gravity)}, this, changeQuickRedirect, false, 1816, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        etInput.setGravity(gravity);
    }

    public void setInputTextColor(int colorResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(colorResId)}, this, changeQuickRedirect, false, 1817, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The value goes straight to setTextColor(int), which takes it as a packed ARGB color, not
        // a resource id; setLabelColor does the same.
        etInput.setTextColor(colorResId);
    }

    public void setInputTextSize(int sizeResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(sizeResId)}, this, changeQuickRedirect, false, 1818, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The value is applied as a size in dp; 16 gives 16 dp.
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeResId);
    }

    public void setLabelColor(int colorResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(colorResId)}, this, changeQuickRedirect, false, 1819, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        tvItemName.setTextColor(colorResId);
    }

    public void setLabelTextSize(int sizeResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(sizeResId)}, this, changeQuickRedirect, false, 1820, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeResId);
    }

    public void setHint(int stringId) {
        if (PatchProxy.proxy(new Object[]{new Integer(stringId)}, this, changeQuickRedirect, false, 1821, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Resolves through the context kept by init, then goes to setHint(String); getString
        // throws if the id is not a string resource.
        setHint(this.context.getString(stringId));
    }

    public void showDividingLine(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 1822, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Looks the divider up again before toggling it; a layout without it makes this a no-op.
        this.line = findViewById(R.id.atom_uc_line);
        if (this.line != null) {
            this.line.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setLabel(String stringId) {
        if (PatchProxy.proxy(new Object[]{stringId}, this, changeQuickRedirect, false, 1823, new Class[]{String.class}).isSupported) {
            return;
        }
        tvItemName.setText(stringId);
    }

    public void setLabel(int stringId, int rightSpaceNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(stringId), new Integer(rightSpaceNum)}, this, changeQuickRedirect, false, 1824, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Example: a label resource reading "Name" with rightSpaceNum 3 becomes "Name" followed by
        // three spaces; zero or a negative count adds none.
        StringBuffer buffer = new StringBuffer(getResources().getString(stringId));
        for (int i = 0; i < rightSpaceNum; i++) {
            buffer.append(" ");
        }
        tvItemName.setText(buffer);
    }

    public void closeProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1828, new Class[0]).isSupported) {
            return;
        }
        mProgressCircle.setVisibility(View.GONE);
    }

    public ImageView getBtnDel() {
        return mBtnDel;
    }

    public String getInput() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1825, new Class[0]);
        return proxyResult.isSupported ? (String) proxyResult.result : etInput.getText().toString();
    }

    public InputEditText getInputEditText() {
        return this.etInput;
    }

    public ProgressBar getProgressCircle() {
        return mProgressCircle;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1830, new Class[]{View.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // The button needs all three: focus, non-empty text and showDelBtn; losing focus hides it.
        if (hasFocus && this.etInput.length() != 0 && this.showDelBtn) {
            this.mBtnDel.setVisibility(VISIBLE);
        } else {
            this.mBtnDel.setVisibility(GONE);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 1829, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Unlike onFocusChange this ignores focus, so any text change, typed or set in code, can
        // show the button.
        if (s.length() != 0 && showDelBtn) {
            this.mBtnDel.setVisibility(VISIBLE);
        } else {
            this.mBtnDel.setVisibility(GONE);
        }
    }

    public void setInput(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 1826, new Class[]{String.class}).isSupported) {
            return;
        }
        if (text != null) {
            // setText fires onTextChanged, which may show the delete button; the call below with
            // hasFocus false hides it again.
            this.etInput.setText(text);
            onFocusChange(this.etInput, false);
        }
    }

    public void showProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1827, new Class[0]).isSupported) {
            return;
        }
        mProgressCircle.setVisibility(View.VISIBLE);
    }


    /**
     * Required by TextWatcher; only onTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void showDelBtn(boolean showDelBtn) {
        this.showDelBtn = showDelBtn;
    }
}
