/*
 * Builds a white, vertical SMS verification form: phone number, code input with a clear icon, a
 * send button and an error line. The constructor inflates the layout, sets padding and
 * orientation, then runs findViews before initViews, since initViews uses every view that
 * findViews looks up. Button clicks and loading starts are forwarded to two optional listeners set
 * by callers. The layout itself drives the countdown label, the clear icon and the error state,
 * and typing clears any shown error.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.risk.verify.sms.SmsButton;
import ctrip.android.pay.foundation.util.Views;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class RiskControlLayout extends LinearLayout {
    /**
     * Label shown before the first send, after a countdown reaches zero and when sending is
     * cancelled.
     */
    private String defaultButtonText = "获取验证码";

    public RiskControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this layout as parent, so the form's views become its children.
        LayoutInflater.from(context).inflate(R.layout.pay_layout_risk_control, this);
        setBackgroundColor(Color.WHITE);

        // set padding
        int padding = DeviceUtil.getPixelFromDip(15.0F);
        // 15 dp on the left and top, none on the right and 18 dp at the bottom; getMarginBottom
        // adds this bottom padding.
        setPadding(
            padding,
            padding,
            0,
            DeviceUtil.getPixelFromDip(18.0F)
        );

        setOrientation(VERTICAL);

        findViews();
        initViews();
    }

    public RiskControlLayout(Context context) {
        this(context, null);
    }

    public RiskControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void findViews() {
        phoneView = (TextView) Views.findViewById(this, R.id.pay_risk_tv_phone);
        smsCodeInput = (EditText) Views.findViewById(this, R.id.pay_risk_et_sms_code);
        smsButton = (SmsButton) Views.findViewById(this, R.id.pay_risk_btn_sms_send);
        smsCodeContainer = (RelativeLayout) Views.findViewById(this, R.id.pay_risk_rl_sms_code);
        errorView = (TextView) Views.findViewById(this, R.id.pay_risk_tv_error);
        clearIcon = (SVGImageView) Views.findViewById(this, R.id.pay_risk_iv_clear);
    }

    private void initViews() {
        smsButton.setText(defaultButtonText);

        smsButton.setLoadingDrawable(
            (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.anim.common_anim_loading)
        );

        // Clicks are passed on only when a caller has set a listener; the layout does not start
        // sending itself.
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (smsButtonClickListener != null) {
                    smsButtonClickListener.onClick((SmsButton) view);
                }
            }
        });

        // Relays button states: loading goes to the send listener, while countdown and cancel
        // rewrite the button text.
        smsButton.setCallback(new SmsButton.SmsSendCallback() {
            @Override
            public void onStartLoading(SmsButton smsButton) {
                if (smsSendListener != null) {
                    smsSendListener.onLoading(
                        smsButton
                    );
                }
            }

            @Override
            public void onCountdown(SmsButton smsButton, int remains) {
                // The countdown label is only rewritten while a send listener is set.
                if (smsSendListener == null) {
                    return;
                }

                // Zero remaining restores the default label; any other value shows it in seconds,
                // e.g. 42 gives a label ending in "(42s)".
                boolean notOnCounting = remains == 0;

                if (notOnCounting) {
                    RiskControlLayout.this.smsButton.setText(defaultButtonText);
                } else {
                    RiskControlLayout.this.smsButton.setText(
                            String.format("重新获取(%ss)", remains)
                    );
                }
            }

            @Override
            public void onCancel(SmsButton smsButton) {
                smsButton.setText(defaultButtonText);
            }
        });

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including clearing the field, hides the error and resets the input
                // background.
                setError(null);
                setClearIconVisibility(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The clear icon appears only when the input is focused and holds text.
        smsCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                String text = smsCodeInput.getText().toString();
                boolean textEmpty = StringUtil.emptyOrNull(text);
                setClearIconVisibility(isFocused && !textEmpty);
            }
        });

        initHint();

        // Setting empty text fires the text watcher, which also hides the icon and clears the
        // error.
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                smsCodeInput.setText("");
            }
        });
    }

    public void setMobileText(String mobile) {
        phoneView.setText(mobile);
    }

    /**
     * Null or empty text hides the error line as INVISIBLE, so it keeps its space and the layout
     * does not jump.
     */
    public void setError(String error) {
        ViewGroup errorContainer = (ViewGroup) errorView.getParent();
        if (StringUtil.emptyOrNull(error)) {
            errorContainer.setVisibility(INVISIBLE);
            hasError = false;
        } else {
            errorContainer.setVisibility(VISIBLE);
            hasError = true;
        }

        // Changes the code container's background level so a level-aware drawable can show error
        // or normal styling.
        if (hasError) {
            errorView.setText(error);
            smsCodeContainer.getBackground()
                    .setLevel(1); // 1：error
        } else {
            smsCodeContainer.getBackground()
                    .setLevel(0); // 0: normal
        }
    }

    public String getSmsCode() {
        return smsCodeInput.getText().toString();
    }

    public void setSmsCode(String smsCode) {
        smsCodeInput.setText(smsCode);
    }

    public SmsButton getSmsButton() {
        return smsButton;
    }

    /**
     * Bottom padding plus the error line's height plus 2 dp and 15 dp; at density 2 with a 40 px
     * error line this gives 36 + 40 + 4 + 30 = 110 px.
     */
    public int getMarginBottom() {
        return getPaddingBottom() + errorView.getHeight() + DeviceUtil.getPixelFromDip(2.0F) + DeviceUtil.getPixelFromDip(15.0F);
    }

    public void setOnSmsButtonClickListener(OnSmsButtonClickListener listener) {
        smsButtonClickListener = listener;
    }

    public void setSmsSendListener(SmsSendListener listener) {
        smsSendListener = listener;
    }

    private void setClearIconVisibility(boolean isVisible) {
        clearIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Also hides the cursor and the clear icon when focus is turned off, before applying the flag
     * to the layout.
     */
    @Override
    public void setFocusable(boolean focusable) {
        smsCodeInput.setCursorVisible(focusable);

        String text = smsCodeInput.getText().toString();
        boolean textEmpty = StringUtil.emptyOrNull(text);
        setClearIconVisibility(focusable && !textEmpty);

        super.setFocusable(focusable);
    }

    public interface SmsSendListener {
        void onLoading(SmsButton smsButton);
    }

    public interface OnSmsButtonClickListener {
        void onClick(SmsButton smsButton);
    }

    private TextView phoneView;
    private EditText smsCodeInput;
    private SmsButton smsButton;
    private RelativeLayout smsCodeContainer;

    private TextView errorView;
    private SVGImageView clearIcon;

    /**
     * Tracks whether an error is currently shown; setError is the only writer.
     */
    private boolean hasError;

    private OnSmsButtonClickListener smsButtonClickListener;

    private SmsSendListener smsSendListener;

    /**
     * The hint text is styled by a span, so its look is independent of the input's own text style.
     */
    private void initHint() {
        String placeholder = "输入短信验证码";
        SpannableString hintStr = new SpannableString(placeholder);
        // The span covers the whole placeholder, from index 0 to its length.
        hintStr.setSpan(
            new TextAppearanceSpan(getContext(), R.style.pay_16_cccccc),
            0,
            placeholder.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        smsCodeInput.setHint(hintStr);
    }
}
