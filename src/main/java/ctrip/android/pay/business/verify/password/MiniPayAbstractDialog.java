/*
 * Base dialog fragment for entering a payment password. onCreateView inflates one fixed layout,
 * binds its views and wires their listeners in initViews, then asks the subclass for extra content
 * (initContentView) and for per-mode setup (initDialogViewType) before the show animation plays.
 * Digits typed on the custom number keyboard reach PasswordSecurityView through its text watcher,
 * and its length callbacks enable or disable the commit button. Commit, cancel and forget clicks
 * hide the keyboard and forward to PasswordInputCallback. The hint, commit text and backable flag
 * are read only while the dialog is being created, so their setters must be called before it is
 * shown.
 */
package ctrip.android.pay.business.verify.password;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.PayEditText;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText;
import ctrip.android.pay.foundation.fragment.AnimationBaseDialog;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.TouchControllableLinearLayout;
import ctrip.android.pay.foundation.view.component.SvgSwitcher;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.IMMResult;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public abstract class MiniPayAbstractDialog extends AnimationBaseDialog {

    /**
     * Mode codes for mViewType, which onCreateView passes to initDialogViewType; how each mode is
     * shown depends on the subclass.
     */
    public static final int View_FOR_PASSWORD = 100;// 输入密码命代码
    public static final int View_FOR_CHOICE = 101;// 进行选择显示代码
    public static final int View_FOR_ONE_KEY = 102;// 一键支付显示代码
    protected int mViewType;
    protected PasswordInputCallback mPasswordInputCallback;
    protected TextView mInputPwdHintText;
    /**
     * Read only in initViews; a null or empty hint leaves the layout's default text.
     */
    protected String hint = null;
    protected View mLineDivider;
    protected TextView mAgreeWithHold;
    protected TextView mSecondAgreeWithHold;
    protected View.OnClickListener mCloseOnClickListener;
    protected RelativeLayout mFingerPayLayout;//切换指纹
    protected LinearLayout mBottomChoiceLayout;//选择时底部布局
    protected RelativeLayout mPwdPayLayout;//切换密码
    protected RelativeLayout mAmountLayout;//金额头部布局

    protected TextView mTitleText;
    protected TextView mSubtitle;
    protected TextView mForgetPwdText;
    protected TextView mAmountText;
    protected SVGImageView mCloseBtn;
    protected TextView mCancelBtn;
    protected TextView mCommitBtn;
    protected View mTitleDivider;
    protected PayEditText mEditTextForInput;
    protected LinearLayout mBottomBtnLayout;//最下方按钮布局
    protected PasswordSecurityView mInputPwdView;
    protected View mTitleLayout;//一键版标题栏布局

    protected View mRootLayout;
    /**
     * Starts empty, so the commit button keeps its layout text unless setCommitBtnText supplies a
     * non-empty value before onCreateView runs.
     */
    private String mConfirmText = "";
    protected LinearLayout mMiniPayIdentifyLayout;
    private FrameLayout mContentRootView;
    private View mContentView;
    //协议check相关
    protected TextView tvAgreementCheck;
    protected SvgSwitcher switcher;
    private View mLayout;
    protected TouchControllableLinearLayout llContent;
    protected OnDialogBackListener mOnDialogBackListener;
    /**
     * Applied through setCancelable in onCreate, and only when the fragment is shown as a dialog.
     */
    protected boolean mIsBackable = true;
    protected View topSpace;//头部空白



    /**
     * Called at the end of onCreateView, after every view field is bound and the content view is
     * attached, so the subclass can show or hide those views safely.
     */
    public abstract void initDialogViewType(int viewType);


    /**
     * Called once per onCreateView through setContentView; returning null leaves flContent empty.
     */
    public abstract View initContentView();


    /**
     * Lets the first showSoftInput call skip the keyboard-height check.
     */
    private boolean mIsFirstShow = true;

    private void initViews(View v) {
        mLayout = v.findViewById(R.id.layout);
        llContent = (TouchControllableLinearLayout) Views.findViewById(v, R.id.mini_pay_identify_layout_content);
        topSpace = v.findViewById(R.id.topSpace);
        mBottomBtnLayout = (LinearLayout) v.findViewById(R.id.bottom_btn_ll);
        mTitleText = (TextView) v.findViewById(R.id.title);
        mSubtitle = (TextView) v.findViewById(R.id.subtitle);
        mContentRootView = (FrameLayout) v.findViewById(R.id.flContent);
        mForgetPwdText = (TextView) v.findViewById(R.id.forget_pwd);
        mAmountText = (TextView) v.findViewById(R.id.amount_text);
        mCloseBtn = (SVGImageView) v.findViewById(R.id.close_btn);
        mCancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
        mCommitBtn = (TextView) v.findViewById(R.id.commit_btn);
        if (!TextUtils.isEmpty(mConfirmText)) {
            mCommitBtn.setText(mConfirmText);
        }
        mTitleDivider = v.findViewById(R.id.title_divider);
        mFingerPayLayout = (RelativeLayout) v.findViewById(R.id.finger_pay_rl);
        mPwdPayLayout = (RelativeLayout) v.findViewById(R.id.pwd_pay_rl);
        mEditTextForInput = (PayEditText) v.findViewById(R.id.edit_text_show_input);
        mLineDivider = v.findViewById(R.id.change_card_bottom_line_divider);
        mInputPwdHintText = (TextView) v.findViewById(R.id.input_pwd_hint_text);
        if (!StringUtil.emptyOrNull(hint)) {
            mInputPwdHintText.setText(hint);
        }
        mAgreeWithHold = (TextView) v.findViewById(R.id.agree_open_withhold);
        mSecondAgreeWithHold = (TextView) v.findViewById(R.id.second_agree_open_withhold);
        mBottomChoiceLayout = (LinearLayout) v.findViewById(R.id.bottom_choice_layout);
        mAmountLayout = (RelativeLayout) v.findViewById(R.id.amount_layout);
        mInputPwdView = (PasswordSecurityView) v.findViewById(R.id.password_input_view);
        mTitleLayout = v.findViewById(R.id.title_layout);
        mMiniPayIdentifyLayout = (LinearLayout) v.findViewById(R.id.mini_pay_identify_layout);
        ((PayNumberKeyboardEditText) mEditTextForInput.getmEditText()).addTextChangedListener(mInputPwdView.getmTextWatcher());
        // Tapping the dots brings the keyboard back after it has been hidden.
        mInputPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLogUtil.logDevTrace("o_pay_mini_dialog_commit", null);
                // Both conditions must hold: with a short password or no callback, the click is
                // only logged and the keyboard stays open.
                if (mInputPwdView.isCorrectPasswordLength() && mPasswordInputCallback != null) {
                    hideKeyboard();
                    mPasswordInputCallback.commitPassword(mInputPwdView.getPassword());
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLogUtil.logDevTrace("o_pay_mini_dialog_cancel", null);
                // With no callback set, cancel only logs and the dialog stays as it is.
                if (mPasswordInputCallback != null) {
                    hideKeyboard();
                    mPasswordInputCallback.cancel();
                }
            }
        });

        mForgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPasswordInputCallback != null) {
                    hideKeyboard();
                    mPasswordInputCallback.forgetPassword();
                }
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLogUtil.logDevTrace("o_pay_mini_dialog_close", null);
                // Closing is left entirely to the listener; without one, the click only logs.
                if (mCloseOnClickListener != null) {
                    mCloseOnClickListener.onClick(v);
                }
            }
        });

        // Keeps the commit button's enabled state and text style in step with the password length;
        // a first input changes nothing.
        mInputPwdView.setPasswordLengthCallback(new PasswordSecurityView.PasswordLengthCallback() {   //输入密码校验
            @Override
            public void passwordLengthCorrect() {
                mCommitBtn.setEnabled(true);
                mCommitBtn.setTextAppearance(FoundationContextHolder.context, R.style.pay_text_17_ffffff);
            }

            @Override
            public void passwordLengthIncorrect() {
                mCommitBtn.setEnabled(false);
                mCommitBtn.setTextAppearance(FoundationContextHolder.context, R.style.pay_text_17_ffffff_a40);
            }

            @Override
            public void passwordFirstInput() {
            }
        });

        switcher = (SvgSwitcher) v.findViewById(R.id.pay_switcher_agreement_check);
        tvAgreementCheck = (TextView) v.findViewById(R.id.pay_tv_agreement_check);
    }

    public void hideSoftInput() {
        // Guards calls made before onCreateView has bound the input. Clearing focus first means
        // the keyboard is hidden with no focused field left.
        if (mEditTextForInput == null) return;
        mEditTextForInput.getmEditText().clearFocus();
        ((PayNumberKeyboardEditText)mEditTextForInput.getmEditText()).hideCustomerKeyboard();
    }

    private void hideKeyboard() {
        hideSoftInput();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Forwards a back-press or outside-touch cancel after the fragment has handled it; the
        // listener's boolean result is ignored.
        if (mOnDialogBackListener != null) {
            mOnDialogBackListener.onCancel();
        }
    }

    /**
     * 判断软键盘是否弹出
     */
    public boolean isShowKeyBoard() {
        // Treats a gap of more than 100 dp between the root view's bottom and the visible window
        // frame as an open keyboard. For example, at density 3 the threshold is 300 px; a root
        // bottom of 2400 and a visible bottom of 1500 give 900, so the result is true. This needs
        // mLayout, which is only set after onCreateView.
        Rect r = new Rect();
        mLayout.getRootView().getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = mLayout.getRootView().getResources().getDisplayMetrics();
        int heightDiff = mLayout.getRootView().getBottom() - r.bottom;
        return heightDiff > (dm.density * 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog-only settings: a frameless theme and the backable flag. When the fragment is
        // embedded, neither is applied.
        if (getShowsDialog()) {
            setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
            setCancelable(mIsBackable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views must be bound before setContentView, which needs flContent, and
        // before initDialogViewType, which uses the bound fields.
        mRootLayout = inflateDialog(inflater, R.layout.pay_layout_mini_pay_dialog);
        initViews(mRootLayout);
        setContentView();
        initDialogViewType(mViewType);
        startShowAnimation(mInAnimationInfo, mRootLayout);
        return mRootLayout;
    }

    @Override
    public void dismiss() { //关闭弹窗
        PayLogUtil.logDevTrace("o_pay_mini_dialog_dismiss", null);
        // Drops this fragment's tag from the host activity's dialog tag list so the activity no
        // longer tracks it. Dismissing with state loss allowed also works after the activity has
        // saved its state.
        if (getActivity() instanceof CtripBaseActivity) {
            ((CtripBaseActivity) getActivity()).getDialogFragmentTags().remove(getTag());
        }

        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        PayLogUtil.logDevTrace("o_pay_mini_dialog_destroy", null);
        super.onDestroy();
    }

    private void setBackgroundForVersion(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private void showSoft() {
        //使用自定义键盘弹出，不使用EditText原生输入法
        mEditTextForInput.getmEditText().requestFocus();
        ((PayNumberKeyboardEditText)mEditTextForInput.getmEditText()).setCtripKeyboard(true, 1, null);
        ((PayNumberKeyboardEditText)mEditTextForInput.getmEditText()).showCtripKeyboard();
        PayLogUtil.payLogDevTrace("o_pay_minipay_show_softInput", "attached:" + mEditTextForInput.isAttachedToWindow());
    }

    /**
     * 本地调用系统软键盘
     * @param editText
     */
    public void showSoftInputInLocal(final EditText editText) {
        try {
            // A Handler made with no argument binds to the calling thread's Looper, so this method
            // must run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            final InputMethodManager imm = (InputMethodManager)FoundationContextHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            final IMMResult result = new IMMResult();
            // IMMResult receives the input method's answer asynchronously, which is why the result
            // is only read in the delayed check.
            imm.showSoftInput(editText, 0, result);
            //延时后检查结果，未弹出则再次切换软键盘
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int softInput = result.getResult();
                    LogUtil.logMetrics("o_pay_softInput_result", softInput, null);
                    // Toggles the system keyboard only when the 500 ms check finds neither
                    // RESULT_SHOWN nor RESULT_UNCHANGED_SHOWN.
                    if (softInput != InputMethodManager.RESULT_SHOWN && softInput != InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                        imm.toggleSoftInput(0, 0);
                    }
                }
            }, 500);
            editText.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContentView() {
        // Without flContent in the layout, no subclass content is requested. A second call would
        // add another child next to the first.
        if (mContentRootView == null) return;
        mContentView = initContentView();
        if (mContentView != null) mContentRootView.addView(mContentView);
    }

    /**
     * The first request always shows the keyboard. Later requests are skipped if isShowKeyBoard
     * already sees a window inset of more than 100 dp.
     */
    public void showSoftInput() {
        if (mIsFirstShow) {
            mIsFirstShow = false;
            showSoft();
        } else {
            if (isShowKeyBoard()) {
                PayLogUtil.payLogDevTrace("o_pay_minipay_alreadyShow_softInput");
                return;
            }
            showSoft();
        }
    }

    public void setPasswordInputCallback(PasswordInputCallback passwordInputCallback) {
        this.mPasswordInputCallback = passwordInputCallback;
    }

    public void setHint(String mHint) {
        this.hint = mHint;
    }

    public void setCloseBtnOnClickListener(View.OnClickListener mCloseOnClickListener) {
        this.mCloseOnClickListener = mCloseOnClickListener;
    }

    public void setCommitBtnText(String mConfirmText) {
        this.mConfirmText = mConfirmText;
    }

    /**
     * commitPassword is reached only when the password length is correct. Each of the three
     * methods is called after the keyboard has been hidden.
     */
    public interface PasswordInputCallback {
        void commitPassword(String password);

        void forgetPassword();

        void cancel();
    }

    /**
     * Called from onCancel; its return value is not used here.
     */
    public interface OnDialogBackListener {
        boolean onCancel();
    }

    public void setOnDialogBackListener(OnDialogBackListener onDialogBackListener) {
        this.mOnDialogBackListener = onDialogBackListener;
    }

    /**
     * Only takes effect if set before onCreate, where it is passed to setCancelable.
     */
    public void setBackable(boolean isBackable) {
        this.mIsBackable = isBackable;
    }

}
