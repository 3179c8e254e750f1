/*
 * Builds an on-screen numeric keypad as a FrameLayout and routes its key presses into bound
 * password views, text views and the focused edit text. The constructor reads style, scale and
 * padding attributes and lays out a three-column digit grid, adding a delete and confirm column in
 * password style; setModel can rebuild the grid with the digits shuffled. Each press is handled on
 * touch-down in onTouch, which passes the KeyCode to the listener set by bindPwdView or
 * setOnSafeKeyListener, then to the one set by bindTextView, then to fillEditText for the window's
 * focused EditText. initForEditText, registerEditText and registerTextView tie visibility to
 * focus: when focus lands on a registered view the keypad slides in, and otherwise it is hidden.
 * Nearly every method first offers the call to PatchProxy with the static changeQuickRedirect and
 * returns early when the proxy reports it handled it.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.ClearableEditText;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.elvalio.base.util.ViewHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as touch listener for its own keys and as global focus listener for the activity's content
 * view, so one instance both handles presses and decides its own visibility.
 */
public class NumKeyboardView extends FrameLayout implements View.OnTouchListener,
        ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * 键盘正常顺序
     */
    public static final int MODE_NORMAL = 0;
    // 键盘乱序
    public static final int MODE_RANDOM = 1;

    /**
     * 键盘金额风格
     */
    public static final int STYLE_MODE_MONEY = 0;

    /**
     * 键盘密码风格
     */
    public static final int STYLE_MODE_PASSWORD = 1;

    /**
     * Static redirect handed to PatchProxy by every guarded method and anonymous class here; when
     * the proxy reports isSupported, the method returns early or returns the proxy's result
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 键盘样式模式
    private int mStyleMode = STYLE_MODE_MONEY;

    // 键盘模式：0-普通 1-乱序
    private int mMode = MODE_NORMAL;

    /**
     * Edit texts passed to registerEditText, duplicates included since add does not check; a
     * non-empty list lets fillEditText write into the focused EditText, and focus landing on a
     * member shows the keypad.
     */
    private List<EditText> mEdits = new ArrayList<>();

    /**
     * Gets each key before the text-view listener; bindPwdView and setOnSafeKeyListener both write
     * this slot, so the later call replaces the earlier one.
     */
    private OnSafeKeyListener mOnSafeKeyListener;

    // 针对TextView的
    private OnSafeKeyListener mOnSageKeyTextViewListener;

    /**
     * Text views passed to registerTextView; read only by onGlobalFocusChanged to decide whether
     * the keypad should show.
     */
    private List<TextView> mTexts = new ArrayList<>();

    /**
     * Passed unchanged to every KeyView; 0 when the scale attribute is absent.
     */
    private float mScale;

    /**
     * Single gap used for key left margins, row top padding and the outer right and bottom
     * padding, so the gaps between keys and at the edges come out equal.
     */
    private int mPadding;

    // 键盘显示动画延迟
    private int mShowDelay = 0;

    // 基本数字分布
    private int[] mNumberBase;

    /**
     * Horizontal root row holding contentView at weight 3 and, in password style only, extraView
     * at weight 1, so the digit grid takes three quarters of the width there.
     */
    private LinearLayout wrapView;

    /**
     * Vertical stack of the four key rows; setModel empties and refills it.
     */
    private LinearLayout contentView;

    /**
     * Right-hand column holding the delete and confirm keys, filled once in init and only in
     * password style.
     */
    private LinearLayout extraView;

    /**
     * Installed on each EditText by registerEditText; stays null until initForEditText runs.
     */
    private OnTouchListener mViewTouchListener;

    // "确定"的按钮
    private KeyView mSureKey;

    /**
     * With no attributes every styled value takes its default, which yields the password style.
     */
    public NumKeyboardView(Context context) {
        this(context, null);
    }

    /**
     * Reads styleMode, which defaults to password when the attribute is absent and so overrides
     * the field's money initializer, then scale and padding, and recycles the TypedArray before
     * building. mStyleMode is written only here, so the style cannot change after construction.
     */
    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumKeyboardView);
        mStyleMode = array.getInt(R.styleable.NumKeyboardView_styleMode, STYLE_MODE_PASSWORD);
        mScale = array.getFloat(R.styleable.NumKeyboardView_scale, 0);
        mPadding = array.getInt(R.styleable.NumKeyboardView_padding, ViewHelper.dip2px(context, 9));
        array.recycle();
        // The whole key layout is built here using mStyleMode and mMode as they stand at this
        // point; setModel rebuilds the digit grid.
        init();
    }

    // 绑定PasswordView的监听设置
    public void bindPwdView(final PasswordView pwdView, OnPwdInputListener keyListener,
            final OnKeySureListener keySureListener) {
        if (PatchProxy
                .proxy(new Object[] {pwdView, keyListener, keySureListener}, this, changeQuickRedirect, false, 1843,
                        new Class[] {PasswordView.class, OnPwdInputListener.class, OnKeySureListener.class})
                .isSupported) {
            return;
        }
        // Same as the four-argument form with isPayPassword true, so tapping the password view
        // clears what was typed.
        bindPwdView(pwdView, keyListener, keySureListener, true);
    }

    /**
     * 为文字框绑定 对 键盘出发的监听
     */
    public void bindTextView(final TextView textView, final OnKeySureListener keySureListener) {
        if (PatchProxy
                .proxy(new Object[] {textView, keySureListener}, this, changeQuickRedirect, false, 1840,
                        new Class[] {TextView.class, OnKeySureListener.class})
                .isSupported) {
            return;
        }
        // Binds only a confirm callback; delete, clear and other keys still edit the text view,
        // with no further callbacks.
        bindTextView(textView, null, null,
                null, keySureListener);
    }

    private KeyView generateKeyView(KeyCode code) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {code}, this, changeQuickRedirect, false, 1853,
                new Class[] {KeyCode.class});
        if (result.isSupported) {
            return (KeyView) result.result;
        }
        // Grid keys use type 0; the extra column passes 2 through the two-argument form.
        return generateKeyView(code, 0);
    }

    public void bindPwdView(final PasswordView pwdView, OnPwdInputListener keyListener, final OnKeySureListener keySureListener, boolean isPayPassword) {
        if (PatchProxy.proxy(
                new Object[] {pwdView, keyListener, keySureListener, new Byte(isPayPassword ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 1844, new Class[] {PasswordView.class, OnPwdInputListener.class,
                        OnKeySureListener.class, boolean.class}).isSupported) {
            return;
        }
        // 点击密码框时清空已输入的内容
        if (isPayPassword) {
            pwdView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 1865,
                            new Class[] {View.class}).isSupported) {
                        return;
                    }
                    pwdView.clear();
                }
            });
        }
        // The key handler below is wrapped in OnSoundSafeKeyListener and stored in
        // mOnSafeKeyListener, replacing any listener set earlier by this method or
        // setOnSafeKeyListener.
        pwdView.setOnPayPwdInputListener(keyListener);
        // 处理键盘按键
        mOnSafeKeyListener = new OnSoundSafeKeyListener(new OnSafeKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSafeKey(KeyCode code) {
                if (PatchProxy.proxy(new Object[] {code}, this, changeQuickRedirect, false, 1866,
                        new Class[] {KeyCode.class}).isSupported) {
                    return;
                }
                // -500, -404 and -502 are ignored here; -67 and -503 delete one character; -504
                // calls the confirm callback; any other code, digits included, hands its content
                // to setPwd.
                switch (code.getCode()) {
                    case -500:
                        break;
                    case -404:
                        break;
                    case -67:
                    case -503:
                        pwdView.delete();
                        // Only disables the confirm key once the password is empty; nothing in
                        // this listener enables it again, which is left to setSureEnable or a
                        // focus change.
                        if (mSureKey != null
                                && TextUtils.isEmpty(pwdView.getPassword())) {
                            mSureKey.setEnabled(false);
                        }
                        break;
                    case -502:
                        break;
                    case -504:
                        if (keySureListener != null) {
                            keySureListener.onKeySure(NumKeyboardView.this, code);
                        }
                        break;
                    default:
                        pwdView.setPwd(code.getContent());
                        break;
                }
            }
        });
    }

    /**
     * 自定义的行为:
     * 1. 金额输入
     * 2.密码输入
     *
     * @param textView         输入金额的或者密码的view
     * @param keyBackListener  回退监听
     * @param keyClearListener 清除监听
     * @param keyInputListener 输入监听
     * @param keySureListener  点击确定的case
     */
    public void bindTextView(final TextView textView, final OnKeyBackListener keyBackListener,
            final OnKeyClearListener keyClearListener, final OnKeyInputListener keyInputListener,
            final OnKeySureListener keySureListener) {
        if (PatchProxy.proxy(
                new Object[] {textView, keyBackListener, keyClearListener, keyInputListener, keySureListener}, this,
                changeQuickRedirect, false, 1841, new Class[] {TextView.class, OnKeyBackListener.class,
                        OnKeyClearListener.class, OnKeyInputListener.class, OnKeySureListener.class}).isSupported) {
            return;
        }
        // Kept in its own slot, separate from mOnSafeKeyListener, so a password binding and a text
        // binding can both receive every key.
        mOnSageKeyTextViewListener = new OnSoundSafeKeyListener(new OnSafeKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSafeKey(KeyCode code) {
                if (PatchProxy.proxy(new Object[] {code}, this, changeQuickRedirect, false, 1864,
                        new Class[] {KeyCode.class}).isSupported) {
                    return;
                }
                // -500 and -404 do nothing; -67 and -503 delete, -502 clears, -504 confirms, and
                // every other code is inserted as text.
                switch (code.getCode()) {
                    case -500:
                        break;
                    case -404:
                        break;
                    case -67:
                    case -503:
                        // 删除文字
                        deleteText(textView);

                        // Disables confirm only once deletion leaves the view empty; deleting from
                        // "5" leaves "" and disables it, while deleting from "50" leaves "5" and
                        // keeps its state.
                        if (mSureKey != null && textView != null && TextUtils.isEmpty(textView.getText())) {
                            mSureKey.setEnabled(false);
                        }

                        if (keyBackListener != null) {
                            keyBackListener.onKeyBack(code);
                        }
                        break;
                    case -502:
                        textView.setText("");
                        if (mSureKey != null) {
                            mSureKey.setEnabled(false);
                        }

                        if (keyClearListener != null) {
                            keyClearListener.onKeyClear(code);
                        }
                        break;
                    case -504:
                        // 点击确定的时候
                        if (keySureListener != null) {
                            keySureListener.onKeySure(NumKeyboardView.this, code);
                        }
                        break;
                    default:
                        // Content goes in at the cursor for an EditText and at the end otherwise;
                        // the confirm key is not enabled on input here.
                        insertText(textView, code.getContent());

                        // 输入监听
                        if (keyInputListener != null) {
                            keyInputListener.onKeyInput(code);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 删除一个文字
     *
     * @param tv
     */
    private void deleteText(TextView tv) {
        if (PatchProxy.proxy(new Object[] {tv}, this, changeQuickRedirect, false, 1848, new Class[] {TextView.class})
                .isSupported) {
            return;
        }
        // Nothing to delete from empty text; an EditText loses the character just before its
        // cursor, while a plain TextView loses its last character, so "120" becomes "12".
        String origin = tv.getText().toString();
        if (TextUtils.isEmpty(origin)) {
            return;
        }
        if (tv instanceof EditText) {
            EditText et = (EditText) tv;
            int index = getEditTextCursorIndex(et);
            // Cursor at 0 has nothing before it; a negative value, which getSelectionStart gives
            // when the view has no selection, also stops here.
            if (index < 1) {
                return;
            }
            // With "12345" and the cursor at 3, the range 2 to 3 is removed, giving "1245".
            et.getText().delete(index - 1, index);
            return;
        }
        tv.setText(origin.subSequence(0, origin.length() - 1));
    }

    /**
     * 输入一个字符
     *
     * @param tv
     * @param content
     */
    private void insertText(TextView tv, String content) {
        if (PatchProxy.proxy(new Object[] {tv, content}, this, changeQuickRedirect, false, 1847,
                new Class[] {TextView.class, String.class}).isSupported) {
            return;
        }
        // EditText input goes in at the cursor, so "15" with the cursor at 1 and content "2" gives
        // "125".
        if (tv instanceof EditText) {
            EditText et = (EditText) tv;
            int index = getEditTextCursorIndex(et);
            Editable editable = et.getText();
            editable.insert(index, content);
            return;
        }
        // A plain TextView has no cursor, so content is added at its end.
        tv.append(content);
    }

    private int getEditTextCursorIndex(EditText et) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {et}, this, changeQuickRedirect, false, 1846,
                new Class[] {EditText.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // With a range selected this is the range's left end, so inserts and deletes act there.
        return et.getSelectionStart();
    }

    public void setOnSafeKeyListener(OnSafeKeyListener onSafeKeyListener) {
        if (PatchProxy
                .proxy(new Object[] {onSafeKeyListener}, this, changeQuickRedirect, false, 1845,
                        new Class[] {OnSafeKeyListener.class})
                .isSupported) {
            return;
        }
        // Wrapped in OnSoundSafeKeyListener before storing; shares the slot with bindPwdView, so
        // whichever runs last wins.
        this.mOnSafeKeyListener = new OnSoundSafeKeyListener(onSafeKeyListener);
    }

    public interface OnKeyBackListener {
        void onKeyBack(KeyCode code);
    }

    /**
     * Receives the keypad as well as the key, so the callback can call hide or setSureEnable on
     * it.
     */
    public interface OnKeySureListener {
        void onKeySure(NumKeyboardView keyView, KeyCode code);
    }

    public interface OnKeyClearListener {
        void onKeyClear(KeyCode code);
    }

    public interface OnKeyInputListener {
        void onKeyInput(KeyCode code);
    }

    private KeyView generateKeyView(KeyCode code, int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {code, new Integer(type)}, this, changeQuickRedirect,
                false, 1854, new Class[] {KeyCode.class, int.class});
        if (result.isSupported) {
            return (KeyView) result.result;
        }
        // Every key gets width 0 and weight 1 so the keys of a row share its width equally, with
        // mPadding to their left and this view as touch listener.
        KeyView keyView = new KeyView(getContext(), code, type, mPadding, mScale);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER;
        params.setMargins(mPadding, 0, 0, 0);
        keyView.setLayoutParams(params);
        keyView.setBackgroundResource(R.drawable.atom_uc_security_keyboard_btn_bg);
        keyView.setOnTouchListener(this);
        switch (code.getCode()) {
            // The -504 key becomes the confirm key: blue background, no inner padding, disabled at
            // first and kept in mSureKey so later code can enable it.
            case -504:
                keyView.setmPadding(0);
                keyView.setBackgroundResource(R.drawable.atom_uc_security_keyboard_btn_blue_bg);
                keyView.setLabel(code.getContent());
                keyView.setEnabled(false);

                mSureKey = keyView;
                break;
            case -502:
                // In password style the -502 key is a disabled key with no label; in money style
                // it shows its content.
                if (mStyleMode == STYLE_MODE_PASSWORD) {
                    keyView.setEnabled(false);
                    break;
                }
                keyView.setLabel(code.getContent());
                break;
            // -404 is a disabled blank key that still fills a grid slot.
            case -404:
                keyView.setEnabled(false);
                break;
            // The delete key shows a drawable rather than text.
            case -67:
                keyView.setmPadding(0);
                keyView.setLabel(R.drawable.atom_uc_security_keyboard_del);
                break;
            default:
                keyView.setLabel(code.getContent());
                break;
        }
        return keyView;
    }

    private void fillEditText(KeyCode code) {
        if (PatchProxy.proxy(new Object[] {code}, this, changeQuickRedirect, false, 1858, new Class[] {KeyCode.class})
                .isSupported) {
            return;
        }
        // Acts on whichever EditText holds window focus, registered or not; the registered list
        // only has to be non-empty.
        if (ArrayUtils.isEmpty(mEdits)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View focus = window.getCurrentFocus();
        if (focus != null && focus instanceof EditText) {
            EditText curEt = (EditText) focus;
            Editable editable = curEt.getText();
            int cursor = curEt.getSelectionStart();
            // -404 and -504 change nothing; -502 empties the text; -67 and -503 remove the
            // character before the cursor unless the cursor is at 0; any other code inserts its
            // content at the cursor.
            switch (code.getCode()) {
                case -404:
                case -504:
                    break;
                case -502:
                    if (editable != null) {
                        editable.clear();
                    }
                    break;
                case -67:
                case -503:
                    if (editable == null || cursor <= 0) {
                        break;
                    }
                    editable.delete(cursor - 1, cursor);
                    break;
                default:
                    editable.insert(cursor, code.getContent());
                    break;
            }
        }
    }

    private void generateExtraView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1852, new Class[0]).isSupported) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These params replace the ones set in generateKeyView, so both keys fill the column width
        // with mPadding above and to the left; delete sits above confirm.
        params.setMargins(mPadding, mPadding, 0, 0);
        KeyView delKey = generateKeyView(new KeyCode(-67),
                2);
        extraView.addView(delKey, params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(mPadding, mPadding, 0, 0);
        // Building this key is what sets mSureKey, since no other path creates a -504 key.
        KeyView sureKey = generateKeyView(new KeyCode(-504),
                2);
        extraView.addView(sureKey, params2);
    }

    private void generateNumberBase() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1850, new Class[0]).isSupported) {
            return;
        }
        // In normal order the first nine entries fill the top three rows with 1 to 9, and the last
        // entry, 0, becomes the bottom-middle key.
        int[] base = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        if (mMode == MODE_RANDOM) {
            // 乱序：Fisher-Yates，从最后一位起逐位与其前（含自身）的随机位置交换
            Random random = new SecureRandom();
            // Each slot, from the last down, swaps with a slot at or before it drawn by
            // SecureRandom, so every order of the digits 0 to 9 is equally likely.
            for (int i = 9; i > 0; i--) {
                int randomIndex = random.nextInt(i + 1);

                int nSelectedValue = base[randomIndex];
                base[randomIndex] = base[i];
                base[i] = nSelectedValue;
            }
        }
        mNumberBase = base;
    }

    private void generateNumberKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1851, new Class[0]).isSupported) {
            return;
        }
        // Runs again on every rebuild, so each setModel call in random mode draws a fresh digit
        // order.
        generateNumberBase();
        // Four rows of three: rows 0 to 2 read mNumberBase[i * 3 + j], so row 1, column 2 reads
        // index 5, which is 6 in normal order. Row 3 puts index 9 in the middle, flanked by -501
        // and -503 in money style and by the disabled -404 and -502 keys in password style.
        for (int i = 0; i < 4; i++) {
            LinearLayout layer = new LinearLayout(getContext());
            layer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layer.setPadding(0, mPadding, 0, 0);

            for (int j = 0; j < 3; j++) {
                KeyCode key = null;
                if (i == 3) {
                    switch (j) {
                        case 0:
                            key = mStyleMode == STYLE_MODE_MONEY ? new KeyCode(
                                    -501) : new KeyCode(
                                    -404);
                            break;
                        case 1:
                            key = new KeyCode(mNumberBase[mNumberBase.length - 1]);
                            break;
                        case 2:
                            key = mStyleMode == STYLE_MODE_MONEY ? new KeyCode(
                                    -503) : new KeyCode(-502);
                            break;
                    }
                } else {
                    key = new KeyCode(mNumberBase[i * 3 + j]);
                }
                KeyView keyView = generateKeyView(key);
                layer.addView(keyView);
            }
            contentView.addView(layer);
        }
    }

    public void initForEditText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1859, new Class[0]).isSupported) {
            return;
        }
        // 为第三方输入框添加键盘输入焦点，避免 自定义键盘和系统键盘同时出现
        mViewTouchListener = new OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[] {v, event}, this, changeQuickRedirect, false,
                        1867, new Class[] {View.class, MotionEvent.class});
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run; the requested focus then reaches onGlobalFocusChanged, which shows the
                // keypad.
                v.requestFocus();
                // 可清除输入框需处理清除按钮的点击
                if (v instanceof ClearableEditText) {
                    ClearableEditText editText = (ClearableEditText) v;
                    // The event is passed on because the consumed touch would otherwise never
                    // reach the clear button's handling.
                    editText.handleClearAction(event);
                }
                return true;
            }
        };
        // 监听焦点变化，焦点离开已注册的输入框时隐藏键盘
        Activity activity = getActivity();
        // After this, focus changes anywhere under the activity's content view reach
        // onGlobalFocusChanged.
        View mainContainer = activity.findViewById(android.R.id.content);
        // 设置某个控件监听 OnGlobalFocusChangeListener
        mainContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1849, new Class[0]).isSupported) {
            return;
        }

        wrapView = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        wrapView.setPadding(0, 0, mPadding, mPadding);
        wrapView.setLayoutParams(params);
        wrapView.setOrientation(LinearLayout.HORIZONTAL);

        contentView = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                3.0F);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);
        contentView.setOrientation(LinearLayout.VERTICAL);

        extraView = new LinearLayout(getContext());
        LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                1.0F);
        extraParams.gravity = Gravity.CENTER;
        extraView.setLayoutParams(extraParams);
        extraView.setOrientation(LinearLayout.VERTICAL);

        wrapView.addView(contentView);
        // Only password style gets the extra column; in money style contentView alone fills the
        // row.
        if (STYLE_MODE_PASSWORD == mStyleMode) {
            wrapView.addView(extraView);
        }
        generateNumberKeyboard();
        if (mStyleMode == STYLE_MODE_PASSWORD) {
            // Runs after the grid, and only in password style, so money style never has a confirm
            // key and mSureKey stays null.
            generateExtraView();
        }
        wrapView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        addView(wrapView);
    }

    private void handleKeyCode(KeyCode key) {
        if (PatchProxy.proxy(new Object[] {key}, this, changeQuickRedirect, false, 1856, new Class[] {KeyCode.class})
                .isSupported) {
            return;
        }
        // Order for each key: the password or custom listener, then the text-view listener, then
        // the focused EditText; each path acts on its own.
        if (key != null) {
            if (mOnSafeKeyListener != null) {
                mOnSafeKeyListener.onSafeKey(key);
            }
            if (mOnSageKeyTextViewListener != null) {
                mOnSageKeyTextViewListener.onSafeKey(key);
            }
        }
        fillEditText(key);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] {v, event}, this, changeQuickRedirect, false, 1855,
                new Class[] {View.class, MotionEvent.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Keys act on ACTION_DOWN, so each press fires once as soon as the finger lands; ACTION_UP
        // only clears the pressed look, and other actions return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时处理按键
                v.setPressed(true);
                // Only KeyViews receive this listener, through generateKeyView, so the cast holds.
                KeyCode key = ((KeyView) v).getKeyCode();
                handleKeyCode(key);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                return true;
            default:
                break;
        }
        return false;
    }

    public void registerEditText(EditText editText) {
        if (PatchProxy.proxy(new Object[] {editText}, this, changeQuickRedirect, false, 1838, new Class[] {EditText.class})
                .isSupported) {
            return;
        }
        if (editText == null) {
            return;
        }
        // Installs the listener built by initForEditText; a null editText was already ignored
        // above.
        editText.setOnTouchListener(mViewTouchListener);
        mEdits.add(editText);
    }

    public void registerTextView(TextView textView) {
        if (PatchProxy.proxy(new Object[] {textView}, this, changeQuickRedirect, false, 1839, new Class[] {TextView.class})
                .isSupported) {
            return;
        }
        if (textView == null) {
            return;
        }
        // Unlike registerEditText, no touch listener is installed; the view only counts in the
        // focus check.
        mTexts.add(textView);
    }

    /**
     * Values other than the two modes are ignored. The stored mode is read only by
     * generateNumberBase, which runs from the constructor and again when the mode is set here.
     */
    public void setModel(int model) {
        if (model != MODE_NORMAL && model != MODE_RANDOM) {
            return;
        }
        this.mMode = model;
        // Only the digit grid is cleared and rebuilt; the extra column and mSureKey stay as they
        // are.
        contentView.removeAllViews();
        generateNumberKeyboard();
    }

    public void setShowDelay(int showDelay) {
        // Read by doAnimation as the start offset in milliseconds, so it must be set before show
        // to take effect.
        mShowDelay = showDelay;
    }

    /**
     * 显示键盘
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1861, new Class[0]).isSupported) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int currentVisible = getVisibility();
        // Acts only from GONE; calling show while VISIBLE or INVISIBLE does nothing.
        if (currentVisible == View.GONE) {
            try {
                Activity activity = getActivity();
                Window window = activity.getWindow();
                View focus = window.getCurrentFocus();
                // 然后将系统键盘隐藏掉
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any exception here, such as when no view holds focus, is swallowed so the
                // slide-in still starts.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {

            }
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.atom_uc_popup_bottom_in);
            doAnimation(animation);
        }
    }

    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1863, new Class[0]).isSupported) {
            return;
        }
        // Disappears at once with no animation, and being GONE lets the next show run again.
        setVisibility(GONE);
    }

    public void doAnimation(Animation animation) {
        if (PatchProxy.proxy(new Object[] {animation}, this, changeQuickRedirect, false, 1862,
                new Class[] {Animation.class}).isSupported) {
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[] {animation}, this, changeQuickRedirect, false, 1868,
                        new Class[] {Animation.class}).isSupported) {
                    return;
                }
                // The view becomes VISIBLE only when the animation ends, after the mShowDelay
                // offset plus the animation's own duration.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setStartOffset(mShowDelay);
        setAnimation(animation);
        startAnimation(animation);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (PatchProxy.proxy(new Object[] {oldFocus, newFocus}, this, changeQuickRedirect, false, 1860,
                new Class[] {View.class, View.class}).isSupported) {
            return;
        }
        // With nothing registered, every focus change is ignored and visibility is left alone.
        if (ArrayUtils.isEmpty(mEdits) && ArrayUtils.isEmpty(mTexts)) {
            return;
        }
        // Focus moving to any view outside both lists, or to null, hides the keypad.
        if (mEdits.contains(newFocus) || mTexts.contains(newFocus)) {
            // 根据获得焦点的文字内容设置“确定”按钮的可用状态
            if (mSureKey != null && newFocus instanceof TextView) {
                TextView curView = (TextView) newFocus;
                // Confirm follows the newly focused view's text: "" disables it and "8" enables
                // it.
                boolean enable = !TextUtils.isEmpty(curView.getText());
                mSureKey.setEnabled(enable);
            }
            show();
        } else {
            hide();
        }
    }

    public Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1857,
                new Class[0]);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            // Falls back to FoundationContextHolder's current activity when the view's context is
            // not an Activity; callers such as show and fillEditText check the result for null.
            activity = FoundationContextHolder.getCurrentActivity();
        }
        return activity;
    }

    /**
     * 控制 <b>确定</b> 按钮的可用状态
     *
     * @param sureEnable
     */
    public void setSureEnable(boolean sureEnable) {
        if (PatchProxy.proxy(new Object[] {new Byte(sureEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 1842, new Class[] {boolean.class}).isSupported) {
            return;
        }
        // Has no effect in money style, where no confirm key is built.
        if (mSureKey != null) {
            mSureKey.setEnabled(sureEnable);
        }
    }
}
