/*
 * Draws a six-cell PIN field and tracks how many digits are in it. setPwd, delete and clear change
 * the cells' text, tell the OnPwdInputListener the joined cell text, and then restyle the cells so
 * filled, current and empty ones look different. Each cell shows only a random digit from
 * SafePwdUtils, which keeps the typed digits elsewhere, so getPassword returns masked digits. Cell
 * sizes come from styled attributes read at construction and from the measured width, applied once
 * layout has run.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.PasswordTextView;
import com.elvalio.base.util.ViewHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

/**
 * pay password layout
 */
public class PasswordView extends LinearLayout {

    /**
     * Values of the psv_style attribute that initParams reads.
     */
    private final static int STYLE_NORMAL = 0;
    private final static int STYLE_COMPACT = 1; // 简洁版
    /**
     * Gap between cells in dp when the spacing attribute is absent.
     */
    private static final float DEFAULT_SPACING = 0.5f;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private LinearLayout mPwdLayout;
    private PasswordTextView mPwd1, mPwd2, mPwd3, mPwd4, mPwd5, mPwd6;
    private float mSpacing;
    /**
     * Width-to-height ratio of one cell; setRootLayout divides the cell width by it.
     */
    private float mFinalFactor;
    private int mSrcResId;
    private int mBgNormalResId;
    private int mBgSelectedResId;
    /**
     * Number of filled cells, kept between 0 and 6 by setPwd and delete; it also picks the slot
     * SafePwdUtils writes to.
     */
    private int pwdLength;
    /**
     * The six cells in screen order, so setPasswordStyle can style each one by position.
     */
    private ArrayList<PasswordTextView> mDotList = new ArrayList<>();
    private OnPwdInputListener mOnPwdInputListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initView must run first, because initParams sets margins on the cells it finds.
        initView();
        initParams(attrs);
        // Passes 0 as the filled count, so the first cell starts highlighted and the others plain.
        setPasswordStyle(STYLE_NORMAL);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1871, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater.from(mContext).inflate(R.layout.atom_uc_pwd, this);
        this.setGravity(Gravity.CENTER);
        mPwdLayout = findViewById(R.id.atom_uc_pwd_layout);
        mPwd1 = findViewById(R.id.tv_pwd1);
        mPwd2 = findViewById(R.id.tv_pwd2);
        mPwd3 = findViewById(R.id.tv_pwd3);
        mPwd4 = findViewById(R.id.tv_pwd4);
        mPwd5 = findViewById(R.id.tv_pwd5);
        mPwd6 = findViewById(R.id.tv_pwd6);
        mDotList.clear();
        mDotList.add(mPwd1);
        mDotList.add(mPwd2);
        mDotList.add(mPwd3);
        mDotList.add(mPwd4);
        mDotList.add(mPwd5);
        mDotList.add(mPwd6);
    }

    private void initParams(AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 1872, new Class[]{AttributeSet.class}).isSupported) {
            return;
        }
        float customFactor = 0f;
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.PasswordView);
        // The default 0.5dp is converted by dip2px; at density 3 that is (int)(1.5 + 0.5) = 2 px.
        mSpacing = ta.getDimension(R.styleable.PasswordView_spacing, dip2px(DEFAULT_SPACING));
        int mCustomStyle = ta.getInt(R.styleable.PasswordView_psv_style, 0);
        if (mCustomStyle == STYLE_NORMAL) {
            customFactor = 0.9142857f;
            mSrcResId = R.drawable.atom_uc_pwd_dot_blue;
            mBgNormalResId = R.drawable.atom_uc_pwd_mask_view_bg_gray;
            mBgSelectedResId = R.drawable.atom_uc_pwd_mask_view_bg_blue;
        } else if (mCustomStyle == STYLE_COMPACT) {
            customFactor = 1f;
            mSrcResId = R.drawable.atom_uc_pwd_dot_black;
            mBgNormalResId = -1;
            mBgSelectedResId = -1;
        }
        ta.recycle();
        // Only cells 2 to 6 get a left margin, which gives five gaps and matches the 5 * mSpacing
        // in setRootLayout.
        setSpacing(mPwd2, mSpacing);
        setSpacing(mPwd3, mSpacing);
        setSpacing(mPwd4, mSpacing);
        setSpacing(mPwd5, mSpacing);
        setSpacing(mPwd6, mSpacing);
        mFinalFactor = customFactor;
        // Deferred with post so the view has been measured by the time setRootLayout reads
        // getMeasuredWidth.
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1882, new Class[0]).isSupported) {
                    return;
                }
                applyRootLayout(PasswordView.this);
            }
        });
    }

    private void setPasswordStyle(int length) {
        if (PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 1881, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // With length 2, cells 0 and 1 get the dot and the selected background. Cell 2 gets the
        // selected background without a dot, as the next one to fill. Cells 3 to 5 get the normal
        // background. At length 6 no cell is marked as next.
        for (int i = 0, size = mDotList.size(); i < size; i++) {
            PasswordTextView dot = mDotList.get(i);
            if (i < length) {
                dot.setPasswordStyle(mSrcResId, mBgSelectedResId);
            } else if (i == length) {
                dot.setPasswordStyle(0, mBgSelectedResId);
            } else {
                dot.setPasswordStyle(0, mBgNormalResId);
            }
        }
    }

    private void setSpacing(PasswordTextView textView, float customSpacing) {
        if (PatchProxy.proxy(new Object[]{textView, new Float(customSpacing)}, this, changeQuickRedirect, false, 1875, new Class[]{PasswordTextView.class, Float.TYPE}).isSupported) {
            return;
        }
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // When it must wrap plain LayoutParams, it keeps their size; the cast to int drops any
        // fraction of the spacing.
        ViewGroup.MarginLayoutParams marginParams = lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : new MarginLayoutParams(lp);
        marginParams.leftMargin = (int) customSpacing;
        textView.setLayoutParams(marginParams);
    }

    static void applyRootLayout(PasswordView passwordView) {
        passwordView.setRootLayout();
    }

    private void setRootLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1873, new Class[0]).isSupported) {
            return;
        }
        ViewGroup.LayoutParams lp = mPwdLayout.getLayoutParams();
        // wider than 600dp: use a fixed width of 918px instead of the measured width
        float rootWidth = ViewHelper.px2dip(getContext(), getMeasuredWidth()) > 600 ? 918 : getMeasuredWidth();
        float finalWidth = rootWidth;
        // Taking five gaps out of the width leaves six cell widths. For example, width 1050,
        // spacing 2 and factor 0.9142857 give (1050 - 10) / 6 / 0.9142857 = 189.58, so 189 px.
        int height = (int) ((finalWidth - 5 * mSpacing) / 6 / mFinalFactor);
        lp.width = (int) rootWidth;
        lp.height = height;
        mPwdLayout.setLayoutParams(lp);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 1874, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // Re-sizes the inner layout when this view's bounds change, so the cells follow the current
        // width; sizing it on every pass asked for a new pass each time, without end.
        if (changed) {
            setRootLayout();
        }
    }

    /**
     * Adding 0.5 before the cast rounds positive results to the nearest pixel.
     */
    public int dip2px(float dpValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(dpValue)}, this, changeQuickRedirect, false, 1880, new Class[]{Float.TYPE});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * delete a number
     */
    public void delete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1877, new Class[0]).isSupported) {
            return;
        }
        // Nothing to remove when empty, so the count never drops below zero.
        if (pwdLength <= 0) {
            return;
        }
        pwdLength--;
        String pwd1 = mPwd1.getText();
        String pwd2 = mPwd2.getText();
        String pwd3 = mPwd3.getText();
        String pwd4 = mPwd4.getText();
        String pwd5 = mPwd5.getText();
        String pwd6 = mPwd6.getText();
        // Clears the last filled cell, scanning back from the sixth, since cells fill in order.
        if (!TextUtils.isEmpty(pwd6)) {
            mPwd6.setText("");
        } else if (!TextUtils.isEmpty(pwd5)) {
            mPwd5.setText("");
        } else if (!TextUtils.isEmpty(pwd4)) {
            mPwd4.setText("");
        } else if (!TextUtils.isEmpty(pwd3)) {
            mPwd3.setText("");
        } else if (!TextUtils.isEmpty(pwd2)) {
            mPwd2.setText("");
        } else if (!TextUtils.isEmpty(pwd1)) {
            mPwd1.setText("");
        }
        // The listener receives the masked text of the remaining cells.
        if (mOnPwdInputListener != null) {
            mOnPwdInputListener.onPwdInput(getPassword());
        }
        setPasswordStyle(pwdLength);
    }

    /**
     * clear all numbers
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1878, new Class[0]).isSupported) {
            return;
        }
        // SafePwdUtils is left alone here; the next setPwd finds the first cell empty and builds a
        // new mask.
        pwdLength = 0;
        mPwd1.setText("");
        mPwd2.setText("");
        mPwd3.setText("");
        mPwd4.setText("");
        mPwd5.setText("");
        mPwd6.setText("");
        if (mOnPwdInputListener != null) {
            mOnPwdInputListener.onPwdInput(getPassword());
        }
        setPasswordStyle(pwdLength);
    }

    /**
     * get input string
     * @return String
     */
    public String getPassword() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1879, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Joins the cells in order and skips empty ones; the text is the random digits shown, not
        // the keys pressed.
        StringBuilder sb = new StringBuilder();
        String pwd1 = mPwd1.getText();
        String pwd2 = mPwd2.getText();
        String pwd3 = mPwd3.getText();
        String pwd4 = mPwd4.getText();
        String pwd5 = mPwd5.getText();
        String pwd6 = mPwd6.getText();
        if (!TextUtils.isEmpty(pwd1)) {
            sb.append(pwd1);
        }
        if (!TextUtils.isEmpty(pwd2)) {
            sb.append(pwd2);
        }
        if (!TextUtils.isEmpty(pwd3)) {
            sb.append(pwd3);
        }
        if (!TextUtils.isEmpty(pwd4)) {
            sb.append(pwd4);
        }
        if (!TextUtils.isEmpty(pwd5)) {
            sb.append(pwd5);
        }
        if (!TextUtils.isEmpty(pwd6)) {
            sb.append(pwd6);
        }
        return sb.toString();
    }

    public void setPwd(String num) {
        if (PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 1876, new Class[]{String.class}).isSupported) {
            return;
        }
        // Once all six cells hold a digit, further keys are ignored.
        if (pwdLength >= 6) {
            return;
        }
        // Incremented first, so getEncryptChar receives a 1-based slot: the first key uses slot 1.
        pwdLength++;
        String pwd1 = mPwd1.getText();
        String pwd2 = mPwd2.getText();
        String pwd3 = mPwd3.getText();
        String pwd4 = mPwd4.getText();
        String pwd5 = mPwd5.getText();
        String pwd6 = mPwd6.getText();

        if (TextUtils.isEmpty(pwd1)) { // 为空. 则重新产生一组假密码
            SafePwdUtils.getInstance().initRandomPwd();
        }
        // Stores num in the hidden buffer and gets back a random digit to show in its place.
        String safeChar = SafePwdUtils.getInstance().getEncryptChar(pwdLength, num);
        if (TextUtils.isEmpty(pwd1)) {
            mPwd1.setText(safeChar);
        } else if (TextUtils.isEmpty(pwd2)) {
            mPwd2.setText(safeChar);
        } else if (TextUtils.isEmpty(pwd3)) {
            mPwd3.setText(safeChar);
        } else if (TextUtils.isEmpty(pwd4)) {
            mPwd4.setText(safeChar);
        } else if (TextUtils.isEmpty(pwd5)) {
            mPwd5.setText(safeChar);
        } else if (TextUtils.isEmpty(pwd6)) {
            mPwd6.setText(safeChar);
        }
        // On the sixth key, the listener gets six masked digits, which OnSinglePwdInputListener
        // replaces with the stored real ones.
        if (mOnPwdInputListener != null) {
            mOnPwdInputListener.onPwdInput(getPassword());
        }
        setPasswordStyle(pwdLength);
    }

    public void setOnPayPwdInputListener(OnPwdInputListener onPwdInputListener) {
        // Replaces any earlier listener; passing null stops notifications.
        mOnPwdInputListener = onPwdInputListener;
    }
}
