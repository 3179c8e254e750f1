/*
 * Renders a labelled info-bar row for a phone number or SMS code, with a "get code" button on the
 * right that runs a per-second countdown. The constructor builds an editor, an arrow, a divider
 * and a frame that stacks the button under a progress layer, then resumes any countdown still
 * running on RiskCountdownClocks. Sending goes through showProgressCircle, then
 * startVerifyCodeTimer, which runs mRefreshRunnable once; each refreshView tick rewrites the label
 * and reposts itself one second later. The chain ends when mTimeRunned reaches zero or
 * resetVerifyBtnImmediately clears mIsSending. viewType and mVerifyBtnStyle pick the button's
 * text, colours and progress widget, and mIsEditable picks which widget holds the phone number.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.common.util.CountdownClocks;
import ctrip.android.pay.business.common.util.RiskCountdownClocks;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Info-bar row whose right-hand button sends a verification code and then counts down before it
 * may be pressed again; the phone number lives either in an inline editor or in the inherited
 * value text.
 */
public class PayPhoneGetVerifyView extends CtripInfoBar {
    /**
     * Each guarded method passes its arguments and an id to PatchProxy.proxy with this field; when
     * the result reports isSupported, the method returns that result (or nothing) and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passed to setVerifyBtnStyle; it affects only the next resetVerifyBtnImmediately, which sets
     * the style back to VERIFY_BTN_STYLE_NORMAL afterwards.
     */
    public static final int VERIFY_BTN_STYLE_HIGH_LIGHT = 0x101;

    public static final int VERIFY_BTN_STYLE_NORMAL=0x100;

    /**
     * Layout modes stored in viewType; they choose the button text, the progress widget and
     * whether updateViewStyle applies the rounded 90x30dp button.
     */
    public static class ViewType {
        public static final int phone = 0;
        //短信验证码Type
        public static final int normalSMSCode = 1;
        // 已认证获取验证码 蓝色
        public static final int blueSMSCode = 2;
        public static final int TYPE_CIRCLE_CORNER = 3;  // 圆角
        /**
         * Source-retained IntDef, so it only lets lint check int arguments against the four
         * constants and is absent at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({phone, normalSMSCode, blueSMSCode, TYPE_CIRCLE_CORNER})
        public @interface Enum {
        }
    }

    /**
     * Exists in every mode but starts GONE; setEditable(true) shows it in place of the inherited
     * value text.
     */
    private PayEditText mEditText;
    private ImageView mDolphinProgress;
    /**
     * Frame animation shown in mDolphinProgress for the SMS-code modes; it is started by
     * showProgressCircle and stopped by hideProgressCricle.
     */
    private AnimationDrawable mAnimation;
    private ProgressBar mCircleProgressBar;
    private SVGImageView mArrowImg;
    /**
     * Fixed-size container that stacks mVerifyCodeGetBtn under a centred progress layout, so the
     * spinner draws over the blanked button.
     */
    private FrameLayout mFrameLayout;
    private TextView mVerifyCodeGetBtn;
    private View mDividerView;

    // 刷新验证码按钮时间，在重新发送短信后，进行计时刷新
    private static final int RETRY_TIME_SPAN = 60;
    /**
     * True while a countdown is running; it makes startVerifyCodeTimer refuse to restart and keeps
     * mRefreshRunnable ticking, and only resetVerifyBtnImmediately sets it false.
     */
    private boolean mIsSending;
    /**
     * Seconds left on the countdown; refreshView decrements it once per tick and clamps it at 0.
     */
    private int mTimeRunned;
    /**
     * Created in the constructor and used only to repost mRefreshRunnable; release empties its
     * queue.
     */
    private Handler mHandler;

    private int viewType = ViewType.normalSMSCode;
    private int mVerifyBtnStyle=VERIFY_BTN_STYLE_NORMAL;
    /**
     * Decides whether getPhoneNo, setPhoneNo and setPhoneNOWithStar use the editor or the
     * inherited value text.
     */
    private  boolean mIsEditable=false;


    /**
     * Chooses which countdown singleton is cancelled on reset: RiskCountdownClocks when true,
     * CountdownClocks when false. It starts true, so the countdown resumed from the constructor
     * uses the risk clock.
     */
    private boolean mIsRiskControl = true;

    public PayPhoneGetVerifyView(Context context) {
        this (context, null);
    }

    public void setEditStyle(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14210, new Class[0]).isSupported) {
            return;
        }
        // Resets the text to the default 16sp black style and the hint colour to grey, overriding
        // any earlier setEditHintStyle span colour.
        mEditText.setEditTextStyle(R.style.pay_text_16_000000);
        mEditText.setEditorHintColor(getResources().getColor(R.color.pay_color_9b9b9b));
    }

    public void setEditStyle(@StyleRes  int textStyle, @StyleRes  int hintStyle){
        if(PatchProxy.proxy(new Object[]{textStyle,hintStyle}, this, changeQuickRedirect, false, 14211,new Class[]{int.class,int.class}).isSupported) {
            return;
        }

        if(mEditText==null){
            return;
        }
        mEditText.setEditTextStyle(textStyle);
        // Re-styles the current hint as a string, so the hint must already be set or getHint()
        // returns nothing to convert.
        mEditText.setEditTextHintStyle(mEditText.getmEditText().getHint().toString(),hintStyle);
    }


    public PayPhoneGetVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the constructing thread's looper, so countdown ticks run on that thread.
        mHandler = new Handler();
        mEditText = new PayEditText(context);

        mEditText.setEditorHint(getResources().getString(R.string.pay_phone_no_hint));
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setEditTextStyle(R.style.pay_text_16_000000);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setContentDescription("edit_text_description");
        mEditText.setBackgroundResource(0);
        // Eleven characters fit a mobile number; setEditMaxLength later replaces this limit, for
        // example with 6 for SMS codes.
        mEditText.setInputMaxLength(11);
        mEditText.setEditorHintColor(getResources().getColor(R.color.pay_color_cccccc));
        mEditText.setVisibility(GONE);
        if (CtripPayInit.INSTANCE.isCtripAPP()) {
            // Runs after setEditorHint because setEditHintStyle wraps the hint that is already
            // present.
            setEditHintStyle(R.style.pay_text_14_CCCCCC);
        }
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        editTextParams.rightMargin = ViewUtil.INSTANCE.dp2px(10);
        addView(mEditText,editTextParams);
        mArrowImg = new SVGImageView(context);
        mArrowImg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_gray));
        mArrowImg.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg,context);
        LinearLayout.LayoutParams arrowImgParams = new LinearLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.DP_12),
                (int)getResources().getDimension(R.dimen.DP_12));
        arrowImgParams.rightMargin =  ViewUtil.INSTANCE.dp2px(5);
        mArrowImg.setVisibility(GONE);
        addView(mArrowImg,arrowImgParams);
        mDividerView = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                1, ViewGroup.LayoutParams.MATCH_PARENT);
        mDividerView.setBackgroundColor(getResources().getColor(R.color.pay_color_eeeeee));
        addView(mDividerView,dividerParams);

        mFrameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameLayoutLayoutParams = new LinearLayout.LayoutParams(
                ViewUtil.INSTANCE.dp2px(78), ViewGroup.LayoutParams.MATCH_PARENT );
        addView(mFrameLayout, frameLayoutLayoutParams);

        mVerifyCodeGetBtn = new CtripTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
        mVerifyCodeGetBtn.setText(getResources().getString(R.string.pay_get_verify_code));
        mVerifyCodeGetBtn.setTextAppearance(context,R.style.pay_text_14_099fde);
        // The button is added first, so the progress layout added next with the same match-parent
        // params draws on top of it.
        mFrameLayout.addView(mVerifyCodeGetBtn, layoutParams);

        LinearLayout progressLayout = new LinearLayout(context);
        progressLayout.setGravity(Gravity.CENTER);
        mFrameLayout.addView(progressLayout, layoutParams);

        mCircleProgressBar = (ProgressBar) View.inflate(context, R.layout.pay_progress_circle, null);
        mCircleProgressBar.setVisibility(View.GONE);
        progressLayout.addView(mCircleProgressBar, new LinearLayout.LayoutParams(
                 getResources().getDimensionPixelOffset(R.dimen.DP_20),
                 getResources().getDimensionPixelOffset(R.dimen.DP_20)));

        mDolphinProgress = new ImageView(context);
        mDolphinProgress.setVisibility(View.GONE);
        mAnimation = (AnimationDrawable)getResources().getDrawable(R.anim.common_anim_loading);
        mDolphinProgress.setImageDrawable(mAnimation);
        progressLayout.addView(mDolphinProgress, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // viewType is still normalSMSCode here, so this call changes nothing; it takes effect once
        // setViewType selects TYPE_CIRCLE_CORNER and resets the button.
        updateViewStyle();
        // Picks up a countdown left running by an earlier instance, so a rebuilt screen keeps the
        // button locked.
        continueShowCountdownNum();
    }

    /**
     * 重新进入展示计时数字
     */
    private void continueShowCountdownNum() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14196, new Class[0]).isSupported) {
            return;
        }
        // Remaining time is measured against now, and startVerifyCodeTimer is called with
        // isContinue true so it keeps this mTimeRunned instead of resetting it to RETRY_TIME_SPAN
        // and does not restart the clock.
        long currentTime = System.currentTimeMillis();
        RiskCountdownClocks riskCountdownInstance = RiskCountdownClocks.INSTANCE;
        if (!riskCountdownInstance.isFinished(currentTime)) {
            mTimeRunned = (int) riskCountdownInstance.getRemainingTime(currentTime);
            startVerifyCodeTimer(true, mIsRiskControl);
        }
    }

    private void updateViewStyle() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14184, new Class[0]).isSupported) {
            return;
        }
        // Only the rounded-corner mode is styled here; the other modes get their look in
        // resetVerifyBtnImmediately and startVerifyCodeTimer.
        if (viewType == ViewType.TYPE_CIRCLE_CORNER) {
            LinearLayout.LayoutParams frameLayoutLayoutParams = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
            frameLayoutLayoutParams.rightMargin = ViewUtil.INSTANCE.dp2px(10);
            frameLayoutLayoutParams.width = ViewUtil.INSTANCE.dp2px(90);
            frameLayoutLayoutParams.height = ViewUtil.INSTANCE.dp2px(30);
            mFrameLayout.setLayoutParams(frameLayoutLayoutParams);
            mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
            mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mVerifyCodeGetBtn.setSingleLine();
            // The selector pair is chosen from mVerifyBtnStyle before resetVerifyBtnImmediately
            // sets it back to normal, so a highlight request shows for one reset only.
            if(mVerifyBtnStyle==VERIFY_BTN_STYLE_NORMAL) {
                ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(),
                        R.color.pay_btn_sms_code_send_text_color_selector, null);
                mVerifyCodeGetBtn.setTextColor(colorStateList);
                mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_sms_code_send_selector);
            }else{
                ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(),
                        R.color.pay_btn_sms_code_send_hightlight_text_color_selector, null);
                mVerifyCodeGetBtn.setTextColor(colorStateList);
                mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_sms_code_send_hightlight_selector);
            }
        }
    }

    public void cleanEditorText() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14208, new Class[0]).isSupported) {
            return;
        }
        mEditText.setEditorText("");
    }

    public PayEditText getCtripEditText(){
        return mEditText;
    }

    public PayEditText getEditText() { return mEditText; }

    public String getPhoneNo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14200, new Class[0]);
        if(result.isSupported) {
            return (String) result.result;
        }
        // In editable mode the number comes from the editor, otherwise from the inherited value
        // text, so it follows whichever widget setPhoneNo last filled.
        if(mIsEditable){
            if(mEditText!=null){
                return mEditText.getEditorText();
            }
            else{
                return null;
            }
        }else{
            return getmValueText().getText().toString();
        }
    }


    public TextView getVerifyCodeGetBtn() {
        return mVerifyCodeGetBtn;
    }

    public EditText getmEditText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14198, new Class[0]);
        if(result.isSupported) {
            return (EditText) result.result;
        }
        return mEditText.getmEditText();
    }

    /**
     * 隐藏加载动画
     */
    public void hideProgressCricle(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14195, new Class[0]).isSupported) {
            return;
        }
        // Stops the animation and hides both spinners whatever the mode, then restores the button
        // text and enabled state through resetVerifyBtnImmediately, which also cancels the active
        // countdown clock.
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        if (mDolphinProgress.getVisibility() == View.VISIBLE) {
            mDolphinProgress.setVisibility(View.GONE);
        }
        if (mCircleProgressBar.getVisibility() == View.VISIBLE) {
            mCircleProgressBar.setVisibility(View.GONE);
        }

        resetVerifyBtnImmediately();
    }

    public void initCeibPhoneVerifyCode() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14207, new Class[0]).isSupported) {
            return;
        }
        // Turns the phone field into a six-character code field with the code hint; the numeric
        // input type set in the constructor stays.
        setEditMaxLength(6);
        setEditHint(getResources().getString(R.string.pay_input_verify_code));
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 14194, new Class[]{MotionEvent.class});
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        // Uses the label's layout-param width, so the redirect below only works when that width is
        // a fixed size; the match-parent and wrap-content constants are negative and no touch X
        // falls below them.
        int labelTextWidth = ((LinearLayout.LayoutParams)getmLabelText().getLayoutParams()).width;
        // A press on the label is forwarded to the editor, shifted right by the editor's left edge
        // and clamped to its right edge. For example, label width 100, touch x 40, editor spanning
        // 120 to 400 gives x 160.
        if (mEditText != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() < labelTextWidth) {
            float eventX = ev.getX();
            float cordX = mEditText.getLeft() + eventX;
            ev.setLocation(cordX > mEditText.getRight() ? mEditText.getRight() : cordX , ev.getY());
            mEditText.dispatchTouchEvent(ev);
            // Returning false leaves the event with the normal child dispatch instead of taking
            // over the gesture.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private Runnable mRefreshRunnable = new Runnable() {
        public void run() {
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14216, new Class[0]).isSupported) {
                return;
            }
            // After a reset mIsSending is false, so a tick that was already queued does nothing
            // and the repost chain stops.
            if (mIsSending){
                refreshView();
            }
        };
    };

    public void refreshView() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14203, new Class[0]).isSupported) {
            return;
        }
        // Decrements before checking, so a fresh start at 60 shows 59 at once on the first run,
        // then 58 one second later, and reaches 0 after 59 more ticks, when the button is reset.
        mTimeRunned--;
        if (mTimeRunned < 0) {
            mTimeRunned = 0;
        }

        if (0 == mTimeRunned) {
            resetVerifyBtnImmediately();
        } else {
            if (ViewType.blueSMSCode == viewType) {
                // Each mode writes its own countdown label; only blueSMSCode uses the "(Ns)" form,
                // and the default mode breaks the label over two lines.
                mVerifyCodeGetBtn.setText(String.format("重新获取(%ss)", mTimeRunned));
            } else if (viewType == ViewType.TYPE_CIRCLE_CORNER) {
                mVerifyCodeGetBtn.setText(mTimeRunned + "秒后重新发送");
            } else {
                mVerifyCodeGetBtn.setText(mTimeRunned + "秒后\n重新获取" );
            }
            // The next tick is posted only while time remains, so the zero branch ends the chain.
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
    }

    public void release() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14209, new Class[0]).isSupported) {
            return;
        }
        if (mHandler != null) {
            // Drops every queued tick; mIsSending is left as it is, so startVerifyCodeTimer keeps
            // refusing until resetVerifyBtnImmediately runs.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void resetVerifyBtnImmediately() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14188, new Class[0]).isSupported) {
            return;
        }
        // Cleared before the null check so the tick chain stops even if the button was never
        // built.
        mIsSending = false;
        if(mVerifyCodeGetBtn == null) {
            return;
        }

        mVerifyCodeGetBtn.setEnabled(true);

        if (ViewType.blueSMSCode == viewType) {
            mVerifyCodeGetBtn.setText("获取验证码");
        } else if (ViewType.normalSMSCode == viewType
                || viewType == ViewType.TYPE_CIRCLE_CORNER) {
            mVerifyCodeGetBtn.setText(R.string.pay_get_verify_code);
        } else if (viewType == ViewType.phone) {
            mVerifyCodeGetBtn.setText(R.string.pay_phone_modify);
            setBtnAttr(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The highlight look is applied only to normalSMSCode; in the normal style, phone and
        // normalSMSCode take theme style 5 with no background, while blueSMSCode and rounded
        // buttons keep their own.
        if (mVerifyBtnStyle == VERIFY_BTN_STYLE_HIGH_LIGHT) {
            if (ViewType.normalSMSCode == viewType) {
                mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.pay_text_14_ffffff);
                mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_get_verify_high_light);
            }
        } else {
            if (ViewType.blueSMSCode != viewType
                    && viewType != ViewType.TYPE_CIRCLE_CORNER) {
                mVerifyCodeGetBtn.setTextAppearance(getContext(), CodeBasedThemeHelper.getStyleId(5));
                mVerifyCodeGetBtn.setBackgroundResource(0);
            }
        }

        // Must run before mVerifyBtnStyle is set back to normal, because updateViewStyle reads the
        // style to choose the rounded button's selectors.
        updateViewStyle();
        mVerifyBtnStyle = VERIFY_BTN_STYLE_NORMAL;
        // Cancels only the clock matching the current mIsRiskControl, so the other singleton keeps
        // any state it holds.
        if (!mIsRiskControl){
            CountdownClocks.INSTANCE.cancel();
        }else{
            RiskCountdownClocks.INSTANCE.cancel();
        }
    }

    public void setArrowMargin() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14212, new Class[0]).isSupported) {
            return;
        }
        // Moves the arrow only while it is visible; a hidden arrow keeps its 5dp margin from the
        // constructor.
        if(mArrowImg != null && mArrowImg.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams)mArrowImg.getLayoutParams();
            arrowLayoutParams.rightMargin = ViewUtil.INSTANCE.dp2px(10);
            mArrowImg.setLayoutParams(arrowLayoutParams);
        }
    }

    public void setBtnAttr(int widthDp) {
        if(PatchProxy.proxy(new Object[]{widthDp}, this, changeQuickRedirect, false, 14214, new Class[]{int.class}).isSupported) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // The argument goes straight into the layout width, so it must be pixels or a LayoutParams
        // constant such as WRAP_CONTENT, which the phone mode passes.
        params.width = widthDp;
        FrameLayout.LayoutParams btnLayoutParams = (FrameLayout.LayoutParams)mVerifyCodeGetBtn.getLayoutParams();
        // Button margins are set only when the button already has FrameLayout params, which it
        // gets once added to mFrameLayout.
        if(btnLayoutParams == null) {
            return;
        }
        btnLayoutParams.leftMargin = btnLayoutParams.rightMargin =
                getContext().getResources().getDimensionPixelOffset(R.dimen.DP_10);
    }

    public void setContentViewStyle(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14213, new Class[0]).isSupported) {
            return;
        }
        if(mFrameLayout != null) {
            LinearLayout.LayoutParams frameLayoutLayoutParams = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
            // Builds a bottom-aligned row: a 90x28dp blue button 9dp above the bottom, with the
            // editor and label text padded 12dp from the bottom so their baselines line up.
            frameLayoutLayoutParams.bottomMargin = ViewUtil.INSTANCE.dp2px(9);
            frameLayoutLayoutParams.width = ViewUtil.INSTANCE.dp2px(90);
            frameLayoutLayoutParams.height = ViewUtil.INSTANCE.dp2px(28);
            mFrameLayout.setLayoutParams(frameLayoutLayoutParams);
        }


        if(mVerifyCodeGetBtn != null) {
            mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
            mVerifyCodeGetBtn.setTextColor(Color.WHITE);
            mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mVerifyCodeGetBtn.setSingleLine();
            mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_blue_selector);
        }
        if(mEditText != null) {
            mEditText.setEditTextMatch();
            mEditText.setPadding(0, 0, 0, ViewUtil.INSTANCE.dp2px(12));
        }
        // mLabelText is inherited, so it is null-checked before its params are changed.
        if(mLabelText != null) {
            mLabelText.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams)mLabelText.getLayoutParams();
            labelLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mLabelText.setLayoutParams(labelLayoutParams);
            mLabelText.setPadding(0, 0, 0, ViewUtil.INSTANCE.dp2px(12));
        }
    }

    public void setDividerVisibility(int visibility){
        if(PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 14191, new Class[]{int.class}).isSupported) {
            return;
        }
        if(mDividerView != null) {
            mDividerView.setVisibility(visibility);
        }
    }

    public void setEditHint(String hint) {
        if(PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 14206, new Class[]{String.class}).isSupported) {
            return;
        }
        // Sets plain hint text, which does not keep any span that setEditHintStyle applied to the
        // previous hint.
        mEditText.setEditorHint(hint);
    }

    public void setEditHintColor(int color){
        if(PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 14186, new Class[]{int.class}).isSupported) {
            return;
        }
        if(mEditText != null) {
            mEditText.setEditorHintColor(color);
        }
    }

    public void setEditHintStyle(int style) {
        if(PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 14185, new Class[]{int.class}).isSupported) {
            return;
        }
        if(mEditText != null) {
            // The whole current hint is wrapped in one TextAppearanceSpan from 0 to its length, so
            // a hint must already be set.
            CharSequence hintText = mEditText.getmEditText().getHint();
            SpannableString editTextSS = new SpannableString(hintText);
            TextAppearanceSpan span = new TextAppearanceSpan(getContext(), style);
            editTextSS.setSpan(span, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEditText.setEditorHint(editTextSS);
        }
    }

    public void setEditMaxLength(int length) {
        if(PatchProxy.proxy(new Object[]{length}, this, changeQuickRedirect, false, 14205, new Class[]{int.class}).isSupported) {
            return;
        }
        // Replaces every existing filter, including the constructor's 11-character limit, with a
        // single length filter.
        mEditText.setEditorFilters(new InputFilter[]{new InputFilter.LengthFilter(length) {
        }});
    }

    public void setEditable(boolean isEditable){
        if(PatchProxy.proxy(new Object[]{new Byte(isEditable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14204, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Switching modes does not move the text between the editor and the value text, so set the
        // number again after calling this.
        mIsEditable=isEditable;

        if(isEditable){
            mEditText.setVisibility(VISIBLE);
            getmValueText().setVisibility(GONE);
            setHasArrow(false);
        }else{
            mEditText.setVisibility(GONE);
            getmValueText().setVisibility(VISIBLE);
            // A read-only number shows the arrow; an editable one hides it.
            setHasArrow(true);
        }

    }

    public void setGetBtnVisibility(int visibility){
        if(PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 14190, new Class[]{int.class}).isSupported) {
            return;
        }
        if(mVerifyCodeGetBtn != null) {
            mVerifyCodeGetBtn.setVisibility(visibility);
        }
    }

    @Override
    public void setHasArrow(boolean hasArrow) {
        if(PatchProxy.proxy(new Object[]{new Byte(hasArrow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14187, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(mArrowImg!=null){
            if(hasArrow){
                mArrowImg.setVisibility(VISIBLE);
            }else{
                mArrowImg.setVisibility(GONE);
            }
        }

    }

    public void setPhoneNOWithStar(String phoneNO){
        if(PatchProxy.proxy(new Object[]{phoneNO}, this, changeQuickRedirect, false, 14202, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty input leaves both widgets unchanged.
        if(!StringUtil.emptyOrNull(phoneNO)){
            StringBuilder sb = new StringBuilder();
            int len = phoneNO.length();
            // Longer than seven characters keeps the first three and everything from index 7 on,
            // with four stars between. For example, "12345678901" becomes "123****8901" and
            // "12345678" becomes "123****8"; seven or fewer are shown as they are.
            if(len > 7){
                sb.append(phoneNO.substring(0,3));
                sb.append("****");
                sb.append(phoneNO.substring(7,len));
            }else{
                sb.append(phoneNO);
            }

            // The masked text goes into whichever widget matches mIsEditable and the other one is
            // cleared, so getPhoneNo returns the masked form.
            if(mIsEditable){
                if(mEditText!=null) {
                    mEditText.setEditorText(sb);
                    getmValueText().setText("");
                }
            }else{
                // Unlike the editable branch, this clears the editor without a null check; the
                // constructor always creates it.
                mEditText.setEditorText("");
                setValueText( sb);
            }
        }
    }

    public void setPhoneNo(String phoneNo) {
        if(PatchProxy.proxy(new Object[]{phoneNo}, this, changeQuickRedirect, false, 14201, new Class[]{String.class}).isSupported) {
            return;
        }
        if(mIsEditable){
            if(mEditText!=null) {
                mEditText.setEditorText(phoneNo);
                getmValueText().setText("");
            }
        }else{
            mEditText.setEditorText("");
            setValueText( phoneNo);
        }
    }

    public void setProgressLayoutVisibility(int visibility){
        if(PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 14192, new Class[]{int.class}).isSupported) {
            return;
        }
        if(mFrameLayout != null) {
            // Hides the whole frame, so the button disappears with the spinners.
            mFrameLayout.setVisibility(visibility);
        }
    }

    public void setRiskControl(boolean riskControl) {
        // Only stores the flag; startVerifyCodeTimer overwrites it with its own argument.
        this.mIsRiskControl = riskControl;
    }

    public void setSendButtonClickListener(OnClickListener listener) {
        if(PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 14199, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
        mVerifyCodeGetBtn.setOnClickListener(listener);
    }

    public void setVerifyBtnStyle(int style){
        if(PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 14189, new Class[]{int.class}).isSupported) {
            return;
        }
          this.mVerifyBtnStyle=style;
        // While a countdown runs the style is only stored and waits for the reset at zero.
        // Otherwise the reset applies it now, and an SMS-mode spinner that was showing is shown
        // again because the reset rewrote the button's text and background.
        if(!mIsSending) {
            this.resetVerifyBtnImmediately();
            if(this.mDolphinProgress!=null
                    &&this.mDolphinProgress.getVisibility() == View.VISIBLE ) {
                 this.showProgressCircle();
            }
        }
    }

    public void setViewType(int type) {
        if(PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 14215, new Class[]{int.class}).isSupported) {
            return;
        }
        viewType = type;
        // Changing the mode always resets the button, which ends any running countdown and cancels
        // its clock.
        this.resetVerifyBtnImmediately();
    }

    /**
     * 显示加载动画
     */
    public void showProgressCircle() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14193, new Class[0]).isSupported) {
            return;
        }
        if (mVerifyCodeGetBtn != null) {
            // The SMS modes show the frame animation and the phone and rounded modes show the
            // circular bar; only the blue and rounded modes disable the button.
            if (ViewType.blueSMSCode  == viewType) {
                    mVerifyCodeGetBtn.setEnabled(false);
                    mDolphinProgress.setVisibility(View.VISIBLE);

            } else if(ViewType.normalSMSCode == viewType) {
                mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_color_c4c3c3);
                mDolphinProgress.setVisibility(View.VISIBLE);
            } else if (ViewType.phone == viewType){
                mVerifyCodeGetBtn.setText("");
                mCircleProgressBar.setVisibility(View.VISIBLE);
            } else if(ViewType.TYPE_CIRCLE_CORNER == viewType){
                mVerifyCodeGetBtn.setEnabled(false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mCircleProgressBar.getLayoutParams();
                // The rounded mode shrinks the circle from 20dp to 14dp so it fits the 30dp-high
                // button; the smaller size stays for later calls.
                params.height = params.width = ViewUtil.INSTANCE.dp2px(14);
                mCircleProgressBar.setLayoutParams(params);
                mCircleProgressBar.setVisibility(View.VISIBLE);
            }

            // Blanks the button in every mode so the spinner is not drawn over text.
            mVerifyCodeGetBtn.setText("");
        }
        if (mAnimation != null) {
            // Starts the frame animation in every mode, even when mDolphinProgress stays hidden.
            mAnimation.start();
        }
    }

    /**
     * 开始计时
     * @param isContinue 是否继续倒计时
     * @return 是否可以重新计时
     */
    public boolean startVerifyCodeTimer(boolean isContinue, boolean isRiskControl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isContinue ? (byte) 1 : (byte) 0), new Byte(isRiskControl ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14197, new Class[]{boolean.class,boolean.class});
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        this.mIsRiskControl = isRiskControl;
        if (!isContinue) {
            // A fresh start first clears the spinners and resets the button, which also clears
            // mIsSending, so the check below can return false only for a resumed countdown that is
            // already running.
            hideProgressCricle();
        }
        if (mIsSending) {
            return false;
        }
        if (!isContinue) {
            if (!isRiskControl){
                // The plain clock gets a 60-second duration (60000 ms); the risk clock gets the
                // current time, and continueShowCountdownNum later reads its remaining time from
                // that.
                CountdownClocks.INSTANCE.start(60 * DateUtils.SECOND_IN_MILLIS);
            }else{
                RiskCountdownClocks.INSTANCE.start(System.currentTimeMillis());
            }
            // Set only on a fresh start; a resumed countdown keeps the remaining time supplied by
            // the caller.
            mTimeRunned = RETRY_TIME_SPAN;
        }
        mIsSending = true;
        mVerifyCodeGetBtn.setEnabled(false);

        if (ViewType.blueSMSCode == viewType) {
            // These labels show the full RETRY_TIME_SPAN for a moment only; the immediate run
            // below replaces them with the decremented count.
            mVerifyCodeGetBtn.setText(String.format("重新获取(%ss)", RETRY_TIME_SPAN));
        } else if(ViewType.TYPE_CIRCLE_CORNER == viewType){
            mVerifyCodeGetBtn.setText(RETRY_TIME_SPAN + "秒后重新发送");
            mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else{
            mVerifyCodeGetBtn.setText(RETRY_TIME_SPAN + "秒后\n重新获取");
            mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.pay_text_12_ffffff);
            mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_color_c4c3c3);
        }
        // Runs the first tick right away instead of waiting a second, which posts the following
        // ticks through mHandler.
        mRefreshRunnable.run();
        return true;
    }
}
