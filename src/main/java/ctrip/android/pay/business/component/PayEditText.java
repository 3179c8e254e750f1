/*
 * Wraps an input field and a right-aligned clear icon in one RelativeLayout, so payment forms get
 * hint, style, length and keyboard setup plus clear-on-tap in a single view. The constructor reads
 * XML attributes into the configuration fields first, then builds the icon and the inner
 * PayNumberKeyboardEditText from those values. After that, text, focus and click events from the
 * inner field flow through the three private listeners. Those listeners toggle the icon and then
 * forward each event to whatever external TextWatcher, focus listener or click listener the caller
 * registered. Every public setter except the plain field setters first asks PatchProxy, and
 * returns early (or returns the proxied result) when it reports support.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.keyboard.ICtripKeyboardStatusListener;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText;
import ctrip.android.pay.business.utils.SVGUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.foundation.util.StringUtil;

public class PayEditText extends RelativeLayout {
    /**
     * Cap applied by the constructor's default LengthFilter; setInputMaxLength treats anything
     * above it as "leave the filter alone".
     */
    private static final int DEFAULT_INPUT_MAX_LENGTH = 300;
    /**
     * isSupportClearBtn compares the screen width against the same value, 720, written as a
     * literal.
     */
    public static final int MINI_RESOLUTION_OF_CLEAR_BTN = 720;//清空按钮展示的最小分辨率
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final static int ID_CLEAR_BUTTON = R.id.pay_edit_text_clear_button_id;
    // 配置
    private final static int EDITTEXT_DEFAULT_STYLE = R.style.pay_text_16_555555;
    private final static int EDITTEXT_HINT_COLOR = R.color.ui_edit_hint;
    private String mHintValue = "";
    private int nHintColor = EDITTEXT_HINT_COLOR;
    private int nEditStyle = EDITTEXT_DEFAULT_STYLE;//资源文件配置
    /**
     * Zero means no background; the constructor only applies a value greater than zero.
     */
    private int nEditBackground = 0;//背景资源
    private int nEditInputType = InputType.TYPE_CLASS_TEXT;//资源配置
    private TextWatcher mExternTextWatch = null;
    /**
     * Read by the constructor to build the initial LengthFilter; later changes come from
     * setInputMaxLength, which also rewrites this field.
     */
    private int nMaxLength = DEFAULT_INPUT_MAX_LENGTH;//最大字符串长度
    private String mActionCode = "";

    public View.OnFocusChangeListener onFocusListen = null;
    private OnCleanButtonClickListerner mOnCleanClickListener;

    // 右侧清空按钮
    private SVGImageView mCleanImg;
    // 输入框
    private CtripKeyboardEditText mEditText = null;
    private OnClickListener mOnClickListener;
    /**
     * Shared by the clear icon and the inner field, so it tells them apart by view type. A click
     * on the field is forwarded to the listener stored by setOnClickListener. A click on the icon
     * notifies the clean listener before the text is emptied, so that callback still sees the old
     * text.
     */
    private OnClickListener mCleanListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14114, new Class[]{View.class}).isSupported) {
                return;
            }
            if (v instanceof EditText) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            } else if (v instanceof ImageView) {
                if (mOnCleanClickListener != null) {
                    mOnCleanClickListener.onCleanButtonClicked();
                }
                // Setting null empties the field; when the text watcher is attached, its
                // afterTextChanged also hides the icon, and the next line hides it either way.
                mEditText.setText(null);
                showClearButton(false);
            }
        }
    };
    /**
     * Installed on the inner field in the constructor.
     */
    private OnFocusChangeListener mEditorFocusChangedListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (PatchProxy.proxy(new Object[]{v, Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14115, new Class[]{View.class, Boolean.TYPE}).isSupported) {
                return;
            }
            if (hasFocus) {
                if (!StringUtil.emptyOrNull(mActionCode)) {
                }
            }
            // A ViewGroup passes the selected state on to its children, so the layout, the field
            // and the icon all reflect focus for state-list drawables.
            setSelected(hasFocus);
            // The icon is shown only while focused and non-empty; losing focus always hides it,
            // whatever the text.
            showClearButton(hasFocus && !StringUtil.emptyOrNull(mEditText.getText().toString()));
            // The external focus listener runs last, after selection and icon state are already
            // updated.
            if (onFocusListen != null) {
                onFocusListen.onFocusChange(v, hasFocus);
            }
        }
    };
    /**
     * Attached only when isSupportClearBtn is true. On screens narrower than 720 pixels it is
     * never added, so a watcher given to setEditorWatchListener then receives no events at all.
     */
    private TextWatcher mTextWatch = new TextWatcher() {
        // Last text seen by afterTextChanged; starts empty, so the first change to an empty field
        // is also ignored.
        private String mAfterText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)}, this, changeQuickRedirect, false, 14116, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            if (mExternTextWatch != null) {
                mExternTextWatch.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (PatchProxy.proxy(new Object[]{s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)}, this, changeQuickRedirect, false, 14117, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            if (mExternTextWatch != null) {
                mExternTextWatch.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 14118, new Class[]{Editable.class}).isSupported) {
                return;
            }
            // Repeated identical text, for example setEditorText with the current value, stops
            // here. The icon is not touched and the external afterTextChanged is skipped, although
            // beforeTextChanged and onTextChanged were still forwarded.
            if (mAfterText.equals(s.toString())) {
                return;
            } else {
                mAfterText = s.toString();
                // 在Editor中需关注编辑框的是否显示，以及清空按钮是否显示
                showClearButton(s.length() <= 0 ? false : true);

                if (mExternTextWatch != null) {
                    mExternTextWatch.afterTextChanged(s);
                }
            }
        }
    };

    public PayEditText(Context context) {
        this(context, null);
    }

    /**
     * Creation order matters. The attributes must be read before any view uses them, and the icon
     * must be added with its id before the field, whose LEFT_OF rule points at that id.
     */
    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        // Only a positive resource id is applied, so an unset edit_background leaves the layout's
        // own background in place.
        if (nEditBackground > 0) {
            setBackgroundResource(nEditBackground);
        }
        // 右侧清空按钮
        mCleanImg = new SVGImageView(context);
        mCleanImg.setId(ID_CLEAR_BUTTON);
        mCleanImg.setSvgPaintColor(getResources().getColor(R.color.ui_edit_hint));
        mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, context);

        // Hidden at start; the watcher and the focus listener decide later when it appears.
        mCleanImg.setVisibility(GONE);
        mCleanImg.setOnClickListener(mCleanListener);
        SVGUtil.setColorSelector(getContext(), mCleanImg, R.color.ui_clear_grey_pressed, R.raw.pay_draw_delete_icon, R.color.ui_edit_hint, R.raw.pay_draw_delete_icon);
        // A 22dp square pinned to the right edge and centred vertically. The 2-pixel margins are
        // raw pixels, not dp.
        LayoutParams params = new LayoutParams(ViewUtil.INSTANCE.dp2px(22), ViewUtil.INSTANCE.dp2px(22));
        params.addRule(ALIGN_PARENT_RIGHT);

        params.addRule(CENTER_VERTICAL);
        params.leftMargin = 2;
        params.rightMargin = 2;
        addView(mCleanImg, params);

        // 中间编辑框
        mEditText = new PayNumberKeyboardEditText(context);// 背景需要用户指定
        // Resource 0 removes the field's own background so only the layout's background shows.
        mEditText.setBackgroundResource(0);// 基础背景为空

        mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mEditText.setTextAppearance(getContext(), nEditStyle);
        mEditText.setHint(mHintValue);
        mEditText.setInputType(nEditInputType);
        mEditText.setPadding(ViewUtil.INSTANCE.dp2px(2), 0, ViewUtil.INSTANCE.dp2px(2), 0);
        // The hint colour must be set after the field exists, because setEditorHintColor writes
        // straight to the field.
        setEditorHintColor(getResources().getColor(nHintColor));
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxLength)});// 设置默认最大长度
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The field fills the width left of the icon; while the icon is GONE, RelativeLayout lets
        // the field use the full width.
        params2.addRule(LEFT_OF, ID_CLEAR_BUTTON);
        params2.addRule(CENTER_VERTICAL);
        addView(mEditText, params2);

        // Only wide screens get the watcher that shows the icon as text is typed.
        if (isSupportClearBtn()) {
            mEditText.addTextChangedListener(mTextWatch);
        } else {
            showClearButton(false);
        }

        mEditText.setOnFocusChangeListener(mEditorFocusChangedListener);
        // Reuses the shared click listener, which forwards field clicks to the listener set
        // through setOnClickListener.
        mEditText.setOnClickListener(mCleanListener);
    }


    /**
     * @param canUse         绑定携程键盘
     * @param unAttachedView EditText的父容器
     */
    public void setCtripKeyboard(boolean canUse, View unAttachedView) {
        // Each overload only forwards to the matching call on the inner field.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(canUse ? (byte) 1 : (byte) 0), unAttachedView}, this, changeQuickRedirect, false, 14102, new Class[]{Boolean.TYPE, View.class}).isSupported) {
            return;
        }
        mEditText.setCtripKeyboard(canUse, unAttachedView);
    }

    /**
     * @param canUse         绑定携程键盘
     * @param keyboardType   键盘类型
     * @param unAttachedView EditText的父容器
     */
    public void setCtripKeyboard(boolean canUse, int keyboardType, View unAttachedView) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(canUse ? (byte) 1 : (byte) 0), Integer.valueOf(keyboardType), unAttachedView}, this, changeQuickRedirect, false, 14103, new Class[]{Boolean.TYPE, Integer.TYPE, View.class}).isSupported) {
            return;
        }
        mEditText.setCtripKeyboard(canUse, keyboardType, unAttachedView);
    }

    /**
     * @param canUse 绑定携程键盘
     */
    public void setCtripKeyboard(boolean canUse) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(canUse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14101, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mEditText.setCtripKeyboard(canUse);
    }

    /**
     * 读取属性
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 14082, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
        // With attributes, each value falls back to its default when the attribute is missing.
        // edit_hint_value has no default, so mHintValue becomes null when it is unset.
        if (attrs != null) {
            TypedArray ds =
                    context.obtainStyledAttributes(attrs, R.styleable.CtripEditText);
            nEditStyle = ds.getResourceId(R.styleable.CtripEditText_edit_appearance,
                    EDITTEXT_DEFAULT_STYLE);
            nEditBackground = ds.getResourceId(R.styleable.CtripEditText_edit_background, 0);

            mHintValue = ds.getString(R.styleable.CtripEditText_edit_hint_value);

            nEditInputType =
                    ds.getInt(R.styleable.CtripEditText_edit_inputType, InputType.TYPE_CLASS_TEXT);
            nHintColor = ds.getResourceId(R.styleable.CtripEditText_edit_hint_color, EDITTEXT_HINT_COLOR);
            nMaxLength = ds.getInt(R.styleable.CtripEditText_edit_maxLength, DEFAULT_INPUT_MAX_LENGTH);
            // The TypedArray must be recycled after the last read.
            ds.recycle();
        } else {
            // Without attributes, nHintColor and nEditBackground keep their field initial values
            // and the hint becomes null.
            nEditStyle = EDITTEXT_DEFAULT_STYLE;
            mHintValue = null;
            nEditInputType = InputType.TYPE_CLASS_TEXT;
            nMaxLength = DEFAULT_INPUT_MAX_LENGTH;
        }
    }

    /**
     * 获取编辑框中内容
     */
    public String getEditorText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14083, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads the live text, so it reflects input typed since the last setEditorText.
        return mEditText.getText().toString();
    }

    /**
     * 获取键盘的高度
     */
    public int getKeyboardHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14108, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return mEditText.getKeyboardHeight();
    }

    /**
     * get EditText
     */
    public EditText getmEditText() {
        return this.mEditText;
    }

    /**
     * Exposes the internal watcher. Passing it to removeEditorWatchListener detaches both the icon
     * toggling and the relay to the external watcher.
     */
    public TextWatcher getmTextWatch() {
        return mTextWatch;
    }

    /**
     * 隐藏携程键盘
     */
    public void hideCtripKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14104, new Class[0]).isSupported) {
            return;
        }
        mEditText.hideCtripKeyboard();
    }

    /**
     * 是否支持清空按钮
     */
    public boolean isSupportClearBtn() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14109, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Measured in physical pixels of the current display width, so a rotation or a different
        // device can change the answer. Example: width 1080 returns true, width 480 returns false.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels >= 720;
    }

    /**
     * 删除Edit监听器
     */
    public void removeEditorWatchListener(TextWatcher textWatcher) {
        if (PatchProxy.proxy(new Object[]{textWatcher}, this, changeQuickRedirect, false, 14092, new Class[]{TextWatcher.class}).isSupported) {
            return;
        }
        // Null is ignored; any other watcher is removed from the inner field.
        if (textWatcher != null) {
            mEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * 背景设置
     *
     * @param nID resource id
     */
    public void setBackground(int nID) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(nID)}, this, changeQuickRedirect, false, 14084, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Applies to the whole layout, not to the inner field, whose background the constructor
        // cleared.
        setBackgroundResource(nID);
    }

    /**
     * Resizes and repositions the clear icon. The new LayoutParams replace the constructor's
     * params, dropping CENTER_VERTICAL and the 2-pixel margins.
     */
    public void setClearIconStyle(int iconSize, int iconPadding, int resId, int mGravity) {
        Object[] objArr = {Integer.valueOf(iconSize), Integer.valueOf(iconPadding), Integer.valueOf(resId), Integer.valueOf(mGravity)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 14110, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // The value is passed straight through as the SVG paint colour, and the icon source is
        // reloaded so the colour takes effect.
        mCleanImg.setSvgPaintColor(resId);
        mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());
        // When the padding exceeds the size, only the colour changes and the old layout stays.
        if (iconPadding > iconSize) {
            return;
        }

        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.addRule(ALIGN_PARENT_RIGHT);
        // Only BOTTOM and BOTTOM|CENTER_HORIZONTAL move the icon to the bottom. Any other gravity
        // leaves it right-aligned, at the top of the layout, with its padding unchanged.
        if (mGravity == Gravity.BOTTOM) {
            params.addRule(ALIGN_PARENT_BOTTOM);
        } else if (mGravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
            params.addRule(ALIGN_PARENT_BOTTOM);
        }

        mCleanImg.setLayoutParams(params);
        if (mGravity == Gravity.BOTTOM) {
            int mOffsetY = ViewUtil.INSTANCE.dp2px(2);
            // The shrinking padding sits on the left and top, and the icon is lifted 2dp. Example:
            // size 60, padding 40 and 2dp = 4px give left 20, top 16, right 0, bottom 4.
            mCleanImg.setPadding(iconSize - iconPadding, iconSize - iconPadding - mOffsetY, 0, mOffsetY);
        } else if (mGravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
            int mOffsetY = ViewUtil.INSTANCE.dp2px(2);
            // Here the horizontal slack is split evenly. With the same numbers: left 10, top 16,
            // right 10, bottom 4. Odd values lose a pixel through integer division.
            mCleanImg.setPadding(iconSize / 2 - iconPadding / 2, iconSize - iconPadding - mOffsetY, iconSize / 2 - iconPadding / 2, mOffsetY);
        }
    }

    /**
     * Unlike setClearIconStyle, the layout params are applied before the size check, so the icon
     * is resized even when the padding is rejected.
     */
    public void setClearIconStyleVersionB(int iconSize, int iconPadding, int resId, boolean setRightMargin, int rightMargin) {
        Object[] objArr = {Integer.valueOf(iconSize), Integer.valueOf(iconPadding), Integer.valueOf(resId), Byte.valueOf(setRightMargin ? (byte) 1 : (byte) 0), Integer.valueOf(rightMargin)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 14111, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mCleanImg.setSvgPaintColor(resId);
        mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());

        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        if (setRightMargin) {
            params.rightMargin = rightMargin;
        }
        mCleanImg.setLayoutParams(params);
        if (iconPadding > iconSize) {
            return;
        }
        // Centres the drawn area inside the square. Example: size 60, padding 40 gives 10 on every
        // side; with equal values the padding is 0.
        int padding = (iconSize - iconPadding) / 2;
        mCleanImg.setPadding(padding, padding, padding, padding);
    }

    /**
     * 键盘监听事件
     */
    public void setCtripKeyboardStatusListener(ICtripKeyboardStatusListener mCtripKeyboardStatusListener) {
        if (PatchProxy.proxy(new Object[]{mCtripKeyboardStatusListener}, this, changeQuickRedirect, false, 14107, new Class[]{ICtripKeyboardStatusListener.class}).isSupported) {
            return;
        }
        mEditText.setCtripKeyboardStatusListener(mCtripKeyboardStatusListener);
    }

    public void setEditTextHintStyle(String hintStr, int style) {
        if (PatchProxy.proxy(new Object[]{hintStr, Integer.valueOf(style)}, this, changeQuickRedirect, false, 14113, new Class[]{String.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The span covers the whole hint string, so every character takes the given text
        // appearance.
        SpannableString s = new SpannableString(hintStr);
        TextAppearanceSpan span = new TextAppearanceSpan(getContext(), style);
        s.setSpan(span, 0, hintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setEditorHint(s);
    }

    public void setEditTextMatch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14112, new Class[0]).isSupported || mEditText == null) {
            return;
        }
        // Changes the params built by the constructor, so LEFT_OF and CENTER_VERTICAL stay in
        // place alongside the new bottom alignment.
        LayoutParams layoutParams = (LayoutParams) mEditText.getLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mEditText.setLayoutParams(layoutParams);
        // This replaces the constructor's CENTER_VERTICAL|LEFT gravity, so text sits at the bottom
        // without an explicit left flag.
        mEditText.setGravity(Gravity.BOTTOM);
    }

    /**
     * 设置EditText的Style,
     */
    public void setEditTextStyle(int style) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(style)}, this, changeQuickRedirect, false, 14096, new Class[]{Integer.TYPE}).isSupported || mEditText == null) {
            return;
        }
        // A text appearance may also change the colour and size set by other setters, so call
        // order decides which wins.
        mEditText.setTextAppearance(getContext(), style);
    }


    /**
     * 设置输入数据框字体color
     */
    public void setEditorColor(int color) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(color)}, this, changeQuickRedirect, false, 14097, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mEditText != null) {
            mEditText.setTextColor(color);
        }
    }

    /**
     * 设置输入过滤器
     */
    public void setEditorFilters(InputFilter[] filters) {
        if (PatchProxy.proxy(new Object[]{filters}, this, changeQuickRedirect, false, 14095, new Class[]{InputFilter[].class}).isSupported) {
            return;
        }
        // A null array is ignored. A non-null array replaces all filters, including the length
        // filter from the constructor or setInputMaxLength.
        if (filters != null) {
            mEditText.setFilters(filters);
        }
    }

    /**
     * 设置编辑框提示color
     */
    public void setEditorHintColor(int color) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(color)}, this, changeQuickRedirect, false, 14094, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setHintTextColor(color);
    }

    /**
     * 设置编辑框提示
     */
    public void setEditorHint(CharSequence hint) {
        if (PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 14086, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        mEditText.setHint(hint);
    }

    /**
     * 设置编辑框提示
     */
    public void setEditorHint(int resid) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resid)}, this, changeQuickRedirect, false, 14087, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setHint(resid);
    }

    public void setEditorHint(String hint) {
        if (PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 14093, new Class[]{String.class}).isSupported) {
            return;
        }
        mEditText.setHint(hint);
    }

    /**
     * 设置编辑框显示内容
     */
    public void setEditorText(CharSequence strEditor) {
        if (PatchProxy.proxy(new Object[]{strEditor}, this, changeQuickRedirect, false, 14088, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        // This may already run the watcher, which shows the icon for any non-empty text. The line
        // after it then reapplies the focus rule, so an unfocused field ends with the icon hidden.
        mEditText.setText(strEditor);
        // For null the icon is left as the watcher set it.
        if (null != strEditor) {
            showClearButton(mEditText.hasFocus() && !StringUtil.emptyOrNull(strEditor.toString()));
        }
    }

    /**
     * 设置编辑框监听器
     */
    public void setEditorWatchListener(TextWatcher watcher) {
        // Takes effect only through mTextWatch and keeps a single watcher; a later call replaces
        // the earlier one.
        this.mExternTextWatch = watcher;
    }

    /**
     * 设置输入字符长度
     */
    public void setInputMaxLength(int length) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(length)}, this, changeQuickRedirect, false, 14090, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Stored for every input, including values outside the accepted range.
        nMaxLength = length;
        // Example: -1 removes all filters, including any set by setEditorFilters. 500 keeps the
        // current filter unchanged. 0 through 300 install a fresh LengthFilter that replaces all
        // other filters.
        if (length < 0 || length > DEFAULT_INPUT_MAX_LENGTH) {
            // 负数长度清除长度限制
            if (length < 0) {
                mEditText.setFilters(new InputFilter[0]);
            }
            return;
        }
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 设置输入的行数
     */
    public void setInputMaxLines(int maxLines) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(maxLines)}, this, changeQuickRedirect, false, 14091, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // One line uses setSingleLine, which also affects how the field handles line breaks; other
        // counts only cap the visible lines.
        if (maxLines == 1) {
            mEditText.setSingleLine();
        } else {
            mEditText.setMaxLines(maxLines);
        }
    }

    /**
     * 设置输入框类型
     */
    public void setInputType(int nInputType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(nInputType)}, this, changeQuickRedirect, false, 14089, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setInputType(nInputType);
    }

    /**
     * Does not attach a listener to the layout itself. The listener is only stored, and the shared
     * click listener calls it when the inner field is tapped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mOnClickListener = l;
    }

    public void setOnInputFinishListener(CtripKeyboardEditText.OnInputFinishListener onInputFinishListener) {
        if (PatchProxy.proxy(new Object[]{onInputFinishListener}, this, changeQuickRedirect, false, 14106, new Class[]{CtripKeyboardEditText.OnInputFinishListener.class}).isSupported) {
            return;
        }
        mEditText.setOnInputFinishListener(onInputFinishListener);
    }

    /**
     * 内边距
     */
    public void setPadding(int leftPadding, int rightPadding) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(leftPadding), Integer.valueOf(rightPadding)}, this, changeQuickRedirect, false, 14085, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mEditText.setPadding(ViewUtil.INSTANCE.dp2px(leftPadding), 0, ViewUtil.INSTANCE.dp2px(rightPadding), 0);
    }

    /**
     * 设置SVG图片
     */
    public void setSVGCleanImg(int svgId, int color) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(svgId), Integer.valueOf(color)}, this, changeQuickRedirect, false, 14099, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // The colour is set before the source is loaded, as in the constructor.
        mCleanImg.setSvgPaintColor(color);
        mCleanImg.setSvgSrc(svgId, getContext());
    }

    /**
     * 设置编辑光标
     */
    public void setSelection(int position) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 14100, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Must lie within the current text length, since it goes straight to the field.
        mEditText.setSelection(position);
    }

    /**
     * 设置操作码
     */
    public void setmActionCode(String mActionCode) {
        this.mActionCode = mActionCode;
    }

    /**
     * Called before the text is emptied when the icon is tapped.
     */
    public void setmOnCleanClickListener(OnCleanButtonClickListerner mOnCleanClickListener) {
        this.mOnCleanClickListener = mOnCleanClickListener;
    }

    /**
     * 是否显示清空按钮
     */
    public void showClearButton(boolean isShow) {
        Object[] objArr = new Object[1];
        objArr[0] = Byte.valueOf(isShow ? (byte) 1 : (byte) 0);
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 14098, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // GONE rather than INVISIBLE, so the field gains the icon's width while it is hidden.
        mCleanImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示携程键盘
     */
    public void showCtripKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14105, new Class[0]).isSupported) {
            return;
        }
        mEditText.showCtripKeyboard();
    }

    public interface OnCleanButtonClickListerner {
        void onCleanButtonClicked();
    }
}
