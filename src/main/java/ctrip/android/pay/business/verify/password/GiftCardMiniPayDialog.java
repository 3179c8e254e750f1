/*
 * Shows the gift-card form of the mini-pay dialog in one of two layouts, using views inherited
 * from MiniPayAbstractDialog. View type 101 hides password entry and offers a choice between
 * fingerprint and password. View type 100 shows password entry. onCreateView wires the two choice
 * rows. Each row logs an action, calls its listener's onPreAnimation, plays an out animation on
 * the identify layout, and calls onAfterAnimation when the animation ends. After the first layout
 * pass the identify layout slides in, and for type 100 the soft input is raised. onResume can also
 * focus the password field once, if setShowSoftKeyboard(true) was called earlier.
 */
package ctrip.android.pay.business.verify.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.PayAnimationUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.view.DialogAnimationInfo;

public class GiftCardMiniPayDialog extends MiniPayAbstractDialog {
    /**
     * When set, the PatchProxy.proxy check at the top of each method may report isSupported. The
     * patch's result then replaces that method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private OnIdentifyChoiceListener mChoiceFingerListener;
    private OnIdentifyChoiceListener mChoicePasswordListener;
    private View mIdentifyLayout;
    private OnIdentifyChoiceListener mOnIdentifyChoiceListener;
    /**
     * This is a one-shot request. onResume reads it and then clears it.
     */
    private boolean mIsShowSoftKeyboard = false;

    /**
     * onPreAnimation runs just before the out animation starts. onAfterAnimation runs from its
     * onAnimationEnd.
     */
    public interface OnIdentifyChoiceListener {
        void onAfterAnimation();

        void onPreAnimation();
    }

    /**
     * The view type is stored before any views exist, so the layout code can read it later.
     * initDialogViewType overwrites it.
     */
    public static GiftCardMiniPayDialog newInstance(int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(viewType)}, null, changeQuickRedirect, true, 15665, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (GiftCardMiniPayDialog) proxy.result;
        }
        GiftCardMiniPayDialog giftCardMiniPayDialog = new GiftCardMiniPayDialog();
        giftCardMiniPayDialog.mViewType = viewType;
        return giftCardMiniPayDialog;
    }

    /**
     * Only gives focus to the password view and makes it focusable in touch mode. Nothing happens
     * if that view is absent.
     */
    private void showSoftKeyboard() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15671, new Class[0]).isSupported && this.mInputPwdView != null) {
            this.mInputPwdView.requestFocus();
            this.mInputPwdView.setFocusable(true);
            this.mInputPwdView.setFocusableInTouchMode(true);
        }
    }

    /**
     * Does nothing when the password view has not been created.
     */
    public void cleanPassword() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15670, new Class[0]).isSupported && this.mInputPwdView != null) {
            this.mInputPwdView.cleanPassword();
        }
    }

    @Override
    public View initContentView() {
        return null;
    }

    @Override
    public void initDialogViewType(int viewType) {
        if (!PatchProxy.proxy(new Object[]{new Integer(viewType)}, this, changeQuickRedirect, false, 15668, new Class[]{Integer.TYPE}).isSupported) {
            this.mViewType = viewType;
            View findViewById = this.mRootLayout.findViewById(R.id.mini_pay_identify_layout);
            // Type 101 is the choice screen. The top margin is zeroed, the close button and the
            // fingerprint/password choice row are shown, and amount, password entry, hint,
            // forget-password link and dividers are hidden.
            if (viewType == 101) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById.getLayoutParams();
                layoutParams.topMargin = 0;
                findViewById.setLayoutParams(layoutParams);
                this.mBottomBtnLayout.setVisibility(View.GONE);
                this.mLineDivider.setVisibility(View.GONE);
                this.mAmountLayout.setVisibility(View.GONE);
                this.mForgetPwdText.setVisibility(View.GONE);
                this.mInputPwdView.setVisibility(View.GONE);
                this.mCloseBtn.setVisibility(View.VISIBLE);
                this.mBottomChoiceLayout.setVisibility(View.VISIBLE);
                this.mInputPwdHintText.setVisibility(View.GONE);
                this.mTitleDivider.setVisibility(View.GONE);
                ((ViewGroup) this.mAgreeWithHold.getParent()).setVisibility(View.GONE);
                this.mTitleText.setText("选择验证方式");
            } else if (viewType == 100) {
                this.mAmountLayout.setVisibility(View.GONE);
                this.mCloseBtn.setVisibility(View.GONE);
                this.mLineDivider.setVisibility(View.GONE);
                this.mBottomChoiceLayout.setVisibility(View.GONE);
                this.mInputPwdView.setVisibility(View.VISIBLE);
                this.mForgetPwdText.setVisibility(View.VISIBLE);
                this.mInputPwdHintText.setVisibility(View.VISIBLE);
                // The default hint is filled in only when the hint is empty, so a hint set earlier
                // is kept.
                if (TextUtils.isEmpty(this.mInputPwdHintText.getText())) {
                    this.mInputPwdHintText.setText(R.string.pay_password_dialog_hint);
                }
                this.mBottomBtnLayout.setVisibility(View.VISIBLE);
                this.mTitleDivider.setVisibility(View.VISIBLE);
                ((ViewGroup) this.mAgreeWithHold.getParent()).setVisibility(View.GONE);
                this.mTitleText.setText("输入支付密码");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 15666, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // When the fragment is embedded instead of shown as a dialog, its root gets the fast-pay
        // background color.
        if (!getShowsDialog()) {
            onCreateView.setBackgroundColor(getResources().getColor(R.color.pay_fast_pay_bg));
        }
        // Until this field is set, startLayoutAnimation ignores calls.
        this.mIdentifyLayout = onCreateView.findViewById(R.id.mini_pay_identify_layout);
        // Fingerprint choice: the out animation is built first and its end listener attached
        // before it starts. This order lets onPreAnimation run before playback and
        // onAfterAnimation run after it. With no listener set, the animation still plays.
        this.mFingerPayLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15672, new Class[]{View.class}).isSupported) {
                    PayLogUtil.logAction("c_pay_s_fingerprint");
                    Animation buildOutAnimation = PayAnimationUtil.INSTANCE.buildOutAnimation(GiftCardMiniPayDialog.this.getActivity(), new DialogAnimationInfo(1007, false));
                    buildOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.animation.Animation.AnimationListener
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override // android.view.animation.Animation.AnimationListener
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override // android.view.animation.Animation.AnimationListener
                        public void onAnimationEnd(Animation animation) {
                            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 15673, new Class[]{Animation.class}).isSupported && GiftCardMiniPayDialog.this.mChoiceFingerListener != null) {
                                GiftCardMiniPayDialog.this.mChoiceFingerListener.onAfterAnimation();
                            }
                        }
                    });
                    if (GiftCardMiniPayDialog.this.mChoiceFingerListener != null) {
                        GiftCardMiniPayDialog.this.mChoiceFingerListener.onPreAnimation();
                    }
                    GiftCardMiniPayDialog.this.startLayoutAnimation(buildOutAnimation);
                }
            }
        });
        // The password choice works the same way as the fingerprint row. The only differences are
        // its action name and its listener.
        this.mPwdPayLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15674, new Class[]{View.class}).isSupported) {
                    PayLogUtil.logAction("c_pay_s_password");
                    Animation buildOutAnimation = PayAnimationUtil.INSTANCE.buildOutAnimation(GiftCardMiniPayDialog.this.getActivity(), new DialogAnimationInfo(1007, false));
                    buildOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.animation.Animation.AnimationListener
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override // android.view.animation.Animation.AnimationListener
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override // android.view.animation.Animation.AnimationListener
                        public void onAnimationEnd(Animation animation) {
                            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 15675, new Class[]{Animation.class}).isSupported && GiftCardMiniPayDialog.this.mChoicePasswordListener != null) {
                                GiftCardMiniPayDialog.this.mChoicePasswordListener.onAfterAnimation();
                            }
                        }
                    });
                    if (GiftCardMiniPayDialog.this.mChoicePasswordListener != null) {
                        GiftCardMiniPayDialog.this.mChoicePasswordListener.onPreAnimation();
                    }
                    GiftCardMiniPayDialog.this.startLayoutAnimation(buildOutAnimation);
                }
            }
        });
        // Runs after the identify layout is first measured and placed, so the slide-in starts from
        // the real layout.
        this.mIdentifyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15676, new Class[0]).isSupported) {
                    // The listener removes itself first so its body runs once. Without this, every
                    // later layout pass would restart the animation and reopen the keyboard.
                    GiftCardMiniPayDialog.this.mIdentifyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // mViewType is read at layout time, so a change made by initDialogViewType
                    // before the first layout decides whether the keyboard opens.
                    if (((MiniPayAbstractDialog) GiftCardMiniPayDialog.this).mViewType == 100) {
                        GiftCardMiniPayDialog.this.showSoftInput();
                    }
                    Animation buildVerticalInAnimation = PayAnimationUtil.INSTANCE.buildVerticalInAnimation(new DialogAnimationInfo(1004, false));
                    // The animation is checked for null before use, so the layout then just
                    // appears with no slide-in.
                    if (buildVerticalInAnimation != null) {
                        GiftCardMiniPayDialog.this.mIdentifyLayout.startAnimation(buildVerticalInAnimation);
                    }
                }
            }
        });
        return onCreateView;
    }

    @Override
    public void onResume() {
        // The flag is cleared after use, so later resumes, such as returning from another screen,
        // do not take focus again.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15669, new Class[0]).isSupported) {
            super.onResume();
            if (this.mIsShowSoftKeyboard) {
                showSoftKeyboard();
                this.mIsShowSoftKeyboard = false;
            }
        }
    }

    public void setChoiceFingerListener(OnIdentifyChoiceListener onIdentifyChoiceListener) {
        this.mChoiceFingerListener = onIdentifyChoiceListener;
    }

    public void setChoicePasswordListener(OnIdentifyChoiceListener onIdentifyChoiceListener) {
        this.mChoicePasswordListener = onIdentifyChoiceListener;
    }

    public void setOnIdentifyChoiceListener(OnIdentifyChoiceListener onIdentifyChoiceListener) {
        this.mOnIdentifyChoiceListener = onIdentifyChoiceListener;
    }

    /**
     * Takes effect only if it is called before the next onResume.
     */
    public void setShowSoftKeyboard(boolean showSoftKeyboard) {
        this.mIsShowSoftKeyboard = showSoftKeyboard;
    }

    /**
     * Used by both choice rows for their out animation. The call is ignored before onCreateView
     * has found the identify layout.
     */
    public void startLayoutAnimation(Animation animation) {
        if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 15667, new Class[]{Animation.class}).isSupported && this.mIdentifyLayout != null) {
            this.mIdentifyLayout.startAnimation(animation);
        }
    }
}
