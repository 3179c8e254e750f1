/*
 * Shows a row of password cells that follow the length of text typed elsewhere. A caller attaches
 * the TextWatcher from getmTextWatcher to an input, and each edit appends characters to or trims
 * them from the held password string. updatePasswordView then makes the dot image of the first N
 * cells opaque and the rest transparent, and tells PasswordLengthCallback whether the string has
 * reached passwordLength. Cell count and style are fixed when init builds the children, so a style
 * change needs build() afterwards. Most methods first ask PatchProxy whether a patch replaces them
 * and return early if so.
 */
package ctrip.android.pay.business.verify.password;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;

import java.util.HashMap;

/**
 * Every constructor calls init, which fills passwordString and passwordViewMap before any other
 * method of the view can run.
 */
public class PasswordSecurityView extends LinearLayout {

    /**
     * Shared by every instance and by the anonymous watcher; PatchProxy.proxy receives it on each
     * guarded call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True until the first character arrives after construction or cleanPassword; inputPassword
     * uses it so passwordFirstInput fires once per cleared state.
     */
    private boolean isCleaned = true;

    /**
     * Correct or incorrect is reported after every change to the string, not only when the state
     * flips; passwordFirstInput comes on the first character after a clean.
     */
    public interface PasswordLengthCallback {
        public void passwordLengthCorrect();

        public void passwordLengthIncorrect();

        public void passwordFirstInput();
    }

    /**
     * Characters entered so far, never longer than passwordLength because inputPassword stops
     * appending at that limit.
     */
    String passwordString;
    /**
     * Maps cell index 0 to passwordLength-1 to its ImageView; initView fills it and
     * updatePasswordView reads it.
     */
    HashMap<Integer, ImageView> passwordViewMap;

    /**
     * Number of cells, and also the exact length that counts as complete.
     */
    int passwordLength;

    /**
     * Length of the watched text after the last handled edit, which the watcher compares against
     * to decide how many characters to add or drop; neither init nor cleanPassword resets it.
     */
    private int lastLength = 0;

    /**
     * Used for XML inflation; the length is fixed at PASSWORD_LEN and mStyle keeps its gray
     * initializer.
     */
    public PasswordSecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        passwordLength = PASSWORD_LEN;
        init();
    }

    public PasswordSecurityView(Context context, int passwordLength) {
        super(context);
        mStyle = STYLE_GRAY;
        this.passwordLength = passwordLength;
        init();
    }

    /**
     * The style must be set before init, because initView picks every cell background from mStyle.
     */
    public PasswordSecurityView(Context context, int passwordLength, int mStyle) {
        super(context);
        this.mStyle = mStyle;
        this.passwordLength = passwordLength;
        init();
    }
    public PasswordSecurityView(Context context) {
        this(context, PASSWORD_LEN);
    }

    private static final int PASSWORD_LEN = 6;

    /**
     * Image alpha values for a hidden and a shown dot, the two ends of the 0-255 alpha range.
     */
    private static final int INVISIABLE = 0;
    private static final int VISIABLE = 255;


    public static final int STYLE_GRAY = 100;//银行卡输入控件背景框
    public static final int STYLE_BLUE = 101;//银行卡输入控件背景蓝色框
    public static final int STYLE_INTEGARL = 200;//积分样式

    private TextWatcher mTextWatcher;
    private int mStyle = STYLE_GRAY;

    private PasswordLengthCallback passwordLengthCallback;
    private TextView mHintText;//INTERGRAL

    public void setPasswordLengthCallback(PasswordLengthCallback passwordLengthCallback) {
        this.passwordLengthCallback = passwordLengthCallback;
    }

    /**
     * 是否输入了正确长度密码
     *
     * @return boolean
     */
    public boolean isCorrectPasswordLength() {
        // On the unpatched path, complete means the string length equals passwordLength exactly,
        // for example 6 characters of 6.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15700, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return passwordString.length() == passwordLength;

    }

    /**
     * The lint suppression keeps a HashMap keyed by Integer where lint would suggest SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    private void initField() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15702, new Class[]{}).isSupported) {
            return;
        }
        // Resetting the string here is why build() discards any password already entered.
        passwordString = "";
        passwordViewMap = new HashMap<Integer, ImageView>();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15704, new Class[]{}).isSupported) {
            return;
        }
        //设置为积分样式
        if (mStyle == STYLE_INTEGARL) {
            // The hint is added before the cells; the watcher later shows it only while the
            // watched text is empty.
            mHintText = new TextView(getContext());
            mHintText.setText("输入" + passwordLength + "位Acme支付密码");
            mHintText.setTextAppearance(getContext(), R.style.text_14_c8c8c8);
            mHintText.setGravity(Gravity.CENTER);
            addView(mHintText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        //创建输入框
        for (int i = 0; i < passwordLength; i++) {

            ImageView iv = new ImageView(this.getContext());

            // Zero width with weight 1 gives each cell an equal share of the row width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            iv.setLayoutParams(layoutParams);
            Drawable beforeInputBG = null;
            switch (mStyle)

            {
                // Edge cells get the left and right frame pieces: with six cells, index 0 is left,
                // 1 to 4 are mid and 5 is right, while a single cell gets only the left piece.
                case STYLE_GRAY:
                    beforeInputBG = (i == 0) ? getResources().getDrawable(R.drawable.pay_bg_input_left) :
                            ((i < passwordLength - 1) ? getResources().getDrawable(
                                    R.drawable.pay_bg_input_mid) : getResources().getDrawable(
                                    R.drawable.pay_bg_input_right));
                    break;
                case STYLE_BLUE:
                    beforeInputBG = (i == 0) ? getResources().getDrawable(R.drawable.pay_bg_input_left_blue) :
                            ((i < passwordLength - 1) ? getResources().getDrawable(
                                    R.drawable.pay_bg_input_mid_blue) : getResources().getDrawable(
                                    R.drawable.pay_bg_input_right_blue));
                    break;
                case STYLE_INTEGARL:
                    // An empty BitmapDrawable leaves integral cells without a frame.
                    beforeInputBG = new BitmapDrawable();
                    break;
                // Any unknown style falls back to the gray pieces.
                default:
                    beforeInputBG = (i == 0) ?
                            getResources().getDrawable(R.drawable.pay_bg_input_left)
                            : ((i < passwordLength - 1) ?
                            getResources().getDrawable(R.drawable.pay_bg_input_mid) :
                            getResources().getDrawable(R.drawable.pay_bg_input_right));
            }

            setBackgroundDrawableJellyBean(iv, beforeInputBG);
            // Cell ids run consecutively from the pay_minipay_pwd_id base, one per index.
            iv.setId(R.id.pay_minipay_pwd_id + i);
            // Each cell carries the dot image from the start; only its alpha changes, and it
            // begins fully transparent below.
            iv.setImageDrawable(getResources().getDrawable(R.drawable.pay_bg_password));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setPasswordBlock(iv, false);

            this.addView(iv);
            passwordViewMap.put(i, iv);
        }

        // A new watcher instance is created on every init; getmTextWatcher returns the latest one.
        mTextWatcher = new TextWatcher() {

            // Only afterTextChanged does any work; this callback and beforeTextChanged are empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 15717, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                // Only the change in length is compared: a grow appends every new trailing
                // character, and a shrink removes one cell per removed character.
                if (s.length() < lastLength) {
                    // Example: lastLength 4 and text now 1 long calls deletePassword three times;
                    // a same-length replacement changes nothing.
                    for (int i = s.length(); i < lastLength; i++) {
                        deletePassword();
                    }
                    lastLength = s.length();
                } else if (s.length() > lastLength) {
                    String lastStr = s.toString();
                    // A paste that grows the text from 2 to 4 characters feeds characters 2 and 3
                    // to inputPassword, in order.
                    for (int i = lastLength; i < lastStr.length(); i++) {
                        inputPassword(String.valueOf(lastStr.charAt(i)));
                    }
                    lastLength = s.length();
                }

                //控制积分提示语显示
                if (mStyle == STYLE_INTEGARL && mHintText != null) {
                    // The integral hint is visible only while the watched text is empty. A view
                    // switched to this style by setStyle has no hint until build() makes one.
                    if (lastLength == 0) {
                        mHintText.setVisibility(View.VISIBLE);
                    } else {
                        mHintText.setVisibility(View.GONE);
                    }
                }
            }
        };

    }

    /**
     * Characters beyond passwordLength are dropped, yet the first-input check below still runs for
     * them.
     */
    private void inputPassword(String number) {
        if (PatchProxy.proxy(new Object[]{number}, this, changeQuickRedirect, false, 15709, new Class[]{String.class}).isSupported) {
            return;
        }
        if (passwordString.length() < passwordLength) {
            passwordString += number;
            updatePasswordView();
        }

        // passwordFirstInput fires once, then the flag stays false until cleanPassword sets it
        // again.
        if (isCleaned) {
            isCleaned = false;
            if (passwordLengthCallback != null) {
                passwordLengthCallback.passwordFirstInput();
            }
        }
    }

    /**
     * TargetApi only silences the lint check; setImageAlpha and setBackground both need API 16 at
     * run time.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void setAlphaJellyBean(ImageView iv, int alpha) {
        if (PatchProxy.proxy(new Object[]{iv, alpha}, this, changeQuickRedirect, false, 15705, new Class[]{ImageView.class, int.class}).isSupported) {
            return;
        }
        iv.setImageAlpha(alpha);
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundDrawableJellyBean(ImageView iv, Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{iv, drawable}, this, changeQuickRedirect, false, 15703, new Class[]{ImageView.class, Drawable.class}).isSupported) {
            return;
        }
        iv.setBackground(drawable);
    }

    /**
     * Only the image alpha changes, so the frame background stays visible whether the dot is shown
     * or not.
     */
    private void setPasswordBlock(ImageView iv, boolean visiable) {
        if (PatchProxy.proxy(new Object[]{iv, new Byte(visiable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15706, new Class[]{ImageView.class, boolean.class}).isSupported) {
            return;
        }
        if (visiable) {
            setAlphaJellyBean(iv, VISIABLE);
        } else {
            setAlphaJellyBean(iv, INVISIABLE);
        }
    }

    private void deletePassword() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15710, new Class[]{}).isSupported) {
            return;
        }
        // Deleting from an empty string does nothing and sends no callback.
        if (passwordString.length() > 0) {
            passwordString = passwordString.substring(0, passwordString.length() - 1);
            updatePasswordView();
        }
    }

    /**
     * Every cell is redrawn from the string length: with 6 cells and 4 characters, cells 0-3 get
     * alpha 255 and cells 4-5 alpha 0, then passwordLengthIncorrect is sent.
     */
    private void updatePasswordView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15707, new Class[]{}).isSupported) {
            return;
        }
        for (int i = 0; i < passwordLength; i++) {
            if (i < passwordString.length()) {
                setPasswordBlock(passwordViewMap.get(i), true);
            } else {
                setPasswordBlock(passwordViewMap.get(i), false);
            }
        }

        if (passwordLengthCallback != null) {
            if (isCorrectPasswordLength()) {
                passwordLengthCallback.passwordLengthCorrect();
            } else {
                passwordLengthCallback.passwordLengthIncorrect();
            }
        }
    }

    /**
     * Clears the string and the cells and re-arms passwordFirstInput; lastLength is left as is, so
     * the next edit is still measured against the watched text's previous length.
     */
    public void cleanPassword() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15708, new Class[]{}).isSupported) {
            return;
        }
        isCleaned = true;
        passwordString = "";
        updatePasswordView();
    }

    /**
     * Rebuilds every child with the current style and length, which is how a setStyle change takes
     * effect; entered characters are discarded and a new hint gets the default appearance.
     */
    public void build() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15714, new Class[]{}).isSupported) {
            return;
        }
        removeAllViews();
        init();
    }

    /**
     * 返回输入的密码
     *
     * @return String
     */
    public String getPassword() {
        // Returns the live field, which is empty after init or cleanPassword.
        return passwordString;
    }

    public void init() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15701, new Class[]{}).isSupported) {
            return;
        }
        // The fields must exist before initView fills the map, so the two steps run in this order.
        initField();
        initView();
    }

    /**
     * The view never registers this watcher itself; the caller must attach it to an input.
     */
    public TextWatcher getmTextWatcher() {
        return mTextWatcher;
    }

    /**
     * 密码组件样式 blue：蓝色边框 gray 默认边框是灰色边框
     *
     * @param style
     * @return PasswordSecurityView
     */
    public PasswordSecurityView setStyle(int style) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 15712, new Class[]{int.class});
        if (result.isSupported) {
            return (PasswordSecurityView) result.result;
        }
        // Only the style is stored; invalidate redraws the existing cells, which keep the
        // backgrounds chosen at init until build() runs.
        mStyle = style;
        invalidate();
        return this;
    }

    /**
     * 密码控件内边距
     *
     * @param padding
     * @return PasswordSecurityView
     */
    public PasswordSecurityView setSidePadding(int padding) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{padding}, this, changeQuickRedirect, false, 15711, new Class[]{int.class});
        if (result.isSupported) {
            return (PasswordSecurityView) result.result;
        }
        // Padding goes on the left and right only; top and bottom are forced to zero.
        setPadding(padding, 0, padding, 0);
        invalidate();
        return this;
    }

    public void setHintTextStyle() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15713, new Class[]{}).isSupported) {
            return;
        }
        // Has effect only when an integral hint exists, and build() recreates the hint with its
        // default appearance, so call this after build.
        if (mHintText != null) {
            mHintText.setTextAppearance(getContext(), R.style.pay_text_14_9AB1CD);
        }
    }
}
