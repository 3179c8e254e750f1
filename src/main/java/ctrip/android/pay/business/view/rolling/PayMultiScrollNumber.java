/*
 * Shows a number string as a horizontal row of animated digits: each digit becomes a
 * PayScrollNumber and every other character becomes a static "." TextView. Each setNumber overload
 * clears the row through resetView and splits the string into per-character values stored least
 * significant first, 0-9 for a digit and -1 otherwise. It then adds children from the most
 * significant end, so the row reads left to right. The two-string overload aligns a start and a
 * target string from the right, pads the shorter one with -2, and lets createScrollNumber choose
 * each digit's start, end, speed and delay. The style setters store a value for later children and
 * restyle the digits already shown.
 */
package ctrip.android.pay.business.view.rolling;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;

import java.util.ArrayList;
import java.util.List;

public class PayMultiScrollNumber extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    //目标数字
    private List<Integer> mTargetNumbers = new ArrayList<>();
    /**
     * Start digits for the two-string overload, in the same reversed order as mTargetNumbers and
     * padded with -2 when shorter.
     */
    private List<Integer> mPrimaryNumbers = new ArrayList<>();
    /**
     * Digit views currently in the row, kept so the setters can restyle them; dot views are never
     * added here.
     */
    private List<PayScrollNumber> mPayScrollNumbers = new ArrayList<>();
    /**
     * The constructor replaces this with the pay_number_size attribute, which also defaults to
     * 130.
     */
    private int mTextSize = 130;
    /**
     * Per-position step for the two-string overload: position p gets p times 70 as its last
     * setNumber argument.
     */
    private int delay = 70;
    /**
     * A color resource id, resolved through ContextCompat each time a view is styled.
     */
    private int mTextColor = R.color.pay_color_333333;

    private Context mContext;
    private String mFontFileName;
    /**
     * Passed to digits made by the first two overloads; the two-string overload uses
     * createVelocity instead.
     */
    private int mVelocity = 15;

    public PayMultiScrollNumber(Context context) {
        this(context, null);
    }

    public PayMultiScrollNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayMultiScrollNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayMultiScrollNumber);
        // setTextSize ignores values of 0 or less, so such an attribute keeps the current 130.
        setTextSize(typedArray.getInteger(R.styleable.PayMultiScrollNumber_pay_number_size, 130));
        typedArray.recycle();
        setOrientation(LinearLayout.HORIZONTAL);

        setGravity(Gravity.CENTER);
    }

    /**
     * 从上向下输出
     */
    public void setNumber(String targetNumber) {
        if (PatchProxy.proxy(new Object[]{targetNumber}, this, changeQuickRedirect, false, 15850, new Class[]{String.class}).isSupported) {
            return;
        }
        resetView();

        // Characters are stored from the right: "12.5" becomes [5, -1, 2, 1], and any non-digit
        // such as a comma also maps to -1.
        char[] targetNumArr = targetNumber.toCharArray();
        for (int i = targetNumArr.length - 1; i >= 0; i--) {
            if (Character.isDigit(targetNumArr[i])) {
                mTargetNumbers.add(targetNumArr[i] - '0');
            } else {
                mTargetNumbers.add(-1);
            }
        }

        // Walking the list from its end adds views left to right; for "12.5" the last setNumber
        // argument is 150 for the 1, 100 for the 2 and 0 for the 5, being 50 times the index from
        // the right.
        for (int i = mTargetNumbers.size() - 1; i >= 0; i--) {
            if (mTargetNumbers.get(i) != -1) {
                PayScrollNumber arrayNumber = new PayScrollNumber(mContext);
                arrayNumber.setTextColor(ContextCompat.getColor(mContext, mTextColor));
                arrayNumber.setVelocity(mVelocity);
                arrayNumber.setTextSize(mTextSize);
                if (!TextUtils.isEmpty(mFontFileName)) {
                    arrayNumber.setTextFont(mFontFileName);
                }
                // Every digit is given 4 as its first argument, whatever its target.
                arrayNumber.setNumber(4, mTargetNumbers.get(i), 50 * i);
                mPayScrollNumbers.add(arrayNumber);
                addView(arrayNumber);
            } else {
                // A non-digit becomes a bottom-aligned dot in the current color and size; it is
                // not tracked, so later style setters leave it unchanged.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                TextView tv = new TextView(mContext);
                tv.setText(".");
                tv.setGravity(Gravity.BOTTOM);
                tv.setTextColor(ContextCompat.getColor(mContext, mTextColor));
                tv.setTextSize(mTextSize);
                addView(tv, layoutParams);
            }
        }
    }

    /**
     * 默认从指定值向下输出
     */
    public void setNumber(String targetNumber, Boolean formCurrent) {
        if (PatchProxy.proxy(new Object[]{targetNumber, formCurrent}, this, changeQuickRedirect, false, 15851, new Class[]{String.class, Boolean.class}).isSupported) {
            return;
        }
        resetView();
        char[] targetNumArr = targetNumber.toCharArray();
        for (int i = targetNumArr.length - 1; i >= 0; i--) {
            if (Character.isDigit(targetNumArr[i])) {
                mTargetNumbers.add(targetNumArr[i] - '0');
            } else {
                mTargetNumbers.add(-1);
            }
        }

        for (int i = mTargetNumbers.size() - 1; i >= 0; i--) {
            if (mTargetNumbers.get(i) != -1) {
                PayScrollNumber arrayNumber = new PayScrollNumber(mContext);
                arrayNumber.setTextColor(ContextCompat.getColor(mContext, mTextColor));
                arrayNumber.setVelocity(mVelocity);
                arrayNumber.setTextSize(mTextSize);
                // Inside this branch the value is already 0-9, so start always equals the target
                // digit.
                int start = (mTargetNumbers.get(i) < 0) ? 0 : mTargetNumbers.get(i);
                if (!TextUtils.isEmpty(mFontFileName)) {
                    arrayNumber.setTextFont(mFontFileName);
                }
                // formCurrent is unboxed here, so a null argument throws NullPointerException;
                // false shows the digit at once, true passes 0 and the digit with the same
                // 50-per-position argument as the one-string overload.
                if (!formCurrent) {
                    // 直接输出目标值
                    arrayNumber.setCurrentNum(start);
                } else {
                    arrayNumber.setNumber(0, mTargetNumbers.get(i), 50 * i);
                }

                mPayScrollNumbers.add(arrayNumber);
                addView(arrayNumber);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                TextView tv = new TextView(mContext);
                tv.setText(".");
                tv.setGravity(Gravity.BOTTOM);
                tv.setTextColor(ContextCompat.getColor(mContext, mTextColor));
                tv.setTextSize(mTextSize);
                addView(tv, layoutParams);
            }
        }
    }
    /**
     * Example: "9.5" to "12.5" gives primary [5, -1, 9, -2] and target [5, -1, 2, 1]; position 3
     * goes 0 to 1, position 2 goes 9 to 2, position 1 is a dot and position 0 stays 5.
     */
    public void setNumber(String primaryNumber, String targetNumber){
        if (PatchProxy.proxy(new Object[]{primaryNumber, targetNumber}, this, changeQuickRedirect, false, 15853, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        resetView();
        char[] primaryNumArr = primaryNumber.toCharArray();
        char[] targetNumArr = targetNumber.toCharArray();
        int loopCount;
        boolean primaryIsBig = false;
        // Equal lengths take the else branch and leave nothing to pad.
        if(primaryNumArr.length > targetNumArr.length){
            loopCount = primaryNumArr.length;
            primaryIsBig = true;
        }
        else{
            loopCount = targetNumArr.length;
        }
        for (int i = primaryNumArr.length - 1; i >= 0; i--){
            if (Character.isDigit(primaryNumArr[i])) {
                mPrimaryNumbers.add(primaryNumArr[i] - '0');
            } else {
                mPrimaryNumbers.add(-1);
            }
        }
        for (int i = targetNumArr.length - 1; i >= 0; i--) {
            if (Character.isDigit(targetNumArr[i])) {
                mTargetNumbers.add(targetNumArr[i] - '0');
            } else {
                mTargetNumbers.add(-1);
            }
        }
        // 较短的一方补 -2 占位
        if(!primaryIsBig){
            int diffNum = loopCount - mPrimaryNumbers.size();
            for (int i = 0; i < diffNum; i++){
                mPrimaryNumbers.add(-2);
            }
        }
        else{
            int diffNum = loopCount - mTargetNumbers.size();
            for (int i = 0; i < diffNum; i++){
                mTargetNumbers.add(-2);
            }
        }

        // A dot is drawn only where both strings have a non-digit; a -2 pad or a one-sided
        // non-digit still gets a scroll digit, treated as 0.
        int position = loopCount - 1;
        for (int i = position; i >= 0; i--) {
            if(mTargetNumbers.get(i) == -1 && mPrimaryNumbers.get(i) == -1){
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                TextView tv = new TextView(mContext);
                tv.setText(".");
                tv.setGravity(Gravity.BOTTOM);
                tv.setTextColor(ContextCompat.getColor(mContext, mTextColor));
                tv.setTextSize(mTextSize);
                addView(tv, layoutParams);
            }
            else {
                PayScrollNumber arrayNumber = createScrollNumber(i);
                mPayScrollNumbers.add(arrayNumber);
                addView(arrayNumber);
            }
        }
    }

    private PayScrollNumber createScrollNumber(int position){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 15854, new Class[]{int.class});
        if (result.isSupported) {
            return (PayScrollNumber) result.result;
        }
        // Both -1 and -2 are treated as 0 at either end of the scroll.
        int primaryNum = mPrimaryNumbers.get(position) < 0 ? 0 : mPrimaryNumbers.get(position);
        int targetNum = mTargetNumbers.get(position) < 0 ? 0 : mTargetNumbers.get(position);
        PayScrollNumber arrayNumber = new PayScrollNumber(mContext);
        arrayNumber.setCurrentNum(primaryNum);
        arrayNumber.setTextColor(ContextCompat.getColor(mContext, mTextColor));
        // The speed comes from the signed difference: 3 to 5 gives 2 and speed 8, while 9 to 2
        // gives -7 and speed 30.
        int velocity = targetNum - primaryNum;
        arrayNumber.setVelocity(createVelocity(velocity));
        arrayNumber.setTextSize(mTextSize);
        if (!TextUtils.isEmpty(mFontFileName)) {
            arrayNumber.setTextFont(mFontFileName);
        }
        // A -2 side is clamped to 0 above: when the primary is shorter, this new high digit
        // scrolls up from 0; when the target is shorter, it scrolls down to 0.
        arrayNumber.setNumber(primaryNum, targetNum, position * delay);
        // When the target string is shorter, this digit has no target and removes itself once its
        // scroll ends.
        if(mTargetNumbers.get(position) == -2){
            arrayNumber.setOnSrollEnd(new PayScrollNumber.OnNumberScroll() {
                @Override
                public void onSrollEnd() {
                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15859, new Class[]{}).isSupported) {
                        return;
                    }
                    // Posting defers the removal to a later message on the current thread's looper
                    // instead of detaching the view inside its own end callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15860, new Class[]{}).isSupported) {
                                return;
                            }
                            removeView(arrayNumber);
                            // Dropping it from the list keeps later setter calls from styling a
                            // detached view.
                            mPayScrollNumbers.remove(arrayNumber);
                        }
                    });
                }
            });
        }
        return arrayNumber;
    }

    private int createVelocity(int velocity) {
        int curVelocity = 30;
        // Differences of 1 or 2 get 8; every other value, including 0 and negatives, gets 30.
        switch (velocity) {
            case 1:
                curVelocity = 8;
                break;

            case 2:
                curVelocity = 8;
                break;
        }
        return curVelocity;
    }

    private void resetView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15852, new Class[]{}).isSupported) {
            return;
        }
        // Every setNumber overload starts here, so each call replaces the row instead of adding to
        // it.
        mTargetNumbers.clear();
        mPrimaryNumbers.clear();
        mPayScrollNumbers.clear();
        removeAllViews();
    }

    public void setScrollVelocity(@IntRange(from = 0, to = 1000) int velocity) {
        if (PatchProxy.proxy(new Object[]{velocity}, this, changeQuickRedirect, false, 15858, new Class[]{int.class}).isSupported) {
            return;
        }
        // The range annotation is only a lint hint; the value is stored unchecked and applied to
        // every current digit.
        mVelocity = velocity;

        for (PayScrollNumber number :
                mPayScrollNumbers) {
            number.setVelocity(velocity);
        }
    }

    public void setTextColor(@ColorRes int textColor) {
        if (PatchProxy.proxy(new Object[]{textColor}, this, changeQuickRedirect, false, 15855, new Class[]{int.class}).isSupported) {
            return;
        }
        // Resource id 0 is ignored; dot views keep the color they were created with, since only
        // tracked digits are updated.
        if (textColor == 0) {
            return;
        }
        mTextColor = textColor;
        for (int i = mPayScrollNumbers.size() - 1; i >= 0; i--) {
            mPayScrollNumbers.get(i).setTextColor(ContextCompat.getColor(mContext, mTextColor));
        }
    }

    public void setTextFont(String fontName) {
        if (PatchProxy.proxy(new Object[]{fontName}, this, changeQuickRedirect, false, 15857, new Class[]{String.class}).isSupported) {
            return;
        }

        // A null or empty name is ignored and the previous font stays in use.
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        mFontFileName = fontName;
        for (PayScrollNumber number : mPayScrollNumbers) {
            number.setTextFont(mFontFileName);
        }
    }

    public void setTextSize(int textSize) {
        if (PatchProxy.proxy(new Object[]{textSize}, this, changeQuickRedirect, false, 15856, new Class[]{int.class}).isSupported) {
            return;
        }
        // Sizes of 0 or less are ignored; existing dots keep their size, because only digits are
        // updated.
        if (textSize <= 0) {
            return;
        }

        mTextSize = textSize;
        for (PayScrollNumber number : mPayScrollNumbers) {
            number.setTextSize(mTextSize);
        }
    }


}
