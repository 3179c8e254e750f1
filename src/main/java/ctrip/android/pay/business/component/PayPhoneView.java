/*
 * Builds a 50dp-high phone-number row in code. It holds a left title, a numeric PayEditText placed
 * to the right of the title, and an optional right-hand text action that a loading spinner can
 * replace. All children sit in an inner RelativeLayout that only init creates, so most other
 * methods assume init has run. While the field is disabled it shows a masked copy of
 * realPhoneNumber built by showPhoneNO. Once enabled with ispart, mTextWatcher regroups typed
 * digits as 3-4-4. The shared mParams field is scratch space that each builder reassigns before
 * use.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.utils.EditTextUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.foundation.util.NetworkStateUtil;

public class PayPhoneView extends RelativeLayout {
    /**
     * Set by the Robust hot-fix runtime. The PatchProxy.proxy check at the top of most methods
     * hands the call to a patch and returns early when isSupported is true; otherwise the code
     * below it runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private RelativeLayout mRelativeLayout = null;
    /**
     * Reused by init, initTitle, initEditText, setRightText and showProgressVersionB, each of
     * which overwrites it before adding a child, so no layout rule carries over from one child to
     * the next.
     */
    private RelativeLayout.LayoutParams mParams = null;
    private TextView mTvTitle;
    protected PayEditText mEditText = null;
    protected TextView mRightTv = null;
    private ProgressBar mProgressBar;
    private ImageView mDolphinProgress;
    private AnimationDrawable mAnimation;
    /**
     * Raw number last passed to setEditTextValue. getEditTextValue returns it while the field is
     * disabled, because the field then shows a masked copy instead of this value.
     */
    private String realPhoneNumber = "";

    public PayPhoneView(Context context) {
        // Delegates with null attrs, so the three-argument constructor skips init and no title,
        // field or inner container is created.
        this(context, (AttributeSet) null);
    }

    public PayPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs only for inflated views with attributes, and there it takes its title from the
        // phoneViewtitle styleable.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PayPhoneView);
            String titleString = ta.getString(R.styleable.PayPhoneView_phoneViewtitle);
            init(titleString);
            // Recycled after init because the title string has already been read out of the
            // TypedArray.
            ta.recycle();
        }
    }

    public PayPhoneView(Context context, String title) {
        super(context);
        // The programmatic path always builds the children, even when title is null.
        init(title);
    }

    private TextView getRightTextView(int textId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(textId)}, this, changeQuickRedirect, false, 14232, new Class[]{int.class});
        if (result.isSupported) {
            return (TextView) result.result;
        } else {
            // The text comes from a string resource and uses the pay_text_13_0086F6 appearance.
            // The fixed id pay_phone_change_id lets callers and layout rules find this view.
            TextView tv = new TextView(getContext());
            setTextAndAppearance(tv, textId, R.style.pay_text_13_0086F6);
            tv.setId(R.id.pay_phone_change_id);
            return tv;
        }
    }

    private void init(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 14217, new Class[]{String.class}).isSupported) {
            return;
        }
        // Sets this view's own height to DP_50 before building children; updateLayoutParams later
        // replaces these params.
        mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_50));
        setLayoutParams(mParams);
        mRelativeLayout = new RelativeLayout(getContext());
        // The title gets pay_phone_title_view_id, which the field's RIGHT_OF rule refers to.
        initTitle(title);
        initEditText();
        // The inner container fills this view and is pinned to its bottom, so the bottom-aligned
        // title and field sit on the lower edge.
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mRelativeLayout, mParams);
    }

    private void initEditText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14219, new Class[0]).isSupported) {
            return;
        }
        mEditText = new PayEditText(getContext());
        // The wrapper starts disabled and not clickable; setEditTextEnable and isEditTextEnable
        // work on the inner EditText from getmEditText.
        mEditText.setEnabled(false);
        mEditText.setClickable(false);
        mEditText.setEditTextHintStyle(getResources().getString(R.string.pay_phone_hint), R.style.pay_16_cccccc);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setEditTextStyle(R.style.pay_text_16_000000);
        mEditText.setBackgroundResource(0);
        // 13 characters fit an 11-digit number plus the two group spaces, for example "138 1234
        // 5678", which matches both mTextWatcher and showPhoneNO output.
        mEditText.setInputMaxLength(13);
        mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.RIGHT_OF, R.id.pay_phone_title_view_id);
        mRelativeLayout.addView(mEditText, mParams);
        mEditText.setClearIconStyle(ViewUtil.INSTANCE.dp2px(42), ViewUtil.INSTANCE.dp2px(16),
                Color.LTGRAY, Gravity.BOTTOM);
        // Called last, after the field is attached to the container and its style and clear icon
        // are set.
        mEditText.setEditTextMatch();
    }

    private void initTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 14218, new Class[]{String.class}).isSupported) {
            return;
        }
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextAppearance(getContext(), R.style.pay_16_666666);
        // The id is reused by the field's RIGHT_OF rule here and again in updateLayoutParams.
        mTvTitle.setId(R.id.pay_phone_title_view_id);
        mTvTitle.setText(title);
        mTvTitle.setGravity(Gravity.BOTTOM);
        mParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.DP_88),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeLayout.addView(mTvTitle, mParams);
    }

    /**
     * Masks the number with EditTextUtil.showStarForPhoneNO, then inserts spaces at index 3 and
     * then index 8. Because the first insert shifts the text, the second space lands after the
     * seventh original character, so an 11-character masked string becomes 13 characters grouped
     * 3-4-4. Returns "" for empty input or an empty mask.
     */
    private String showPhoneNO(String phoneNO) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{phoneNO}, this, changeQuickRedirect, false, 14234, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(phoneNO)) {
            return "";
        } else {
            String tempPhoneNO = EditTextUtil.showStarForPhoneNO(phoneNO);
            if (TextUtils.isEmpty(tempPhoneNO)) return "";
            StringBuilder temp = new StringBuilder(tempPhoneNO);
            temp.insert(3, " ");
            temp.insert(8, " ");
            return temp.toString();
        }
    }

    /**
     * add divider line which use to distinguish element
     */
    public void addDivideLine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14238, new Class[0]).isSupported) {
            return;
        }
        // A one-pixel-high line, full width, on the bottom edge of this view rather than inside
        // the inner container.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View view = new View(getContext());
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        view.setBackgroundColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_eeeeee));
        view.setLayoutParams(lineParams);
        addView(view);
    }

    public void clearEditText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14229, new Class[0]).isSupported) {
            return;
        }
        if (mEditText != null)
            mEditText.setEditorText("");
    }

    /**
     * Undoes showProgressVersionB's spinner and click lock, but does not re-show mRightTv; call
     * setRightTvVisibility(true) for that.
     */
    public void dissmissProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14236, new Class[0]).isSupported) {
            return;
        }
        // The animation is stopped only if it exists and is running.
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
        if (mDolphinProgress != null) {
            mDolphinProgress.setVisibility(GONE);
        }
        if (mRightTv != null) {
            mRightTv.setClickable(true);
        }
    }

    /**
     * Returns the typed text while the inner EditText is enabled and realPhoneNumber while it is
     * disabled, so callers never get the masked display string. Returns "" if no field was built.
     */
    public String getEditTextValue() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14221, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (mEditText != null) {
            // Typed text is returned as shown, including any spaces mTextWatcher inserted.
            return mEditText.getmEditText().isEnabled() ? mEditText.getEditorText() : realPhoneNumber;
        } else {
            return "";
        }
    }

    public PayEditText getPayEditText() {
        return mEditText;
    }

    public EditText getmEditText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14222, new Class[0]);
        if (result.isSupported) {
            return (EditText) result.result;
        } else {
            // No null check: this needs the field that init creates.
            return mEditText.getmEditText();
        }
    }

    public boolean isEditTextEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14226, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            return mEditText != null && mEditText.getmEditText().isEnabled();
        }
    }

    /**
     * the method will set editText onclick listener
     *
     * @param listener -----the listener
     */
    public void setEditTextClickListener(OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 14223, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
        mEditText.setOnClickListener(listener);
    }

    /**
     * the method will set edittext enable or disable
     */
    public void setEditTextEnable(boolean enable, boolean ispart) {
        // Toggles enabled and clickable on the inner EditText. The 3-4-4 formatter is attached
        // only when both enable and ispart are true.
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0), new Byte(ispart ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14225, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        if (mEditText != null) {
            mEditText.getmEditText().setEnabled(enable);
            mEditText.getmEditText().setClickable(enable);
        }
        if (enable && ispart) {
            mEditText.getmEditText().addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * You can set the hint
     */
    public void setEditTextHint(int hint) {
        if (PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 14227, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mEditText != null)
            mEditText.setEditTextHintStyle(getResources().getString(hint), R.style.pay_16_cccccc);
    }

    /**
     * set the input max length
     */
    public void setEditTextInputMaxLength(int length) {
        if (PatchProxy.proxy(new Object[]{length}, this, changeQuickRedirect, false, 14228, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mEditText != null)
            mEditText.setInputMaxLength(length);
    }

    /**
     * the method will set edittext style
     *
     * @param sId --------the style id
     */
    public void setEditTextStyle(int sId) {
        if (PatchProxy.proxy(new Object[]{sId}, this, changeQuickRedirect, false, 14224, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mEditText != null) {
            // A style id of 0 is ignored, so the current style stays.
            if (0 != sId) mEditText.setEditTextStyle(sId);
        }
    }

    /**
     * set edittext watcher
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        // Registered only by setEditTextEnable(true, true); regroups the digits on each text
        // change.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 14241, new Class[]{CharSequence.class, int.class, int.class, int.class}).isSupported) {
                return;
            }
            // convert to normal phone
            String temp = s.toString();
            char space = ' ';
            // Spaces are stripped first, so already-formatted text regroups the same way, for
            // example "138 1234" becomes "1381234" and then "138 1234" again.
            temp = temp.replace(" ", "");
            // More than 7 digits gives three groups: "13812345" becomes "138 1234 5". Four to
            // seven digits give two groups: "13812" becomes "138 12". Three or fewer stay as
            // typed.
            if (temp.length() > 7) {
                temp = temp.substring(0, 3) + space
                        + temp.substring(3, 7) + space
                        + temp.substring(7, temp.length());
            } else if (temp.length() > 3) {
                temp = temp.substring(0, 3) + space
                        + temp.substring(3, temp.length());
            }
            // The watcher is removed before setEditorText so the rewrite does not re-enter
            // onTextChanged, and it is added back afterwards. The cursor moves to the end. Text
            // that is empty after stripping is left untouched.
            if (mEditText != null && !TextUtils.isEmpty(temp)) {
                mEditText.getmEditText().removeTextChangedListener(mTextWatcher);
                mEditText.setEditorText(temp);
                mEditText.setSelection(mEditText.getEditorText().length());
                mEditText.getmEditText().addTextChangedListener(mTextWatcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * the method will set value to edittext
     *
     * @param realPhoneNumber --real phone, eg:12345678910
     */
    public void setEditTextValue(String realPhoneNumber) {

        if (PatchProxy.proxy(new Object[]{realPhoneNumber}, this, changeQuickRedirect, false, 14220, new Class[]{String.class}).isSupported) {
            return;
        }
        // Stored first, so getEditTextValue returns it later while the field is disabled.
        this.realPhoneNumber = realPhoneNumber;
        if (mEditText != null) {
            // The enabled state at call time picks masked or raw display, so call
            // setEditTextEnable before this when the raw number should show.
            if (!isEditTextEnable()) {
                mEditText.setEditorText(showPhoneNO(realPhoneNumber));
            } else {
                mEditText.setEditorText(realPhoneNumber);
            }
        }
    }

    /**
     * Creates the right text view once and adds it to the container. Later calls with isVisible
     * true only make it visible again and ignore text. Calls with false hide it if it exists, and
     * the method returns early if init never ran.
     */
    public void setRightText(boolean isVisible, int text) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0), new Integer(text)}, this, changeQuickRedirect, false, 14230, new Class[]{boolean.class, int.class}).isSupported) {
            return;
        }
        if (mRelativeLayout == null) {
            return;
        }
        if (isVisible) {
            if (mRightTv == null) {
                mRightTv = getRightTextView(text);
                mParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mParams.addRule(RelativeLayout.ALIGN_BOTTOM);
                // A two-dp bottom padding with bottom gravity lines the label up with the field's
                // bottom-aligned text.
                mRightTv.setPadding(0, 0, 0, ViewUtil.INSTANCE.dp2px(2));
                mRightTv.setGravity(Gravity.BOTTOM);
                mRelativeLayout.addView(mRightTv, mParams);
            }else {
                mRightTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRightTv != null){
                mRightTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * add listener to right text view
     *
     * @param onClickListener the listener to add
     */
    public void setRightTextClickListener(final OnClickListener onClickListener) {
        // Has an effect only once setRightText(true, ...) has created mRightTv. A click with no
        // network shows a toast, writes a dev trace with the label text and skips the caller's
        // listener; otherwise the listener is called if it is non-null.
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 14231, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
        if(mRightTv != null){
            mRightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14240, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (!NetworkStateUtil.checkNetworkState()) {
                        CommonUtil.showToast(getContext().getString(R.string.pay_no_network));
                        PayLogUtil.payLogDevTrace("o_pay_phoneView_rightTv_noNetwork", mRightTv.getText().toString());
                        return;
                    }
                    if (null != onClickListener) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setRightTvVisibility(boolean isVisble){
        if (PatchProxy.proxy(new Object[]{new Byte(isVisble ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14235, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mRightTv != null){
            mRightTv.setVisibility(isVisble ? VISIBLE : GONE);
        }
    }

    /**
     * the method will set text and its view font
     *
     * @param view       -----the text view
     * @param text       -----the text string resource id
     * @param textAppear -----the text appearance style
     */
    public void setTextAndAppearance(TextView view, int text, int textAppear) {
        if (PatchProxy.proxy(new Object[]{view, text, textAppear}, this, changeQuickRedirect, false, 14233, new Class[]{TextView.class, int.class, int.class}).isSupported) {
            return;
        }
        view.setText(getResources().getString(text));
        view.setTextAppearance(getContext(), textAppear);
    }

    /**
     * show loading progressbar
     */
    public void showProgressVersionB() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14239, new Class[0]).isSupported) {
            return;
        }
        // The right text is hidden and made unclickable while the spinner runs; dissmissProgress
        // restores clickability.
        setRightTvVisibility(false);
        if (mProgressBar == null) {
            // The 20dp spinner is inflated and added once; later calls only make it visible again.
            mProgressBar = (ProgressBar) View.inflate(getContext(), R.layout.pay_progress_circle, null);
            mParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_20),
                    getResources().getDimensionPixelOffset(R.dimen.DP_20));
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mParams.rightMargin = ViewUtil.INSTANCE.dp2px(5);
            mRelativeLayout.addView(mProgressBar, mParams);
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
        }
        if (mRightTv != null) {
            mRightTv.setClickable(false);
        }

    }


    /**
     * Restyles an already built row: LinearLayout params 50dp high, 15dp side padding, a 100dp
     * title, and the field and right text centered vertically instead of bottom-aligned. It needs
     * init to have run, because mTvTitle and mEditText are used without null checks.
     */
    public void updateLayoutParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14237, new Class[0]).isSupported) {
            return;
        }
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.INSTANCE.dp2px(50)));
        setPadding(ViewUtil.INSTANCE.dp2px(15f), 0, ViewUtil.INSTANCE.dp2px(15f), 0);
        mRelativeLayout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.INSTANCE.dp2px(50)));
        LayoutParams textParams = new LayoutParams(ViewUtil.INSTANCE.dp2px(100f), RelativeLayout.LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTvTitle.setLayoutParams(textParams);
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams editTextParas = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParas.addRule(CENTER_VERTICAL);
        editTextParas.addRule(RIGHT_OF, R.id.pay_phone_title_view_id);
        mEditText.setLayoutParams(editTextParas);
        mEditText.getmEditText().setGravity(Gravity.CENTER_VERTICAL);
        // The version-B clear icon replaces the one set in initEditText.
        mEditText.setClearIconStyleVersionB(ViewUtil.INSTANCE.dp2px(36), ViewUtil.INSTANCE.dp2px(12), PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_cccccc), false, ViewUtil.INSTANCE.dp2px(42f));

        // The right text is restyled only if setRightText already created it; a view created later
        // keeps the bottom-aligned layout from setRightText.
        if (mRightTv != null) {
            LayoutParams rightTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rightTvParams.addRule(ALIGN_PARENT_RIGHT);
            rightTvParams.addRule(CENTER_VERTICAL);
            rightTvParams.rightMargin = ViewUtil.INSTANCE.dp2px(5);
            mRightTv.setPadding(0, 0, 0, ViewUtil.INSTANCE.dp2px(2));
            mRightTv.setGravity(Gravity.CENTER_VERTICAL);
            mRightTv.setLayoutParams(rightTvParams);
        }

        setBackgroundColor(PayResourcesUtil.INSTANCE.getColor(R.color.white));
        // Each call adds another divider view to this layout.
        addDivideLine();
    }
}
