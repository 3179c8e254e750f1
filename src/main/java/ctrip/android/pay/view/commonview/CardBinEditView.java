/*
 * Card-number input with a clear icon and an error line. The constructor inflates the layout, then
 * findViews and bindListeners wire the inner EditText. Typing clears any error and toggles the
 * clear icon. Focus changes show the icon only for a focused, non-empty field and are passed on to
 * a listener set through setOnFocusChangeListener. setError switches both the error line and the
 * edit area's background level between the normal and error states, and getCardNumber returns the
 * entered text with spaces removed.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.spider.pay.widget.input.CardNumberInputHelper;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.Views;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardBinEditView extends LinearLayout {

    private EditText cardNumberEdit;
    private SVGImageView clearIcon;
    private RelativeLayout editArea;
    private TextView errorText;
    private boolean hasError;
    private View.OnClickListener clearClickListener;
    private View.OnFocusChangeListener focusListener;

    /**
     * Length limit handed to CardNumberInputHelper.setupInput in bindListeners.
     */
    private int maxLength = 23;

    /**
     * Any pending post of this task is removed in onDetachedFromWindow, so it never runs against a
     * detached view.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            CtripInputMethodManager.showSoftInput(cardNumberEdit);
        }
    };

    public CardBinEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pay_layout_card_bin, this);

        // 15dp padding on the left and top, none on the right, and 18dp at the bottom.
        int padding = DeviceUtil.getPixelFromDip(15.0f);
        setPadding(padding, padding, 0, DeviceUtil.getPixelFromDip(18));
        setBackgroundColor(0xFFFFFFFF);
        setOrientation(LinearLayout.VERTICAL);

        // findViews must run first, since bindListeners attaches listeners to the views it looks
        // up.
        findViews();
        bindListeners();
    }

    public CardBinEditView(Context context) {
        this(context, null);
    }

    public CardBinEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void bindListeners() {
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the icon and clears any error
                // before the outside listener is called.
                clearCardNumber();
                if (clearClickListener != null) {
                    clearClickListener.onClick(v);
                }
            }
        });
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit removes the error shown for the previous input. Here the icon tracks
                // only whether there is text, not focus.
                setError(null);
                Editable editable = cardNumberEdit.getText();
                if (editable == null || StringUtil.emptyOrNull(editable.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the clear icon only while the field has focus and holds text, then passes the
        // change on to focusListener.
        cardNumberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = cardNumberEdit.getText() == null ? null : cardNumberEdit.getText().toString();
                if (hasFocus && !StringUtil.emptyOrNull(content)) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        // Runs after the TextWatcher above has been added, with maxLength 23.
        CardNumberInputHelper.setupInput(cardNumberEdit, maxLength, false);

    }

    private void findViews() {
        cardNumberEdit = (EditText) Views.findViewById(this, R.id.pay_cardbin_et_card_no);
        clearIcon = (SVGImageView) Views.findViewById(this, R.id.pay_cardbin_iv_close);
        editArea = (RelativeLayout) Views.findViewById(this, R.id.pay_cardbin_rl_edit_area);
        errorText = (TextView) Views.findViewById(this, R.id.pay_cardbin_tv_error);
    }

    /**
     * Stores the listener instead of setting it on this layout. The inner EditText's focus
     * listener calls it, so callers see the field's own focus changes.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    public void setEditTextHint(String bankName) {
        if (cardNumberEdit != null && !TextUtils.isEmpty(bankName)) {
            cardNumberEdit.setHint(bankName + getResources().getString(R.string.pay_frontPay_cardbin_hint));
        }
    }

    /**
     * A null or empty error hides the container as INVISIBLE, which keeps its space so the layout
     * does not jump, and sets background level 0. Any other text shows the container and sets
     * level 1.
     */
    public void setError(final String error) {
        ViewGroup container = (ViewGroup) errorText.getParent();
        if (StringUtil.emptyOrNull(error)) {
            container.setVisibility(INVISIBLE);
            hasError = false;
        } else {
            container.setVisibility(VISIBLE);
            hasError = true;
        }
        if (hasError) {
            errorText.setText(error);
            setBackground(1);
        } else {
            setBackground(0);
        }
    }

    /**
     * Switches the edit area's background drawable by level, so that background must be present.
     */
    private void setBackground(@Background int value) {
        Drawable background = editArea.getBackground();
        background.setLevel(value);
    }

    public void setOnClearViewClickListener(View.OnClickListener l) {
        clearClickListener = l;
    }

    public void clearCardNumber() {
        cardNumberEdit.setText("");
    }

    /**
     * Strips spaces from the shown text, e.g. "6222 0212 3456" gives "622202123456".
     */
    public String getCardNumber() {
        return cardNumberEdit.getText().toString().replace(" ", "");
    }

    /**
     * Only the cursor is toggled. The clear icon shows when the field is editable and already
     * holds text.
     */
    public void setEditable(boolean editable) {
        cardNumberEdit.setCursorVisible(editable);
        if (editable && !StringUtil.emptyOrNull(cardNumberEdit.getText().toString())) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(showKeyboardTask);
        super.onDetachedFromWindow();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Background {
    }
}
