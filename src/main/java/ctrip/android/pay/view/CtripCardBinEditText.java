/*
 * A RelativeLayout that pairs a CtripKeyboardEditText with a 20dp SVG icon pinned to its right
 * edge, for card number entry. The constructor reads the styled attributes first, because their
 * values configure the edit text and its hint. An internal TextWatcher swaps the icon as the text
 * goes between empty and non-empty, and forwards every callback to mExternTextWatch when one is
 * set. Clicks on the edit text reach the listener stored by the overridden setOnClickListener.
 * Focus changes on the edit text become the layout's selected state.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.SVGUtil;
import ctrip.android.pay.foundation.util.ViewUtil;

/**
 * 可清除的输入框
 */
public class CtripCardBinEditText extends RelativeLayout {

    /**
     * The edit text is laid out LEFT_OF this id, so the icon must keep it.
     */
    protected static final int ID_CLEAR_BUTTON = 273;//清除按钮的id
    /**
     * Upper bound for the length filter; setInputMaxLength ignores any value above it.
     */
    private static final int DEFAULT_INPUT_MAX_LENGTH = 300;
    public static ChangeQuickRedirect changeQuickRedirect;

    //自定义属性默认值
    private static final int EDITTEXT_DEFAULT_STYLE = R.style.pay_20_333333;
    private static final int EDITTEXT_HINT_COLOR = R.color.pay_color_d8d8d8;

    private String mHintValue = "";
    /**
     * Holds a color resource id rather than a color value; the constructor resolves it with
     * getColor.
     */
    private int nHintColor = EDITTEXT_HINT_COLOR;
    private int nEditStyle = EDITTEXT_DEFAULT_STYLE;
    private int nEditBackground = 0;
    private CtripKeyboardEditText mEditText;
    private OnClickListener mOnClickListener;
    private TextWatcher mExternTextWatch = null;//外部注册的TextWatch
    private int nMaxLength = DEFAULT_INPUT_MAX_LENGTH;//最大长度
    private SVGImageView mCleanImg;
    private boolean mIsFromDebit;
    private boolean mIsSupportCardIO = true;
    /**
     * True while the field is empty, so the clear icon is set up only once on each change from
     * empty to non-empty text.
     */
    private boolean mNeedSetCleanImg = true;//是否需要重新设置清除按钮图片

    public CtripCardBinEditText(Context mContext) {
        this(mContext, null);
    }

    public CtripCardBinEditText(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        // Must run before the children are built, because the style, hint, background and length
        // fields it fills are read just below.
        initFromAttributes(mContext, attrs);
        // Only a positive resource id is applied; the default 0 leaves the layout background
        // unchanged.
        if (nEditBackground > 0)
            setBackgroundResource(nEditBackground);
        mCleanImg = new SVGImageView(mContext);
        mCleanImg.setId(ID_CLEAR_BUTTON);
        LayoutParams lpImg = new LayoutParams(ViewUtil.INSTANCE.dp2px(20), ViewUtil.INSTANCE.dp2px(20));
        lpImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpImg.addRule(RelativeLayout.CENTER_VERTICAL);
        // These margins are raw pixels, unlike the dp-converted icon size.
        lpImg.leftMargin = 2;
        lpImg.rightMargin = 2;
        addView(mCleanImg, lpImg);

        mEditText = new CtripKeyboardEditText(mContext);
        mEditText.setBackgroundResource(0);
        mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);//与drawable垂直居中
        mEditText.setTextAppearance(getContext(), nEditStyle);
        mEditText.setHint(mHintValue);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setPadding(ViewUtil.INSTANCE.dp2px(2), 0,
                ViewUtil.INSTANCE.dp2px(2), 0);
        setEditorHintColor(getResources().getColor(nHintColor));
        // The attribute value is applied as read; only setInputMaxLength enforces the 0 to 300
        // range.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxLength)});//默认300
        LayoutParams lpText = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT combined with LEFT_OF makes the text fill the width left over beside the
        // icon, so typing never runs under it.
        lpText.addRule(RelativeLayout.LEFT_OF, ID_CLEAR_BUTTON);
        lpText.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mEditText, lpText);

        // The three listeners are field initializers, which Java runs before the constructor body,
        // so they are already non-null here.
        mEditText.addTextChangedListener(mTextWatch);
        mEditText.setOnFocusChangeListener(mEditorFocusChangedListener);
        mEditText.setOnClickListener(mCleanListener);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // When PatchProxy reports the call as supported, the fields keep their declared defaults.
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 22060, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
        if (attrs != null) {
            final TypedArray attrsArray = context.obtainStyledAttributes(
                    attrs, R.styleable.PayCtripCardBinEditText);
            nEditStyle = attrsArray.getResourceId(R.styleable.PayCtripCardBinEditText_pay_card_bin_edit_appearance,
                    EDITTEXT_DEFAULT_STYLE);
            nEditBackground = attrsArray.getResourceId(R.styleable.PayCtripCardBinEditText_pay_card_bin_edit_background, 0);
            // TypedArray.getString returns null when the attribute is absent, and the edit text
            // then shows no hint.
            mHintValue = attrsArray.getString(R.styleable.PayCtripCardBinEditText_pay_card_bin_edit_hint_value);
            nHintColor = attrsArray.getResourceId(R.styleable.PayCtripCardBinEditText_pay_card_bin_edit_hint_color, EDITTEXT_HINT_COLOR);

            nMaxLength = attrsArray.getInt(R.styleable.PayCtripCardBinEditText_pay_card_bin_edit_maxLength, DEFAULT_INPUT_MAX_LENGTH);
            // The TypedArray is recycled after every value is read, so it must not be touched
            // afterwards.
            attrsArray.recycle();
        } else {
            this.nEditStyle = EDITTEXT_DEFAULT_STYLE;
            this.mHintValue = null;
            nMaxLength = DEFAULT_INPUT_MAX_LENGTH;
        }
    }


    public String getEditorText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22062, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mEditText.getText().toString();
    }

    /** Replaces the typed card number; null clears the field. */
    public void setEditorText(String text) {
        mEditText.setText(text == null ? "" : text);
    }

    /**
     * Listeners added directly to this view run alongside the internal watcher and focus and click
     * listeners.
     */
    public EditText getmEditText() {
        return mEditText;
    }

    public void setBackground(int resid) {
        if (PatchProxy.proxy(new Object[]{new Integer(resid)}, this, changeQuickRedirect, false, 22063, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        setBackgroundResource(resid);
    }

    /**
     * color is a color resource id and resid is an SVG raw resource id.
     */
    public void setCleanImg(int color, int resid) {
        if (PatchProxy.proxy(new Object[]{new Integer(color), new Integer(resid)}, this, changeQuickRedirect, false, 22069, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mCleanImg.setSvgPaintColor(getResources().getColor(color));
        mCleanImg.setSvgSrc(resid, getContext());
    }

    public void setCleanImgOnClickListener(View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22061, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        mCleanImg.setOnClickListener(listener);
    }

    /**
     * Shows the same delete icon in a pressed color and a normal color.
     */
    public void setClearImgPressColorSelector() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22071, new Class[0]).isSupported) {
            return;
        }
        SVGUtil.setColorSelector(getContext(), mCleanImg, R.color.ui_clear_grey_pressed, R.raw.pay_draw_delete_icon
                , R.color.ui_edit_hint, R.raw.pay_draw_delete_icon);
    }

    public void setEditorHintColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 22067, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setHintTextColor(color);
    }

    public void setEditorText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 22064, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        mEditText.setText(text);
    }

    public void setInputMaxLength(int maxLength) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxLength)}, this, changeQuickRedirect, false, 22066, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // For example, 0 through 300 are accepted, while -1 or 301 return early and leave the
        // previous filter in place. setFilters replaces all existing filters.
        if (maxLength < 0 || maxLength > DEFAULT_INPUT_MAX_LENGTH) {
            return;
        }
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});//默认300
    }

    public void setInputType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 22065, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setInputType(type);
    }

    public void setIsFromDebit(boolean isFromDebit) {
        mIsFromDebit = isFromDebit;
    }

    public void setIsSupportCardIO(boolean mIsSupportCardIO) {
        this.mIsSupportCardIO = mIsSupportCardIO;
    }

    /**
     * super is not called, so the layout itself gets no click handling. The stored listener fires
     * only for clicks on the inner edit text, through mCleanListener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setSelection(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 22068, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setSelection(index);
    }

    /**
     * Attached to the edit text in the constructor, not to the icon; the icon's own clicks go
     * through setCleanImgOnClickListener.
     */
    private OnClickListener mCleanListener = new OnClickListener() {

        /**
         * 点击输入框时转发给外部注册的点击监听
         */
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22072, new Class[]{View.class}).isSupported) {
                return;
            }
            if (v instanceof EditText && mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }

        }
    };


    private TextWatcher mTextWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 22074, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            if (mExternTextWatch != null) {
                mExternTextWatch.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 22075, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            if (mExternTextWatch != null) {
                mExternTextWatch.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 22076, new Class[]{Editable.class}).isSupported) {
                return;
            }
            // Typing "6", "2", "2" sets up the clear icon only on the "6", because the first pass
            // sets mNeedSetCleanImg to false.
            if (s.length() > 0) {
                if (mNeedSetCleanImg) {
                    showClearButton(true);
                    mCleanImg.setSvgPaintColor(getResources().getColor(R.color.pay_color_eeeeee));
                    mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());
                    setClearImgPressColorSelector();
                    mNeedSetCleanImg = false;
                }
            } else {
                // Reset here so the next character typed sets up the clear icon again.
                mNeedSetCleanImg = true;
                // With empty text, debit entry hides the icon. Otherwise the icon becomes the blue
                // scan-card camera when mIsSupportCardIO is set, or is hidden when it is not.
                if (mIsFromDebit) {
                    showClearButton(false);
                } else {
                    if (mIsSupportCardIO) {
                        mCleanImg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
                        mCleanImg.setSvgSrc(R.raw.payv2_icon_scan_card_camra_svg, getContext());
                        // Clears any touch listener on the icon.
                        mCleanImg.setOnTouchListener(null);
                    } else {
                        showClearButton(false);
                    }
                }

            }
            // The external watcher runs after the icon update, so it sees the layout already in
            // its new state.
            if (mExternTextWatch != null) {
                mExternTextWatch.afterTextChanged(s);
            }
        }
    };

    private OnFocusChangeListener mEditorFocusChangedListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22073, new Class[]{View.class, Boolean.TYPE}).isSupported) {
                return;
            }
            // Mirrors focus onto the layout's selected state, so state-list backgrounds on the
            // layout can react to focus.
            setSelected(hasFocus);
        }
    };

    public void showClearButton(boolean showed) {
        if (PatchProxy.proxy(new Object[]{new Byte(showed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22070, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // GONE removes the icon from layout rather than only hiding it.
        mCleanImg.setVisibility(showed ? VISIBLE : GONE);
    }

}
